package org.a;

import org.htmlcleaner.CleanerProperties;

/**
 * Stand-in for HtmlCleaner's CleanerProperties under its minified name; hands on to the served
 * net.sourceforge.htmlcleaner CleanerProperties of the cleaner it belongs to. The minified setters
 * map to: a = setOmitComments, b = setAllowHtmlInsideAttributes,
 * c = setAdvancedXmlEscape, d = setTranslateSpecialEntities.
 */
public class b_2 {

    private final CleanerProperties properties;

    b_2(CleanerProperties properties) {
        this.properties = properties;
    }

    /** Drops comments from the cleaned tree. */
    public void a(boolean value) {
        properties.setOmitComments(value);
    }

    /** Keeps HTML found inside attribute values. */
    public void b(boolean value) {
        properties.setAllowHtmlInsideAttributes(value);
    }

    /** Turns entities such as &amp;amp; into their characters where XML allows. */
    public void c(boolean value) {
        properties.setAdvancedXmlEscape(value);
    }

    /** Turns HTML special entities such as &amp;nbsp; into their characters. */
    public void d(boolean value) {
        properties.setTranslateSpecialEntities(value);
    }
}
