/*
 * Checks that FileLogger appends each message as a line to the file set by setPath, and that
 * openLogInEditor shows that file in a read-only ROEditor.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.dorvavik.utilities.host.TestWindowManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.windows.WindowManager;

class FileLoggerTest {

    @TempDir
    File tmp;

    @Test
    void appendsLinesAndOpensTheLogReadOnly() throws Exception {
        File logFile = new File(tmp, "app.log");
        FileLogger logger = FileLogger.getDefault();
        logger.setPath(logFile.getPath());
        logger.log("first");
        logger.log("second");
        assertEquals("first\nsecond\n", Files.readString(logFile.toPath()));

        // The editor builds Swing components, so it is opened on the event dispatch thread;
        // invokeAndWait returns only once it is open.
        SwingUtilities.invokeAndWait(logger::openLogInEditor);
        ROEditor editor = (ROEditor) ((TestWindowManager) WindowManager.getDefault()).lastOpened;
        assertEquals("app.log", editor.getDisplayName());
        // The editor's first child is the JScrollPane that ROEditor adds, and its view is the
        // editor pane.
        JEditorPane pane = (JEditorPane) ((JScrollPane) editor.getComponent(0)).getViewport().getView();
        assertEquals("first\nsecond\n", pane.getText());
        assertFalse(pane.isEditable());
    }
}
