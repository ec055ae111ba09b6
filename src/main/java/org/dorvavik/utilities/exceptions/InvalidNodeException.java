/*
 * Reports a failure while reading an XML DOM node. It picks a bundle message for attributes or for
 * other node kinds and renders the node through CommonUtils.xmlNodeToString. One constructor
 * chains the underlying exception, and the other passes a text reason into the message.
 */
package org.dorvavik.utilities.exceptions;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.CommonUtils;
import org.w3c.dom.Node;

/**
 * A general node loading exceptions. Use this exception to indicate an error while parsing an XML data file.
 */

public class InvalidNodeException extends Exception {

    private static final String NODE_MESSAGE_WITH_CAUSE = "LOADING_NODE_FAILED_WITH_CAUSE";
    private static final String ATTRIBUTE_MESSAGE_WITH_CAUSE = "LOADING_ATTRIBUTE_FAILED_WITH_CAUSE";
    private static final String NODE_MESSAGE = "LOADING_NODE_FAILED";
    private static final String ATTRIBUTE_MESSAGE = "LOADING_ATTRIBUTE_FAILED";

    /**
     * Creates a new instance of {@code InvalidNodeException} and initializes the cause to the specified exception.
     *
     * @param node the node which caused the exception
     * @param exception the cause of this exception
     */
    public InvalidNodeException(Node node, Exception exception) {
        // The node must be non-null because its type is read before the message is built;
        // Node.ATTRIBUTE_NODE selects the attribute wording, and any other type selects the node
        // wording.
        super(NbBundle.getMessage(CommonUtils.class,
                node.getNodeType() == Node.ATTRIBUTE_NODE ? ATTRIBUTE_MESSAGE_WITH_CAUSE : NODE_MESSAGE_WITH_CAUSE,
                CommonUtils.xmlNodeToString(node)));
        initCause(exception);
    }

    /**
     * Creates a new instance of {@code InvalidNodeException} and initializes the message.
     *
     * @param node the node which caused the exception
     * @param msg additional information about the reason for this exception
     */
    public InvalidNodeException(Node node, String msg) {
        // Here the extra text goes in as a second bundle argument instead of being appended, so
        // the bundle pattern decides where it appears.
        super(NbBundle.getMessage(CommonUtils.class,
                node.getNodeType() == Node.ATTRIBUTE_NODE ? ATTRIBUTE_MESSAGE : NODE_MESSAGE,
                CommonUtils.xmlNodeToString(node), msg));
    }
}
