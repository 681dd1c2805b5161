// Stand-in for part of the Google Maps library: hands out the creator, here one in-process creator of plain maps.
package com.google.android.gms.c.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.c.b.i;

public final class w {

    private static j creator;

    /** The creator holds no context, so one instance serves every caller. */
    public static synchronized j a(Context context) {
        com.google.android.gms.b.e.a(context);
        if (creator == null) {
            creator = new InProcessCreator();
        }
        return creator;
    }

    private static final class InProcessCreator implements j {

        /** Camera updates are PlainMap.Camera values, read back by the map they are applied to. */
        private final a_2 cameraUpdates = new a_2() {
            @Override
            public com.google.android.gms.a.c a(i target, float zoom) {
                return com.google.android.gms.a.d.a(new PlainMap.Camera(target, zoom, null, 0));
            }

            @Override
            public com.google.android.gms.a.c a(com.google.android.gms.c.b.j bounds, int padding) {
                return com.google.android.gms.a.d.a(new PlainMap.Camera(null, 0f, bounds, padding));
            }
        };

        /** Icons stay a Bitmap or a drawable resource id; the map view draws either. */
        private final com.google.android.gms.c.b.a.a descriptors = new com.google.android.gms.c.b.a.a() {
            @Override
            public com.google.android.gms.a.c a(Bitmap bitmap) {
                return com.google.android.gms.a.d.a(com.google.android.gms.b.e.a(bitmap));
            }

            @Override
            public com.google.android.gms.a.c a(int resourceId) {
                return com.google.android.gms.a.d.a(Integer.valueOf(resourceId));
            }
        };

        @Override
        public a_2 a() {
            return cameraUpdates;
        }

        @Override
        public com.google.android.gms.c.b.a.a b() {
            return descriptors;
        }

        @Override
        public d b(com.google.android.gms.a.c activity) {
            // The activity handle is ignored, unlike in the library, and each call gives a new
            // fragment delegate.
            return new PlainMap.Fragment();
        }
    }
}
