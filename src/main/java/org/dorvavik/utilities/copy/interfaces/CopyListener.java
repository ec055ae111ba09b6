/*
 * Told by a CopyThread when its copy has ended, and whether it succeeded.
 */
package org.dorvavik.utilities.copy.interfaces;

public interface CopyListener {

    void copyFinished(boolean successful);
}
