/*
 * A Swing file dialog configured from the MyFileFilter enum. setFileFilter replaces the choosable
 * filters and the selection mode, and for image and project filters also the FileView.
 * approveSelection gates every selection through isFileValid, which combines the enum value, the
 * acceptNotExistingFile flag and the choosable filters; an invalid choice just keeps the dialog
 * open. showDialog records the dialog's location and size after each showing and applies them
 * again on the next one. Image thumbnails are built lazily by ThumbnailIconLoader and cached per
 * File, while project icons are reloaded from classpath resources on each request.
 */
package org.dorvavik.utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Extension of the standard JFileChooser. Checks if a selection or multi
 * selection is valid depending on the chosen FileFilter.
 */
public class MyFileChooser extends JFileChooser {

    //Property for the JFileChooser to enable or disable a better view of the filechoser on windows
    public static final String FILE_CHOOSER_PROPERTY_USE_SHELL_FOLDER = "FileChooser.useShellFolder";
    //Icon & Thumbnail Constants
    private static final int THUMBNAIL_SIZE = 64;
    /**
     * Blank, transparent 64×64 image shared by all choosers. It is the last fallback in
     * ThumbnailIconLoader when neither the file nor the broken-image resource loads.
     */
    private static final Image THUMBNAIL_IMAGE = new BufferedImage(THUMBNAIL_SIZE, THUMBNAIL_SIZE, BufferedImage.TYPE_INT_ARGB);

    /**
     * Returns the image for a broken image
     *
     * @return
     */
    public static BufferedImage getBrokenImage() {
        BufferedImage image = null;
        String imageURLString = "org/dorvavik/utilities/resources/image_broken.png";
        if (!imageURLString.isEmpty()) {
            //Create URL
            URL imageURL = CommonUtils.getURL(imageURLString);
            //Load image
            try {
                // ImageIO.read returns null for data it cannot decode and throws IOException on
                // read errors; both leave image null, which ThumbnailIconLoader replaces with
                // THUMBNAIL_IMAGE.
                image = ImageIO.read(imageURL);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return image;
    }

    /**
     * Returns the icon for a project file
     *
     * @return
     */
    public static ImageIcon getProjectFileIcon() {
        // Reads the resource again on every call with no caching; ProjectView calls this for every
        // .prj entry it draws.
        BufferedImage image = null;
        String imageURLString = "org/dorvavik/utilities/resources/project_file_icon.png";
        if (!imageURLString.isEmpty()) {
            //Create URL
            URL imageURL = CommonUtils.getURL(imageURLString);
            //Load image
            try {
                image = ImageIO.read(imageURL);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return new ImageIcon(image);
    }

    /**
     * Returns the icon for a project folder
     *
     * @return
     */
    public static ImageIcon getProjectFolderIcon() {
        // Same loading path as getProjectFileIcon, used by ProjectView for folders that
        // CommonUtils.isProject accepts.
        BufferedImage image = null;
        String imageURLString = "org/dorvavik/utilities/resources/project_folder_icon.png";
        if (!imageURLString.isEmpty()) {
            //Create URL
            URL imageURL = CommonUtils.getURL(imageURLString);
            //Load image
            try {
                image = ImageIO.read(imageURL);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return new ImageIcon(image);
    }

    /**
     * Cache of the thumbnails used by the ThumbnailView
     */
    private final Map<File, ImageIcon> thumbnailImageCache = new HashMap<>();
    /**
     * Enum with all available filters
     */
    public enum MyFileFilter {
        /**
         * Only NO_FILTER reaches the default branch of setFileFilter's switch, which keeps the
         * accept-all entry; every other constant has its own case.
         */
        NO_FILTER,
        ALL_IMAGES,
        PNG_IMAGES,
        ALL_AUDIO,
        ALL_VIDEO,
        ALL_MULTIMEDIA,
        ALL_VARIABLE_IMPORT,
        ALL_COMMUNICATION_IMPORT,
        DBC_IMPORT,
        ALL_PROJECTS,
        PROJECT_FOLDER,
        PROJECT_FILE,
        VALID_PROJECT_FOLDER,
        ONLY_WAV,
        ONLY_CSV,
        ONLY_XML,
        ONLY_PDF,
        ONLY_FONT,
        ONLY_JS,
        ONLY_DIRECTORIES,
        ONLY_ZIP,
    }
    //Filter Listbox
    private MyFileFilter filter;
    //UI
    private Point location;
    /**
     * Bounds recorded after each showDialog, together with location. Both stay null until the
     * first dialog returns, and they are applied again only when both are set.
     */
    private Dimension size;
    // The dialog of the current showing, whose bounds are recorded when it closes
    private JDialog dialog;
    //Not existing files are acceptable selections? false = NO!
    private boolean acceptNotExistingFile;

    /**
     * Class the creates a customizable filechooser based on MyFileFilter to
     * filter out wrong file formats and selections.
     *
     * @param multiSelectionEnabled
     * @param title Title of the window
     * @param currentDir The start folder
     * @param filter The FileFilter to be used, as Enum MyFileFilter
     * @param extendedWindowsBrowser If this is set to true, the native Windows
     * Browser is used, otherwise a more user friendly JFileChooser.
     */
    public MyFileChooser(boolean multiSelectionEnabled, String title, String currentDir, MyFileFilter filter, boolean extendedWindowsBrowser) {
        // JFileChooser(String) starts in the user's default directory when currentDir is null.
        super(currentDir);
        //Dialog title
        setDialogTitle(title);
        setMultiSelectionEnabled(multiSelectionEnabled);

        // Runs the enum overload, which sets filters, selection mode and possibly the FileView
        // before the remaining fields are assigned.
        setFileFilter(filter);
        setPreferredSize(new Dimension(800, 500));
        setExtendedWindowsBrowser(extendedWindowsBrowser);
        // Selections have to exist by default; setAcceptNotExistingFile relaxes the existence test
        // in isFileValid.
        this.acceptNotExistingFile = false;
        this.location = null;
        this.size = null;
    }

    /**
     * Returns the FileFilter for this FileChooser
     *
     * @return
     */
    public MyFileFilter getFilter() {
        // Holds the value last passed to setFileFilter, which isFileValid switches on.
        return filter;
    }

    /**
     * Sets a custom file filter for choosable files.
     *
     * @param filter
     */
    public void setFileFilter(MyFileFilter filter) {

        // Removes every filter currently listed so repeated calls do not pile up filters. The mode
        // is then reset to FILES_ONLY before a case may widen it.
        FileFilter[] filters = getChoosableFileFilters();
        for (FileFilter currentFilter : filters) {
            removeChoosableFileFilter(currentFilter);
        }
        //Standard: Files only
        setFileSelectionMode(JFileChooser.FILES_ONLY);

        // A null filter throws NullPointerException here, since switching on a null enum is not
        // allowed.
        switch (filter) {
            case ALL_IMAGES -> {
                //Add all available file filter for import
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getImageFormatFileFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case PNG_IMAGES ->
                addChoosableFileFilter(new FileNameExtensionFilter("PNG (*.png)", "png"));
            case ALL_AUDIO -> {
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getAudioFormatFileFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case ALL_VIDEO -> {
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getVideoFormatFileFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case ALL_MULTIMEDIA -> {
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getMediaFormatFileFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case ALL_VARIABLE_IMPORT -> {
                //Add all available file filter for import
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getVariableImportFormatFileFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case ALL_COMMUNICATION_IMPORT -> {
                //Add all available file filter for import
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getCommunicationImportFormatFileFilter(false);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case DBC_IMPORT ->
                addChoosableFileFilter(new FileNameExtensionFilter("DBC (*.dbc)", "dbc"));
            // The only filter that uses FILES_AND_DIRECTORIES, so both project files and folders
            // can be picked.
            case ALL_PROJECTS -> {
                //Files and folders selectable
                this.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                ArrayList<FileNameExtensionFilter> fileFilterList = CommonUtils.getProjectFormatFilter(true);
                for (FileNameExtensionFilter fileFilter : fileFilterList) {
                    addChoosableFileFilter(fileFilter);
                }
            }
            case PROJECT_FOLDER -> { //Select only a folder, no matter if this folder is a project or not!
                //Only folders selectable
                this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // FileNameExtensionFilter always accepts directories, so with the blank extension
                // this entry in practice shows folders and mainly labels the filter box.
                addChoosableFileFilter(new FileNameExtensionFilter("Project Folder", " "));
            }
            case PROJECT_FILE ->
                addChoosableFileFilter(new FileNameExtensionFilter("Project Files (*.prj)", "prj"));
            // Same setup as PROJECT_FOLDER. The difference shows only in isFileValid, where the
            // folder must pass CommonUtils.isProject.
            case VALID_PROJECT_FOLDER -> { //Select only a folder, it is checked later if this folder is a project
                //Only folders selectable
                this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                addChoosableFileFilter(new FileNameExtensionFilter("Project Folder", " "));
            }
            case ONLY_WAV ->
                addChoosableFileFilter(new FileNameExtensionFilter("WAV (*.wav)", "wav"));
            case ONLY_CSV ->
                addChoosableFileFilter(new FileNameExtensionFilter("CSV (*.csv)", "csv"));
            case ONLY_XML ->
                addChoosableFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
            // FileNameExtensionFilter compares extensions ignoring case, so the lower-case "pdf"
            // also matches .PDF as the label says.
            case ONLY_PDF ->
                addChoosableFileFilter(new FileNameExtensionFilter("PDF Documents (*.pdf, *.PDF)", "pdf"));
            case ONLY_FONT ->
                addChoosableFileFilter(new FileNameExtensionFilter("Font Files (*.ttf, *.TTF)", "ttf"));
            case ONLY_JS ->
                addChoosableFileFilter(new FileNameExtensionFilter("Java Script Files (*.js, *.JS)", "js"));
            case ONLY_DIRECTORIES -> {
                this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // The same blank-extension label as the project folder cases, here without the
                // project icons.
                addChoosableFileFilter(new FileNameExtensionFilter("Directory", " "));
            }
            case ONLY_ZIP ->
                addChoosableFileFilter(new FileNameExtensionFilter("ZIP Files (*.zip)", "zip"));
            default ->
                //No filter enabled. If there is no filter specified, the user can select all files. No matter if the selected file is supported by Dorvavik or not!
                setAcceptAllFileFilterUsed(true);
        }
        //Set the new filter
        this.filter = filter;
        // Every value but NO_FILTER hides the accept-all entry, so only the filters added above
        // can be picked.
        if (filter != MyFileFilter.NO_FILTER) {
            setAcceptAllFileFilterUsed(false);
        }
        //If this is a project filter, we use a new FileView with icons to create a project view
        if (filter == MyFileFilter.ALL_PROJECTS || filter == MyFileFilter.PROJECT_FILE
                || filter == MyFileFilter.PROJECT_FOLDER || filter == MyFileFilter.VALID_PROJECT_FOLDER) {
            // The FileView is replaced only for project and image filters. For any other filter
            // the chooser keeps the view it already had, including one installed by an earlier
            // call to this method.
            this.setFileView(new ProjectView());
        }

        if (filter == MyFileFilter.ALL_IMAGES || filter == MyFileFilter.PNG_IMAGES) {
            // Image filters get cached thumbnails instead of the look-and-feel icons.
            this.setFileView(new ThumbnailView());
        }
    }

    /**
     * The flag is only stored as a client property; the installed look-and-feel delegate is what
     * reads it.
     */
    public void setExtendedWindowsBrowser(boolean extendedWindowsBrowser) {
        //This sets the type of the FileChooser in the operation system. If set to true, we get a better view.
        this.putClientProperty(FILE_CHOOSER_PROPERTY_USE_SHELL_FOLDER, extendedWindowsBrowser);
    }

    public void setCurrentDirectory(String directoryPath) {
        // A null path is ignored and the current directory stays as it is.
        if (directoryPath != null) {
            //Directory erzeugen
            setCurrentDirectory(new File(directoryPath));
        }
    }

    /**
     * Plain pass-through to JFileChooser; the String overload above routes here.
     */
    @Override
    public void setCurrentDirectory(File dir) {
        //Super klasse
        super.setCurrentDirectory(dir);
    }

    /**
     * Read by isFileValid for the folder cases and the default case; VALID_PROJECT_FOLDER ignores
     * it.
     */
    public boolean isAcceptNotExistingFile() {
        return acceptNotExistingFile;
    }

    public void setAcceptNotExistingFile(boolean acceptNotExistingFile) {
        this.acceptNotExistingFile = acceptNotExistingFile;
    }

    public ArrayList<File> getSelectedFilesAsArray() {
        ArrayList<File> mySelectedFiles = new ArrayList<>();
        // getSelectedFiles gives an empty array rather than null when nothing is selected, so the
        // result is then an empty list.
        File[] files = super.getSelectedFiles();
        if (files.length > 0) {
            mySelectedFiles.addAll(Arrays.asList(super.getSelectedFiles()));
        }
        return mySelectedFiles;
    }

    public String getCurrentWorkingDirectory() {
        return this.getCurrentDirectory().toString();
    }

    public String getSelectedFilePath() {
        // Returns an empty string rather than null when nothing is selected.
        String filePath = "";
        File selectedFile = this.getSelectedFile();
        if (selectedFile != null) {
            filePath = selectedFile.getAbsolutePath();
        }
        return filePath;
    }

    @Override
    public boolean accept(File f) {
        return super.accept(f);
    }

    @Override
    public void approveSelection() {
        //Check if multiselection is enabled
        if (isMultiSelectionEnabled()) {
            // In multi-selection every file must pass isFileValid. The loop stops at the first
            // failure, nothing is approved, and the dialog stays open without a message.
            boolean isValid = true;
            //Get all files
            File[] tmpSelectedFiles = super.getSelectedFiles();
            //Check every selection, if this a valid selection or not
            for (int i = 0; i < tmpSelectedFiles.length && isValid; i++) {
                isValid = isFileValid(tmpSelectedFiles[i]);
            }
            //All files are valid, so go further
            if (isValid) {
                super.approveSelection();
            }
        } //or singleselection?
        else {
            // In single selection a missing or invalid file is ignored the same way, leaving the
            // dialog open.
            File selectedFile = this.getSelectedFile();
            if (selectedFile != null) {
                //Check if the selected file is ok. If not, do nothing.
                if (isFileValid(selectedFile)) {
                    super.approveSelection();
                }
            }
        }
    }

    /**
     * Without a parent, the dialog is attached to and decorated from the RCP main window. Bounds
     * recorded by an earlier showing are applied by createDialog, and the current ones are recorded
     * once the modal dialog returns.
     */
    @Override
    public int showDialog(Component parent, String acceptButtonText) {
        //Parent is null, so we use the default RCP Window a parent
        if (parent == null) {
            //Provide the mainwindow as parent so the dialog will move with the main window
            parent = UIUtils.getRCPMainWindow();
            //Decorate the dialog based on the main window
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), this);
        }
        // Ok button was pressed -> ok value
        int selectedOption = super.showDialog(parent, acceptButtonText);
        // super.showDialog blocks until the dialog closes, so the dialog's location and size are
        // recorded whichever option was chosen.
        this.location = this.dialog.getLocation();
        this.size = this.dialog.getSize();
        return selectedOption;
    }

    public int showDialog(Component parent) {
        // Uses "Open" as the approve-button text.
        return showDialog(parent, "Open");
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {

        // JFileChooser's dialog, placed and sized as at its last showing.
        JDialog dialog = super.createDialog(parent);
        if (this.location != null && this.size != null) {
            dialog.setLocation(this.location);
            dialog.setSize(this.size);
        }
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Checks whether the file is valid for the selected filter.
     *
     * @param file
     * @return
     */
    private boolean isFileValid(File file) {
        // Starts invalid and only the branches below set true, so a null file always fails.
        boolean isValid = false;

        //Check if the file is a file or folder and exists
        if (file != null) {
            //Do we have no filter? Then we still need to check every filter if the selection is ok or not!
            if (null == filter) {
                //Check if file exists
                if (file.exists()) {
                    //Now we check if any of the used filefilters accepts the file
                    boolean fileSupported = false;
                    // Used only when filter was never set: the file must exist and at least one
                    // choosable filter must accept it.
                    for (int i = 0; i < getChoosableFileFilters().length && !fileSupported; i++) {
                        fileSupported = getChoosableFileFilters()[i].accept(file);
                    }
                    //Files is supported by any available filefilter
                    if (fileSupported) {
                        isValid = true;
                    }
                }
            } //We have a filefilter specified
            else {
                //Check which filterview is selected
                switch (filter) {
                    // For the folder modes an existing directory passes. With
                    // acceptNotExistingFile set, a missing path passes too, but never an existing
                    // regular file.
                    case PROJECT_FOLDER:
                    case ONLY_DIRECTORIES:
                        //It must not exist, but if it does, it must be a folder
                        if (file.isDirectory() || (this.acceptNotExistingFile && !file.exists())) {
                            isValid = true;
                        }
                        break;
                    // CommonUtils.isProject alone decides; acceptNotExistingFile plays no part.
                    case VALID_PROJECT_FOLDER:
                        //The folder must be a valid project
                        isValid = CommonUtils.isProject(file);
                        break;
                    // Example: with ONLY_CSV and the flag false, a missing report.csv fails the
                    // existence test. With the flag set it reaches the loop, where
                    // FileNameExtensionFilter matches "csv" from the name alone and the file is
                    // accepted. Under NO_FILTER the accept-all filter is listed, so any existing
                    // file passes.
                    default:
                        //It must not exist, but if it does it must be a file
                        if (file.exists() || this.acceptNotExistingFile) {
                            //Now we check if any of the used filefilters accepts the file
                            boolean fileSupported = false;
                            for (int i = 0; i < getChoosableFileFilters().length && !fileSupported; i++) {
                                fileSupported = getChoosableFileFilters()[i].accept(file);
                            }
                            //Files is supported by any available filefilter
                            if (fileSupported) {
                                isValid = true;
                            }
                        }
                        break;
                }
            }
        }
        return isValid;
    }

    /**
     * Provides thumbnails only for regular files that some choosable filter accepts. Returning
     * null lets the look and feel draw its default icon for folders and all other files.
     */
    private class ThumbnailView extends FileView {

        @Override
        public Icon getIcon(File file) {
            if (file != null && file.isFile()) {

                //Check if file is accepted by a filefilter in this filechooser
                boolean matchFilter = false;
                //Create an array with all filters
                for (FileFilter filter : MyFileChooser.this.getChoosableFileFilters()) {
                    // Every filter is checked without stopping early; a single match is enough.
                    if (filter.accept(file)) {
                        matchFilter = true;
                    }
                }
                //Return null if not true
                if (!matchFilter) {
                    return null;
                }

                //Search file in cache
                ImageIcon icon = MyFileChooser.this.thumbnailImageCache.get(file);
                //if file is not in cache, we load a scaled down image as thumbnail
                if (icon == null) {
                    //Create a thumbnail for this file with the thumbnailLoader
                    ThumbnailIconLoader loader = new ThumbnailIconLoader(file);
                    //Create the image which is used as the icon for this view
                    icon = loader.createThumbnailIcon();
                    //Add to cache
                    MyFileChooser.this.thumbnailImageCache.put(file, icon);
                }
                // Icons are cached by File, so the same path reuses its icon, even a broken-image
                // one cached after a failed load. Entries stay as long as the chooser lives.
                return icon;
            }
            return null;
        }
    }

    /**
     * Files ending in ".prj", case-sensitive, get the project-file icon. Anything else, folders
     * included, gets the folder icon when CommonUtils.isProject accepts it; otherwise null keeps
     * the default icon. Nothing is cached, so each call reloads the resource.
     */
    private class ProjectView extends FileView {

        @Override
        public Icon getIcon(File file) {
            Icon icon = null;
            if (file != null) {
                //Check if this is a project file
                if (file.isFile() && file.getName().endsWith(".prj")) {
                    //Return the icon for a project file
                    icon = getProjectFileIcon();
                }//Or a project folder?
                else if (CommonUtils.isProject(file)) {
                    //Return the icon for a project folder
                    icon = getProjectFolderIcon();
                }
            }
            return icon;
        }
    }

    /**
     * A loader is created for each cache miss and used once; its icon field only holds the result
     * of createThumbnailIcon.
     */
    private class ThumbnailIconLoader {

        private ImageIcon icon = null;
        private final File file;

        ThumbnailIconLoader(File f) {
            file = f;
        }

        public ImageIcon createThumbnailIcon() {

            //Load the image with at most the thumbnail size
            Image image;
            try {
                // Any exception during loading, not only I/O errors, falls back to the broken
                // image.
                image = ImageUtils.loadImageMaxSize(file, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            } catch (Exception ex) {
                //Error while loading image, leave the image null so the broken image is used
                image = null;
            }

            // Fallback order is the file's own image, then the broken-image resource, then the
            // blank THUMBNAIL_IMAGE, so image is never null after this block.
            if (image == null) {
                //use a broken image image
                image = getBrokenImage();
                //Not even the broken image could be loaded? Then just use an empty one...
                if (image == null) {
                    image = THUMBNAIL_IMAGE;
                }
            }

            //And now we scale it to the thumbnail size
            if (image != null) {
                //Scale to thumbnail size
                Image thumbNailImage = ImageUtils.getRealScaledInstance(image, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
                //Create icon for the filechooser
                icon = new ImageIcon(thumbNailImage);
            }
            // Every result, fallbacks included, was scaled to THUMBNAIL_SIZE by ImageUtils before
            // being wrapped in the icon.
            return icon;
        }
    }
}
