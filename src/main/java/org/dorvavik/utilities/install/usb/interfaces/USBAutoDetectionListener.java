/*
 * Told by USBAutoDetection when a device was added to or removed from the mounted devices.
 */
package org.dorvavik.utilities.install.usb.interfaces;

public interface USBAutoDetectionListener {

    void deviceListChanged();
}
