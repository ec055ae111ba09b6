/*
 * Accepts the folders of a JavaScript folder tree; plain files are left out.
 */
package org.dorvavik.utilities.io.filter;

import java.io.File;
import java.io.FileFilter;

public class JavaScriptFolderFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
