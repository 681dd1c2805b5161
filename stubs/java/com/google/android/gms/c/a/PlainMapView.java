// Stand-in for part of the Google Maps library: the plain map view (no tiles; tracks and markers on a plain background).
package com.google.android.gms.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.c.b.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the polylines and markers of its map with an equirectangular projection of the camera on
 * a background coloured by map type. A tap on a marker shows its info window above it; a tap
 * elsewhere hides it.
 */
public final class PlainMapView extends FrameLayout {

    private final PlainMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;

    PlainMapView(Context context, PlainMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    /** Stand-in inspection point: each marker's title text in the order added (null when it has none). */
    public List<String> getMarkerTitles() {
        List<String> titles = new ArrayList<String>();
        for (PlainMap.Marker marker : map.markers) {
            titles.add(marker.title);
        }
        return titles;
    }

    /** Stand-in inspection point: the number of polylines on the map. */
    public int getPolylineCount() {
        return map.polylines.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paintMap(canvas, getWidth(), getHeight());
    }

    /** The map (and its info window) drawn into a bitmap of the view's size, or into the given one. */
    Bitmap snapshot(Bitmap into) {
        boolean laidOut = getWidth() > 0 && getHeight() > 0;
        int width = laidOut ? getWidth() : 640;
        int height = laidOut ? getHeight() : 480;
        Bitmap bitmap = into != null ? into : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (laidOut) {
            draw(canvas);
        } else {
            paintMap(canvas, width, height);
        }
        return bitmap;
    }

    private void paintMap(Canvas canvas, int width, int height) {
        canvas.drawColor(background(map.mapType));
        double[] projection = projection(width, height);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PlainMap.Polyline polyline : map.polylines) {
            Path path = new Path();
            for (int n = 0; n < polyline.points.size(); n++) {
                float[] xy = toScreen(polyline.points.get(n), projection, width, height);
                if (n == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            paint.setColor(polyline.color);
            paint.setStrokeWidth(polyline.width);
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (PlainMap.Marker marker : map.markers) {
            RectF rect = markerRect(marker, projection, width, height);
            if (marker.icon instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) marker.icon, rect.left, rect.top, null);
            } else if (marker.icon instanceof Integer) {
                Drawable drawable = getContext().getDrawable((Integer) marker.icon);
                drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        }
    }

    private static int background(int mapType) {
        switch (mapType) {
            case 2:
                return 0xFF1F3B57; // satellite
            case 3:
                return 0xFFDDE5C9; // terrain
            case 4:
                return 0xFF2F4B45; // hybrid
            default:
                return 0xFFE9E5DC; // normal
        }
    }

    /** Centre latitude, centre longitude and pixels per degree for the camera at this size. */
    private double[] projection(int width, int height) {
        PlainMap.Camera camera = map.camera;
        // A world 256dp wide at zoom 0, as tiled maps are; also the closest a bounds fit gets.
        double maxScale = 256 * density * Math.pow(2, 21) / 360;
        if (camera.bounds == null) {
            double scale = 256 * density * Math.pow(2, camera.zoom) / 360;
            return new double[] {camera.target.latitude, camera.target.longitude, scale};
        }
        i sw = camera.bounds.southwest;
        i ne = camera.bounds.northeast;
        double fitWidth = Math.max(1, width - 2 * camera.padding);
        double fitHeight = Math.max(1, height - 2 * camera.padding);
        double scale = Math.min(fitWidth / Math.max(ne.longitude - sw.longitude, 1e-9),
                fitHeight / Math.max(ne.latitude - sw.latitude, 1e-9));
        return new double[] {(sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2,
                Math.min(scale, maxScale)};
    }

    private static float[] toScreen(i point, double[] projection, int width, int height) {
        // Latitude is scaled linearly here, unlike the library's Mercator projection, so points
        // far from the equator land in other places than on a real map.
        return new float[] {(float) (width / 2.0 + (point.longitude - projection[1]) * projection[2]),
                (float) (height / 2.0 - (point.latitude - projection[0]) * projection[2])};
    }

    /** Where the marker's icon (or dot) is drawn, placed by its anchor. */
    private RectF markerRect(PlainMap.Marker marker, double[] projection, int width, int height) {
        float[] xy = toScreen(marker.position, projection, width, height);
        float w;
        float h;
        if (marker.icon instanceof Bitmap) {
            w = ((Bitmap) marker.icon).getWidth();
            h = ((Bitmap) marker.icon).getHeight();
        } else if (marker.icon instanceof Integer) {
            Drawable drawable = getContext().getDrawable((Integer) marker.icon);
            w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24 * density;
            h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24 * density;
        } else {
            w = 10 * density;
            h = 10 * density;
        }
        float left = xy[0] - marker.anchorU * w;
        float top = xy[1] - marker.anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled; a drag or a pinch moves nothing, where the library's map pans and
        // zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
        }
        return true;
    }

    private void onTap(float x, float y) {
        double[] projection = projection(getWidth(), getHeight());
        float slop = 8 * density;
        // The marker drawn last is on top, so it is tried first.
        for (int n = map.markers.size() - 1; n >= 0; n--) {
            PlainMap.Marker marker = map.markers.get(n);
            RectF rect = markerRect(marker, projection, getWidth(), getHeight());
            rect.inset(-slop, -slop);
            if (rect.contains(x, y)) {
                // Unlike the library's default, a marker tap does not move the camera to the
                // marker.
                showInfoWindow(marker, rect.centerX(), rect.top + slop);
                return;
            }
        }
        hideInfoWindow();
    }

    /**
     * Shows the adapter's window, else its contents in a plain frame, else the title in a plain
     * frame; a marker with none of these shows nothing.
     */
    private void showInfoWindow(PlainMap.Marker marker, float x, float top) {
        hideInfoWindow();
        View window = null;
        try {
            if (map.infoWindowAdapter != null) {
                window = (View) com.google.android.gms.a.d.a(map.infoWindowAdapter.a(marker));
                if (window == null) {
                    window = frame((View) com.google.android.gms.a.d.a(map.infoWindowAdapter.b(marker)));
                }
            }
        } catch (RemoteException e) {
            throw new com.google.android.gms.c.b.u(e);
        }
        if (window == null && marker.title != null) {
            TextView text = new TextView(getContext());
            text.setText(marker.title);
            window = frame(text);
        }
        if (window == null) {
            return;
        }
        infoWindow = window;
        // The window is added as a live view; the library draws it once as an image, so later
        // changes and its buttons have no effect there.
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        window.setX(x - window.getMeasuredWidth() / 2f);
        window.setY(Math.max(0, top - window.getMeasuredHeight()));
    }

    private View frame(View contents) {
        if (contents == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(contents);
        return frame;
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}
