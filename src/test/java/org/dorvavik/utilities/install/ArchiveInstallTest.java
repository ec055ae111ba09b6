/*
 * Drives ArchiveInstall through ToolInstaller, which unpacks a bundled tool.jar. It checks when
 * install decides to run an update: on a first run, when the module version differs from the
 * stored "ModuleVersion" preference (a lower version counts too), or when checkFolders reports
 * that the unpacked files are missing. The version is stored only after an update succeeds.
 * freshUser resets the shared installer, the preference, the version and the unpacked folder
 * before each test. The tests also cover extractResources failures and how the folder getters
 * derive paths from the netbeans.user and netbeans.home properties.
 */
package org.dorvavik.utilities.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.host.RecordingIOProvider;
import org.dorvavik.utilities.host.TestModuleInfo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openide.util.NbPreferences;
import org.openide.util.SharedClassObject;

class ArchiveInstallTest {

    /**
     * An installer as an application module writes one: it unpacks its archive on every update.
     */
    public static class ToolInstaller extends ArchiveInstall {

        /**
         * Counts only calls made as updates, so the assertions count updates and not plain runs.
         */
        final AtomicInteger updates = new AtomicInteger();
        /**
         * Worked out once, when the shared instance is built, from the extracted components folder
         * reported at that time.
         */
        final String target = getExtractedComponentsFolder() + File.separator + "tool";
        /**
         * With false, the archive is still unpacked, because the && checks succeed only after
         * extraction, but the task reports failure.
         */
        boolean succeed = true;

        @Override
        protected boolean executeTasks(boolean update) {
            if (update) {
                updates.incrementAndGet();
            }
            // The archive is looked up in an install_archive folder under this path. The failure
            // test expects exactly "/org/dorvavik/utilities/install/install_archive/missing.jar"
            // for a missing name.
            return extractResources("tool.jar", ToolInstaller.class, "/org/dorvavik/utilities/install", target) && succeed;
        }

        @Override
        protected boolean checkFolders() {
            // The readme is one of the unpacked files. Its absence marks the folders as incomplete
            // and forces an update.
            return new File(target, "readme.txt").exists();
        }

        void installNow() {
            // Passes false. The tests assert straight after this call without joining any thread,
            // so in this form the work is finished when it returns.
            install(ToolInstaller.class, false);
        }
    }

    private ToolInstaller installer;

    @BeforeEach
    void freshUser() throws Exception {
        // The user folder must exist before the preferences and folder getters use it.
        new File(System.getProperty("netbeans.user")).mkdirs();
        // Removing the stored version makes the next install look like a first install.
        NbPreferences.forModule(ToolInstaller.class).remove("ModuleVersion");
        TestModuleInfo.specificationVersion = "1.0";
        // the module system keeps one shared instance of each installer
        installer = SharedClassObject.findObject(ToolInstaller.class, true);
        // The shared instance outlives each test, so its counter and failure switch must be reset
        // here.
        installer.updates.set(0);
        installer.succeed = true;
        // Deleting the unpacked folder makes checkFolders start out false.
        FileFolderUtils.deleteDirectory(installer.target);
    }

    private String storedVersion() {
        // Gives "" when no version is stored, which the failure test expects.
        return NbPreferences.forModule(ToolInstaller.class).get("ModuleVersion", "");
    }

    @Test
    void aNewOrChangedVersionUnpacksTheArchiveOnce() throws Exception {
        // Clearing the list first means the loop below joins only the threads this install starts.
        ArchiveInstall.clearInstallerThreads();
        // The one-argument form does its work on installer threads, which are listed by
        // getInstallerThreads.
        installer.install(ToolInstaller.class);
        for (Thread thread : ArchiveInstall.getInstallerThreads()) {
            // Waits at most ten seconds per thread, so a stuck thread makes the assertions fail
            // instead of hanging the test.
            thread.join(10_000);
        }
        assertEquals(1, installer.updates.get());
        assertEquals("tool\n", Files.readString(new File(installer.target, "readme.txt").toPath()));
        assertEquals("data\n", Files.readString(new File(installer.target, "sub/data.txt").toPath()));
        assertEquals("1.0", storedVersion());
        assertTrue(RecordingIOProvider.OUT.toString().contains("was updated to version: 1.0"));

        // Same version and readme present, so no update runs and the count stays at 1.
        installer.installNow();
        assertEquals(1, installer.updates.get());

        // Going from 1.0 to 0.9 is still a change, so a second update runs and 0.9 is stored.
        TestModuleInfo.specificationVersion = "0.9";
        installer.installNow();
        assertEquals(2, installer.updates.get());
        assertEquals("0.9", storedVersion());
    }

    @Test
    void aFailedUpdateIsNotStoredAndMissingFoldersForceAnUpdate() throws Exception {
        installer.succeed = false;
        // The archive is unpacked but the task fails, so nothing is stored and the failure message
        // goes to the error stream.
        installer.installNow();
        assertEquals(1, installer.updates.get());
        assertEquals("", storedVersion());
        assertTrue(RecordingIOProvider.ERR.toString().contains("was not updated to version: 1.0"));

        installer.succeed = true;
        // Nothing was stored, so this run updates again and stores 1.0 at last.
        installer.installNow();
        assertEquals(2, installer.updates.get());
        assertEquals("1.0", storedVersion());

        // The version now matches, but the readme is gone, so checkFolders forces update number 3.
        FileFolderUtils.deleteDirectory(installer.target);
        installer.installNow();
        assertEquals(3, installer.updates.get());
        // Version and folders both match now, so reinstall gives true without a fourth update.
        assertTrue(installer.reinstall(null));
        assertEquals(3, installer.updates.get());
    }

    @Test
    void extractResourcesFailsForAMissingArchiveOrTarget() {
        assertFalse(installer.extractResources("missing.jar", ToolInstaller.class, "/org/dorvavik/utilities/install", installer.target));
        assertTrue(RecordingIOProvider.ERR.toString().contains("File not found: /org/dorvavik/utilities/install/install_archive/missing.jar"));
        // In the five-argument form, a null target makes extraction fail.
        assertFalse(installer.extractResources("tool.jar", ToolInstaller.class, "/org/dorvavik/utilities/install", null, true));
        assertFalse(installer.extractResources("missing.jar", ToolInstaller.class, "/org/dorvavik/utilities/install", installer.target, true));
    }

    @Test
    void foldersLieUnderTheUserAndHomeFolders() throws Exception {
        File user = new File(System.getProperty("netbeans.user")).getAbsoluteFile();
        // The projects path is only compared. The internal projects and config folders must exist
        // after their getters are called.
        assertEquals(new File(user, "projects").getPath(), ArchiveInstall.getProjectsFolder());
        assertTrue(new File(ArchiveInstall.getInternalProjectsFolder()).isDirectory());
        assertTrue(new File(ArchiveInstall.getConfigFolder()).isDirectory());

        // With home at user/app/platform, the bin folder is the sibling user/app/bin, and the root
        // is two levels up, which is the user folder.
        File home = new File(user, "app/platform");
        assertTrue(home.mkdirs() || home.isDirectory());
        // The old home is restored in finally, or cleared if it was unset, so later tests see the
        // original value.
        String previousHome = System.getProperty("netbeans.home");
        System.setProperty("netbeans.home", home.getPath());
        try {
            assertEquals(new File(user, "app/bin").getPath(), ArchiveInstall.getBinFolder());
            assertEquals(user.getPath(), ArchiveInstall.getRootFolder());
        } finally {
            if (previousHome == null) {
                System.clearProperty("netbeans.home");
            } else {
                System.setProperty("netbeans.home", previousHome);
            }
        }
        // The name is upper-cased and its underscore becomes a space: "os_image.zip" gives "OS
        // IMAGE.ZIP".
        assertEquals("OS IMAGE.ZIP", new InstallerFile("/x/os_image.zip").toString());
    }
}
