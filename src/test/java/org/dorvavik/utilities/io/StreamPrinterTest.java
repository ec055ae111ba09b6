/*
 * Checks StreamPrinter by catching the records of the logger named after DorvavikLogger. Output
 * lines are logged at INFO and error lines at SEVERE, and empty lines are skipped. A real child
 * process that fills its error pipe before it ends its output must not stall the printer. Each
 * test adds the handler before it runs and removes it afterwards.
 */
package org.dorvavik.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.dorvavik.utilities.logging.DorvavikLogger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StreamPrinterTest {

    /**
     * The assertions depend on the printer logging through the logger with this name.
     */
    private final Logger logger = Logger.getLogger(DorvavikLogger.class.getName());
    private final List<String> records = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Stores the level and the message, for example "INFO built".
            records.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void recordTheLog() {
        logger.addHandler(handler);
        // Parent handlers are switched off so records are not echoed elsewhere. restoreTheLog
        // switches them back on.
        logger.setUseParentHandlers(false);
    }

    @AfterEach
    void restoreTheLog() {
        logger.removeHandler(handler);
        logger.setUseParentHandlers(true);
    }

    @Test
    void outputLinesAreLoggedAsInfoAndErrorLinesAsSevere() {
        // The empty line between "built" and "linked" leaves no record.
        new StreamPrinter(stream("built\n\nlinked\n"), stream("warning: x\n")).printStreams();
        assertEquals(List.of("INFO built", "INFO linked", "SEVERE warning: x"), records);
    }

    @Test
    void aChildThatFillsItsErrorPipeBeforeEndingItsOutputIsNotBlocked() throws Exception {
        // seq writes 20000 lines, "error1" to "error20000", to stderr before "done" goes to
        // stdout. That is more than a pipe buffer holds, so a reader that waits for stdout to end
        // before reading stderr would leave the child blocked for good.
        Process process = new ProcessBuilder("sh", "-c", "seq -f error%g 20000 >&2; echo done").start();
        try {
            // Pre-emptive, so a stalled printer fails after 20 seconds instead of hanging the run.
            assertTimeoutPreemptively(Duration.ofSeconds(20),
                    () -> new StreamPrinter(process.getInputStream(), process.getErrorStream()).printStreams());
        } finally {
            process.destroy();
        }
        // 20000 error records plus "done".
        assertEquals(20001, records.size());
        assertEquals("INFO done", records.get(0));
        // The error lines follow "done" in order, so index 20000 holds the last of them.
        assertEquals("SEVERE error20000", records.get(20000));
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
