/*
 * Drives FilteredInputDialog.show, a modal dialog that returns the typed text or null, from the
 * test thread. show starts it in a later event-thread task and passes the result through a future.
 * waitForDialog polls the open windows until the dialog is showing, and find walks the component
 * tree to reach the text field and buttons. Input is limited by the regex [a-z]*, and
 * NO_DUPLICATES returns a message for the text taken.
 */
package org.dorvavik.utilities.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FilteredInputDialogTest {

    private static final FilteredInputDialog.TextChangeListener NO_DUPLICATES =
            text -> text.equals("taken") ? "Name exists" : null;

    private static CompletableFuture<String> show(String initialInput) {
        CompletableFuture<String> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(
                FilteredInputDialog.show(null, "Name", "Rename", initialInput, "[a-z]*", NO_DUPLICATES)));
        return result;
    }

    private static FilteredInputDialog waitForDialog() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof FilteredInputDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the dialog did not show");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // The text check casts to JButton, so a non-null text may only be passed when
            // searching for buttons.
            if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
                return (T) component;
            }
            // The search is depth-first and checks each component before its children, so the
            // first match in component order wins.
            if (component instanceof Container child) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void typingIsFilteredAndOkReturnsTheText() throws Exception {
        CompletableFuture<String> result = show("abc");
        FilteredInputDialog dialog = waitForDialog();
        JTextField field = find(dialog, JTextField.class, null);
        JButton ok = find(dialog, JButton.class, "OK");
        SwingUtilities.invokeAndWait(() -> {
            // With the caret after abc, the filter refuses 5 and inserts d, giving abcd.
            field.setCaretPosition(3);
            field.replaceSelection("5");
            field.replaceSelection("d");
        });
        assertEquals("abcd", dialog.getText());
        assertEquals("[a-z]*", dialog.getFilter());
        SwingUtilities.invokeAndWait(ok::doClick);
        assertEquals("abcd", result.get(10, TimeUnit.SECONDS));
    }

    @Test
    void theListenersMessageDisablesOkAndCancelReturnsNull() throws Exception {
        CompletableFuture<String> result = show("taken");
        FilteredInputDialog dialog = waitForDialog();
        JTextField field = find(dialog, JTextField.class, null);
        JButton ok = find(dialog, JButton.class, "OK");
        // The initial text taken disables OK before anything is typed. Each setText re-runs the
        // listener, enabling OK for free and disabling it again for taken.
        assertFalse(ok.isEnabled());
        SwingUtilities.invokeAndWait(() -> field.setText("free"));
        assertTrue(ok.isEnabled());
        SwingUtilities.invokeAndWait(() -> field.setText("taken"));
        assertFalse(ok.isEnabled());
        SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class, "Cancel").doClick());
        // Cancel makes show return null and canceled report true.
        assertNull(result.get(10, TimeUnit.SECONDS));
        assertTrue(dialog.canceled());
    }
}
