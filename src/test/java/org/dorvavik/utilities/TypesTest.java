/*
 * Checks how Types classifies IDs as pages or objects, and the label map from getTypeIDMap. That
 * map must hold 29 entries already in ascending ID order, with Page at index 0. It also pins the
 * int value of the Helper button type.
 */
package org.dorvavik.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.dorvavik.utilities.datatypes.ArrayHashMap;
import org.junit.jupiter.api.Test;

class TypesTest {

    @Test
    void classifiesIDsAndListsTheLabelsSortedByID() {
        assertTrue(Types.isPage(Types.TYPE_ID_MINIVIEW_PAGE));
        assertFalse(Types.isPage(Types.TYPE_ID_WARNING_ALARM));
        assertTrue(Types.isObject(Types.TYPE_ID_GAUGE));
        assertTrue(Types.isObject(Types.TYPE_ID_VIRTUAL_KEYBOARD_BUTTON));
        assertFalse(Types.isObject(Types.TYPE_ID_LINE));

        ArrayHashMap<Integer, String> typeIDMap = Types.getTypeIDMap();
        // Sorting a copy of the keys and comparing it with the original shows that the map's key
        // order is already ascending by ID.
        assertEquals(29, typeIDMap.size());
        ArrayList<Integer> sortedIDs = new ArrayList<>(typeIDMap.getOrderdKeys());
        Collections.sort(sortedIDs);
        assertEquals(sortedIDs, typeIDMap.getOrderdKeys());
        assertEquals("Page", typeIDMap.getValueAtIndex(0));
        assertEquals("Button", typeIDMap.get(Types.TYPE_ID_HARDKEY));

        assertEquals(8, DorvavikConstants.BUTTON_TYPE.Helper.intValue());
    }
}
