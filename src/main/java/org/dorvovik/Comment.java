/*
 * Holds comment text in a builder and renders it between HTML comment delimiters, with toString
 * giving the same text.
 */
package org.dorvovik;

/**
 * HTML comment.
 */
public class Comment implements Node {
    private StringBuilder text;

    public Comment(String data) {
        text = new StringBuilder(data);
    }

    public String toHtml() {
        return "<!--" + text + "-->";
    }

    @Override
    public String toString() {
        return toHtml();
    }
}
