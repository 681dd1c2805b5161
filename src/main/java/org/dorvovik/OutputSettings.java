/*
 * Bundles document output options as fields with declared defaults: the attribute separator starts
 * as an equals sign, and the self-closing marker starts as a fixed word. Only some fields have
 * accessors, and each accessor just assigns or returns its field with no checks.
 */
package org.dorvovik;

/**
 * Output settings for the document.
 */
public class OutputSettings {
    /**
     * Fields are package-private, so classes in org.dorvovik read and write them directly. Several
     * flags have only a getter or only a setter here.
     */
    Encoder encoder = null;
    /**
     * Of these flags, prettyPrint, trimWhitespace, collapseWhitespace, indentOutput,
     * escapeUnicode, closeTags, indentChildren, keepSpaces and keepComments start true; every
     * other flag starts false.
     */
    boolean prettyPrint = true;
    boolean xmlMode = false;
    boolean trimWhitespace = true;
    boolean collapseWhitespace = true;
    boolean expandEntities = false;
    boolean indentOutput = true;
    boolean outlineMode = false;
    boolean useSelfClosing = false;
    boolean omitEndTags = false;
    boolean allowCdata = false;
    boolean indentHtml = false;
    boolean preserveComments = false;
    boolean escapeUnicode = true;
    boolean sortAttributes = false;
    boolean closeTags = true;
    boolean indentChildren = true;
    boolean wrapText = false;
    boolean keepSpaces = true;
    boolean keepComments = true;
    String attributeSeparator = "=";
    /**
     * language starts null, and this class gives it no accessor.
     */
    String language = null;
    String selfClosingMarker = "self";

    /**
     * indentOutput has only this setter; nothing here reads it back.
     */
    public void setIndentOutput(boolean indentOutput) {
        this.indentOutput = indentOutput;
    }

    /**
     * outlineMode, useSelfClosing, omitEndTags and allowCdata have getters only, so this class
     * offers no way to change them from their declared false.
     */
    public boolean getOutlineMode() {
        return outlineMode;
    }

    public boolean getUseSelfClosing() {
        return useSelfClosing;
    }

    /**
     * indentHtml, indentChildren and wrapText each have both a setter and a getter.
     */
    public void setIndentHtml(boolean indentHtml) {
        this.indentHtml = indentHtml;
    }

    public boolean getOmitEndTags() {
        return omitEndTags;
    }

    public void setIndentChildren(boolean indentChildren) {
        this.indentChildren = indentChildren;
    }

    public boolean getAllowCdata() {
        return allowCdata;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public boolean getIndentHtml() {
        return indentHtml;
    }

    public boolean getIndentChildren() {
        return indentChildren;
    }

    public boolean getWrapText() {
        return wrapText;
    }

    public boolean getKeepSpaces() {
        return keepSpaces;
    }

    public boolean getKeepComments() {
        return keepComments;
    }

    /**
     * No setter here changes the separator; it is read as declared unless the field is written
     * directly within the package.
     */
    public String getAttributeSeparator() {
        return attributeSeparator;
    }
}
