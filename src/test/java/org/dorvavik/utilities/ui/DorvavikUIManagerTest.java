/*
 * Checks that DorvavikUIManager switches between the FlatLaf night and light looks, and that its
 * named colors follow the dark flag. Hex strings are six lowercase digits with the alpha dropped.
 * Lookups of unknown keys give null or an empty string.
 */
package org.dorvavik.utilities.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class DorvavikUIManagerTest {

    @Test
    void darkAndLightColorsAreWrittenAndReadBack() {
        // getDefault returns one shared manager, and setLAF changes the global look, so these
        // settings carry over into the other test.
        DorvavikUIManager manager = DorvavikUIManager.getDefault();
        manager.setLAF(DorvavikUIManager.LAF_FLAT_LAF_NIGHT);
        assertTrue(manager.isDarkLAF());
        assertEquals(Color.WHITE, manager.getColor(DorvavikUIManager.TREE_NODE_TEXT_NORMAL));
        // In the dark look the selection background is the fixed value 4545a1. In the light look
        // it follows List.selectionBackground, as checked further down.
        assertEquals("4545a1", manager.getColorHexString(DorvavikUIManager.SELECTION_COLOR_BACKGROUND));
        // The warning color is the same ff8a00 in both looks.
        assertEquals("ff8a00", manager.getColorHexString(DorvavikUIManager.TREE_NODE_TEXT_WARNING));

        manager.setLAF(DorvavikUIManager.LAF_FLAT_LAF_LIGHT);
        assertFalse(manager.isDarkLAF());
        assertEquals("000000", manager.getColorHexString(DorvavikUIManager.TREE_NODE_TEXT_NORMAL));
        assertEquals(UIManager.getColor("List.selectionBackground").getRGB(),
                manager.getColor(DorvavikUIManager.SELECTION_COLOR_BACKGROUND).getRGB());
        assertEquals("ff8a00", manager.getColorHexString(DorvavikUIManager.TREE_NODE_TEXT_WARNING));
    }

    @Test
    void colorsLoseTheirAlphaAndMissingKeysGiveNothing() {
        // The static overload takes a Color, drops its alpha, and gives an empty string for null.
        assertEquals("ffc800", DorvavikUIManager.getColorHexString(DorvavikUIManager.SELECTION_COLOR));
        assertEquals("", DorvavikUIManager.getColorHexString((Color) null));
        UIManager.put("translucentTestColor", DorvavikUIManager.SELECTION_COLOR);
        // getColor is expected to return a fully opaque color even when the stored value is
        // translucent.
        assertEquals(255, DorvavikUIManager.getDefault().getColor("translucentTestColor").getAlpha());
        assertNull(DorvavikUIManager.getDefault().getColor("noSuchColorKey"));
        // The key-based overload gives an empty string where getColor gives null.
        assertEquals("", DorvavikUIManager.getDefault().getColorHexString("noSuchColorKey"));
        assertTrue(DorvavikUIManager.existsLAF(DorvavikUIManager.LAF_FLAT_LAF_DARK));
        // existsLAF knows the FlatLaf names but not Metal.
        assertFalse(DorvavikUIManager.existsLAF("Metal"));
    }
}
