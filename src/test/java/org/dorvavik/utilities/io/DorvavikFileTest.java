/*
 * Checks DorvavikFile. The name and the folder path come from the file path, and the display name
 * defaults to the file name. Equality and hash code depend on the path alone. A null path gives
 * empty strings and no file, and delete reports whether a file was removed.
 */
package org.dorvavik.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DorvavikFileTest {

    @TempDir
    File tmp;

    @Test
    void derivesNamesComparesByPathAndDeletes() throws Exception {
        File file = new File(tmp, "page.xml");
        Files.writeString(file.toPath(), "<Page/>");
        DorvavikFile dorvavikFile = new DorvavikFile(file.getAbsolutePath());
        assertEquals("page.xml", dorvavikFile.getName());
        // The folder path keeps a trailing separator.
        assertEquals(tmp.getAbsolutePath() + File.separator, dorvavikFile.getFolderPath());
        assertEquals("page.xml", dorvavikFile.getDisplayName());

        DorvavikFile sameFile = new DorvavikFile(file);
        // A different display name does not affect equality or the hash code, which follow the
        // path only.
        sameFile.setDisplayName("Main page");
        assertEquals(dorvavikFile, sameFile);
        assertEquals(dorvavikFile.hashCode(), sameFile.hashCode());
        assertNotEquals(dorvavikFile, new DorvavikFile(new File(tmp, "other.xml")));

        // Clearing the path makes both names empty, and the hash code then matches that of an
        // object built from a null File.
        sameFile.setFilePath(null);
        assertEquals("", sameFile.getName());
        assertEquals("", sameFile.getFolderPath());
        DorvavikFile noFile = new DorvavikFile((File) null);
        assertEquals("", noFile.getFolderPath());
        assertFalse(noFile.exists());
        assertEquals(sameFile.hashCode(), noFile.hashCode());

        assertTrue(dorvavikFile.delete());
        assertFalse(dorvavikFile.exists());
        // The file is already gone, so a second delete gives false.
        assertFalse(dorvavikFile.delete());
    }
}
