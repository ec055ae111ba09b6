/*
 * Shared static helpers: file checks, messages to the application's output tab (and, on request,
 * a dialog), resource URLs, the file filter lists of MyFileChooser, the project folder test, jar
 * extraction, directory deletion with an error message, and XML nodes as text. The bundle beside
 * this class holds the messages of the exceptions package.
 */
package org.dorvavik.utilities;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Node;
import org.zeroturnaround.zip.ZipUtil;

public class CommonUtils {

    /**
     * Name of the output tab all messages go to.
     */
    private static final String OUTPUT_TAB_NAME = "Dorvavik";

    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean fileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static void displayOutputMessage(String message) {
        getOutputTab().getOut().println(message);
    }

    public static void displayWarningMessage(String message) {
        displayWarningMessage(message, false);
    }

    /**
     * With showDialog the message is also shown in a warning dialog, without blocking the caller.
     */
    public static void displayWarningMessage(String message, boolean showDialog) {
        displayOnErrorStream(message, showDialog, NotifyDescriptor.WARNING_MESSAGE);
    }

    public static void displayErrorMessage(String message) {
        displayErrorMessage(message, false);
    }

    public static void displayErrorMessage(String message, boolean showDialog) {
        displayOnErrorStream(message, showDialog, NotifyDescriptor.ERROR_MESSAGE);
    }

    public static void displayExceptionMessage(Exception exception) {
        getOutputTab().getErr().println(SystemUtils.getExceptionAsString(exception));
    }

    /**
     * The class loader's URL of a resource path such as
     * "org/dorvavik/utilities/resources/image_broken.png", or null when there is none.
     */
    public static URL getURL(String resourcePath) {
        return CommonUtils.class.getClassLoader().getResource(resourcePath);
    }

    public static ArrayList<FileNameExtensionFilter> getImageFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Images", withAllFilter,
                new FileNameExtensionFilter("PNG (*.png)", "png"),
                new FileNameExtensionFilter("JPEG (*.jpg, *.jpeg)", "jpg", "jpeg"),
                new FileNameExtensionFilter("GIF (*.gif)", "gif"),
                new FileNameExtensionFilter("BMP (*.bmp)", "bmp"));
    }

    public static ArrayList<FileNameExtensionFilter> getAudioFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Audio Files", withAllFilter, getAudioFilters());
    }

    public static ArrayList<FileNameExtensionFilter> getVideoFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Video Files", withAllFilter, getVideoFilters());
    }

    public static ArrayList<FileNameExtensionFilter> getMediaFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Media Files", withAllFilter,
                Stream.concat(Arrays.stream(getAudioFilters()), Arrays.stream(getVideoFilters())).toArray(FileNameExtensionFilter[]::new));
    }

    public static ArrayList<FileNameExtensionFilter> getVariableImportFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Variable Imports", withAllFilter,
                new FileNameExtensionFilter("CSV (*.csv)", "csv"),
                new FileNameExtensionFilter("XML (*.xml)", "xml"));
    }

    public static ArrayList<FileNameExtensionFilter> getCommunicationImportFormatFileFilter(boolean withAllFilter) {
        return createFilterList("All Communication Imports", withAllFilter,
                new FileNameExtensionFilter("DBC (*.dbc)", "dbc"),
                new FileNameExtensionFilter("XML (*.xml)", "xml"));
    }

    public static ArrayList<FileNameExtensionFilter> getProjectFormatFilter(boolean withAllFilter) {
        return createFilterList("All Projects", withAllFilter,
                new FileNameExtensionFilter("Project Files (*.prj)", "prj"));
    }

    /**
     * A project is an existing folder that holds a project file, a file ending in ".prj".
     */
    public static boolean isProject(File folder) {
        boolean isProject = false;
        if (folder != null && folder.isDirectory()) {
            File[] projectFiles = folder.listFiles(file -> file.isFile() && file.getName().endsWith(".prj"));
            isProject = projectFiles != null && projectFiles.length > 0;
        }
        return isProject;
    }

    /**
     * Unpacks every entry of the jar into destination, creating folders as needed, and closes the
     * jar.
     */
    public static void extractJarFile(JarFile jarFile, String destination) throws IOException {
        try (jarFile) {
            ZipUtil.unpack(new File(jarFile.getName()), new File(destination));
        }
    }

    public static boolean deleteDirectory(File directory, boolean showError) {
        boolean deleted = false;
        try {
            deleted = FileFolderUtils.deleteDirectory(directory);
        } catch (IOException ex) {
            deleted = false;
        }
        if (!deleted && showError) {
            displayErrorMessage("Could not delete directory: " + directory);
        }
        return deleted;
    }

    /**
     * An attribute gives name="value"; any other node its XML text without declaration.
     */
    public static String xmlNodeToString(Node node) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
        }
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return writer.toString();
    }

    private static void displayOnErrorStream(String message, boolean showDialog, int messageType) {
        getOutputTab().getErr().println(message);
        if (showDialog) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(message, messageType));
        }
    }

    private static InputOutput getOutputTab() {
        return IOProvider.getDefault().getIO(OUTPUT_TAB_NAME, false);
    }

    private static FileNameExtensionFilter[] getAudioFilters() {
        return new FileNameExtensionFilter[]{
            new FileNameExtensionFilter("WAV (*.wav)", "wav"),
            new FileNameExtensionFilter("MP3 (*.mp3)", "mp3")};
    }

    private static FileNameExtensionFilter[] getVideoFilters() {
        return new FileNameExtensionFilter[]{
            new FileNameExtensionFilter("MP4 (*.mp4)", "mp4"),
            new FileNameExtensionFilter("AVI (*.avi)", "avi")};
    }

    /**
     * With withAllFilter the list starts with one filter that accepts all extensions of the others,
     * labelled with allLabel and the extensions, e.g. "All Projects (*.prj)".
     */
    private static ArrayList<FileNameExtensionFilter> createFilterList(String allLabel, boolean withAllFilter, FileNameExtensionFilter... filters) {
        ArrayList<FileNameExtensionFilter> filterList = new ArrayList<>();
        if (withAllFilter) {
            ArrayList<String> extensions = new ArrayList<>();
            for (FileNameExtensionFilter filter : filters) {
                Collections.addAll(extensions, filter.getExtensions());
            }
            String label = allLabel + " (*." + String.join(", *.", extensions) + ")";
            filterList.add(new FileNameExtensionFilter(label, extensions.toArray(new String[0])));
        }
        Collections.addAll(filterList, filters);
        return filterList;
    }

    private CommonUtils() {
    }
}
