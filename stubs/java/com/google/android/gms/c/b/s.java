// Stand-in for part of the Google Maps library: polyline options.
package com.google.android.gms.c.b;

import java.util.ArrayList;
import java.util.List;

public final class s {

    private final List<i> points = new ArrayList<i>();
    private float width = 10.0f;
    private int color = 0xFF000000;

    /** adds points */
    public s a(Iterable<i> points) {
        for (i point : points) {
            this.points.add(point);
        }
        return this;
    }

    /** width in pixels */
    public s a(float width) {
        this.width = width;
        return this;
    }

    /** ARGB colour */
    public s a(int color) {
        this.color = color;
        return this;
    }

    /** geodesic; ignored, the plain map draws straight segments */
    public s a(boolean geodesic) {
        return this;
    }

    public List<i> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
