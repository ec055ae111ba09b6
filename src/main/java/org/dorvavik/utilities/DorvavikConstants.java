/*
 * Holds shared fixed values as public static fields. The string fields are labels and keys for
 * tree nodes, menu actions, alignments, alarm kinds and dialog titles. The int fields are codes
 * for copy modes, tab positions, dialog choices, limits and color depths. Nothing is computed at
 * run time. The private constructor keeps the class from being instantiated, and the nested
 * BUTTON_TYPE enum pairs each button kind with a fixed integer code.
 */
package org.dorvavik.utilities;

public class DorvavikConstants {

	/**
	 * ANY_DEPENDENCY and NONE_DEPENDENCY are plain strings, and NONE_DEPENDENCY holds the same
	 * text as ITEM_TYPE_NONE, so an equals test against one also matches the other.
	 */
	public static final String LANGUAGE_DEPENDENCY = "Language";
	public static final String UNIT_DEPENDENCY = "Unit";
	public static final String NONE_DEPENDENCY = "None";
	public static final String ANY_DEPENDENCY = "Any";
	public static final String REFERENCE_PROPERTY = "reference";

	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String STRING = "String";
	public static final String ITEM_TYPE_STRING = "TextField";
	public static final String ITEM_TYPE_INTEGER = "Integer";
	public static final String ITEM_TYPE_NONE = "None";
	
	/**
	 * The two copy modes must keep different values, or a single int could no longer tell a new
	 * copy from a reference.
	 */
	public static final int NEW_COPY = 1;
	public static final int REFERENCE = 2;

	/**
	 * Negative so it can never equal a valid zero-based index or count.
	 */
	public static final int NOT_FOUND = -1;

	public static final String TOP_ALIGNMENT = "Top";
	public static final String LEFT_ALIGNMENT = "Left";
	public static final String RIGHT_ALIGNMENT = "Right";
	public static final String BOTTOM_ALIGNMENT = "Bottom";
	public static final String HORIZONTAL_CENTER_ALIGNMENT = "Horizontal Center";
	public static final String VERTICAL_CENTER_ALIGNMENT = "Vertical Center";

	public static final String PAGES = "Pages";
	public static final String ALARMS = "Alarms";
	public static final String VARIABLES = "Variables";
	public static final String INTERNAL_VARIABLES = "Internal";
	public static final String EXTERNAL_VARIABLES = "External";
	public static final String HARDKEYS = "Hardkeys";
	public static final String SOFTKEY_MASK = "SoftkeyMask";
	/**
	 * The trailing space lets a number be appended directly, e.g. LEVEL + 2 gives "Level 2".
	 */
	public static final String LEVEL = "Level ";

	public static final String CUT = "Cut";
	public static final String COPY = "Copy";
	public static final String PASTE = "Paste";
	public static final String DELETE = "Delete";
	public static final String UNLINK = "Unlink";

	public static final String ON = "On";
	public static final String OFF = "Off";

	public static final String LINE_PROFILE = "LineProfile";
	public static final String IMAGE_PROFILE = "ImageProfile";

	public static final String SET_TO_DEFAULT = "Set To Default";

	public static final String KEYS = "Keys";

	public static final String PASTE_SKF = "Paste Softkey Frame";
	public static final String SKF_REFERENCE = "Paste As Reference";
	public static final String SKF_TOGGLE = "Toggle Softkey Frame(s)";
	public static String PASTE_COPY = "Paste As Copy";
	public static String PASTE_SOFTKEY = "Paste Softkey";

	public static final int TABLE_ROW_HEIGHT = 25;

	public static final String INTERNAL_VARIABLE_TYPE = "Internal Variable";

	public static final String EMERGENCY_TYPE_NAME = "Emergency";
	public static final String WARNING_TYPE_NAME = "Warning";
	public static final String INFORMATIONAL_TYPE_NAME = "Informational";

	public static final String ESCAPE_KEY = "EscapeKey";

	public static final String DATA_RECORDING_SLOTS = "Data Recording Slots";

	public static final String TITLE_PROJEKT_PROPERTIES = "Project Properties";
	public static final String TITLE_GENERAL = "General";
	public static final String TITLE_OPUS_CONFIG = "Panel Configuration";
	public static final String TITLE_OBJECTS = "Objects";
	public static final String TITLE_VISIBILITY = "Visibility";
	public static final String TITLE_DATA_LOGGING = "Data Logging";
	public static final String TITLE_ALARMS = "Alarms";
	public static final String TITLE_SKINS = "Skins";
	public static final String TITLE_INPUT_ATTRIBUTE_OBJECT = "Input Attribute Object";
	public static final String TITLE_EXTERNAL_APPLICATION = "External Application";

	/**
	 * Tab positions run 0 to 8 in the same order as the TITLE_ strings above;
	 * TITLE_PROJEKT_PROPERTIES is the only title with no index here.
	 */
	public static final int TAB_GENERAL = 0;
	public static final int TAB_OPUS_CONFIG = 1;
	public static final int TAB_OBJECTS = 2;
	public static final int TAB_VISIBILITY = 3;
	public static final int TAB_DATA_LOGGING = 4;
	public static final int TAB_ALARMS = 5;
	public static final int TAB_SKINS = 6;
	public static final int TAB_INPUT_ATTRIBUTE_OBJECT = 7;
	public static final int TAB_EXTERNAL_APPLICATION = 8;

	public static final String LEVEL_DOWN = "Level Down";
	public static final String LEVEL_UP = "Level Up";

	public static final int MAX_BORDER_WIDTH = 15;

	/**
	 * Dialog answer codes 0 to 5 are all distinct, so one returned int tells which choice was
	 * made, with NONE_OPTION as the zero value.
	 */
	public static final int NONE_OPTION = 0;
	public static final int YES_OPTION = 1;
	public static final int REPLACE_ALL_OPTION = 2;
	public static final int NO_KEEP_IMAGE = 3;
	public static final int NO_CONTINUE_SEARCH = 4;
	public static final int CANCEL_SEARCH_OPTION = 5;

	/**
	 * Pattern of two-digit day, two-digit month and four-digit year separated by dots, as read by
	 * Java date formatters.
	 */
	public static final String XML_DATE_FORMAT = "dd.MM.yyyy";

	/**
	 * The trailing space means COPY_OF + "Page1" reads "Copy of Page1".
	 */
	public static final String COPY_OF = "Copy of ";
	public static final String CAN_FREE_STYLE = "CAN Freestyle";
	public static final String ORDER = "Order";
	public static final String ATTACH_VARIABLE = "Attach Variable";

	public static final String ADD_MODIFY_VARIABLES = "Add/Modify Variables";
	/**
	 * The project extension carries its leading dot but the image extension does not, so a dot
	 * must be added when joining IMAGE_FILES_EXTENSION to a base name.
	 */
	public static final String PROJEKT_FILE_EXTENSION = ".xml";
	public static final String IMAGE_FILES_EXTENSION = "png";

	public static final int MAX_PAGE_LIMIT = 8;
	
	public static final float DEFAULT_FONT_SIZE = 8F;
	
	/**
	 * Each value equals the bit count in its name, so it can be used directly as bits per pixel.
	 */
	public static final int COLOR_DEPTH_8_BIT =8;
	public static final int COLOR_DEPTH_16_BIT =16;
	public static final int COLOR_DEPTH_24_BIT =24;
	public static final int COLOR_DEPTH_32_BIT =32;
	
	
	public static final String XML_PROPERTY_TYPE_MANAGER_NAME = "XMLMANAGER";
	/**
	 * This is the four-letter text, not a Java null reference, so it must be compared with equals
	 * and is distinct from a missing value.
	 */
	public static final String NULL_VALUE = "null";

	private DorvavikConstants() {
	}

	public enum BUTTON_TYPE {
		Character(0),
		LayerSwitch(1),
		Ok(2),
		Cancel(3),
		Delete(4),
		ToggleSign(5),
		Output(6),
		Numeric(7),
		Helper(8);
		/**
		 * The code comes from the constructor argument rather than ordinal(), so reordering or
		 * inserting constants leaves each existing code unchanged.
		 */
		private final int intValue;
		private BUTTON_TYPE(int val) { intValue = val; }
		public int intValue() { return intValue; }
	} 
}
