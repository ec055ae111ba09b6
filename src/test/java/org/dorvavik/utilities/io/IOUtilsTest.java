/*
 * Exercises the IOUtils archive and file helpers on a "proj" folder with a.txt and sub/b.txt,
 * created fresh for each test. The tests cover zip round trips with exclusions, unpacking 7z
 * archives with overwrite and content modes, the entry layouts of gzip tar archives, property
 * loading from the settings folder, small file checks, and an HTTP check against a local server.
 * The entries are read back with commons-compress and zt-zip, so the exact entry names are
 * checked.
 */
package org.dorvavik.utilities.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zeroturnaround.zip.ZipUtil;

class IOUtilsTest {

    @TempDir
    File tmp;
    File project;

    @BeforeEach
    void createProject() throws Exception {
        project = new File(tmp, "proj");
        write(new File(project, "a.txt"), "A");
        write(new File(project, "sub/b.txt"), "B");
    }

    private static void write(File file, String text) throws IOException {
        // Creates any missing parent folders, so a nested file can be written in one call.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    private static Set<String> tarEntries(File archive) throws IOException {
        Set<String> names = new HashSet<>();
        // The file is gunzipped and then read as tar. The names go into a set, so entry order does
        // not matter.
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(archive)))) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    void zipAndUnzipRoundTripUnderTheFolderName() throws Exception {
        // The one-argument form writes proj.zip next to the folder, with entries under the folder
        // name, such as "proj/sub/b.txt".
        assertTrue(IOUtils.zipDirectory(project.getPath()));
        File zip = new File(tmp, "proj.zip");
        assertTrue(ZipUtil.containsEntry(zip, "proj/sub/b.txt"));

        File target = new File(tmp, "target");
        assertTrue(target.mkdir());
        // Unpacking puts the content in a folder named after the archive file, extension included,
        // giving target/proj.zip/proj/sub/b.txt.
        assertTrue(IOUtils.unzipFile(zip.getPath(), target.getPath()));
        assertEquals("B", read(new File(target, "proj.zip/proj/sub/b.txt")));

        // With true as the last argument, entries are relative to the folder with no "proj/"
        // prefix.
        assertTrue(IOUtils.zipDirectory(project.getPath(), tmp.getPath(), "content.zip", null, true));
        assertTrue(ZipUtil.containsEntry(new File(tmp, "content.zip"), "sub/b.txt"));
        assertFalse(IOUtils.zipDirectory(new File(tmp, "missing").getPath()));

        write(new File(project, "c.txt"), "C");
        // The names "a.txt" and "sub" drop that file and the whole sub folder, leaving only c.txt.
        ArrayList<String> exclude = new ArrayList<>(List.of("a.txt", "sub"));
        assertTrue(IOUtils.zipDirectory(project.getPath(), exclude));
        // proj.zip is written again and holds only the new entry, so the earlier entries are gone.
        assertEquals(Set.of("proj/c.txt"), zipEntries(zip));
        assertTrue(IOUtils.zipDirectory(project.getPath(), tmp.getPath(), "content.zip", exclude, true));
        assertEquals(Set.of("c.txt"), zipEntries(new File(tmp, "content.zip")));
    }

    private static Set<String> zipEntries(File zip) {
        Set<String> names = new HashSet<>();
        ZipUtil.iterate(zip, (in, entry) -> names.add(entry.getName()));
        return names;
    }

    @Test
    void unzipTriesSevenZipFirstAndHonoursOverwriteAndContentModes() throws Exception {
        // 64 KiB of random bytes from a fixed seed, so every run archives the same data.
        byte[] large = new byte[1 << 16];
        new Random(7).nextBytes(large);
        File archive = new File(tmp, "data.7z");
        try (SevenZOutputFile sevenZ = new SevenZOutputFile(archive)) {
            // Deflate hands a large entry out over several reads
            sevenZ.setContentCompression(SevenZMethod.DEFLATE);
            // Entry details come from the file on disk, while the content is whatever is written
            // next. "large.bin" takes a.txt's details but its own 64 KiB.
            SevenZArchiveEntry entry = sevenZ.createArchiveEntry(new File(project, "sub/b.txt"), "sub/b.txt");
            sevenZ.putArchiveEntry(entry);
            sevenZ.write("B".getBytes());
            sevenZ.closeArchiveEntry();
            sevenZ.putArchiveEntry(sevenZ.createArchiveEntry(new File(project, "a.txt"), "large.bin"));
            sevenZ.write(large);
            sevenZ.closeArchiveEntry();
        }
        File target = new File(tmp, "target");
        assertTrue(target.mkdir());
        // Unpacks the 7z archive into target/data.7z.
        assertTrue(IOUtils.unzipFile(archive.getPath(), target.getPath()));
        File unpacked = new File(target, "data.7z");
        assertEquals("B", read(new File(unpacked, "sub/b.txt")));
        // All 65536 bytes must match, which checks that reads arriving in several pieces are
        // joined correctly.
        assertArrayEquals(large, Files.readAllBytes(new File(unpacked, "large.bin").toPath()));
        // On Linux, /proc/self/fd lists the process's open files as links. None of them resolving
        // to the archive shows that it was closed.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(archive.getCanonicalFile(), descriptor.getCanonicalFile(), "the archive is closed after unpacking");
        }

        write(new File(unpacked, "old.txt"), "old");
        // Without overwrite, an existing output folder makes unpacking fail.
        assertFalse(IOUtils.unzipFile(archive.getPath(), target.getPath(), false), "an existing folder is not merged into");
        // Content mode unpacks into the existing folder and keeps old.txt.
        assertTrue(IOUtils.unzipFile(archive.getPath(), target.getPath(), false, true));
        assertTrue(new File(unpacked, "old.txt").exists(), "content mode merges");
        // Overwrite replaces the folder, so old.txt disappears.
        assertTrue(IOUtils.unzipFile(archive.getPath(), target.getPath(), true));
        assertFalse(new File(unpacked, "old.txt").exists(), "overwrite replaces the folder");
        assertEquals("B", read(new File(unpacked, "sub/b.txt")));

        assertFalse(IOUtils.unzipFile(new File(tmp, "missing.zip").getPath(), target.getPath()));
    }

    @Test
    void tarArchivesPlaceEachSourceUnderItsPrefix() throws Exception {
        File terminalFiles = new File(project, "terminal_files");
        write(new File(terminalFiles, "page.xml"), "<Page/>");
        write(new File(terminalFiles, "additional_files/background.png"), "png");
        write(new File(project, "imported_fonts/font.ttf"), "ttf");
        write(new File(project, "updater/ClientSetting.ini"), "ini");
        // Tar entry names use the platform separator, so the expected paths are built with it.
        String terminalPrefix = "pclient/projekte/default_prj/terminal_files/".replace("/", File.separator);

        File projectTar = new File(tmp, "project.tar.gz");
        // In the layout, terminal_files/page.xml becomes prefix + "page.xml", imported_fonts
        // becomes "fonts", and updater/ClientSetting.ini goes to "ud4/bin". background.png is also
        // copied to "share". a.txt and sub/b.txt are not archived.
        assertTrue(IOUtils.tarProject(project.getPath(), projectTar.getPath()));
        assertEquals(Set.of(terminalPrefix + "page.xml", terminalPrefix + "additional_files" + File.separator + "background.png",
                "fonts" + File.separator + "font.ttf", "share" + File.separator + "background.png",
                "ud4" + File.separator + "bin" + File.separator + "ClientSetting.ini"), tarEntries(projectTar));

        File welcomeTar = new File(tmp, "welcome.tar.gz");
        // The welcome variant leaves out the share copy, giving three entries.
        IOUtils.tarWelcomeProject(project.getPath(), welcomeTar.getPath());
        assertFalse(tarEntries(welcomeTar).contains("share" + File.separator + "background.png"));
        assertEquals(3, tarEntries(welcomeTar).size());

        File folderTar = new File(tmp, "folder.tar.gz");
        assertTrue(IOUtils.compressDirectory(new File(project, "sub").getPath(), folderTar.getPath(), IOUtils.CompressType.TAR_GZ));
        // tar drops the leading separator that the empty prefix gives
        assertEquals(Set.of("b.txt"), tarEntries(folderTar));
        assertTrue(IOUtils.compressDirectory(new File(project, "sub").getPath(), null, IOUtils.CompressType.ZIP));

        // a missing source fails the archive even when a later one is archived
        LinkedHashMap<String, String> missingFirst = new LinkedHashMap<>();
        // Insertion order makes the missing source come first.
        missingFirst.put(new File(project, "missing").getPath(), "gone");
        missingFirst.put(new File(project, "sub").getPath(), "kept");
        File partialTar = new File(tmp, "partial.tar.gz");
        // The result is false, yet the later source is still archived under "kept".
        assertFalse(IOUtils.tarFolder(missingFirst, partialTar.getPath()));
        assertEquals(Set.of("kept" + File.separator + "b.txt"), tarEntries(partialTar));
        assertTrue(new File(project, "sub.zip").exists());
    }

    @Test
    void fileSystemHelpersCheckSettingsFoldersAndTimes() throws Exception {
        // loadProperties resolves names inside the settings folder. A name with no file there
        // gives null.
        File settings = new File(IOUtils.getDorvavikSettingsPath(), "app.properties");
        write(settings, "key=value");
        assertEquals("value", IOUtils.loadProperties("app.properties").getProperty("key"));
        assertNull(IOUtils.loadProperties("missing.properties"));

        assertTrue(IOUtils.validateWorkingDirectory(tmp.getPath()));
        assertFalse(IOUtils.validateWorkingDirectory(new File(tmp, "missing").getPath()));
        assertFalse(IOUtils.validateWorkingDirectory(""));
        // A missing file gives -1 instead of a time.
        assertTrue(IOUtils.getFileCreationTime(project) > 0);
        assertEquals(-1, IOUtils.getFileCreationTime(new File(tmp, "missing")));
        assertFalse(IOUtils.openLocationOnDesktop(new File(tmp, "missing")));
        // The check ignores case, so "Main.JS" passes.
        assertTrue(IOUtils.endsWithJs("Main.JS"));
    }

    @Test
    void testHttpConnectionIsTrueOnlyForAnOkAnswer() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertTrue(IOUtils.testHttpConnection(new URL(base + "/ok")));
            // An unknown path gets the server's 404, which counts as false.
            assertFalse(IOUtils.testHttpConnection(new URL(base + "/missing")));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Closing the socket frees the port, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection propagates as an IOException rather than giving false.
        assertThrows(IOException.class, () -> IOUtils.testHttpConnection(new URL("http://127.0.0.1:" + closedPort + "/")));
    }
}
