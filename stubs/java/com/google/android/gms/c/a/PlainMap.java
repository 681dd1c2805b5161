// Stand-in for part of the Google Maps library: the in-process map delegate and map fragment delegate.
package com.google.android.gms.c.a;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;

import com.google.android.gms.c.b.i;
import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the app adds to the map (markers, polylines, map type, camera, info window adapter);
 * its PlainMapView draws it.
 */
final class PlainMap implements b_2 {

    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    int mapType = 1;
    Camera camera = new Camera(new i(0, 0), 2f, null, 0);
    k infoWindowAdapter;
    /** The view of the fragment, while it has one. */
    PlainMapView view;

    private final IBinder binder = new Binder();

    private final g settings = new g() {
        @Override
        public void a(boolean enabled) {
            // the plain map draws no ui controls
        }

        @Override
        public void b(boolean enabled) {
            // the plain map draws no ui controls
        }
    };

    private void changed() {
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public com.google.android.gms.c.b.a.e a(n options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    @Override
    public com.google.android.gms.c.b.a.f a(s options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    @Override
    public void a(com.google.android.gms.a.c update) {
        // A bounds camera is stored even before layout and fitted whenever the map is drawn; the
        // library's moveCamera throws for bounds with padding while the map has no size.
        camera = (Camera) com.google.android.gms.a.d.a(update);
        changed();
    }

    /** Moves at once; the plain map does not animate. */
    @Override
    public void b(com.google.android.gms.a.c update) {
        a(update);
    }

    @Override
    public void e() {
        markers.clear();
        polylines.clear();
        if (view != null) {
            view.hideInfoWindow();
        }
        changed();
    }

    @Override
    public g k() {
        return settings;
    }

    @Override
    public void a(k adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void a(int type) {
        mapType = type;
        changed();
    }

    /** Calls back at once with the view drawn into a bitmap, or null while there is no view. */
    @Override
    public void a(u callback, com.google.android.gms.a.c bitmap) {
        callback.a(view != null ? view.snapshot((Bitmap) com.google.android.gms.a.d.a(bitmap)) : null);
    }

    /** A camera: a target and zoom, or bounds to fit with padding pixels at each edge. */
    static final class Camera {
        final i target;
        final float zoom;
        final com.google.android.gms.c.b.j bounds;
        final int padding;

        Camera(i target, float zoom, com.google.android.gms.c.b.j bounds, int padding) {
            this.target = target;
            this.zoom = zoom;
            this.bounds = bounds;
            this.padding = padding;
        }
    }

    static final class Marker implements com.google.android.gms.c.b.a.e {
        final i position;
        final String title;
        /** A Bitmap, a drawable resource id (Integer) or null for a dot. */
        final Object icon;
        final float anchorU;
        final float anchorV;

        Marker(n options) {
            this.position = com.google.android.gms.b.e.a(options.getPosition(), "marker position");
            this.title = options.getTitle();
            this.icon = options.getIcon() != null ? com.google.android.gms.a.d.a(options.getIcon().a()) : null;
            this.anchorU = options.getAnchorU();
            this.anchorV = options.getAnchorV();
        }

        @Override
        public String a() {
            return title;
        }
    }

    static final class Polyline implements com.google.android.gms.c.b.a.f {
        final List<i> points;
        final int color;
        final float width;

        Polyline(s options) {
            this.points = new ArrayList<i>(options.getPoints());
            this.color = options.getColor();
            this.width = options.getWidth();
        }
    }

    /** The map fragment delegate: one map, and a PlainMapView while the fragment has a view. */
    static final class Fragment implements d {

        private final PlainMap map = new PlainMap();
        private com.google.android.gms.c.d options;

        @Override
        public b_2 a() {
            return map;
        }

        @Override
        public void a(com.google.android.gms.a.c activity, com.google.android.gms.c.d options, Bundle savedInstanceState) {
            this.options = options;
        }

        /** Applies the map type and camera of the options from the layout or the "MapOptions" entry. */
        @Override
        public void a(Bundle savedInstanceState) {
            if (options == null && savedInstanceState != null) {
                options = savedInstanceState.getParcelable("MapOptions");
            }
            if (options != null) {
                if (options.j() != -1) {
                    map.mapType = options.j();
                }
                if (options.k() != null) {
                    map.camera = new Camera(options.k().target, options.k().zoom, null, 0);
                }
            }
        }

        @Override
        public com.google.android.gms.a.c a(com.google.android.gms.a.c inflater, com.google.android.gms.a.c container,
                Bundle savedInstanceState) {
            LayoutInflater layoutInflater = (LayoutInflater) com.google.android.gms.a.d.a(inflater);
            map.view = new PlainMapView(layoutInflater.getContext(), map);
            return com.google.android.gms.a.d.a(map.view);
        }

        @Override
        public void b() {
        }

        /** What was added lives as long as this delegate; nothing is saved. */
        @Override
        public void b(Bundle outState) {
        }

        @Override
        public void c() {
        }

        @Override
        public void d() {
            map.view = null;
        }

        @Override
        public void e() {
        }

        @Override
        public void f() {
        }
    }
}
