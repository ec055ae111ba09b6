/*
 * Reads a small project document through the XMLReadWriteHelper singleton: the current language
 * ID, the language and unit names, object searches in the ObjectPool, and an object's width and
 * height. Searches match either an attribute of Object or the Name and Value of one of its
 * properties. They return null rather than an empty array when nothing is found. Malformed lists
 * and numbers fall back to empty lists and -1.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvavik.utilities.XMLReadWriteHelper.XMLHelperDDOObject;
import org.dorvavik.utilities.XMLReadWriteHelper.XMLHelperWidthHeight;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XMLReadWriteHelperTest {

    /**
     * Language 3 lacks LanguageCode and Description and is left out of getAllLanguages without
     * emptying the list. Height 0x20 is read as hex, and object c has a width that is not a
     * number.
     */
    private static final String PROJECT = """
            <Project>
              <SupportedLanguages CurrentLanguageID="2">
                <Language ID="1" Index="0" Name="English" LanguageCode="en" Description="English"/>
                <Language ID="2" Index="1" Name="German" LanguageCode="de" Description="Deutsch"/>
                <Language ID="3" Index="2" Name="Incomplete"/>
              </SupportedLanguages>
              <SupportedUnits>
                <Unit ID="1" Index="0" Name="mm"/>
                <Unit ID="2" Index="1" Name="km"/>
              </SupportedUnits>
              <ObjectPool>
                <Object ID="1" Name="a" TypeID="9"><Properties><Property Name="Width" Value="100"/><Property Name="Height" Value="0x20"/></Properties></Object>
                <Object ID="2" Name="b" TypeID="9"><Properties><Property Name="Width" Value="50"/></Properties></Object>
                <Object ID="3" Name="c" TypeID="8"><Properties><Property Name="Width" Value="wide"/><Property Name="Height" Value="5"/></Properties></Object>
              </ObjectPool>
            </Project>
            """;

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void readsLanguagesUnitsObjectsAndSizes() throws Exception {
        Document doc = parse(PROJECT);
        XMLReadWriteHelper helper = XMLReadWriteHelper.getInstance();
        // CurrentLanguageID is read from SupportedLanguages as a number, here 2.
        assertEquals(2, helper.getCurrentLanguageID(doc));
        assertEquals(Set.of("English", "German"), new HashSet<>(helper.getAllLanguages(doc)));
        assertEquals(Set.of("mm", "km"), new HashSet<>(helper.getAllUnits(doc)));

        // getObjects takes the document, the pool element name, a key, a value and a last argument
        // left null. TypeID is an attribute of Object, so objects a and b match.
        XMLHelperDDOObject[] byAttribute = helper.getObjects(doc, "ObjectPool", "TypeID", "9", null);
        assertEquals(2, byAttribute.length);
        // Width is no attribute of Object, so it is matched against a property's Name and Value.
        // Only a has Width 100, and the same DOM node comes back as from the attribute search.
        XMLHelperDDOObject[] byProperty = helper.getObjects(doc, "ObjectPool", "Width", "100", null);
        assertEquals(1, byProperty.length);
        assertSame(byAttribute[0].objectNode, byProperty[0].objectNode);
        // An object carrying the matching property in two Properties blocks is still returned
        // once.
        Document twice = parse("<Project><ObjectPool><Object><Properties><Property Name=\"Width\" Value=\"55\"/></Properties>"
                + "<Properties><Property Name=\"Width\" Value=\"55\"/></Properties></Object></ObjectPool></Project>");
        assertEquals(1, helper.getObjects(twice, "ObjectPool", "Width", "55", null).length);

        // Width 100 read as decimal and Height 0x20 read as hex give 100 by 32.
        XMLHelperWidthHeight size = helper.getWidthHeightOfObject(byProperty[0].objectNode);
        assertEquals(100, size.width);
        assertEquals(32, size.height);
    }

    @Test
    void searchesWithoutMatchOrPoolGiveNull() throws Exception {
        Document doc = parse(PROJECT);
        XMLReadWriteHelper helper = XMLReadWriteHelper.getInstance();
        // Each search here finds nothing and gives null. No object has Width 75. Height 100 fails
        // although a Width is 100, so name and value must match on the same property. A lower-case
        // name with the value A matches neither the attribute Name nor its value a.
        assertNull(helper.getObjects(doc, "ObjectPool", "Width", "75", null));
        assertNull(helper.getObjects(doc, "ObjectPool", "Height", "100", null));
        assertNull(helper.getObjects(doc, "ObjectPool", "name", "A", null));
        // Empty ObjectPool elements, even two of them, give null, and so does a null document.
        assertNull(helper.getObjects(parse("<Project><ObjectPool/><ObjectPool/></Project>"), "ObjectPool", "ID", "1", null));
        assertNull(helper.getObjects(null, "ObjectPool", "ID", "1", null));
    }

    @Test
    void oneBadEntryEmptiesTheWholeListAndBadNumbersGiveMinusOne() throws Exception {
        // Each list here holds one bad entry: a non-numeric CurrentLanguageID, a language ID x and
        // a unit Index one.
        Document doc = parse("""
                <Project>
                  <SupportedLanguages CurrentLanguageID="en">
                    <Language ID="1" Index="0" Name="English" LanguageCode="en" Description="English"/>
                    <Language ID="x" Index="1" Name="German" LanguageCode="de" Description="Deutsch"/>
                  </SupportedLanguages>
                  <SupportedUnits><Unit ID="1" Index="0" Name="mm"/><Unit ID="2" Index="one" Name="km"/></SupportedUnits>
                </Project>
                """);
        XMLReadWriteHelper helper = XMLReadWriteHelper.getInstance();
        assertEquals(-1, helper.getCurrentLanguageID(doc));
        assertEquals(-1, helper.getCurrentLanguageID(null));
        // One unparsable entry empties the whole list rather than dropping only that entry.
        assertTrue(helper.getAllLanguages(doc).isEmpty());
        assertTrue(helper.getAllUnits(doc).isEmpty());

        // item(2) is object c. Its width wide cannot be parsed, so even its valid height 5 comes
        // back as -1 and isValid is false.
        XMLHelperWidthHeight size = helper.getWidthHeightOfObject(
                parse(PROJECT).getElementsByTagName("Object").item(2));
        assertEquals(-1, size.width);
        assertEquals(-1, size.height, "decoding stops at the bad width");
        assertFalse(size.isValid());
    }
}
