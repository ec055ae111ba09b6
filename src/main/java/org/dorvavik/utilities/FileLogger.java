/*
 * A single shared instance appends text lines to the file named by path. Each message opens and
 * closes its own UTF-8 writer, so nothing stays open between calls. setPath has to be called
 * before log or openLogInEditor. log is synchronized, so concurrent messages through this instance
 * are written one after another. openLogInEditor hands the same file to ROEditor.
 */
package org.dorvavik.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectNotFoundException;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class can be used for logging the output to a file
 */
public class FileLogger {

    //Create only one instance of this class
    private static final FileLogger INSTANCE = new FileLogger();
    String path = "";

    public static FileLogger getDefault() {
        return INSTANCE;
    }

    private FileLogger() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public synchronized void log(String msg) {
        try (
                OutputStreamWriter dos = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
            dos.write(msg + "\n");
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    public void openLogInEditor() {
        File f = new File(path);
        FileObject fo = FileUtil.toFileObject(f);
        try {
            new ROEditor(fo).open();
        } catch (DataObjectNotFoundException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
