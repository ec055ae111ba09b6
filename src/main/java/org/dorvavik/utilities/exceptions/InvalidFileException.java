/*
 * Reports any failure while loading a file as an IOException whose localized text comes from the
 * CommonUtils bundle key FILE_LOADING_FAILED, with the file path as its argument. One constructor
 * keeps the underlying exception as the cause, and the other appends extra detail.
 */
package org.dorvavik.utilities.exceptions;

import java.io.IOException;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.CommonUtils;

/**
 * A general file loading exceptions. Use this exception to indicate any error caught while loading a file.
 */

public class InvalidFileException extends IOException {

    private static final String MESSAGE = "FILE_LOADING_FAILED";

    /**
     * Creates a new instance of {@code InvalidFileException} and initializes the cause to the specified exception object.
     *
     * @param filePath the path to the file that raised the exception
     * @param cause the cause of this exception
     */
    public InvalidFileException(String filePath, Exception cause) {
        super(NbBundle.getMessage(CommonUtils.class, MESSAGE, filePath));
        // The cause is attached separately from the message, so getCause returns the original
        // exception.
        initCause(cause);
    }

    /**
     * Creates a new instance of {@code InvalidFileException} and initializes the exception with the cause and specific
     * information.
     *
     * @param filePath the path to the file that raised the exception
     * @param msg a message to append to the standard message
     */
    public InvalidFileException(String filePath, String msg) {
        // The detail follows a bare colon with no space, so the result reads as the bundle text,
        // then ":", then msg.
        super(NbBundle.getMessage(CommonUtils.class, MESSAGE, filePath) + ":" + msg);
    }
}
