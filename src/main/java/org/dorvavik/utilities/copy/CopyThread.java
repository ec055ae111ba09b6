/*
 * Copies a file or folder, or several of them into one folder, on its own thread and tells its
 * CopyListener how the copy ended. Files and folders whose name matches the exclude pattern are
 * skipped at every depth. An interrupt stops the copy before the next file.
 */
package org.dorvavik.utilities.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.regex.Pattern;

import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.system.SystemUtils;

public class CopyThread extends Thread {

    private final String[] srcPaths;
    private final String dstPath;
    /**
     * True when each source is copied into the folder dstPath under its own name, false when the
     * single source is copied to dstPath itself.
     */
    private final boolean intoFolder;
    private final CopyListener copyListener;
    private Pattern excludePattern = null;

    public CopyThread(String srcPath, String dstPath, CopyListener copyListener) {
        this(new String[]{srcPath}, dstPath, copyListener, false);
    }

    public CopyThread(String[] srcPaths, String dstPath, CopyListener copyListener) {
        this(srcPaths, dstPath, copyListener, true);
    }

    private CopyThread(String[] srcPaths, String dstPath, CopyListener copyListener, boolean intoFolder) {
        this.srcPaths = srcPaths;
        this.dstPath = dstPath;
        this.copyListener = copyListener;
        this.intoFolder = intoFolder;
    }

    /**
     * A name matches when the expression is found in it, so "\\.tmp$" skips every ".tmp" file; an
     * empty expression skips nothing.
     */
    public void setExcludePattern(String regex) {
        excludePattern = (regex == null || regex.isEmpty()) ? null : Pattern.compile(regex);
    }

    @Override
    public void run() {
        boolean successful = true;
        try {
            for (String srcPath : srcPaths) {
                File src = new File(srcPath);
                copy(src, intoFolder ? new File(dstPath, src.getName()) : new File(dstPath));
            }
        } catch (IOException ex) {
            successful = false;
            SystemUtils.printStackTrace(ex, false);
        }
        if (copyListener != null) {
            copyListener.copyFinished(successful);
        }
    }

    private void copy(File src, File dst) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Copy interrupted before " + src.getAbsolutePath());
        }
        if (excludePattern != null && excludePattern.matcher(src.getName()).find()) {
            return;
        }
        if (src.isDirectory()) {
            dst.mkdirs();
            for (String name : src.list()) {
                copy(new File(src, name), new File(dst, name));
            }
        } else {
            File parent = dst.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileInputStream in = new FileInputStream(src)) {
                CopyUtils.copyFileBuffered(in, new FileOutputStream(dst));
            }
        }
    }
}
