/*
 * Hashes a file's full content with MD5 and writes a sidecar file named after it plus ".md5",
 * holding the hex digest, a space and the file name. createMD5File(String) builds a File and
 * defers to the File overload. That overload calls calcMD5Hash and treats an empty result as
 * failure. Errors are printed rather than thrown, so callers only ever see false or an empty hash.
 */
package org.dorvavik.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.dorvavik.utilities.system.SystemUtils;

/**
 * Util to create a .md5 file for files
 */
public class MD5Calculator {

    public static boolean createMD5File(String filePath) {
        boolean createdMD5File = false;
        if (filePath != null) {
            createdMD5File = createMD5File(new File(filePath));
        }
        return createdMD5File;
    }

    public static boolean createMD5File(File file) {
        boolean createdMD5File = false;
        if (file != null && file.exists()) {
            String md5 = calcMD5Hash(file);
            if (!md5.isEmpty()) {
                File md5File = new File(file.getAbsolutePath() + ".md5");
                // A PrintWriter built from a file name creates or truncates the target, so an
                // existing .md5 file is overwritten. No line break follows the entry.
                try (PrintWriter writer = new PrintWriter(md5File.getAbsolutePath(), "UTF-8")) {
                    writer.append(md5 + " " + file.getName());
                    createdMD5File = true;
                } catch (FileNotFoundException | UnsupportedEncodingException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }
        return createdMD5File;
    }

    public static String calcMD5Hash(File file) {
        String md5 = "";
        // Files.readAllBytes loads the whole file into memory before it is hashed.
        try {
            //Create a new MessageDigest object using the MD5 hash of the algorithm
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            //Reset the messageDigest object
            messageDigest.reset();

            //Compute the hash of a file. This returns a byte array of the updated messageDigest object
            byte [] digest = messageDigest.digest(Files.readAllBytes(file.toPath()));

            //Convert the byte array into a signum representation that is then converted to a hexadecimal value.
            BigInteger bigInt = new BigInteger(1, digest);
            // Signum 1 makes the digest a positive number, so the hex text never carries a minus
            // sign.
            String hashtext = bigInt.toString(16);

            //To get a full 32 digit hex value, we need to do the following:
            while (hashtext.length() < 32) {
                // toString(16) drops leading zeros. A digest whose first byte is 0x0a yields 31
                // digits, so one "0" is prepended to reach 32, which is 16 bytes × 2 hex digits.
                hashtext = "0" + hashtext;
            }
            md5 = hashtext;
        } catch (NoSuchAlgorithmException | IOException ex) {
            // On failure md5 stays empty, which createMD5File reads as no hash.
            SystemUtils.printStackTrace(ex, true);
        }

        return md5;
    }
}
