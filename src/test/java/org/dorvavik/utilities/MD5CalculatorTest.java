/*
 * Checks MD5Calculator against files in a JUnit temporary folder. createMD5File writes a sidecar
 * named after the file plus .md5, holding the hex digest, one space and the bare file name.
 * calcMD5Hash returns 32 lowercase hex digits with leading zeros kept.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MD5CalculatorTest {

    @TempDir
    File tmp;

    @Test
    void writesTheHashAndNameIntoTheSidecar() throws Exception {
        File file = new File(tmp, "data.bin");
        Files.writeString(file.toPath(), "hello");
        assertTrue(MD5Calculator.createMD5File(file.getPath()));
        assertEquals("5d41402abc4b2a76b9719d911017c592 data.bin", Files.readString(new File(tmp, "data.bin.md5").toPath()));
        // A file that does not exist makes createMD5File return false instead of throwing. This
        // call uses the File form, while the call above passes a path string.
        assertFalse(MD5Calculator.createMD5File(new File(tmp, "missing")));
    }

    @Test
    void keepsLeadingZerosOfTheDigest() throws Exception {
        // the digest of "jk8ssl" starts with seven zero digits, which toString(16) drops
        File file = new File(tmp, "zero");
        Files.writeString(file.toPath(), "jk8ssl");
        assertEquals("0000000018e6137ac2caab16074784a6", MD5Calculator.calcMD5Hash(file));
    }
}
