/*
 * Element subclass that lowercases a non-null name before passing it to Element.
 */
package org.dorvovik;

public class Tag extends Element {
    public Tag() {
    }

    public Tag(String name) {
        super(name == null ? null : name.toLowerCase());
    }

    @Override
    void addAttribute(String key, String value) {

    }
}
