// Stand-in for part of the Google Maps library: a latitude/longitude rectangle.
package com.google.android.gms.c.b;

/** Bounds from southwest to northeast corner; plain min/max, no wrap across 180 degrees. */
public final class j {

    public final i southwest;
    public final i northeast;

    public j(i southwest, i northeast) {
        // No check that southwest is south of northeast; the library throws.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Builds the smallest bounds that hold every included point. */
    public static final class a_2 {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        /** include */
        public a_2 a(i point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** build; fails when no point was included */
        public j a() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new j(new i(south, west), new i(north, east));
        }
    }
}
