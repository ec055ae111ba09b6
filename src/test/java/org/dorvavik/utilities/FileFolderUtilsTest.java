/*
 * Exercises FileFolderUtils on a tree in a temporary folder: creating, finding, listing,
 * converting, moving and deleting folders and files, and how failing calls report. Before each
 * test the recorded dialogs and the collected error text are emptied, so the counts and text
 * checks see only that test's output.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.dorvavik.utilities.host.RecordingDialogDisplayer;
import org.dorvavik.utilities.host.RecordingIOProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.NotifyDescriptor;

class FileFolderUtilsTest {

    @TempDir
    File tmp;

    @BeforeEach
    void clearRecords() {
        RecordingDialogDisplayer.NOTIFIED.clear();
        RecordingIOProvider.ERR.getBuffer().setLength(0);
    }

    @Test
    void createsMovesListsAndDeletesFolders() throws Exception {
        File x = new File(tmp, "root/x");
        // The missing parents "root" and "x" are created together with "z".
        assertTrue(FileFolderUtils.createFolder(new File(x, "z").getPath(), 3));
        // With true, existsFolder creates "root/y"; later it is counted among the subfolders.
        assertTrue(FileFolderUtils.existsFolder(new File(tmp, "root/y").getPath(), true));
        Files.writeString(new File(tmp, "root/file.txt").toPath(), "a\r\nb\r\n");
        assertTrue(FileFolderUtils.isFile(new File(tmp, "root/file.txt").getPath()));
        assertEquals(new File(tmp, "root").getPath(), FileFolderUtils.getPath(new File(tmp, "root/file.txt").getPath()));
        // existsFile also returns true for a folder such as "x".
        assertTrue(FileFolderUtils.existsFile(x.getPath()));

        List<File> subFolders = FileFolderUtils.getSubFolders(new File(tmp, "root"), true);
        // The recursive list holds x, x/z and y, and does not include file.txt.
        assertEquals(3, subFolders.size());
        // "z" comes right after "x", so a folder's subfolders follow it directly.
        assertEquals(new File(x, "z"), subFolders.get(subFolders.indexOf(x) + 1));
        // Without recursion only "x" and "y" are listed.
        assertEquals(2, FileFolderUtils.getSubFolders(new File(tmp, "root"), false).size());

        // Flags (true, false) turn each "\r\n" into "\n".
        FileFolderUtils.convertEOLEndings(new File(tmp, "root/file.txt"), true, false);
        assertEquals("a\nb\n", Files.readString(new File(tmp, "root/file.txt").toPath()));
        // Flags (false, true) drop the line ends entirely, so "a\nb\n" becomes "ab".
        FileFolderUtils.convertEOLEndings(new File(tmp, "root/file.txt"), false, true);
        assertEquals("ab", Files.readString(new File(tmp, "root/file.txt").toPath()));

        File moved = new File(tmp, "moved");
        assertTrue(FileFolderUtils.moveDirectory(new File(tmp, "root").getPath(), moved.getPath()));
        assertTrue(new File(moved, "x/z").isDirectory());
        assertFalse(new File(tmp, "root").exists());

        assertTrue(FileFolderUtils.deleteDirectory(moved.getPath()));
        assertFalse(moved.exists());
        // The Java literal is a\b/c, and each backslash becomes a forward slash.
        assertEquals("a/b/c", FileFolderUtils.convertSeparator("a\\b/c"));
    }

    @Test
    void createFolderRetriesWithAWarningPerFailedAttempt() throws Exception {
        // A plain file named "blocker" makes any folder below it impossible to create.
        File blocker = new File(tmp, "blocker");
        Files.writeString(blocker.toPath(), "file, not folder");
        String impossible = new File(blocker, "sub").getPath();

        // Each of the three attempts fails and raises one warning dialog, so three are recorded.
        assertFalse(FileFolderUtils.createFolder(impossible, 3));
        List<NotifyDescriptor> dialogs = RecordingDialogDisplayer.notified();
        assertEquals(3, dialogs.size());
        assertEquals(NotifyDescriptor.WARNING_MESSAGE, dialogs.get(0).getMessageType());
        // Even with create set, existsFolder returns false for a plain file and does not replace
        // it.
        assertFalse(FileFolderUtils.existsFolder(blocker.getPath(), true));
    }

    @Test
    void failedMoveShowsItsErrorInTheOutputTabAndADialog() throws Exception {
        File source = new File(tmp, "source");
        assertTrue(source.mkdir());
        File blocker = new File(tmp, "blocker");
        Files.writeString(blocker.toPath(), "file, not folder");

        // With true the failure is written both to the error text and to exactly one error dialog.
        assertFalse(FileFolderUtils.moveDirectory(source.getPath(), new File(blocker, "target").getPath(), true));
        assertTrue(RecordingIOProvider.ERR.toString().contains("Could not move directory from '" + source.getPath()));
        List<NotifyDescriptor> dialogs = RecordingDialogDisplayer.notified();
        assertEquals(1, dialogs.size());
        assertEquals(NotifyDescriptor.ERROR_MESSAGE, dialogs.get(0).getMessageType());

        // an existing target is never moved onto
        assertFalse(FileFolderUtils.moveDirectory(source.getPath(), tmp.getPath()));
        // The failed move leaves the source folder in place.
        assertTrue(source.isDirectory());
    }

    @Test
    void deleteDirectoryWithMessageWarnsWhenNothingWasDeleted() {
        // Nothing exists to delete, so the call returns false and writes the given message to the
        // error text.
        assertFalse(FileFolderUtils.deleteDirectory(new File(tmp, "missing").getPath(), "nothing to delete"));
        assertTrue(RecordingIOProvider.ERR.toString().contains("nothing to delete"));
    }
}
