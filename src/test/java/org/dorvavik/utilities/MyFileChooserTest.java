/*
 * Exercises MyFileChooser's filters, file view and approval rules against real files in a
 * temporary folder. Each test builds a chooser from a multi-selection flag, a title, a start
 * folder, a filter and a final boolean. select sets the selection and calls approveSelection in
 * one event-thread task. approvals counts the APPROVE_SELECTION events that follow, so a refused
 * selection leaves the count unchanged. The dialog test instead opens the real modal dialog on the
 * event thread and polls from the test thread until it shows.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.dorvavik.utilities.MyFileChooser.MyFileFilter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyFileChooserTest {

    @TempDir
    File tmp;

    /**
     * Writes fixed text into a new file under tmp, giving an existing file whose content is not an
     * image.
     */
    private File file(String name) throws Exception {
        File file = new File(tmp, name);
        Files.writeString(file.toPath(), "content");
        return file;
    }

    /**
     * Writes a solid red PNG of the given size, so every pixel of any scaled copy that comes from
     * the picture reads back as red.
     */
    private File image(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 0, width, height);
        File file = new File(tmp, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Counts the selections that approveSelection lets through.
     */
    private static AtomicInteger approvals(MyFileChooser chooser) {
        AtomicInteger approvals = new AtomicInteger();
        // Only approve events are counted, so any other action command the chooser fires is
        // ignored.
        chooser.addActionListener(event -> {
            if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand())) {
                approvals.incrementAndGet();
            }
        });
        return approvals;
    }

    /**
     * Selects the files and approves them in one step on the event thread.
     */
    private static void select(MyFileChooser chooser, File... files) throws Exception {
        // invokeAndWait blocks until approveSelection has run and its listeners have fired, so the
        // count can be read right after. Multi-selection choosers take the whole array;
        // single-selection ones take only the first file.
        SwingUtilities.invokeAndWait(() -> {
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            chooser.approveSelection();
        });
    }

    @Test
    void showDialogApprovesValidImagesAndShowsThumbnails() throws Exception {
        File png = image("red.png", 200, 100);
        File corrupt = file("broken.png");
        MyFileChooser chooser = new MyFileChooser(true, "Pick images", tmp.getPath(), MyFileFilter.ALL_IMAGES, false);
        // For ALL_IMAGES the chooser is expected to offer five filters without the accept-all one
        // and to select files only.
        assertEquals(5, chooser.getChoosableFileFilters().length);
        assertFalse(chooser.isAcceptAllFileFilterUsed());
        assertEquals(JFileChooser.FILES_ONLY, chooser.getFileSelectionMode());

        // The icon is 64x64 whatever the image size, here 200 by 100. Only the point (32,16) is
        // probed for red, so the test does not pin how the picture is scaled or placed inside the
        // square.
        ImageIcon thumbnail = (ImageIcon) chooser.getFileView().getIcon(png);
        assertEquals(64, thumbnail.getIconWidth());
        assertEquals(64, thumbnail.getIconHeight());
        assertEquals(Color.RED.getRGB(), ((BufferedImage) thumbnail.getImage()).getRGB(32, 16));
        // A .png holding text cannot be decoded, yet it still gets a 64x64 icon. The shift by 24
        // extracts the alpha, and an alpha of zero at its centre marks the transparent
        // placeholder.
        ImageIcon broken = (ImageIcon) chooser.getFileView().getIcon(corrupt);
        assertEquals(64, broken.getIconWidth());
        assertEquals(0, ((BufferedImage) broken.getImage()).getRGB(32, 32) >>> 24, "the blank placeholder");
        // A null icon from a FileView makes Swing fall back to the look and feel's default icon
        // for files that are not images.
        assertNull(chooser.getFileView().getIcon(file("notes.txt")));

        CompletableFuture<Integer> option = new CompletableFuture<>();
        // showDialog blocks until the modal dialog closes, so it runs in a later event-thread task
        // and hands its option back through the future, leaving the test thread free to drive the
        // dialog.
        SwingUtilities.invokeLater(() -> option.complete(chooser.showDialog(null)));
        // Ten-second deadline with 50 ms sleeps, so at most about 200 polling passes.
        long end = System.currentTimeMillis() + 10_000;
        Window dialog;
        // the look and feel keeps only listed files selected, so wait for the listing too
        while ((dialog = SwingUtilities.getWindowAncestor(chooser)) == null || !dialog.isShowing()
                || !((BasicFileChooserUI) chooser.getUI()).getModel().getFiles().containsAll(Set.of(png, corrupt))) {
            assertTrue(System.currentTimeMillis() < end, "the dialog shows");
            Thread.sleep(50);
        }
        // broken.png is approved alongside red.png even though it cannot be decoded as an image.
        select(chooser, png, corrupt);
        assertEquals(JFileChooser.APPROVE_OPTION, option.get(10, TimeUnit.SECONDS));
        // The selection is compared as a set, so the order of the selected files does not matter.
        assertEquals(Set.of(png, corrupt), new HashSet<>(chooser.getSelectedFilesAsArray()));
    }

    @Test
    void projectFiltersShowProjectIconsAndOnlyApproveProjects() throws Exception {
        // project holds an empty demo.prj while plain holds nothing; the file view and
        // VALID_PROJECT_FOLDER are expected to tell the two folders apart.
        File project = new File(tmp, "project");
        assertTrue(project.mkdir());
        Files.writeString(new File(project, "demo.prj").toPath(), "");
        File plainFolder = new File(tmp, "plain");
        assertTrue(plainFolder.mkdir());

        MyFileChooser chooser = new MyFileChooser(false, "Open project", tmp.getPath(), MyFileFilter.ALL_PROJECTS, false);
        // With ALL_PROJECTS both files and folders can be selected. The .prj file and the folder
        // holding it each get an icon, while a plain folder keeps the default.
        assertEquals(JFileChooser.FILES_AND_DIRECTORIES, chooser.getFileSelectionMode());
        assertNotNull(chooser.getFileView().getIcon(new File(project, "demo.prj")));
        assertNotNull(chooser.getFileView().getIcon(project));
        assertNull(chooser.getFileView().getIcon(plainFolder));

        // Changing the filter afterwards switches the selection mode to folders only and leaves
        // VALID_PROJECT_FOLDER as the only choosable filter.
        chooser.setFileFilter(MyFileFilter.VALID_PROJECT_FOLDER);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
        assertEquals(1, chooser.getChoosableFileFilters().length);
        AtomicInteger approvals = approvals(chooser);
        // Allowing non-existing files does not widen this filter. A folder without a .prj file is
        // still refused (count 0), and only the project folder is approved (count 1).
        chooser.setAcceptNotExistingFile(true);
        select(chooser, plainFolder);
        assertEquals(0, approvals.get());
        select(chooser, project);
        assertEquals(1, approvals.get());
    }

    @Test
    void folderModesAcceptDirectoriesAndMissingPathsOnlyWhenAllowed() throws Exception {
        // Without setAcceptNotExistingFile, a missing path is refused (0) and the existing tmp
        // folder is approved (1). Once it is enabled, the same missing path is approved (2).
        MyFileChooser chooser = new MyFileChooser(false, "Folder", tmp.getPath(), MyFileFilter.ONLY_DIRECTORIES, false);
        AtomicInteger approvals = approvals(chooser);
        select(chooser, new File(tmp, "missing"));
        assertEquals(0, approvals.get());
        select(chooser, tmp);
        assertEquals(1, approvals.get());
        chooser.setAcceptNotExistingFile(true);
        select(chooser, new File(tmp, "missing"));
        assertEquals(2, approvals.get());
    }

    @Test
    void fileFiltersCheckExistenceExtensionAndEveryFileOfAMultiSelection() throws Exception {
        MyFileChooser chooser = new MyFileChooser(true, "CSV", tmp.getPath(), MyFileFilter.ONLY_CSV, false);
        AtomicInteger approvals = approvals(chooser);
        // files the chooser does not list, so the look and feel keeps the selection as it is set
        File missing = new File(tmp, "report.csv");
        File planned = new File(tmp, "plan.csv");
        File text = file("notes.txt");

        // A missing .csv is refused while missing files are not allowed (0). Once they are
        // allowed, a selection that also holds notes.txt is refused as a whole (0), and two
        // missing .csv files pass (1).
        select(chooser, missing);
        assertEquals(0, approvals.get());
        chooser.setAcceptNotExistingFile(true);
        select(chooser, missing, text);
        assertEquals(0, approvals.get());
        select(chooser, missing, planned);
        assertEquals(1, approvals.get());

        // NO_FILTER switches the accept-all filter back on, after which the .txt file is approved,
        // bringing the count to 2.
        chooser.setFileFilter(MyFileFilter.NO_FILTER);
        assertTrue(chooser.isAcceptAllFileFilterUsed());
        select(chooser, text);
        assertEquals(2, approvals.get());
    }
}
