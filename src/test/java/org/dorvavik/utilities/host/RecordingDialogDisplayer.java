/*
 * Test stand-in for the host's dialog displayer: records every notified descriptor instead of
 * showing a modal dialog. Registered in the default Lookup through META-INF/services.
 */
package org.dorvavik.utilities.host;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class RecordingDialogDisplayer extends DialogDisplayer {

    public static final List<NotifyDescriptor> NOTIFIED = new CopyOnWriteArrayList<>();

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        NOTIFIED.add(descriptor);
        return NotifyDescriptor.OK_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException("no dialogs in tests");
    }

    /**
     * The descriptors notified so far, after the notifyLater calls queued on the event thread ran.
     */
    public static List<NotifyDescriptor> notified() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        return NOTIFIED;
    }
}
