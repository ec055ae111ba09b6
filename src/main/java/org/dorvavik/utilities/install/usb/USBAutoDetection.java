/*
 * Polls the mounted device list every 500 ms on a background thread and notifies registered
 * listeners when exactly one device appears or any device disappears. On Windows it watches the
 * file system roots, and on Linux the entries under the user's media folder. The constructor takes
 * the first snapshot, and polling starts only if that snapshot is non-null. Each detected change
 * updates lastDetectedDevice and replaces the snapshot before listeners run, so a listener can
 * read both getters. stopWaitForNewDevices clears the flag, and the loop ends after its current
 * sleep.
 */
package org.dorvavik.utilities.install.usb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dorvavik.utilities.install.usb.interfaces.USBAutoDetectionListener;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class USBAutoDetection {

    /**
     * For user name u this is /media/u/.
     */
    public static final String LINUX_DEFAULT_MOUNT_PATH = "/media/" + System.getProperty("user.name") + "/";
    private static final int DEVICE_CHECK_INTERVAL = 500;
    private volatile boolean wait = false;
    private File oldListRoot[] = null;
    private File newListRoot[];
    private String lastDetectedDevice;
    /**
     * A copy-on-write list lets listeners be added or removed while the polling thread iterates
     * over it.
     */
    private final CopyOnWriteArrayList<USBAutoDetectionListener> usbAutoDetectionListeners;

    public USBAutoDetection() {
        if (OSUtils.isWindows()) {
            oldListRoot = File.listRoots();
        } else if (OSUtils.isLinux()) {
            // On any other OS the snapshot stays null, and startWaitForNewDevices then starts
            // nothing.
            oldListRoot = new File(LINUX_DEFAULT_MOUNT_PATH).listFiles();
        }
        lastDetectedDevice = "";
        usbAutoDetectionListeners = new CopyOnWriteArrayList<>();
    }

    public File[] getCurrentMountedDevices() {
        return oldListRoot;
    }

    public String getLastDetectedDevice() {
        return lastDetectedDevice;
    }

    public void addUSBAutoDetectionListener(USBAutoDetectionListener usbAutoDetectionListener) {
        usbAutoDetectionListeners.add(usbAutoDetectionListener);
    }

    public void removeUSBAutoDetectionListener(USBAutoDetectionListener usbAutoDetectionListener) {
        usbAutoDetectionListeners.remove(usbAutoDetectionListener);
    }

    public synchronized void startWaitForNewDevices() {
        if (oldListRoot != null) {
            wait = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (wait) {
                        try {
                            // Sleeps first and then takes the new snapshot, so the first
                            // comparison happens half a second after start.
                            Thread.sleep(DEVICE_CHECK_INTERVAL);
                            if (OSUtils.isWindows()) {
                                newListRoot = File.listRoots();
                            } else if (OSUtils.isLinux()) {
                                newListRoot = new File(LINUX_DEFAULT_MOUNT_PATH).listFiles();
                            }

                        } catch (InterruptedException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }

                        // A missing or unreadable mount folder lists as null; that poll is
                        // skipped and the next one looks again.
                        if (newListRoot == null) {
                            continue;
                        }

                        // Only a growth of exactly one is reported; for example 3 to 5 entries is
                        // ignored and the snapshot stays at 3, so later polls still compare
                        // against 3.
                        if ((newListRoot.length > oldListRoot.length)
                                && (newListRoot.length - oldListRoot.length == 1)) {
                            lastDetectedDevice = tellMeTheNewDevice();
                            oldListRoot = newListRoot;
                            notifyListeners();

                        } else if (newListRoot.length < oldListRoot.length) {   // a device was removed
                            // Any shrink counts as a removal and clears the last detected device.
                            lastDetectedDevice = "";
                            oldListRoot = newListRoot;
                            notifyListeners();
                        }
                    }
                }
            });
            t.start();
        }
    }

    public synchronized void stopWaitForNewDevices() {
        wait = false;
    }

    private void notifyListeners() {
        for (USBAutoDetectionListener currentListener : usbAutoDetectionListeners) {
            currentListener.deviceListChanged();
        }
    }

    /**
     * Must be called before oldListRoot is replaced, since it diffs the previous snapshot against
     * the new one.
     */
    private String tellMeTheNewDevice() {
        String newDevice = "";
        List<String> oldPaths = new ArrayList<>();
        List<String> newPaths = new ArrayList<>();

        for (File oldRoot : oldListRoot) {
            oldPaths.add(oldRoot.getAbsolutePath());
        }

        for (int i = 0; i < newListRoot.length; i++) {
            newPaths.add(newListRoot[i].getAbsolutePath());
        }

        // Paths are unique and the new list has one more entry, so at least one path survives and
        // get(0) has an element.
        newPaths.removeAll(oldPaths);
        newDevice = newPaths.get(0);
        return newDevice;
    }
}
