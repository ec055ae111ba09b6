/*
 * Runs work on the Swing event dispatch thread: at once when the caller is already on it,
 * otherwise queued, and with wait set the caller blocks until the work is done.
 */
package org.dorvavik.utilities.thread;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.dorvavik.utilities.system.SystemUtils;

public class ThreadUtils {

    public static void runInDispatchThread(Runnable runnable, boolean wait) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else if (wait) {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (InterruptedException | InvocationTargetException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

    private ThreadUtils() {
    }
}
