/*
 * Text node that copies a prefix of a char buffer and returns it as its string.
 */
package org.dorvovik;

public class TextNode implements Node {
    private StringBuilder content;

    TextNode(char[] charBuffer, int length) {
        content = new StringBuilder(length + 16);
        // length must fit within charBuffer, or append throws.
        content.append(charBuffer, 0, length);
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
