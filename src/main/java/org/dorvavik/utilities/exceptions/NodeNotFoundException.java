/*
 * Signals that a required XML node or attribute was missing, building a localized message from the
 * CommonUtils bundle. The message names either one node or attribute, chosen by a flag, or several
 * attributes that combine joins into one comma-separated argument.
 */
package org.dorvavik.utilities.exceptions;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.CommonUtils;

/**
 * Exception thrown when a node cannot be found.
 */

public class NodeNotFoundException extends Exception {

    /**
     * Message key for a missing attribute.
     */
    public static final String ATTRIBUTE_MESSAGE = "ATTRIBUTE_NOT_FOUND";

    /**
     * Message key for a missing node.
     */
    public static final String NODE_MESSAGE = "NODE_NOT_FOUND";

    /**
     * Message key for multiple missing attributes.
     */
    public static final String MANY_ATTRIBUTE_MESSAGE = "MANY_ATTRIBUTES_NOT_FOUND";

    /**
     * Returns a string of the attributes separated by a comma and space.
     *
     * @param attributeNames array of attribute names.
     * @return a string representation of the passed attribute names
     */
    public static String combine(String... attributeNames) {
        // Adds a comma and space before every name after the first; for example, ("id", "name")
        // gives "id, name", no names give an empty string, and a null element shows as "null".
        String result = "";
        for (int i = 0; i < attributeNames.length; i++) {
            String attr = attributeNames[i];
            if (i == 0) {
                result += attr;
            } else {
                result += ", " + attr;
            }
        }
        return result;
    }

    /**
     * Creates a new instance of {@code NodeNotFoundException} and initializes the exception message.
     *
     * @param nodeName the node/attribute name
     * @param isAttribute {@code true} if this exception is raised when a specific attribute is not found. {@code false}
     * otherwise
     */
    public NodeNotFoundException(String nodeName, boolean isAttribute) {
        // The flag alone picks ATTRIBUTE_NOT_FOUND or NODE_NOT_FOUND, with the name as the only
        // message argument.
        super(NbBundle.getMessage(CommonUtils.class, isAttribute ? ATTRIBUTE_MESSAGE : NODE_MESSAGE, nodeName));
    }

    /**
     * Creates a new instance of {@code NodeNotFoundException} for multiple attributes and initializes the exception message.
     *
     * @param attributeNames array of attribute names
     */
    public NodeNotFoundException(String... attributeNames) {
        // A call with one String and no boolean resolves to this varargs constructor, so it uses
        // the many-attributes message even for a single name.
        super(NbBundle.getMessage(CommonUtils.class, MANY_ATTRIBUTE_MESSAGE, combine(attributeNames)));
    }
}
