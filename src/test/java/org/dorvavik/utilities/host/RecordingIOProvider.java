/*
 * Test stand-in for the host's output window: every tab writes into two recorded texts, one for
 * its output stream and one for its error stream.
 */
package org.dorvavik.utilities.host;

import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;

/**
 * Hands out output tabs whose streams all write into the shared static OUT and ERR writers,
 * whatever the tab's name or newIO flag. Nothing here clears them, so text builds up across
 * everything that writes.
 */
public class RecordingIOProvider extends IOProvider {

    public static final StringWriter OUT = new StringWriter();
    public static final StringWriter ERR = new StringWriter();

    @Override
    public InputOutput getIO(String name, boolean newIO) {
        // A dynamic proxy implements InputOutput, answering only getOut and getErr. Every other
        // method does nothing and returns null.
        return (InputOutput) Proxy.newProxyInstance(InputOutput.class.getClassLoader(), new Class<?>[]{InputOutput.class},
                (proxy, method, args) -> switch (method.getName()) {
                    // Each call creates a new writer, but every writer wraps the same
                    // StringWriter.
                    case "getOut" -> new RecordingWriter(OUT);
                    case "getErr" -> new RecordingWriter(ERR);
                    default -> null;
                });
    }

    @Override
    public OutputWriter getStdOut() {
        return new RecordingWriter(OUT);
    }

    private static class RecordingWriter extends OutputWriter {

        RecordingWriter(StringWriter writer) {
            super(writer);
        }

        /**
         * The listener is dropped, so hyperlinked lines are recorded as plain text.
         */
        @Override
        public void println(String text, OutputListener listener) {
            println(text);
        }

        /**
         * reset does nothing, so text written earlier stays recorded.
         */
        @Override
        public void reset() {
        }
    }
}
