/*
 * A text document that accepts an insert only when the whole text it would produce matches a
 * regular expression; a null or empty expression accepts everything.
 */
package org.dorvavik.utilities.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RegexConstraintDocument extends PlainDocument {

    private final String regex;

    public RegexConstraintDocument(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * With the expression "[a-z]*" and the text "abc", inserting "d" gives "abcd", while "5" is
     * refused and the text stays "abc".
     */
    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null) {
            String current = getText(0, getLength());
            String result = current.substring(0, offset) + text + current.substring(offset);
            if (regex == null || regex.isEmpty() || result.matches(regex)) {
                super.insertString(offset, text, attributes);
            }
        }
    }
}
