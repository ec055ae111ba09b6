/*
 * Checks CommonUtils against real files in a temporary folder: the filter lists with and without
 * their leading all-filter, the project folder test, jar extraction followed by directory
 * deletion, and XML nodes as text. The error message of a failed delete is read back from the text
 * that RecordingIOProvider.ERR collects.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvavik.utilities.host.RecordingIOProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.zeroturnaround.zip.ZipUtil;

class CommonUtilsTest {

    /**
     * JUnit gives each test method a fresh temporary folder and removes it afterwards.
     */
    @TempDir
    File tmp;

    @Test
    void filterListsStartWithAnAllFilterOnlyWhenAsked() {
        ArrayList<FileNameExtensionFilter> images = CommonUtils.getImageFormatFileFilter(true);
        // Five filters are the all-filter plus the four image filters, and the all-filter lists
        // their extensions in filter order, so "jpg" and "jpeg" sit together.
        assertEquals(5, images.size());
        assertEquals(List.of("png", "jpg", "jpeg", "gif", "bmp"), List.of(images.get(0).getExtensions()));
        assertEquals("PNG (*.png)", images.get(1).getDescription());
        assertEquals(4, CommonUtils.getImageFormatFileFilter(false).size());

        ArrayList<FileNameExtensionFilter> media = CommonUtils.getMediaFormatFileFilter(true);
        assertEquals(List.of("wav", "mp3", "mp4", "avi"), List.of(media.get(0).getExtensions()));
        // FileNameExtensionFilter compares extensions without regard to case, so "clip.AVI"
        // matches "avi".
        assertTrue(media.get(0).accept(new File("clip.AVI")));
    }

    @Test
    void aProjectIsAnExistingFolderHoldingAPrjFile() throws Exception {
        // The empty temporary folder holds no ".prj" file yet.
        assertFalse(CommonUtils.isProject(tmp));
        Files.writeString(new File(tmp, "demo.prj").toPath(), "");
        assertTrue(CommonUtils.isProject(tmp));
        // The ".prj" file itself is not a folder, so it is not a project.
        assertFalse(CommonUtils.isProject(new File(tmp, "demo.prj")));
        assertFalse(CommonUtils.isProject(null));
    }

    @Test
    void extractsEveryJarEntryAndDeletesDirectories() throws Exception {
        File content = new File(tmp, "content/sub");
        assertTrue(content.mkdirs());
        Files.writeString(new File(content, "a.txt").toPath(), "A");
        File jar = new File(tmp, "archive.jar");
        // ZipUtil.pack stores the entries relative to "content", so the jar holds "sub/a.txt".
        ZipUtil.pack(new File(tmp, "content"), jar);

        File target = new File(tmp, "target");
        CommonUtils.extractJarFile(new JarFile(jar), target.getPath());
        assertEquals("A", Files.readString(new File(target, "sub/a.txt").toPath()));
        // The delete succeeds only if extractJarFile closed the jar; systems such as Windows
        // refuse to delete an open file.
        assertTrue(jar.delete(), "the jar is closed");

        assertTrue(CommonUtils.deleteDirectory(target, true));
        assertFalse(target.exists());
        // The folder is already gone, so the second delete returns false and, with showError,
        // writes its message to the output tab's error stream.
        assertFalse(CommonUtils.deleteDirectory(target, true));
        assertTrue(RecordingIOProvider.ERR.toString().contains("Could not delete directory: " + target));
    }

    @Test
    void xmlNodesBecomeText() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element object = doc.createElement("Object");
        object.setAttribute("ID", "7");
        // An attribute takes the name="value" branch and never reaches the transformer.
        assertEquals("ID=\"7\"", CommonUtils.xmlNodeToString(object.getAttributeNode("ID")));
        // The element has no children, so the transformer writes it in self-closing form, without
        // an XML declaration.
        assertEquals("<Object ID=\"7\"/>", CommonUtils.xmlNodeToString(object));
    }
}
