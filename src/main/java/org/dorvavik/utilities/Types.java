/*
 * Assigns integer IDs to each kind of project element: pages, alarms, keys, variables, display
 * objects, views, keyboard parts, communication entries, attributes and animations. Buttons,
 * gauges and animations also get subtype IDs. Two predicates classify a raw ID as a page or an
 * object by comparing it against fixed sets of these constants, and getTypeIDMap builds a lookup
 * from ID to display label. The numbers are not unique across groups, so an ID names a kind only
 * within the context where it is read.
 */
package org.dorvavik.utilities;

import org.dorvavik.utilities.datatypes.ArrayHashMap;

public class Types {

	/**
	 * -1 lies below every assigned ID and subtype, which start at 0 or 1, so it marks a type or
	 * subtype that has not been set.
	 */
	public static final int TYPE_ID_UNDEFINED = -1;
	public static final int SUBTYPE_ID_UNDEFINED = -1;
	// Project and Page
	public static final int TYPE_ID_PROJEKT = 1000;
	public static final int TYPE_ID_PAGE = 1;
	/**
	 * 301 is also the value of TYPE_ID_DATA_RECORDING_SLOTS, so isPage(301) returns true for
	 * either constant.
	 */
	public static final int TYPE_ID_MINIVIEW_PAGE = 301;
	public static final int TYPE_ID_ALARM = 2;
	public static final int TYPE_ID_WARNING_ALARM = 273;
	public static final int TYPE_ID_INFORMATION_ALARM = 274;
	// Basic
	public static final int TYPE_ID_HARDKEY = 6;
	public static final int TYPE_ID_FRAME = 256;
	public static final int TYPE_ID_ALARM_FRAME = 281;
	public static final int TYPE_ID_SOFTKEY_FRAME = 4;
	public static final int TYPE_ID_OBJECT = 9;
	public static final int TYPE_ID_SOFTKEY = 5;
	public static final int TYPE_ID_VARIABLE = 21;
	public static final int TYPE_ID_IMAGE = 12;
	/**
	 * Shares the value 500 with TYPE_ID_COMMUNICATION below.
	 */
	public static final int TYPE_ID_SOFTKEY_LEVEL = 500;
	public static final int TYPE_ID_PAGES = 15;
	public static final int TYPE_ID_ALARMS = 16;
	public static final int TYPE_ID_HARDKEYS = 17;
	public static final int TYPE_ID_SOFTKEY_FRAMES = 18;
	public static final int TYPE_ID_VARIABLES = 19;
	public static final int TYPE_ID_LED = 280;
	public static final int TYPE_ID_FUNCTION_KEY = 276;
	public static final int TYPE_ID_ENCODER = 279;
	public static final int TYPE_ID_DATA_RECORDING_SLOT = 278;
	public static final int TYPE_ID_FRAMES = 26;
	public static final int TYPE_ID_GENERAL = 282;
	public static final int TYPE_ID_INTERNAL_VARIABLES = 123;
	public static final int TYPE_ID_EXTERNAL_VARIABLES = 124;
	public static final int TYPE_ID_KEYS = 125;
	public static final int TYPE_ID_LANGUAGE = 126;
	public static final int TYPE_ID_UNIT = 127;
	public static final int TYPE_ID_ESCAPE_KEY = 300;
	public static final int TYPE_ID_DATA_RECORDING_SLOTS = 301;
	public static final int TYPE_ID_INTERNAL_VARIABLE = 302;
	public static final int TYPE_ID_EXTERNAL_VARIABLE = 303;
	public static final int TYPE_ID_EXTERNAL_APPLICATION = 3;
	// UT Object
	public static final int TYPE_ID_METER = 17;
	public static final int TYPE_ID_STRING_FIELD = 8;
	public static final int TYPE_ID_NUMERIC_FIELD = 9;
	public static final int TYPE_ID_PICTURE_GRAPHIC = 20;
	public static final int TYPE_ID_INPUT_LIST = 10;
	public static final int TYPE_ID_LINEAR_BAR_GRAPH = 18;
	public static final int TYPE_ID_ARCHED_BAR_GRAPH = 19;
	public static final int TYPE_ID_BUTTON = 6;
	/**
	 * Button subtypes are 0, 1, 3, 4 and 5; no constant uses 2.
	 */
	public static final int SUBTYPE_ID_BUTTON_POWER_SWITCH = 0;
	public static final int SUBTYPE_ID_BUTTON_PUSH_SWITCH = 1;
	public static final int SUBTYPE_ID_BUTTON_ROCKER_SWITCH = 3;
	public static final int SUBTYPE_ID_BUTTON_ROCKER_SWITCH_HORIZONTAL = 4;
	public static final int SUBTYPE_ID_BUTTON_LAMP = 5;
	/**
	 * Shares the value 3 with TYPE_ID_EXTERNAL_APPLICATION.
	 */
	public static final int TYPE_ID_CONTAINER_OBJECT = 3;
	public static final int TYPE_ID_TABLE = 258;
	public static final int TYPE_ID_GRAPH = 259;
	public static final int TYPE_ID_MULTIMEDIA_PLAYER = 261;
	public static final int TYPE_ID_GAUGE = 262;
	public static final int SUBTYPE_ID_GAUGE_270 = 0;
	public static final int SUBTYPE_ID_GAUGE_180 = 1;
	public static final int SUBTYPE_ID_GAUGE_90 = 2;
	public static final int TYPE_ID_SLIDER = 263;
	public static final int TYPE_ID_PDF_READER = 264;
	public static final int TYPE_ID_VIRTUAL_WALL = 257;
	public static final int TYPE_ID_LINE = 13;
	// UT View
	public static final int TYPE_ID_UT_PRIMARY_VIEW = 310;
	public static final int TYPE_ID_UT_SECONDARY_VIEW = 311;
	// Virtual Keyboard
	public static final int TYPE_ID_VIRTUAL_KEYBOARD = 400;
	public static final int TYPE_ID_VIRTUAL_KEYBOARD_BUTTON = 401;
	// Communication
	public static final int TYPE_ID_COMMUNICATION = 500;
	public static final int TYPE_ID_PROCESS = 501;
	public static final int TYPE_ID_ECU = 502;
	public static final int TYPE_ID_MAPPING = 503;
	public static final int TYPE_ID_SEQUENCE = 504;
	public static final int TYPE_ID_VARIABLE_MAPPING = 505;
	public static final int TYPE_ID_CAN_MASK = 506;
	// Attributes
	public static final int TYPE_ID_FONT_ATTRIBUTE = 510;
	public static final int TYPE_ID_LINE_ATTRIBUTE = 511;
	public static final int TYPE_ID_INPUT_ATTRIBUTE = 512;
	// Animation
	public static final int TYPE_ID_ANIMATION = 600;
	public static final int SUBTYPE_ID_ANIMATION_ENTRANCE = 0;
	public static final int SUBTYPE_ID_ANIMATION_EXIT = 1;
	public static final int SUBTYPE_ID_ANIMATION_EMPHASIS = 2;
	public static final int SUBTYPE_ID_ANIMATION_OTHER = 3;
	// Animation Trigger
	public static final int TYPE_ID_ANIMATION_TRIGGER = 601;

	/**
	 * True only for the four listed IDs 1, 301, 2 and 400; the warning and informational alarm IDs
	 * 273 and 274 return false.
	 */
	public static boolean isPage(int typeID) {
		return typeID == TYPE_ID_PAGE || typeID == TYPE_ID_MINIVIEW_PAGE || typeID == TYPE_ID_ALARM || typeID == TYPE_ID_VIRTUAL_KEYBOARD;
	}

	/**
	 * A plain membership test over sixteen IDs. Lines, virtual walls, softkeys and pages return
	 * false, while the keyboard button ID 401 returns true. For example, isObject(262) is true
	 * because it matches TYPE_ID_GAUGE.
	 */
	public static boolean isObject(int typeID) {
		return typeID == Types.TYPE_ID_METER || typeID == Types.TYPE_ID_GAUGE || typeID == Types.TYPE_ID_STRING_FIELD
				|| typeID == Types.TYPE_ID_NUMERIC_FIELD || typeID == Types.TYPE_ID_PICTURE_GRAPHIC
				|| typeID == Types.TYPE_ID_INPUT_LIST || typeID == Types.TYPE_ID_LINEAR_BAR_GRAPH
				|| typeID == Types.TYPE_ID_ARCHED_BAR_GRAPH || typeID == Types.TYPE_ID_BUTTON
				|| typeID == Types.TYPE_ID_CONTAINER_OBJECT || typeID == Types.TYPE_ID_TABLE
				|| typeID == Types.TYPE_ID_GRAPH || typeID == Types.TYPE_ID_MULTIMEDIA_PLAYER
				|| typeID == Types.TYPE_ID_VIRTUAL_KEYBOARD_BUTTON || typeID == Types.TYPE_ID_SLIDER
				|| typeID == Types.TYPE_ID_PDF_READER;
	}

	/**
	 * Maps each listed ID to the label shown for it, for 29 entries with no repeated key. Because
	 * the keys are raw ints, a constant that shares a value gets the same label; for example,
	 * TYPE_ID_HARDKEY (6) looks up "Button".
	 */
	public static ArrayHashMap<Integer, String> getTypeIDMap() {
		ArrayHashMap<Integer, String> objectMap = new ArrayHashMap<Integer, String>();
		
		objectMap.setAutoSort(true);
		
		objectMap.put(Types.TYPE_ID_METER,"Meter");
		objectMap.put(Types.TYPE_ID_GAUGE, "Gauge");
		objectMap.put(Types.TYPE_ID_STRING_FIELD, "String Field");
		objectMap.put(Types.TYPE_ID_NUMERIC_FIELD, "Numeric Field");
		objectMap.put(Types.TYPE_ID_PICTURE_GRAPHIC, "Picture Graphic");
		objectMap.put(Types.TYPE_ID_INPUT_LIST, "Input List");
		objectMap.put(Types.TYPE_ID_LINEAR_BAR_GRAPH, "Linear Bargraph");
		objectMap.put(Types.TYPE_ID_ARCHED_BAR_GRAPH, "Arched Bargraph");
		objectMap.put(Types.TYPE_ID_BUTTON, "Button");
		objectMap.put(Types.TYPE_ID_CONTAINER_OBJECT, "Container");
		objectMap.put(Types.TYPE_ID_TABLE, "Table");
		objectMap.put(Types.TYPE_ID_GRAPH, "Graph");
		objectMap.put(Types.TYPE_ID_MULTIMEDIA_PLAYER, "Multimedia Player");
		objectMap.put(Types.TYPE_ID_VIRTUAL_KEYBOARD_BUTTON, "VKB Button");
		objectMap.put(Types.TYPE_ID_SLIDER, "Slider");
		// Softkey frames, softkeys, pages, processes and views also get labels here even though
		// isObject rejects them, so having a label does not make an ID an object.
		objectMap.put(Types.TYPE_ID_SOFTKEY_FRAME, "Softkey Frame");
		objectMap.put(Types.TYPE_ID_SOFTKEY, "Softkey");
		objectMap.put(Types.TYPE_ID_PDF_READER, "PDF Reader");
		objectMap.put(Types.TYPE_ID_PAGE, "Page");
		objectMap.put(Types.TYPE_ID_MINIVIEW_PAGE, "Miniview Page");
		objectMap.put(Types.TYPE_ID_ALARM, "Alarm");
		objectMap.put(Types.TYPE_ID_VIRTUAL_KEYBOARD, "VKB");
		objectMap.put(Types.TYPE_ID_PROCESS, "Process");
		objectMap.put(Types.TYPE_ID_ECU, "ECU");
		objectMap.put(Types.TYPE_ID_MAPPING,"CAN Mapping");
		objectMap.put(Types.TYPE_ID_VARIABLE,"Variable");
		objectMap.put(Types.TYPE_ID_SEQUENCE,"CAN Sequence");
		objectMap.put(Types.TYPE_ID_UT_PRIMARY_VIEW,"UT Primary View");
		objectMap.put(Types.TYPE_ID_UT_SECONDARY_VIEW,"UT Secondary View");
		
		
		// A new map is built on every call, so a caller that edits the result does not affect the
		// map returned to other callers.
		return objectMap;

	}

	/**
	 * Private so the class is used only through its static members.
	 */
	private Types() {
	}
}
