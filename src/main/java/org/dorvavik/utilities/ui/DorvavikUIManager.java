/*
 * Holds one shared record of the chosen look-and-feel name and, whenever a name is set, writes a
 * fixed set of custom color keys into the global Swing UIDefaults, picking dark or light values by
 * that name. Callers then read those colors back by key, either as new opaque Color objects or as
 * six-digit hex strings. setLAF must run before the custom keys exist; until then getColor returns
 * null for them and isDarkLAF reports false.
 */
package org.dorvavik.utilities.ui;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DorvavikUIManager
{
  /* Feste LookAndFeel */
  public static final String LAF_FLAT_LAF_NIGHT = "FlatLaf Night";
  public static final String LAF_FLAT_LAF_DARK = "FlatLaf Dark";
  public static final String LAF_FLAT_LAF_LIGHT = "FlatLaf Light";

  /* Vorschau-Bilder */
  public static final String LAF_FLATLAF_NIGHT_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_flatlaf_night.jpg";
  public static final String LAF_FLATLAF_DARK_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_flatlaf_dark.jpg";
  public static final String LAF_FLATLAF_LIGHT_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_flatlaf_light.jpg";

  /* Schlüssel für die UIDefaults */
  public static final String VCM_CELL_ROWHEADER_BACKGROUND = "vcmCellRowHeaderBackground";
  public static final String VCM_CELL_ROWHEADER_BORDER_COLOR = "vcmCellRowHeaderBorderColor";
  public static final String TREE_NODE_TEXT_DISABLED = "treeNodeDisabledText";
  public static final String TREE_NODE_TEXT_WARNING = "treeNodeWarningText";
  public static final String TREE_NODE_TEXT_NORMAL = "treeNodeNormalText";
  public static final String TREE_NODE_TEXT_HINT = "treeNodeHintText";
  public static final String TREE_NODE_TEXT_SEARCH = "treeNodeSearchtText";
  public static final String ALARM_TABLE_BACKGROUND_DISABLED = "alarmTableDisabledBackground";
  public static final String SELECTION_COLOR_BACKGROUND = "selectionColorBackground";
  public static final String TREE_NODE_TEXT_MODIFIED_COLOR = "treeNodeModifiedColor";
  public static final String TREE_NODE_TEXT_NEW_COLOR = "treeNodeNewColor";

  public static final Color LINK_COLOR = new Color(113, 159, 174);
  public static final Color SELECTION_COLOR = new Color(255, 200, 0, 100);

  /**
   * Created on the first getDefault call and reused by every later call.
   */
  private static DorvavikUIManager INSTANCE;

  /**
   * Empty until setLAF runs; init's switch sends an empty or unknown name to the light branch.
   */
  private String currentLAFName;
  /**
   * Written only by init, so it stays false until setLAF is called.
   */
  private boolean darkLAF;

  // Singleton-Pattern

  public static DorvavikUIManager getDefault()
  {
    if (INSTANCE == null)
    {
      INSTANCE = new DorvavikUIManager();
    }
    return INSTANCE;
  }
  
  /**
   * Masking drops the alpha byte and %06x pads to six digits: Color(255, 200, 0, 100) gives
   * "ffc800", and Color(0, 0, 255) gives "0000ff". A null color yields an empty string.
   */
  public static String getColorHexString(Color color)
  {
    String colorHexString = "";
    
    if (color != null)
    {
      // RGB-Anteil ohne Alpha, immer sechsstellig
      colorHexString = String.format("%06x", color.getRGB() & 0xFFFFFF);
    }
    
    return colorHexString;
  }

  /**
   * Only the three fixed names match, compared case-sensitively; a null name throws
   * NullPointerException on equals.
   */
  public static boolean existsLAF(String name)
  {
    return name.equals(LAF_FLAT_LAF_DARK) || name.equals(LAF_FLAT_LAF_NIGHT) || name.equals(LAF_FLAT_LAF_LIGHT);
  }

  private DorvavikUIManager()
  {
    currentLAFName = "";
  }

  /**
   * UIDefaults.getColor yields null for a missing key or a non-Color value; otherwise the private
   * overload returns an opaque copy.
   */
  public Color getColor(String key)
  {
    return getColor(UIManager.getDefaults().getColor(key));
  }

  /**
   * Returns an empty string when the key has no color, otherwise the hex of the opaque copy.
   */
  public String getColorHexString(String colorKey)
  {
    String colorString = "";
    Color color = getColor(colorKey);
    if (color != null)
    {
      colorString = getColorHexString(color);
    }
    return colorString;
  }

  public String getLAF()
  {
    return currentLAFName;
  }

  /**
   * Each call rewrites the same keys, so switching names replaces the earlier values rather than
   * adding to them.
   */
  public void setLAF(String selectedLAF)
  {
    currentLAFName = selectedLAF;
    init();
  }

  public boolean isDarkLAF()
  {
    return darkLAF;
  }

  private void init()
  {
    UIDefaults uiDefaults = UIManager.getDefaults();

    switch (currentLAFName)
    {
      case DorvavikUIManager.LAF_FLAT_LAF_DARK:
      case DorvavikUIManager.LAF_FLAT_LAF_NIGHT:
        darkLAF = true;
        uiDefaults.put("nimbusDisabledText", new Color(168, 168, 168)); //Text bei disabelte Feldern
        uiDefaults.put(TREE_NODE_TEXT_DISABLED, new Color(168, 168, 168)); //Gesetzt für TreeNode Darstellung
        uiDefaults.put(TREE_NODE_TEXT_NORMAL, Color.WHITE);
        uiDefaults.put(ALARM_TABLE_BACKGROUND_DISABLED, Color.DARK_GRAY);
        uiDefaults.put(SELECTION_COLOR_BACKGROUND, Color.decode("#4545A1"));
        uiDefaults.put(VCM_CELL_ROWHEADER_BACKGROUND, Color.DARK_GRAY);
        uiDefaults.put(VCM_CELL_ROWHEADER_BORDER_COLOR, new Color(100, 100, 100));
        break;
      case DorvavikUIManager.LAF_FLAT_LAF_LIGHT:
      default:
        darkLAF = false;
        // null drops the dark value, so the look-and-feel's own disabled text color applies again.
        uiDefaults.put("nimbusDisabledText", null);
        uiDefaults.put(TREE_NODE_TEXT_DISABLED, new Color(153, 153, 153)); //Gesetzt für TreeNode Darstellung
        uiDefaults.put(TREE_NODE_TEXT_NORMAL, Color.BLACK);
        uiDefaults.put(ALARM_TABLE_BACKGROUND_DISABLED, Color.LIGHT_GRAY);
        // The light branch copies the active look-and-feel's List.selectionBackground and
        // Label.background, so those keys must already hold colors; a missing one makes getRGB
        // throw NullPointerException.
        uiDefaults.put(SELECTION_COLOR_BACKGROUND, new Color(uiDefaults.getColor("List.selectionBackground").getRGB()));
        uiDefaults.put(VCM_CELL_ROWHEADER_BACKGROUND, new Color(uiDefaults.getColor("Label.background").getRGB()));
        uiDefaults.put(VCM_CELL_ROWHEADER_BORDER_COLOR, new Color(230, 230, 230));
        break;
    }

    // These accent colors are written after the switch, so they are the same in both branches.
    uiDefaults.put(TREE_NODE_TEXT_MODIFIED_COLOR, new Color(26, 184, 255));
    uiDefaults.put(TREE_NODE_TEXT_NEW_COLOR, new Color(73, 210, 73));
    uiDefaults.put(TREE_NODE_TEXT_WARNING, new Color(255, 138, 0));
    uiDefaults.put(TREE_NODE_TEXT_HINT, new Color(145, 115, 165));
    uiDefaults.put(TREE_NODE_TEXT_SEARCH, new Color(50, 178, 208));
  }

  /**
   * new Color(int) ignores the alpha bits, so a translucent color comes back fully opaque (alpha
   * 100 becomes 255). Null in gives null out.
   */
  private Color getColor(Color uiColor)
  {
    Color newColor = null;

    if (uiColor != null)
    {
      newColor = new Color(uiColor.getRGB());
    }
    return newColor;
  }
}
