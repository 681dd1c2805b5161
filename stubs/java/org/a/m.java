package org.a;

import org.htmlcleaner.TagNode;

/**
 * Stand-in for HtmlCleaner's TagNode under its minified name; hands on to the served
 * net.sourceforge.htmlcleaner TagNode.
 */
public class m {

    private final TagNode node;

    m(TagNode node) {
        this.node = node;
    }

    /**
     * Finds the elements with the given tag name.
     * @param name tag name, case-insensitive
     * @param recursive true to search all descendants, false for direct children only
     * @return matching elements in document order, empty when none
     */
    public m[] a(String name, boolean recursive) {
        TagNode[] found = node.getElementsByName(name, recursive);
        m[] result = new m[found.length];
        for (int i = 0; i < found.length; i++) {
            result[i] = new m(found[i]);
        }
        return result;
    }

    /**
     * @param name attribute name, case-insensitive
     * @return the attribute's value, or null when the element has no such attribute
     */
    public String a(String name) {
        return node.getAttributeByName(name);
    }
}
