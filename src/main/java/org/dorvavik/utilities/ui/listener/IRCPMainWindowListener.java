/*
 * Told once, through UIUtils, when the application's main window is ready.
 */
package org.dorvavik.utilities.ui.listener;

public interface IRCPMainWindowListener {

    void rcpMainWindowInitialized();
}
