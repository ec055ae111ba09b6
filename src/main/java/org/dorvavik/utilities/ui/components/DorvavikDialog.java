/*
 * Base class of the library's dialogs.
 */
package org.dorvavik.utilities.ui.components;

import java.awt.Window;

import javax.swing.JDialog;

public class DorvavikDialog extends JDialog {

    public DorvavikDialog(Window parent) {
        super(parent);
    }
}
