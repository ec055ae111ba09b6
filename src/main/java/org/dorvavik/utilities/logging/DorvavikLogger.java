/*
 * Static shortcuts to one java.util.logging logger, named after this class, for the library's
 * info, warning and severe messages.
 */
package org.dorvavik.utilities.logging;

import java.util.logging.Logger;

public class DorvavikLogger {

    private static final Logger LOGGER = Logger.getLogger(DorvavikLogger.class.getName());

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warning(String message) {
        LOGGER.warning(message);
    }

    public static void severe(String message) {
        LOGGER.severe(message);
    }

    private DorvavikLogger() {
    }
}
