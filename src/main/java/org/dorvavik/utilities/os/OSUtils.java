/*
 * Tells the operating system apart by the os.name system property.
 */
package org.dorvavik.utilities.os;

import java.util.Locale;

public class OSUtils {

    public static boolean isWindows() {
        return getOSName().startsWith("windows");
    }

    public static boolean isLinux() {
        return getOSName().contains("linux");
    }

    private static String getOSName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    private OSUtils() {
    }
}
