/*
 * Shows a modal Swing dialog that asks for one line of text, limits which characters can be typed
 * through a RegexConstraintDocument, and lets a caller-supplied TextChangeListener check each
 * edit. The static show method builds the dialog and configures it in a fixed order. It then
 * blocks until the user hides the dialog and reads the result. Every text change, whether typed or
 * set in code, goes through callChangeListener, which shows the listener's message as a colored
 * hint and enables OK only while that message is null. The canceled flag, set only on the cancel
 * path, tells show whether to return the text or null.
 */
package org.dorvavik.utilities.dialogs;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.components.DorvavikDialog;

/**
 * Displays a dialog with a text input field and a constraint on input characters.
 */

public class FilteredInputDialog extends DorvavikDialog {

    /**
     * Set when the cancel path runs, from the Cancel button or from closing the window, and never
     * reset, so an instance reports canceled for the rest of its life.
     */
    private boolean canceled;
    /**
     * Optional validator; while it is null, OK keeps its default enabled state and the hint label
     * is never updated.
     */
    private TextChangeListener textChangeListener;
    private JButton cancelButton;
    private JLabel hintLabel;
    private JLabel messageLabel;
    private JButton okButton;
    private JTextField textField;

    /**
     * Creates new form FilteredInputDialog
     *
     * @param parent the parent window for the dialog
     */
    public FilteredInputDialog(Window parent) {
        super(parent);
        // The components must exist before init runs, because init wires the default button to
        // okButton and the close handler to the cancel logic.
        initComponents();
        init();
    }

    private void init() {
        canceled = false;
        textChangeListener = null;

        // Makes OK the button that Enter activates in this dialog.
        rootPane.setDefaultButton(okButton);
        // Closing from the title bar is treated exactly like Cancel, so show returns null rather
        // than whatever was typed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The handler ignores its event argument, so passing null is fine here.
                cancelButtonActionPerformed(null);
            }
        });
    }

    /**
     * Creates the components of the dialog and lays them out.
     */
    private void initComponents() {

        textField = new JTextField();
        okButton = new JButton();
        messageLabel = new JLabel();
        cancelButton = new JButton();
        hintLabel = new JLabel();

        // The window is disposed only after windowClosing has run, so the cancel handler above has
        // already recorded the cancellation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setText(org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.textField.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(okButton,
                org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.okButton.text")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(messageLabel,
                org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.messageLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(cancelButton,
                org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.cancelButton.text")); // NOI18N
        cancelButton.setToolTipText(org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.cancelButton.toolTipText")); // NOI18N
        // The cancel button may shrink to 50 px but prefers 80, which matches the fixed 80 px
        // width the layout below gives OK.
        cancelButton.setMaximumSize(new java.awt.Dimension(50, 31));
        cancelButton.setMinimumSize(new java.awt.Dimension(50, 31));
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 31));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(hintLabel,
                org.openide.util.NbBundle.getMessage(FilteredInputDialog.class,
                "FilteredInputDialog.hintLabel.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there are 10 px margins, the message label and text field span the full
        // width, and the bottom row puts the stretchable hint label left of OK and Cancel so the
        // buttons stay right-aligned.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                                layout.createSequentialGroup().addGap(10, 10, 10).addGroup(
                                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(hintLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 354,
                                                Short.MAX_VALUE)
                                                .addGap(10, 10, 10)
                                                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(textField)
                                        .addComponent(messageLabel, javax.swing.GroupLayout.Alignment.LEADING,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE))
                                        .addGap(10, 10, 10)));
        // Vertically the order is message, then field, then a row where the 25 px hint label lines
        // up with the buttons on their trailing edge, with 10 px padding between groups.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(messageLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textField, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addGroup(
                                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(hintLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 25,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(
                                        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(okButton)
                                                .addComponent(cancelButton,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(10, 10, 10)));

        // Sizes the dialog to the layout's preferred sizes; setResizable(false) in show keeps it
        // at that size.
        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the dialog and leaves canceled false, so show returns the current text;
        // hiding is what unblocks the modal setVisible(true) call.
        setVisible(false);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Clearing the field means getText returns an empty string after a cancel, even for
        // callers that do not go through show.
        textField.setText(null);
        canceled = true;
        setVisible(false);
    }

    /**
     * Returns the text entered into the text field.
     *
     * @return the string entered into the text field
     * @see #setText(java.lang.String)
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Returns the message displayed in the dialog.
     *
     * @return the message displayed
     * @see #setMessage(java.lang.String)
     */
    public String getMessage() {
        return messageLabel.getText();
    }

    /**
     * Returns the regex used to filter input.
     *
     * @return the regex used to filter input
     * @see #setFilter(java.lang.String)
     */
    public String getFilter() {
        // Valid only after setFilter has installed a RegexConstraintDocument; with the field's
        // default document this cast throws ClassCastException.
        return ((RegexConstraintDocument) textField.getDocument()).getRegex();
    }

    /**
     * Checks if the dialog was canceled.
     *
     * @return {@code true} if the dialog was canceled. {@code false} otherwise
     */
    public boolean canceled() {
        return canceled;
    }

    /**
     * Specifies the text in the text field.
     *
     * @param text the string to be displayed in the text field
     * @see #getText()
     */
    public void setText(String text) {
        // With a filter installed, the document listener also reports this change, so the
        // validator may run several times for one call; the explicit call covers the case where no
        // filter is set.
        textField.setText(text);
        callChangeListener();
    }

    /**
     * Specifies the message in the dialog.
     * <p>
     * <b>Note:</b> The message does not wrap long lines. It's a label. Avoid using this message in dialogs for lengthy text
     * unless manual line breaks are inserted at appropriate locations.
     *
     * @param message the string displayed above the text field
     * @see #getMessage()
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    private void setHint(String hint) {
        // The hint color comes from the look-and-feel default "treeNodeWarningText", converted to
        // hex for an HTML font tag; a null hint produces an empty span, which clears the visible
        // text.
        String hexColorString =
                DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor(DorvavikUIManager.TREE_NODE_TEXT_WARNING));
        hintLabel.setText(
                "<html><font color='#" + hexColorString + "'>" + (hint == null ? "" : hint) + "</font></html>");
    }

    /**
     * Specifies the regex used to filter input.
     *
     * @param regex regular expression to filter input
     * @see #getFilter()
     */
    public void setFilter(String regex) {
        // Each call builds a fresh, empty document, so any text already in the field is discarded;
        // set the text after the filter, as show does.
        RegexConstraintDocument document = new RegexConstraintDocument(regex);
        // All three event kinds lead to the same validation, so inserts, deletions and attribute
        // changes all refresh the hint and the OK state.
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                callChangeListener();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                callChangeListener();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                callChangeListener();
            }
        });
        // A previously installed document and its listener no longer affect anything, because the
        // field stops editing it.
        textField.setDocument(document);
    }

    /**
     * Specifies the listener that is called whenever the text in the input field changes.
     *
     * @param textChangeListener interface object that implements the callback method of notifying text change
     * @see TextChangeListener
     */
    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
        // Validates at once so the hint and OK button match the text already present; for example,
        // an invalid initial input starts with OK disabled.
        callChangeListener();
    }

    /**
     * The listener's return value drives both outputs: null clears the hint and enables OK, while
     * a message such as "Name exists" is shown as the hint and disables OK.
     */
    private void callChangeListener() {
        if (textChangeListener != null) {
            String result = textChangeListener.textChanged(getText());
            setHint(result);
            okButton.setEnabled(result == null);
        }
    }

    /**
     * Display this dialog, and wait for the user to press the {@code Okay} or {@code Cancel} button.
     *
     * @param parent the parent window for the dialog
     * @param message the message displayed in the dialog
     * @param title the title displayed in the dialog's title bar
     * @param initialInput the initially displayed text in the textfield
     * @param regex the regular expression that is used to filter input
     * @param textChangeListener a listener called whenever the text in the input field changes.
     * @return the entered text, or {@code null} if the dialog was canceled
     */
    public static String show(Frame parent, String message, String title, String initialInput, String regex,
            TextChangeListener textChangeListener) {
        FilteredInputDialog dialog = new FilteredInputDialog(parent);
        dialog.setMessage(message);
        dialog.setTitle(title);
        // Order matters: setFilter replaces the document and would discard the initial input, so
        // it must come before setText, and the listener is set last so its first check sees that
        // input.
        dialog.setFilter(regex);
        dialog.setText(initialInput);
        dialog.setTextChangeListener(textChangeListener);
        dialog.setLocationRelativeTo(parent);
        dialog.setResizable(false);
        dialog.setModal(true);
        // On a modal dialog, setVisible(true) blocks here until OK, Cancel or closing the window
        // hides it.
        dialog.setVisible(true);
        // Returns null only on cancel; an accepted empty field returns an empty string.
        return dialog.canceled() ? null : dialog.getText();
    }

    /**
     * Listener for the text change notifier. Implement the following method and add it to the input dialog using the
     * {@link #setTextChangeListener(org.dorvavik.utilities.dialogs.FilteredInputDialog.TextChangeListener)} method.
     */
    public interface TextChangeListener {

        /**
         * Callback method after the text changes in the text input field.
         *
         * @param fieldText the text currently in the input field
         * @return {@code null} if the text is acceptable, otherwise a string describing the error
         */
        String textChanged(String fieldText);
    }
}
