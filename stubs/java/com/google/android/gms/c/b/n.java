// Stand-in for part of the Google Maps library: marker options.
package com.google.android.gms.c.b;

public final class n {

    private i position;
    private String title;
    private a_2 icon;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    /** position */
    public n a(i position) {
        this.position = position;
        return this;
    }

    /** title */
    public n a(String title) {
        this.title = title;
        return this;
    }

    /** anchor: the icon point (fractions of its width and height) placed on the position */
    public n a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** icon; without one the map draws a dot */
    public n a(a_2 icon) {
        this.icon = icon;
        return this;
    }

    public i getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public a_2 getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
