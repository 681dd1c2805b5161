/*
 * Answers attribute queries from an untyped map, lowercasing each key before the lookup, so "ID"
 * and "id" reach the same entry.
 */
package org.dorvovik;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing a tag's attributes.
 */
public class Attributes {
    private Map attributes = new HashMap();

    public boolean hasAttribute(String key) {
        // A null key answers false and is never lowercased.
        return key == null ? false : attributes.containsKey(key.toLowerCase());
    }

    public Attribute getAttribute(String key) {
        return key == null ? null : (Attribute)attributes.get(key.toLowerCase());
    }
}
