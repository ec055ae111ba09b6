/*
 * Receives the running file count while CopyUtils.copyDirectoryWithCount walks a folder.
 */
package org.dorvavik.utilities;

public interface utilsProgressInterface {

    void setProgress(int progress);
}
