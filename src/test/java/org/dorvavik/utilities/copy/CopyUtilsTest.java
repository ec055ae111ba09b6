/*
 * Copies a small tree that is built fresh before each test: a 2500-character a.txt, skip.tmp,
 * sub/b.txt and sub/deeper/c.tmp. That makes four files in three folders. The tests cover
 * single-file, directory and classpath-resource copies with their counts and return flags. They
 * also cover copies on background threads that report success to a listener, moving with retry,
 * and a CopyThread that stops when its thread is interrupted. Listener callbacks complete futures,
 * which the test thread waits on for up to ten seconds.
 */
package org.dorvavik.utilities.copy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.dorvavik.utilities.CommonUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyUtilsTest {

    /**
     * Classpath folder holding tool.jar, which copyAndExtractDirectoryFromJar unpacks into the
     * target folder.
     */
    private static final String INSTALL_ARCHIVE = "/org/dorvavik/utilities/install/install_archive";

    @TempDir
    File tmp;
    File source;

    @BeforeEach
    void createSourceTree() throws Exception {
        source = new File(tmp, "source");
        assertTrue(new File(source, "sub/deeper").mkdirs());
        Files.writeString(new File(source, "a.txt").toPath(), "A".repeat(2500));
        Files.writeString(new File(source, "skip.tmp").toPath(), "tmp");
        Files.writeString(new File(source, "sub/b.txt").toPath(), "B");
        Files.writeString(new File(source, "sub/deeper/c.tmp").toPath(), "tmp");
    }

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    @Test
    void copiesFilesFoldersAndResourcesAndCountsThem() throws Exception {
        File target = new File(tmp, "target");
        // copyFile returns the number of bytes copied, 2500 for a.txt.
        assertEquals(2500, CopyUtils.copyFile(new File(source, "a.txt").getPath(), new File(tmp, "a.copy").getPath(), true));
        // Copying onto a name that differs only in case returns 0, as does copying from a missing
        // source.
        assertEquals(0, CopyUtils.copyFile(new File(source, "a.txt").getPath(), new File(source, "A.TXT").getPath(), false));
        assertEquals(0, CopyUtils.copyFile(new File(tmp, "missing").getPath(), target.getPath(), false));

        List<Integer> progress = new ArrayList<>();
        // Four files are copied, and the listener gets the running count after each one: 1, 2, 3,
        // 4. This overload keeps the .tmp files, as c.tmp shows.
        assertEquals(4, CopyUtils.copyDirectoryWithCount(source.getPath(), target.getPath(), progress::add, 0, false, true));
        assertEquals(List.of(1, 2, 3, 4), progress);
        assertEquals("tmp", read(new File(target, "sub/deeper/c.tmp")));
        // The two-argument overload adds the files found to the start value, 10 plus 4 giving 14.
        // As the next line checks, it must not create folders relative to the working directory.
        assertEquals(14, CopyUtils.copyDirectoryWithCount(source.getPath(), 10));
        assertFalse(new File("sub/deeper").exists(), "counting creates no folders in the working directory");

        // copyDirectory replaces the target's contents, so a file present only in the target is
        // gone afterwards.
        Files.writeString(new File(target, "stale.txt").toPath(), "old");
        CopyUtils.copyDirectory(source.getPath(), target.getPath());
        assertFalse(new File(target, "stale.txt").exists());
        assertEquals("B", read(new File(target, "sub/b.txt")));
        CopyUtils.copyFiles(source.getPath(), new File(tmp, "files").getPath());
        assertEquals("A".repeat(2500), read(new File(tmp, "files/a.txt")));

        // copyFilesFromJar takes either a resource name with its folder and a target folder, or a
        // full resource path with a target file. A missing resource gives false, and in the second
        // form no file is left behind.
        assertTrue(CopyUtils.copyFilesFromJar(CommonUtils.class, "image_broken.png", "/org/dorvavik/utilities/resources", tmp.getPath()));
        assertFalse(CopyUtils.copyFilesFromJar(CommonUtils.class, "missing.png", "/org/dorvavik/utilities/resources", tmp.getPath()));
        assertFalse(CopyUtils.copyFilesFromJar(CommonUtils.class, "/org/dorvavik/utilities/resources/missing.png", new File(tmp, "missing.png").getPath()));
        assertFalse(new File(tmp, "missing.png").exists());
        // exportResource is expected to create the missing new folder on the target path.
        assertTrue(CopyUtils.exportResource(CommonUtils.class, "/org/dorvavik/utilities/Bundle.properties", new File(tmp, "new/Bundle.properties").getPath()));
        assertArrayEquals(Files.readAllBytes(new File(tmp, "image_broken.png").toPath()),
                CommonUtils.class.getResourceAsStream("/org/dorvavik/utilities/resources/image_broken.png").readAllBytes());

        // The extraction folder is created first. Afterwards it holds sub/data.txt but not the jar
        // itself.
        File extracted = new File(tmp, "extracted");
        assertTrue(extracted.mkdir());
        assertTrue(CopyUtils.copyAndExtractDirectoryFromJar(CopyUtilsTest.class, "tool.jar", INSTALL_ARCHIVE, extracted.getPath()));
        assertEquals("data\n", read(new File(extracted, "sub/data.txt")));
        assertFalse(new File(extracted, "tool.jar").exists());

        File moved = new File(tmp, "moved.txt");
        // The moved file keeps all 2500 bytes of a.copy.
        assertTrue(CopyUtils.moveWithRetry(new File(tmp, "a.copy").toPath(), moved.toPath()));
        assertEquals(2500, moved.length());
    }

    @Test
    void threadedCopiesSkipExcludedNamesAtEveryDepthAndReportToTheListener() throws Exception {
        File other = new File(tmp, "other");
        assertTrue(other.mkdir());
        Files.writeString(new File(other, "o.txt").toPath(), "O");
        File target = new File(tmp, "target");

        CompletableFuture<Boolean> finished = new CompletableFuture<>();
        // Both source folders land as subfolders of target named after them. The regex \.tmp$
        // drops names ending in .tmp at the top and two levels down, while the emptied deeper
        // folder is still created.
        Thread copy = CopyUtils.copyFilesThreaded(new String[]{source.getPath(), other.getPath()}, target.getPath(), finished::complete, "\\.tmp$");
        assertTrue(finished.get(10, TimeUnit.SECONDS));
        // join waits until the copy thread itself has ended, after the listener already reported
        // success, before the files are checked.
        copy.join();
        assertEquals("B", read(new File(target, "source/sub/b.txt")));
        assertEquals("O", read(new File(target, "other/o.txt")));
        assertFalse(new File(target, "source/skip.tmp").exists());
        assertTrue(new File(target, "source/sub/deeper").isDirectory());
        assertFalse(new File(target, "source/sub/deeper/c.tmp").exists());

        CompletableFuture<Boolean> single = new CompletableFuture<>();
        // copyFileThreaded reports true for the 2500-byte copy and false for a missing source.
        CopyUtils.copyFileThreaded(new File(source, "a.txt").getPath(), new File(tmp, "single.txt").getPath(), single::complete);
        assertTrue(single.get(10, TimeUnit.SECONDS));
        assertEquals(2500, new File(tmp, "single.txt").length());

        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        CopyUtils.copyFileThreaded(new File(tmp, "missing").getPath(), new File(tmp, "x").getPath(), failed::complete);
        assertFalse(failed.get(10, TimeUnit.SECONDS));
    }

    @Test
    void anInterruptedCopyStopsAndReportsFailure() {
        CompletableFuture<Boolean> finished = new CompletableFuture<>();
        CopyThread copy = new CopyThread(source.getPath(), new File(tmp, "target").getPath(), finished::complete);
        // With the interrupt flag set beforehand, run on the test thread stops at once: the
        // listener gets false and the target folder is never created. Thread.interrupted in
        // finally clears the flag so it does not leak into later tests.
        Thread.currentThread().interrupt();
        try {
            copy.run();
        } finally {
            Thread.interrupted();
        }
        assertFalse(finished.getNow(true));
        assertFalse(new File(tmp, "target").exists());
    }
}
