/*
 * Models a document type declaration. The constructor uppercases the name and public keyword and
 * blanks markup characters in both ids, and toHtml then assembles the declaration from those
 * stored fields.
 */
package org.dorvovik;

/**
 * HTML document type.
 */
public class DocumentType implements Node {
    private String name;
    private String pubKey;
    private String pubId;
    private String sysId;

    public DocumentType(String name, String pubKey, String pubId, String sysId) {
        // A null name or keyword stays null; otherwise it is uppercased, so html becomes HTML.
        this.name = name != null ? name.toUpperCase() : name;
        this.pubKey = pubKey != null ? pubKey.toUpperCase() : pubKey;
        this.pubId = stripDelimiters(pubId);
        this.sysId = stripDelimiters(sysId);
    }

    /**
     * Each of > < & ' and " is replaced by a space rather than removed, so the length is kept; a"b
     * becomes a b.
     */
    private String stripDelimiters(String attr) {
        if (attr != null) {
            attr = attr.replace('>', ' ');
            attr = attr.replace('<', ' ');
            attr = attr.replace('&', ' ');
            attr = attr.replace('\'', ' ');
            attr = attr.replace('"', ' ');
        }
        return attr;
    }

    public String toHtml() {
        String html = "<!DOCTYPE " + name;
        // The keyword with its quoted public id, and the system id, are each written only when
        // non-null and non-empty.
        if (pubKey != null && !"".equals(pubKey)) {
            html += " " + pubKey + " \"" + pubId + "\"";
        }
        if (sysId != null && !"".equals(sysId)) {
            html += " \"" + sysId + "\"";
        }
        html += ">";
        return html;
    }

    @Override
    public String toString() {
        return toHtml();
    }
}
