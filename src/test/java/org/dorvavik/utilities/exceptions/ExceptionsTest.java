/*
 * Checks the messages that the exception types build from the bundle: file and node failures with
 * either a detail text or a cause, and missing attributes or nodes. A DOM element with one
 * attribute supplies the node, printed as a tag, and the attribute, printed as its name and quoted
 * value.
 */
package org.dorvavik.utilities.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ExceptionsTest {

    @Test
    void messagesComeFromTheBundleWithTheirArguments() throws Exception {
        IOException cause = new IOException("disk");
        InvalidFileException fileException = new InvalidFileException("/p/a.xml", cause);
        // The cause form gives the bare message and passes the cause on. The text form appends the
        // detail after a colon, with no space for files and one space for nodes.
        assertEquals("Loading the file /p/a.xml failed", fileException.getMessage());
        assertSame(cause, fileException.getCause());
        assertEquals("Loading the file /p/a.xml failed:truncated", new InvalidFileException("/p/a.xml", "truncated").getMessage());

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element node = doc.createElement("Object");
        node.setAttribute("ID", "x");
        assertEquals("Loading the node <Object ID=\"x\"/> failed: bad ID", new InvalidNodeException(node, "bad ID").getMessage());
        assertEquals("Loading the attribute ID=\"x\" failed", new InvalidNodeException(node.getAttributeNode("ID"), cause).getMessage());

        // The boolean chooses the attribute wording (true) or the node wording (false). Two names
        // give the plural form, joined with a comma.
        assertEquals("The attribute Name was not found", new NodeNotFoundException("Name", true).getMessage());
        assertEquals("The node Object was not found", new NodeNotFoundException("Object", false).getMessage());
        assertEquals("The attributes ID, Name were not found", new NodeNotFoundException("ID", "Name").getMessage());
    }
}
