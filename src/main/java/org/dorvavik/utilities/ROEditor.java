/*
 * A read-only editor window: shows the text of a file, such as the FileLogger's log, in an editor
 * pane that cannot be edited, with the file name as the window's name and display name. It shows
 * a snapshot opened on request, so the window system never stores it.
 */
package org.dorvavik.utilities;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.windows.TopComponent;
import org.dorvavik.utilities.system.SystemUtils;

public class ROEditor extends TopComponent {

    public ROEditor(FileObject fileObject) throws DataObjectNotFoundException {
        JEditorPane editorPane = new JEditorPane();
        DataObject dataObject = DataObject.find(fileObject);
        setName(dataObject.getPrimaryFile().getNameExt());
        setDisplayName(getName());
        editorPane.setEditable(false);
        try {
            editorPane.setText(fileObject.asText());
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }
}
