/*
 * Checks NetbeansUtils against the folder named by the netbeans.user system property: the log and
 * object folders under it, the project manager reset, the open-files fragment it writes into a
 * project, and the application folder it records in root preferences. Each test sets up its own
 * start state before asserting. The log folder is deleted first, and the preference keys are
 * removed before and after. The reset test compares a shared counter against its earlier value
 * rather than a fixed number, so the order in which tests run does not matter.
 */
package org.dorvavik.utilities.netbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.host.TestProjectManager;
import org.junit.jupiter.api.Test;
import org.netbeans.api.project.Project;
import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.w3c.dom.Element;

class NetbeansUtilsTest {

    /**
     * new File with a null path throws NullPointerException, so the test run must set
     * netbeans.user or the class fails to initialise.
     */
    private static final File USER = new File(System.getProperty("netbeans.user"));

    @Test
    void roamingFoldersLieUnderTheUserFolder() throws Exception {
        File logFolder = new File(USER, "var/log");
        // Deleting first makes the null result below hold even if an earlier run left logs; a
        // missing log folder is expected to give null, not an empty array.
        FileFolderUtils.deleteDirectory(logFolder);
        // The constant must equal the path built from USER exactly, including the platform
        // separator.
        assertEquals(logFolder.getPath(), NetbeansUtils.ROAMING_LOG_FOLDER);
        assertNull(NetbeansUtils.getApplicationLogFiles());
        File log = new File(logFolder, "messages.log");
        assertTrue(logFolder.mkdirs());
        Files.writeString(log.toPath(), "started");
        // With one file written, the result is expected to hold exactly that file.
        assertArrayEquals(new File[]{log}, NetbeansUtils.getApplicationLogFiles());

        File objects = new File(USER, "config/DorvavikObjects/page");
        // mkdirs returns false when the folder already exists, so isDirectory accepts a folder
        // left by an earlier run.
        assertTrue(objects.mkdirs() || objects.isDirectory());
        NetbeansUtils.deleteRoamingDorvavikObjectsFolder();
        // The parent is config/DorvavikObjects, so the whole folder must be gone, while config
        // itself stays.
        assertFalse(objects.getParentFile().exists());
        assertTrue(new File(USER, "config").isDirectory());
    }

    @Test
    void resetProjectCacheCallsTheProjectManagersReset() {
        // RESETS is a static counter that other tests may also raise, so only the increase by one
        // is checked.
        int before = TestProjectManager.RESETS.get();
        NetbeansUtils.resetProjectCache();
        assertEquals(before + 1, TestProjectManager.RESETS.get());
    }

    @Test
    void theStoredOpenFilesAreReplacedByAnEmptyList() throws Exception {
        List<Element> fragments = new ArrayList<>();
        // The stub stores nothing (get returns null) and records every fragment put into it, so
        // the test sees exactly what was written.
        AuxiliaryConfiguration configuration = new AuxiliaryConfiguration() {
            @Override
            public Element getConfigurationFragment(String elementName, String namespace, boolean shared) {
                return null;
            }

            @Override
            public void putConfigurationFragment(Element fragment, boolean shared) {
                // The open-files fragment is expected to go to the private, non-shared
                // configuration.
                assertFalse(shared);
                fragments.add(fragment);
            }

            @Override
            public boolean removeConfigurationFragment(String elementName, String namespace, boolean shared) {
                return false;
            }
        };
        // FileUtil.toFileObject rejects files that are not normalized, so the absolute form is
        // passed.
        FileObject directory = FileUtil.toFileObject(USER.getAbsoluteFile());
        Project project = new Project() {
            @Override
            public FileObject getProjectDirectory() {
                return directory;
            }

            @Override
            public Lookup getLookup() {
                // NetbeansUtils finds the configuration through the project's lookup, which here
                // holds only that one object.
                return Lookups.singleton(configuration);
            }
        };
        NetbeansUtils.removeOpenFilesFromAuxiliaryConfiguration(project);
        // Exactly one put is expected: an empty open-files element in the version 2 projectui
        // namespace, which stores no open files.
        assertEquals(1, fragments.size());
        assertEquals("open-files", fragments.get(0).getLocalName());
        assertEquals("http://www.netbeans.org/ns/projectui-open-files/2", fragments.get(0).getNamespaceURI());
        assertFalse(fragments.get(0).hasChildNodes());
    }

    @Test
    void checkCachedirStoresTheApplicationFolderOnTheFirstRun() {
        // Removing both keys makes checkCachedir act as on a first run.
        NbPreferences.root().remove("APPLICATION_FOLDER_PATH");
        NbPreferences.root().remove("CLEAR_CACHE");
        try {
            NetbeansUtils.checkCachedir();
            assertEquals(System.getProperty("user.dir"), NbPreferences.root().get("APPLICATION_FOLDER_PATH", ""));
            // The second call sees the same folder already stored, and CLEAR_CACHE is then
            // expected to read as empty.
            NetbeansUtils.checkCachedir();
            assertEquals("", NbPreferences.root().get("CLEAR_CACHE", ""));
        } finally {
            NbPreferences.root().remove("APPLICATION_FOLDER_PATH");
        }
    }
}
