/*
 * Runs USBAutoDetection against a temporary folder. Pointing user.name at that folder makes it the
 * detector's Linux mount folder. The test then creates and deletes subfolders and counts listener
 * calls to see which changes the watcher reports and how it updates its last and current devices.
 */
package org.dorvavik.utilities.install.usb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class USBAutoDetectionTest {

    @TempDir
    static File mountFolder;
    private static String userName;

    /**
     * The Linux mount folder is /media/<user.name>/; the user name is pointed at the test's
     * folder before the class reads it.
     */
    @BeforeAll
    static void pointTheMountFolderAtTheTest() {
        userName = System.getProperty("user.name");
        // The mount path ends in the user name, so "/media/" + "../tmp/junitX" normalises to
        // "/tmp/junitX", the test folder. The assertion below checks exactly this.
        System.setProperty("user.name", ".." + mountFolder.getAbsolutePath());
        assertEquals(new File(mountFolder, "x").getAbsolutePath(), new File(USBAutoDetection.LINUX_DEFAULT_MOUNT_PATH, "x").toPath().normalize().toString());
    }

    @AfterAll
    static void restoreTheUserName() {
        // Restores the real user name for the rest of the run.
        System.setProperty("user.name", userName);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline, polled every 50 ms. Failing with "timed out" keeps a missing
        // event from hanging the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    @Test
    void reportsASingleNewDeviceAndClearsItOnRemoval() throws Exception {
        // Made before watching starts, so it is part of the baseline and is never reported.
        assertTrue(new File(mountFolder, "disk").mkdir());
        USBAutoDetection detection = new USBAutoDetection();
        AtomicInteger changes = new AtomicInteger();
        detection.addUSBAutoDetectionListener(changes::incrementAndGet);
        detection.startWaitForNewDevices();
        try {
            File stick = new File(mountFolder, "stick");
            assertTrue(stick.mkdir());
            waitFor(() -> changes.get() == 1);
            assertTrue(detection.getLastDetectedDevice().endsWith(File.separator + "stick"));
            // The baseline "disk" plus the new "stick".
            assertEquals(2, detection.getCurrentMountedDevices().length);

            assertTrue(stick.delete());
            waitFor(() -> changes.get() == 2);
            // A removal clears the last device to "" and fires the second listener call.
            assertEquals("", detection.getLastDetectedDevice());

            // two new devices at once are not reported
            assertTrue(new File(mountFolder, "a").mkdir() && new File(mountFolder, "b").mkdir());
            // A fixed wait, since no event should come. Afterwards neither new folder is reported
            // or listed, and only "disk" remains mounted.
            Thread.sleep(1200);
            assertEquals(2, changes.get());
            assertEquals(1, detection.getCurrentMountedDevices().length);
        } finally {
            // Stopped in finally, so the watcher does not outlive the test even when an assertion
            // fails.
            detection.stopWaitForNewDevices();
        }
    }
}
