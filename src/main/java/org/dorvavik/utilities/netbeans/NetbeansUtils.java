/*
 * Provides helpers for a NetBeans platform application. It derives roaming folders from the
 * netbeans.user directory, lists log files and deletes stored objects. It also resets the project
 * manager's cache, empties a project's saved open-file list, and checks whether the working
 * directory recorded in root preferences still matches the current one. checkCachedir drives that
 * check: the first run stores user.dir, and any later run with a different directory warns the
 * user, sets the CLEAR_CACHE preference, stores the new path and exits the application.
 */
package org.dorvavik.utilities.netbeans;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.netbeans.spi.project.ProjectManagerImplementation;
import org.openide.LifecycleManager;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.xml.XMLUtil;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetbeansUtils
{
    /**
     * Read once when the class is initialized, and every derived folder constant below is built
     * from this value at that moment.
     */
    public static final String ROAMING_FOLDER = System.getProperty("netbeans.user");
    public static final String ROAMING_CACHE_FOLDER = ROAMING_FOLDER + File.separator + "var" + File.separator + "cache";
    public static final String ROAMING_LOG_FOLDER = ROAMING_FOLDER + File.separator + "var" + File.separator + "log";
    public static final String ROAMING_DORVAVIK_OBJECTS_FOLDER = ROAMING_FOLDER + File.separator + "config" + File.separator + "DorvavikObjects";
    private static final String APPLICATION_FOLDER_PATH = "APPLICATION_FOLDER_PATH";
    private static final String CLEAR_CACHE = "CLEAR_CACHE";

    /**
     * Returns true only when the directory exists and its last path element is exactly
     * "testuserdir"; a missing directory gives false.
     */
    public static boolean isStartedFromIDE()
    {
        //when started from the IDE the user directory is named testuserdir

        boolean startedFromIDE = false;
        File userDir = new File(System.getProperty("netbeans.user"));
        if (userDir.exists() && userDir.getName().equals("testuserdir"))
        {
            startedFromIDE = true;
        }

        return startedFromIDE;
    }

    /**
     * Returns null, not an empty array, when the log folder is absent, so callers must check for
     * null before iterating.
     */
    public static File[] getApplicationLogFiles()
    {
        File[] applicationLogFiles = null;
        File applicationLogFolder = new File(ROAMING_LOG_FOLDER);
        if (applicationLogFolder.exists())
        {
            applicationLogFiles = applicationLogFolder.listFiles();
        }

        return applicationLogFiles;
    }

    /**
     * Does nothing when the folder is absent; otherwise an IOException from the recursive delete
     * reaches the caller.
     */
    public static void deleteRoamingDorvavikObjectsFolder() throws IOException
    {
        File dorvavikObjectsFolder = new File(ROAMING_DORVAVIK_OBJECTS_FOLDER);

        if (dorvavikObjectsFolder.exists())
        {
            FileFolderUtils.deleteDirectory(dorvavikObjectsFolder);
        }
    }

    public static void resetProjectCache() //TODO: determine how to delete the cache without using reflections
    {
        // Takes the implementation registered in the default Lookup and calls a no-argument
        // "reset" declared on its concrete class; getDeclaredMethod does not see inherited
        // methods, and setAccessible is needed because the method need not be public.
        ProjectManagerImplementation impl = Lookup.getDefault().lookup(ProjectManagerImplementation.class);
        Method m = null;
        try
        {
            m = impl.getClass().getDeclaredMethod("reset", (Class[]) null);
            m.setAccessible(true);
            m.invoke(impl, (Object[]) null);
        }
        catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex)
        {
            // Every reflection failure ends here with the report dialog flag set, so no exception
            // leaves this method.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    //replaces the list of open files stored with the project by an empty one
    public static void removeOpenFilesFromAuxiliaryConfiguration(Project project)
    {
        // The name and namespace select which stored fragment is replaced, because
        // putConfigurationFragment overwrites an existing element with the same name and
        // namespace.
        String OPEN_FILES_NS2 = "http://www.netbeans.org/ns/projectui-open-files/2";
        String OPEN_FILES_ELEMENT = "open-files";
        Document xml = XMLUtil.createDocument(OPEN_FILES_ELEMENT, OPEN_FILES_NS2, null, null);
        // The element is created with no children, so the stored open-file list becomes empty; the
        // document only acts as a factory for the namespaced element.
        Element openFiles = xml.createElementNS(OPEN_FILES_NS2, OPEN_FILES_ELEMENT);

        AuxiliaryConfiguration aux = ProjectUtils.getAuxiliaryConfiguration(project);

        // The false argument writes to the project's private, non-shared configuration.
        aux.putConfigurationFragment(openFiles, false);
    }

    public static void checkCachedir()
    {
        if (isApplicationFolderPathAvailable())
        {
            checkApplicationFolderPath();
        }
        else
        {
            updateApplicationFolderPath();
        }
    }

    private static boolean isApplicationFolderPathAvailable()
    {
        boolean isAvailable = false;
        // The empty default makes a missing key and a stored empty value count the same, so both
        // lead to storing user.dir.
        String applicationFolderPathValue = NbPreferences.root().get(APPLICATION_FOLDER_PATH, "");

        if (!applicationFolderPathValue.isEmpty())
        {
            isAvailable = true;
        }

        return isAvailable;
    }

    private static void updateApplicationFolderPath()
    {
        NbPreferences.root().put(APPLICATION_FOLDER_PATH, System.getProperty("user.dir"));
    }

    private static void checkApplicationFolderPath()
    {
        String applicationFolderPathValue = NbPreferences.root().get(APPLICATION_FOLDER_PATH, "");

        if (!applicationFolderPathValue.isEmpty())
        {
            String currentApplicationFolderPathValue = System.getProperty("user.dir");
            // Example: stored "C:\apps\old" and current "C:\apps\new" differ, so the user sees the
            // dialog, and the flag and the new path are saved before exit; the next start then
            // finds matching paths and shows no dialog.
            if (!applicationFolderPathValue.equals(currentApplicationFolderPathValue))
            {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "The cache settings in your roaming data is out of date.\n" + "The application must be restarted to update the cache.", "Invalid Cache", JOptionPane.ERROR_MESSAGE);
                NbPreferences.root().put(CLEAR_CACHE, "true");
                updateApplicationFolderPath();
                LifecycleManager.getDefault().exit();
            }
        }
    }

    /**
     * Private so the class is used only through its static members.
     */
    private NetbeansUtils()
    {
    }
}
