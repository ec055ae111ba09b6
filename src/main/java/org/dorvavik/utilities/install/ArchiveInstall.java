/*
 * Locates the NetBeans user, home, bin and root folders, and creates working subfolders under the
 * user folder on demand; it also serves as the base for module installers that unpack bundled
 * archives. install runs updateFiles either inline or on a named thread that is kept in a shared
 * static list, so callers can wait for every installer. updateFiles compares the module's
 * specification version with the one stored in NbPreferences and consults checkFolders. When an
 * update is needed it calls the subclass's executeTasks(true) and stores the new version only
 * after success. reinstall calls executeTasks(false) instead and shows an error dialog on failure.
 */
package org.dorvavik.utilities.install;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;

import org.openide.modules.ModuleInfo;
import org.openide.modules.Modules;
import org.openide.modules.SpecificationVersion;
import org.openide.util.NbPreferences;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public abstract class ArchiveInstall extends ModuleHandler implements IInstallerInfo {

    public static final String EXTRACTED_COMPONENTS_FOLDER = "extracted_components";
    public static final String PROJECTS_FOLDER = "projects";
    public static final String INTERNAL_PROJECTS_FOLDER = "internal_projects";
    protected static final String INSTALL_ARCHIVE_FOLDER = "/install_archive";
    private static final String ROAMING_CONFIG_FOLDER = "config";
    private static final String NB_PREFERENCES_KEY_MODULE_VERSION = "ModuleVersion";
    /**
     * Dialog text shown by reinstall whenever executeTasks returns false or throws an IOException.
     */
    private static final String REINSTALL_FAILED_MESSAGE = "The component could not be reinstalled.\nMaybe an other process blocks any file inside the component folder.\nPlease close all text editors or file explorers inside the component folder and try it again.";
    private static final String REINSTALL_FAILED_TITLE = "Reinstall Failed";
    // use a list of installer threads to be able to wait for multiple installer threads to finish
    private static final ArrayList<Thread> installerThreads = new ArrayList<>();

    // <editor-fold defaultstate="collapsed" desc="Section: Static Getter">
    public static String getNetbeansUserFolder() {
        // Yields an empty string when the directory named by the netbeans.user property does not
        // exist.
        String userFolder = "";
        File userDir = new File(System.getProperty("netbeans.user"));
        if (userDir.exists()) {
            userFolder = userDir.getAbsolutePath();
        }
        return userFolder;
    }

    public static String getNetbeansHomeFolder() {
        // Yields an empty string when the directory named by the netbeans.home property does not
        // exist.
        String homeFolder = "";
        File homeDir = new File(System.getProperty("netbeans.home"));
        if (homeDir.exists()) {
            homeFolder = homeDir.getAbsolutePath();
        }
        return homeFolder;
    }

    /**
     * searches for the config folder and creates it if this config folder does
     * not exist
     *
     * @return the absolute path of the config folder
     */
    public static String getConfigFolder() {
        // mkdir creates only the last level, so the user folder must already exist; its result is
        // ignored and the path is returned either way.
        File configFolder = new File(getNetbeansUserFolder() + File.separator + ROAMING_CONFIG_FOLDER);
        if (!configFolder.exists()) {
            configFolder.mkdir();
        }
        return configFolder.getAbsolutePath();
    }

    public static String getBinFolder() {
        String binFolder = "";
        // The bin folder sits inside the parent of the home folder, for example home
        // /opt/app/platform gives /opt/app/bin; the bin folder itself is not checked for
        // existence.
        File homeDir = new File(getNetbeansHomeFolder());
        if (homeDir.exists()) {
            // get the netbeans bin ( application bin ) directory
            File binDir = homeDir.getParentFile();
            if (binDir.exists()) {
                binDir = new File(binDir.getAbsolutePath() + File.separator + "bin");
                binFolder = binDir.getAbsolutePath();
            }
        }
        return binFolder;
    }

    /**
     * The root is two levels above the home folder, for example /opt/app/platform gives /opt; the
     * result is empty if any level is missing.
     */
    public static String getRootFolder() {
        String rootFolder = "";
        File homeDir = new File(getNetbeansHomeFolder());
        if (homeDir.exists()) {
            // get the netbeans application directory
            File applicationDir = homeDir.getParentFile();
            if (applicationDir.exists()) {
                // get the parent of the application directory
                File rootDir = applicationDir.getParentFile();
                if (rootDir.exists()) {
                    rootFolder = rootDir.getAbsolutePath();
                }
            }
        }
        return rootFolder;
    }

    public static String getExtractedComponentsFolder() {
        String extractedComponentsDir = null;
        File userDir = new File(getNetbeansUserFolder());
        // If getNetbeansUserFolder returned an empty string, new File("") resolves to the working
        // directory, so the folder is then created there.
        File extractedComponentsFolder = new File(userDir.getAbsolutePath() + File.separator + EXTRACTED_COMPONENTS_FOLDER);
        if (!extractedComponentsFolder.exists()) {
            // mkdirs also creates missing parents; the returned path is never null even if
            // creation fails.
            extractedComponentsFolder.mkdirs();
        }
        extractedComponentsDir = extractedComponentsFolder.getAbsolutePath();
        return extractedComponentsDir;
    }

    public static String getProjectsFolder() {
        String projectsDir = null;
        File userDir = new File(getNetbeansUserFolder());
        // Same pattern as getExtractedComponentsFolder, with the projects subfolder.
        File projectsFolder = new File(userDir.getAbsolutePath() + File.separator + PROJECTS_FOLDER);
        if (!projectsFolder.exists()) {
            projectsFolder.mkdirs();
        }
        projectsDir = projectsFolder.getAbsolutePath();
        return projectsDir;
    }

    public static String getInternalProjectsFolder() {
        String internalProjectsDir = null;
        File userDir = new File(getNetbeansUserFolder());
        // Same pattern again, with the internal_projects subfolder.
        File internalProjectsFolder = new File(userDir.getAbsolutePath() + File.separator + INTERNAL_PROJECTS_FOLDER);
        if (!internalProjectsFolder.exists()) {
            internalProjectsFolder.mkdirs();
        }
        internalProjectsDir = internalProjectsFolder.getAbsolutePath();
        return internalProjectsDir;
    }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Section: Threads">
    public static ArrayList<Thread> getInstallerThreads() {
        // Returns the shared list itself, so callers can join every installer thread started
        // through install.
        return installerThreads;
    }

    public static void clearInstallerThreads() {
        installerThreads.clear();
    }
    // </editor-fold>
    
    protected ModuleInfo moduleInfo = null;
    private String lastModuleVersionStr = "";
    private String currentModuleVersionStr = "";

    // <editor-fold defaultstate="collapsed" desc="Inteface Installer Info">
    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        // Default returns a fresh empty list; subclasses override this to describe their files.
        return new ArrayList<>();
    }

    @Override
    public String getInstallPath() {
        return "";
    }

    @Override
    public boolean reinstall(Component parentComponent) {
        boolean tasksExecuted = false;
        try {
            // false marks a user-requested reinstall, while updateFiles passes true; an
            // IOException is treated the same as a false result.
            tasksExecuted = executeTasks(false);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        if (!tasksExecuted) {
            // Falls back to the application main window as the dialog owner when no component is
            // given.
            JOptionPane.showMessageDialog(parentComponent != null ? parentComponent : UIUtils.getRCPMainWindow(), REINSTALL_FAILED_MESSAGE, REINSTALL_FAILED_TITLE, JOptionPane.ERROR_MESSAGE);
        }
        return tasksExecuted;
    }

    // </editor-fold>
    protected String getModuleVersion(String moduleCodenameBase) {
        // Stays empty when no module with that code name base is installed.
        String moduleVersion = "";
        ModuleInfo info = Modules.getDefault().findCodeNameBase(moduleCodenameBase);
        if (info != null) {
            moduleVersion = info.getSpecificationVersion().toString();
        }
        return moduleVersion;
    }

    protected final boolean install(Class installerClass) {
        return install(installerClass, true);   // default is threaded
    }

    // <editor-fold defaultstate="collapsed" desc="Section: Install, Reinstall and Extract">
    protected final boolean install(Class installerClass, boolean threaded) {
        // In threaded mode the method returns before any work is done, so the true result never
        // reports the outcome of the update.
        if (threaded) {
            final String installerClassName = installerClass.getCanonicalName();

            Runnable runnableInstall = new Runnable() {
                @Override
                public void run() {
                    updateFiles(installerClass);
                }
            };

            // add installer thread to a static list to be able to wait for all installer threads
            Thread installThread = new Thread(runnableInstall, "ArchiveInstallThread_" + installerClassName);
            // The thread is registered before it starts, so a caller reading the list right after
            // install returns already sees it.
            installerThreads.add(installThread);
            installThread.start();
        } else {
            updateFiles(installerClass);
        }
        return true;
    }

    protected boolean newVersionAvailable(Class installerClass) {
        boolean newVersionAvailable = false;
        // The module is looked up by the installer class's package name, so the installer must sit
        // in the package matching the module's code name base; this also sets the fields that
        // updateFiles reads later.
        moduleInfo = Modules.getDefault().findCodeNameBase(installerClass.getPackageName());
        if (moduleInfo != null) {
            // determine if a new version of the module is available by checking in the user preferences if the version equals the version of the currently installed module
            lastModuleVersionStr = NbPreferences.forModule(installerClass).get(NB_PREFERENCES_KEY_MODULE_VERSION, "");
            currentModuleVersionStr = moduleInfo.getSpecificationVersion().toString();
            // No stored version means the module has never been installed for this user, so the
            // update always runs.
            if (lastModuleVersionStr.isEmpty()) {
                newVersionAvailable = true;
            } else {
                SpecificationVersion lastModuleVersion = new SpecificationVersion(lastModuleVersionStr);
                SpecificationVersion currentModuleVersion = new SpecificationVersion(currentModuleVersionStr);
                int result = currentModuleVersion.compareTo(lastModuleVersion);
                // is new version greater or smaller than the last stored used version - in doubt is new
                if ((result < 0) || (result > 0)) {
                    newVersionAvailable = true;
                }
            }
        }
        return newVersionAvailable;
    }

    protected boolean checkFolders() {
        // Default reports all folders present; subclasses override this to force extraction when
        // their folders are missing.
        return true;
    }

    protected boolean extractResources(String sourceFilename, Class<?> resourceClass, String resourcePath, String targetFolderPath) {
        return extractResources(sourceFilename, resourceClass, resourcePath, targetFolderPath, false);
    }

    /**
     * Example: sourceFilename tool.jar, resourcePath /org/x and target
     * /u/extracted_components/tool copy /org/x/install_archive/tool.jar into
     * /u/extracted_components and unpack it into /u/extracted_components/tool.
     */
    protected boolean extractResources(String sourceFilename, Class<?> resourceClass, String resourcePath, String targetFolderPath, boolean suppressError) {
        boolean success = false;
        try {
            if (targetFolderPath == null) {
                // The IOException is caught below, so a null target only prints a stack trace and
                // returns false.
                throw new IOException("Folder: \"" + EXTRACTED_COMPONENTS_FOLDER + "\" does not exist in the user data folder");
            }
            File targetFolder = new File(targetFolderPath);
            if (CopyUtils.copyFilesFromJar(resourceClass, sourceFilename, resourcePath + INSTALL_ARCHIVE_FOLDER, targetFolder.getParentFile().getAbsolutePath())) {
                JarFile jarFile = new JarFile(targetFolder.getParentFile().getAbsolutePath() + "/" + sourceFilename);
                CommonUtils.extractJarFile(jarFile, targetFolder.getAbsolutePath());
                File parentTargetFolder = new File(targetFolderPath).getParentFile();
                // delete jar archive in field data after extracting
                File jarToDelete = new File(parentTargetFolder.getAbsolutePath() + File.separator + sourceFilename);
                jarToDelete.setWritable(true);
                // The copied jar is removed only when the JVM exits, not right after extraction.
                jarToDelete.deleteOnExit();
                success = true;
            } else if (!suppressError) {
                CommonUtils.displayErrorMessage("File not found: " + resourcePath + INSTALL_ARCHIVE_FOLDER + "/" + sourceFilename);
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return success;
    }

    // </editor-fold>
    protected abstract boolean executeTasks(boolean update) throws IOException;

    private void updateFiles(Class installerClass) {

        boolean moduleUpdateNeeded = false;
        boolean moduleUpdated = false;

        // Must run first, because it fills moduleInfo and currentModuleVersionStr, which are used
        // below.
        if (newVersionAvailable(installerClass)) {
            moduleUpdateNeeded = true;
        }

        // check if any external component does not (failed extraction) exist
        if (!checkFolders()) {
            moduleUpdateNeeded = true;
        }

        // Without a module for the installer's package there is no version to update to.
        if (moduleUpdateNeeded && moduleInfo != null) {
            try {
                moduleUpdated = executeTasks(true);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
            // log in output window and write the corresponding version to the user preferences
            if (moduleUpdated) {
                // The version is stored only after a successful update, so a failed update is
                // retried on the next start.
                NbPreferences.forModule(installerClass).put(NB_PREFERENCES_KEY_MODULE_VERSION, currentModuleVersionStr);
                CommonUtils.displayOutputMessage("The following module (" + moduleInfo.getDisplayName() + ") was updated to version: " + currentModuleVersionStr);
            } else {
                CommonUtils.displayErrorMessage("The following module (" + moduleInfo.getDisplayName() + ") was not updated to version: " + currentModuleVersionStr);
            }
        }
    }
}
