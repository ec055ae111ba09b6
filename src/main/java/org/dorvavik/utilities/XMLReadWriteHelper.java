/*
 * Reads language lists, unit lists, object nodes and object sizes out of a parsed DOM Document.
 * Callers get the one shared helper from getInstance and pass in the Document on each call; apart
 * from that lazily created instance the helper keeps no state between calls. Languages and units
 * are read from the first SupportedLanguages or SupportedUnits element and keyed by their ID
 * attribute, and the name lists are built from those maps. getObjects finds direct children of the
 * single ObjectPool element, and getWidthHeightOfObject reads Width and Height from an object's
 * Properties children. The inner classes are plain value holders for these results.
 */
package org.dorvavik.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLReadWriteHelper {

	/**
	 * Attribute on the SupportedLanguages element that holds the ID of the selected language.
	 */
	public static String CURRENT_LANGUAGE_ID = "CurrentLanguageID";
	public static final String LANGUAGE_CODE = "LanguageCode";
	public static final String INDEX = "Index";
	public static final String VALUE = "Value";
	/**
	 * ID, DEPENDENCY, NAME and TYPE_ID also tell isAttribute which search keys getObjects matches
	 * as attributes.
	 */
	public static final String NAME = "Name";
	public static final String ID = "ID";
	public static final String DESCRIPTION = "Description";
	public static final String DEPENDENCY = "Dependency";
	public static final String TYPE_ID = "TypeID";
	
	/**
	 * Created on the first call to getInstance and returned on every later call.
	 */
	private static XMLReadWriteHelper INSTANCE = null;
	
	/**
	 * Compared exactly, case included, with each property's Name attribute in
	 * getWidthHeightOfObject.
	 */
	private static final String PROPERTY_WIDTH = "Width";
	private static final String PROPERTY_HEIGHT = "Height";
	
	public static XMLReadWriteHelper getInstance() {
		if(INSTANCE == null) 
			INSTANCE = new XMLReadWriteHelper();

		return INSTANCE;
	}
 
	/**
	 * Returns -1 when doc is null, when there is no SupportedLanguages element, when the attribute
	 * is absent or when it is not a number. Only the first SupportedLanguages element is read.
	 */
	public int getCurrentLanguageID(Document doc){
		int currentLanguageID = -1;
		if(doc != null){
			NodeList languageNodeList = doc.getElementsByTagName("SupportedLanguages");
			Node languageNode = null;
			if(languageNodeList != null && languageNodeList.getLength() != 0 )
				languageNode = languageNodeList.item(0);
			if(languageNode != null){
				if(languageNode.hasAttributes()){
					Node currentLangIDNode = languageNode.getAttributes().getNamedItem(CURRENT_LANGUAGE_ID);
					if(currentLangIDNode != null){
						try {
							// "2" gives 2; "en" throws NumberFormatException, the trace is printed
							// and -1 is returned.
							currentLanguageID = Integer.parseInt(currentLangIDNode.getNodeValue());	
						}catch (NumberFormatException|DOMException exception) {
							SystemUtils.printStackTrace(exception, false);
						}
					}
				}
			}
		}
		return currentLanguageID;
	}
	
	/**
	 * Names come out in HashMap iteration order, not sorted by a_index. The list is empty when no
	 * complete language entry exists.
	 */
	public ArrayList<String>getAllLanguages(Document doc){
		ArrayList<String>languageList = new ArrayList<String>();
		HashMap<Integer, XMLHelperLanguage> languageMap = getAllLanguageNamesByID(doc);
		Iterator<Entry<Integer, XMLHelperLanguage>> entrySetIterator = languageMap.entrySet().iterator();
		
		while (entrySetIterator.hasNext()) {
	        Map.Entry<Integer, XMLHelperLanguage> langEntry = entrySetIterator.next();
	        XMLHelperLanguage helperLang = langEntry.getValue();
	        languageList.add(helperLang.a_name);
	    }
		
		return languageList;
		
	}
	
	/**
	 * Each child of the first SupportedLanguages element becomes one XMLHelperLanguage, keyed by
	 * its ID.
	 */
	public HashMap<Integer, XMLHelperLanguage>getAllLanguageNamesByID(Document doc){
		HashMap<Integer, XMLHelperLanguage> languageMap = new HashMap<Integer, XMLReadWriteHelper.XMLHelperLanguage>();
		
		NodeList languageNodeList = doc.getElementsByTagName("SupportedLanguages");
		Node languageNode = null;
		if(languageNodeList != null && languageNodeList.getLength() != 0 )
			languageNode = languageNodeList.item(0);
		
		if(languageNode != null){
			NodeList languageNodeChildren = languageNode.getChildNodes();
			for (int index = 0; index < languageNodeChildren.getLength(); index++) {
				Node langNode = languageNodeChildren.item(index);
				// Whitespace text nodes between elements have no attributes, so this test skips
				// them.
				if(langNode.hasAttributes()){
					Node langCodeNode = langNode.getAttributes().getNamedItem(LANGUAGE_CODE);
					Node langNameNode =	langNode.getAttributes().getNamedItem(NAME);
					Node langIndexNode = langNode.getAttributes().getNamedItem(INDEX);
					Node langIDNode = langNode.getAttributes().getNamedItem(ID);
					Node langDescriptionNode = langNode.getAttributes().getNamedItem(DESCRIPTION);
					// A child that lacks any of the five attributes is skipped without notice, and
					// reading goes on with the next child.
					if(langCodeNode != null && langNameNode != null && langIndexNode != null && langIDNode != null && langDescriptionNode != null){
						try {
							int langIndex = Integer.parseInt(langIndexNode.getNodeValue());
							int langID = Integer.parseInt(langIDNode.getNodeValue());
							String langDescription = langDescriptionNode.getNodeValue();
							String langCode  = langCodeNode.getNodeValue();
							String langName = langNameNode.getNodeValue();
							XMLHelperLanguage xmlHelperLang = new XMLHelperLanguage(langID,langIndex, langName, langCode, langDescription);
							// If two entries share an ID, the later one replaces the earlier one.
							languageMap.put(xmlHelperLang.a_id, xmlHelperLang);
						}catch (NumberFormatException |DOMException exception) {
							SystemUtils.printStackTrace(exception, false);
							// One bad number throws away every entry read so far. The caller gets
							// an empty map, never a partial one.
							languageMap = new HashMap<Integer, XMLReadWriteHelper.XMLHelperLanguage>();
							return languageMap;
						}
					}
					
				}
			}
		}
		
		return languageMap;
	}
	
	/**
	 * Unit names, likewise in HashMap iteration order and empty when nothing could be read.
	 */
	public ArrayList<String>getAllUnits(Document doc){
		ArrayList<String>unitList = new ArrayList<String>();
		
		HashMap<Integer, XMLHelperUnit> unitMap = getAllUnitNamesByID(doc);
		Iterator<Entry<Integer, XMLHelperUnit>> entrySetIterator = unitMap.entrySet().iterator();
		
		while (entrySetIterator.hasNext()) {
	        Map.Entry<Integer, XMLHelperUnit> unitEntry = entrySetIterator.next();
	        XMLHelperUnit helperUnit = unitEntry.getValue();
	        unitList.add(helperUnit.a_name);
	    }
		
		return unitList;
	}
	
	/**
	 * Follows the same scheme as getAllLanguageNamesByID on SupportedUnits, but needs only the
	 * Name, Index and ID attributes.
	 */
	public HashMap<Integer, XMLHelperUnit>getAllUnitNamesByID(Document doc){
		HashMap<Integer, XMLHelperUnit> unitMap = new HashMap<Integer, XMLReadWriteHelper.XMLHelperUnit>();
		
		
		NodeList unitNodeList = doc.getElementsByTagName("SupportedUnits");
		Node unitNode = null;
		if(unitNodeList != null && unitNodeList.getLength() != 0 )
			unitNode = unitNodeList.item(0);
		
		if(unitNode != null){
			NodeList unitNodeChildren = unitNode.getChildNodes();
			for (int index = 0; index < unitNodeChildren.getLength(); index++) {
				Node tempUnitNode = unitNodeChildren.item(index);
				if(tempUnitNode.hasAttributes()){
					Node unitNameNode =	tempUnitNode.getAttributes().getNamedItem(NAME);
					Node unitIndexNode = tempUnitNode.getAttributes().getNamedItem(INDEX);
					Node unitIDNode = tempUnitNode.getAttributes().getNamedItem(ID);
					if(unitNameNode != null && unitIndexNode != null && unitIDNode != null){
						try {
							int unitIndex = Integer.parseInt(unitIndexNode.getNodeValue());
							int unitID = Integer.parseInt(unitIDNode.getNodeValue());
							String unitName = unitNameNode.getNodeValue();
							XMLHelperUnit xmlHelperUnit = new XMLHelperUnit(unitID, unitIndex, unitName);
							unitMap.put(xmlHelperUnit.a_id, xmlHelperUnit);
						}catch (NumberFormatException |DOMException exception) {
							SystemUtils.printStackTrace(exception, false);
							// All or nothing: if one entry fails to parse, the whole result is an
							// empty map.
							unitMap = new HashMap<Integer, XMLReadWriteHelper.XMLHelperUnit>();
							return unitMap;
						}
					}
					
				}
			}
		}
		
		return unitMap;
	}
	
	// property: Attribut oder Property-Name
	// valueToSearch: Wert den das property haben muss
	public XMLHelperDDOObject[] getObjects(Document doc, String parentNodeName, String property, String valueToSearch, XMLHelperFilter filter){
		// Stays null, rather than an empty array, when doc is null, when there is no single
		// ObjectPool element or when nothing matches.
		XMLHelperDDOObject[]xmlDDOobjects = null;
		ArrayList<XMLHelperDDOObject>xmlDDOobjectList = new ArrayList<XMLHelperDDOObject>();
		
		boolean error = false;
		
		Node objectsPoolNode = null;
		
		if(doc == null)
			error = true;
		
		if(!error){
			NodeList parentNodeList = doc.getElementsByTagName("ObjectPool");
			
			if(parentNodeList == null)
				error = true;
			
			if(!error){
				// There must be exactly one ObjectPool element; if there are none or several, the
				// method returns null.
				if(parentNodeList.getLength() != 1)
					error = true;
				else {
					objectsPoolNode = parentNodeList.item(0);
				}
			}
		}
		
		if(!error){
			// A key such as "typeid" is treated as an attribute, because isAttribute ignores case.
			boolean isAttribute = isAttribute(property);
			NodeList childNodes = objectsPoolNode.getChildNodes();
			// Only direct children of ObjectPool are checked. Objects nested deeper are never
			// found.
			for (int index = 0; index < childNodes.getLength(); index++) {
				Node childNode = childNodes.item(index);
				if(isAttribute){
					if(childNode.hasAttributes()){
						// The attribute is looked up by the name the caller passed in, and its
						// value must equal valueToSearch exactly, case included.
						Node attributeNode = childNode.getAttributes().getNamedItem(property);
						if(attributeNode != null)
							if(attributeNode.getNodeValue().equals(valueToSearch)){
								// todo: add filter
								XMLHelperDDOObject xmlDDO =  new XMLHelperDDOObject();
								// Only the node is stored; a_id, a_name and the other fields keep
								// their defaults (0 or null).
								xmlDDO.objectNode = childNode; 
								xmlDDOobjectList.add(xmlDDO);
							}
					}
				} else {
					// The object matches when a property under its own Properties child has this
					// Name and Value.
					NodeList objectChildren = childNode.getChildNodes();
					objectChildrenLoop:
					for (int indexChild = 0; indexChild < objectChildren.getLength(); indexChild++) {
						Node propertiesNode = objectChildren.item(indexChild);
						if(propertiesNode.getNodeName().equals("Properties")){
							NodeList propertiesList = propertiesNode.getChildNodes();
							for (int indexProp = 0 ; indexProp < propertiesList.getLength(); indexProp++) {
								Node propertyNode = propertiesList.item(indexProp);
								if(propertyNode.hasAttributes()){
									//todo: add filter
									if(propertyNode.getAttributes().getNamedItem(NAME).getNodeValue().equals(property)
											&& propertyNode.getAttributes().getNamedItem(VALUE).getNodeValue().equals(valueToSearch)){
										XMLHelperDDOObject xmlDDO =  new XMLHelperDDOObject();
										xmlDDO.objectNode = childNode;
										xmlDDOobjectList.add(xmlDDO);
										break objectChildrenLoop;
									}
								}
							}
						}
					}
				}
			}
			
			// Converts the matches to an array only when at least one object matched.
			if(!xmlDDOobjectList.isEmpty())
				xmlDDOobjects = xmlDDOobjectList.toArray(new XMLHelperDDOObject[0]);
		}
		
		return xmlDDOobjects;
	}
	
	
	/**
	 * Width or height stays -1 when it is missing or cannot be decoded. A decoding failure is
	 * logged, not thrown.
	 */
	public XMLHelperWidthHeight getWidthHeightOfObject(Node objectNode){
		XMLHelperWidthHeight helperWH = new XMLHelperWidthHeight();
		boolean error = false;
		if(objectNode != null){
			NodeList objectChildrenListNodes = objectNode.getChildNodes();
			if(objectChildrenListNodes.getLength() > 0){
				for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++) {
					Node objPropNode = objectChildrenListNodes.item(objPropIndex);
					String objPropName = objPropNode.getNodeName();
					// Matches "Properties" in any case, unlike the exact comparison in getObjects.
					if(objPropName.equalsIgnoreCase("Properties")){
						NodeList propertiesListNodes = objPropNode.getChildNodes();
						for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++) {
							Node propNode = propertiesListNodes.item(propListIndex);
							if(propNode.hasAttributes()){
								String nodeValue = propNode.getAttributes().getNamedItem(NAME).getNodeValue();
								switch (nodeValue) {
								case PROPERTY_WIDTH:
									String width = propNode.getAttributes().getNamedItem(VALUE).getNodeValue();
									try{
										// Integer.decode also takes prefixed forms: "0x20" and
										// "#20" both give 32, and "010" is octal and gives 8.
										helperWH.width = Integer.decode(width);
									}catch(NumberFormatException ex){
										FileLogger.getDefault().log("Decoding of Property WIDTH failed. Value '" + width + "' is not an Integer value.");
										// Setting the flag makes the check below end the scan of
										// this Properties element.
										error = true;
									}
									break;
								case PROPERTY_HEIGHT:
									String height = propNode.getAttributes().getNamedItem(VALUE).getNodeValue();
									try{
										helperWH.height = Integer.decode(height);
									}catch(NumberFormatException ex){
										FileLogger.getDefault().log("Decoding of Property HEIGHT failed. Value '" + height + "' is not an Integer value.");
										error = true;
									}
									break;
								default:
									break;
								}
							}
							// This break leaves only the inner loop. Later Properties siblings are
							// still visited and can overwrite the values already read. A negative
							// value such as "-5" keeps isValid false, so scanning continues.
							if(helperWH.isValid() || error)
								break; // stop once both values are known or decoding failed
						}
					}
				}
			}
		}
		return helperWH;
	}
	
	/**
	 * Case-insensitive test against the four attribute names; any other key, such as "Width", goes
	 * to the Properties branch of getObjects.
	 */
	private boolean isAttribute(String propertyName){
		boolean isAttribute = false;
		
		if(propertyName.equalsIgnoreCase(ID) || propertyName.equalsIgnoreCase(DEPENDENCY) ||
				propertyName.equalsIgnoreCase(NAME) || propertyName.equalsIgnoreCase(TYPE_ID))
			isAttribute = true;
		
		return isAttribute;
	}
	
	/**
	 * A non-static inner class, so it can only be created through an XMLReadWriteHelper instance,
	 * as getObjects does.
	 */
	public class XMLHelperDDOObject{
		public int a_id;
		public String a_name;
		public int typeID;
		public String dependency;
		public HashMap<String, XMLHelperProperty> properties = new HashMap<String, XMLReadWriteHelper.XMLHelperProperty>();
		
		/**
		 * The object's element in the DOM; getObjects fills only this field, and it can be passed
		 * on to getWidthHeightOfObject.
		 */
		public Node objectNode;
	}
	
	public class XMLHelperProperty{
		public String a_name;
		public String value;
		public String a_type;
	}
	
	public class XMLHelperFilter{
		public String ignoreValues = "";
	}
	
	/**
	 * One entry of SupportedLanguages.
	 */
	public class XMLHelperLanguage{
		public int a_id;
		public int a_index;
		public String a_description;
		public String a_name;
		public String a_langCode;
		
		/**
		 * The order is name before langCode, with the description last; the call in
		 * getAllLanguageNamesByID passes its arguments in this same order.
		 */
		public XMLHelperLanguage(int id, int index, String name, String langCode, String description) {
			this.a_id = id;
			this.a_description = description;
			this.a_langCode = langCode;
			this.a_name = name;
			this.a_index = index;
		}
	}
	
	/**
	 * One entry of SupportedUnits.
	 */
	public class XMLHelperUnit{
		public int a_id;
		public int a_index;
		public String a_name;
		
		public XMLHelperUnit(int id, int index, String name) {
			this.a_id = id;
			this.a_name = name;
			this.a_index = index;
		}
	}
	
	public class XMLHelperWidthHeight{
		/**
		 * -1 means the value has not been found or read.
		 */
		public int width = -1;
		public int height = -1;
		
		/**
		 * Valid only when both are at least 0; a size of 0 counts as valid.
		 */
		public boolean isValid(){
			boolean valid = false;
			if(width >= 0 && height >= 0)
				valid = true;
			return valid;
		}
	}
}
