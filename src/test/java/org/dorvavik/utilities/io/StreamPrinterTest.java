package org.dorvavik.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.dorvavik.utilities.logging.DorvavikLogger;
import org.junit.jupiter.api.Test;

class StreamPrinterTest {

    @Test
    void outputLinesAreLoggedAsInfoAndErrorLinesAsSevere() {
        List<String> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(DorvavikLogger.class.getName());
        logger.addHandler(handler);
        try {
            new StreamPrinter(stream("built\n\nlinked\n"), stream("warning: x\n")).printStreams();
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(List.of("INFO built", "INFO linked", "SEVERE warning: x"), records);
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
