/*
 * Builds map overlays for forecast model tracks on a background thread and streams them to a
 * RenderListener. For the chosen time, each storm listed at that time gets a point marker for
 * every matching forecast line, a polyline through those points and, depending on the display
 * mode, a label at its last point. After that come a CARQ marker with a wind-based category icon,
 * a status-text update and, if requested, a camera update that fits every track point. Each item
 * is wrapped in a MapOverlay, published, and sent to the listener on the UI thread according to
 * its type. Any uncaught exception sets failed, and the finish callback then reports failure
 * instead of success.
 */
package com.norbevan.seastorm.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.s;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.PressureUnit;
import com.norbevan.seastorm.model.MarkerVisibility;
import com.norbevan.seastorm.model.WindSpeedUnit;
import com.norbevan.seastorm.net.ForecastItem;
import com.norbevan.seastorm.net.MapOverlay;
import com.norbevan.seastorm.util.DataUtils;
import com.norbevan.seastorm.util.DensityUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.StormFeedParser;
import com.norbevan.seastorm.util.UnitConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ModelRenderTask extends AsyncTask<Void, MapOverlay, Void> {
    private static final String TAG = ModelRenderTask.class.getSimpleName();

    private Context context;
    private String source;
    private long time;
    private int maxForecastHour;
    private MarkerVisibility displayMode;
    private WindSpeedUnit windUnit;
    private PressureUnit pressureUnit;
    private boolean moveCamera;
    private RenderListener listener;

    private Map<String, ArrayList<Long>> timesByStorm;
    private Map<Long, HashSet<String>> stormsByTime;
    private Set<String> stormIds;
    private Map<String, Integer> categories;
    private Map<String, String> categoryNames;

    /**
     * Every publish gets a fresh MapOverlay, so a value already queued for the UI thread is never
     * changed afterwards.
     */
    private MapOverlay currentUpdate;
    /**
     * Maps each storm id to its valid track points in feed order. The storm loop fills it, and it
     * is read again for that storm's polyline and for the camera bounds.
     */
    private Map<String, ArrayList<com.google.android.gms.c.b.i>> markerPoints;
    /**
     * Built once in the constructor from the display mode and shared by every point marker.
     */
    private Bitmap iconBitmap;
    /**
     * Set only by the outer catch in doInBackground; onRenderFinished reads it.
     */
    private boolean failed;

    public ModelRenderTask(Context context, String source,
                           Map<String, ArrayList<Long>> timesByStorm, Map<Long, HashSet<String>> stormsByTime,
                           Set<String> stormIds, long time, int maxForecastHour, Map<String, Integer> categories,
                           MarkerVisibility displayMode, WindSpeedUnit windUnit, PressureUnit pressureUnit,
                           Map<String, String> categoryNames, boolean moveCamera, RenderListener listener) {
        this.context = context;
        this.source = source;
        this.timesByStorm = timesByStorm;
        this.stormsByTime = stormsByTime;
        this.stormIds = stormIds;
        this.time = time;
        this.maxForecastHour = maxForecastHour;
        this.categories = categories;
        this.displayMode = displayMode;
        this.windUnit = windUnit;
        this.pressureUnit = pressureUnit;
        this.categoryNames = categoryNames;
        this.moveCamera = moveCamera;
        this.listener = listener;

        // The icon depends only on displayMode, so it is drawn once here rather than once per
        // point.
        this.markerPoints = new HashMap<>();
        this.iconBitmap = createIcon(displayMode);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before any background work, so onRenderStart always comes before
        // every other callback.
        listener.onRenderStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Top-level copies are made so the loops below do not iterate the caller's collections
            // directly. The TreeMap keeps the times in ascending order, which the CARQ fallback
            // relies on, and the TreeSet makes storms render in sorted id order.
            final Map<String, ArrayList<Long>> safeTimesByStorm = new HashMap<>(timesByStorm);
            final Map<Long, HashSet<String>> safeStormsByTime = new TreeMap<>(stormsByTime);
            final Set<String> safeStormIds = new TreeSet<>(stormIds);

            markerPoints.clear();


            // add the forecast line markers for all forecast storms
            for (final String stormId : safeStormIds) {
                // These are reset for each storm. After the line loop they hold that storm's last
                // valid position, where the label marker is placed.
                String forecastLat = null;
                String forecastLon = null;
                // If the selected time has no entry, get returns null and this throws, so the
                // whole render ends as a failure.
                if (safeStormsByTime.get(time).contains(stormId))  // make sure this storm is even available at this time
                {
                    // get all lines for storm
                    ArrayList<String> stormLines = DataUtils.readLinesAt(stormId, time, safeTimesByStorm, source);
                    if (stormLines != null) {
                        // if this storm lives at the time, iterate through the storm's lines
                        // and create a marker for every forecast line at that time matching the currentTime for that storm
                        final int category = categories.get(stormId);
                        for (int m = 0; m < stormLines.size(); m++) {
                            String currentStormItem = stormLines.get(m);
                            // Fields by index: 2 model time, 5 forecast hour, 6 latitude, 7
                            // longitude, 8 wind, 9 pressure. A line with fewer than ten fields, or
                            // a non-numeric time or hour, throws and fails the whole render.
                            final String[] sarray = currentStormItem.split(",");
                            final long modelTime = Long.parseLong(sarray[2].trim());
                            final int forecastHour = Integer.parseInt(sarray[5].trim());
                            final String windSpeed = sarray[8].trim();
                            final String pressure = sarray[9].trim();
                            // Example: with maxForecastHour 72, a line for this model time at hour
                            // 96 is skipped, and a line for another model time is skipped at any
                            // hour.
                            if (modelTime == time && forecastHour <= maxForecastHour) {
                                // skip points that are not valid; the label goes at the last valid one
                                if (sarray[6].trim().equalsIgnoreCase("0N") && sarray[7].trim().equalsIgnoreCase("0W")) {
                                    // The skip happens only when both fields are exactly zero. A
                                    // "0N" latitude paired with a non-zero longitude is kept.
                                    continue;
                                }
                                forecastLat = sarray[6].trim();
                                forecastLon = sarray[7].trim();
                                ArrayList<com.google.android.gms.c.b.i> points = markerPoints.get(stormId);
                                if (points == null) {
                                    points = new ArrayList<>();
                                    markerPoints.put(stormId, points);
                                }
                                points.add(toCoordinate(forecastLat, forecastLon));

                                // add marker to map
                                if (markerPoints.get(stormId) != null) {
                                    // Wind and pressure text can be null when the feed value is
                                    // zero or negative; the ForecastItem receives them as they
                                    // are.
                                    final String name = formatPosition(forecastLat, forecastLon);
                                    final String wind = formatWindSpeed(windSpeed);
                                    final String mb = formatPressure(pressure);
                                    final ForecastItem item = new ForecastItem(stormId, String.valueOf(forecastHour), name, wind, mb, category);
                                    final n markerOptions = new n()
                                            .a(toCoordinate(forecastLat, forecastLon))
                                            .a(item.toJson())
                                            .a(0.5f, 0.5f)
                                            .a(com.google.android.gms.c.b.b_2.a(iconBitmap));
                                    currentUpdate = new MapOverlay(MapOverlay.OverlayType.Marker);
                                    currentUpdate.setMarkerOptions(markerOptions);
                                    publishProgress(currentUpdate);
                                }
                            }

                            // This break ends only the current storm's line loop. The check below
                            // then ends the storm loop.
                            if (isCancelled()) {
                                Logger.logMessage(TAG, "cancelled -- terminating inner render loop");
                                break;
                            }
                        }

                        if (isCancelled()) {
                            Logger.logMessage(TAG, "cancelled -- terminating outer render loop");
                            // The break skips this storm's polyline and label, but the CARQ,
                            // status and camera steps after the storm loop still run.
                            break;
                        }

                        // add the forecast path poly line for all forecast storms
                        if (markerPoints.get(stormId) != null) {
                            // A polyline is built only when the storm produced at least one valid
                            // point, using every point collected for it in feed order and a 1 dp
                            // width.
                            final s polyline = new s()
                                    .a(markerPoints.get(stormId))
                                    .a((float) DensityUtils.dpToPx(context, 1))
                                    .a(category)
                                    .a(false);
                            currentUpdate = new MapOverlay(MapOverlay.OverlayType.PolyLine);
                            currentUpdate.setPolylineOptions(polyline);
                            publishProgress(currentUpdate);
                        }

                        // add the forecast line marker for the final forecast position
                        if ((displayMode == MarkerVisibility.Show || displayMode == MarkerVisibility.ShowLabels)
                                && forecastLat != null && forecastLon != null) {
                            // The label shows the storm id. forecastLat and forecastLon are
                            // non-null only if this storm had a valid point at this time.
                            final Bitmap labelBitmap = createLabelBitmap(stormId);
                            final n markerOptions = new n()
                                    .a(toCoordinate(forecastLat, forecastLon))
                                    .a(com.google.android.gms.c.b.b_2.a(labelBitmap));
                            currentUpdate = new MapOverlay(MapOverlay.OverlayType.Marker);
                            currentUpdate.setMarkerOptions(markerOptions);
                            publishProgress(currentUpdate);
                        }
                    }
                }
            }
            

            // add the CARQ marker
            // fall back to the latest earlier time that has a CARQ entry
            long carqTime = time;
            // The keys come in ascending order, so the last match is the largest earlier time with
            // CARQ. Example: times 100, 200 and 300, with CARQ at 100 and 200 and time 300, give
            // carqTime 200. If no earlier time has CARQ, carqTime stays at time.
            if (!safeStormsByTime.get(time).contains("CARQ")) {
                for (long t : safeStormsByTime.keySet()) {
                    if (t < time && safeStormsByTime.get(t).contains("CARQ")) {
                        carqTime = t;
                    }
                }
            }
            ArrayList<String> carq = DataUtils.readLinesAt("CARQ", carqTime, safeTimesByStorm, source);

            // Fields are read by index from the CARQ lines. Latitude and longitude use the same
            // tenths-plus-hemisphere format that toCoordinate parses.
            final String stormNumber = StormFeedParser.getCsvField(carq, 1);
            final String lat = StormFeedParser.getCsvField(carq, 6);
            final String lon = StormFeedParser.getCsvField(carq, 7);
            final String windSpeed = StormFeedParser.getCsvField(carq, 8);
            final String pressure = StormFeedParser.getCsvField(carq, 9);
            final String stormType = StormFeedParser.getCsvField(carq, 10);
            final String subRegion = StormFeedParser.getCsvField(carq, 22);
            final String stormName = StormFeedParser.getCsvField(carq, 27);
            int stormIcon;

            final com.google.android.gms.c.b.i carqLatLng = toCoordinate(lat, lon);
            if (stormType.equals("TS")) {
                stormIcon = R.drawable.forecastmodels_overlay_tropicalstorm;
            } else if (stormType.equals("HU")) {
                stormIcon = R.drawable.forecastmodels_overlay_hurricane;
            } else {
                stormIcon = R.drawable.forecastmodels_overlay_invest;
            }

            String wind = formatWindSpeed(windSpeed);
            String mb = formatPressure(pressure);

            // This is the default display name. For hurricanes it is replaced below when the wind
            // reaches a category band, and it is null for a type with no entry.
            String name = categoryNames.get(stormType);
            final String location = formatPosition(lat, lon);

            Bitmap categoryIcon = null;
            final String categoryString = context.getResources().getString(R.string.textview_modelview_infobubble_category);

            // set the icon
            stormIcon = R.drawable.forecastmodels_overlay_invest;
            // Any type other than "TS" or "HU" keeps the invest icon set just above.
            if (stormType.equals("TS")) {
                // tropical storm
                stormIcon = R.drawable.forecastmodels_overlay_tropicalstorm;
            } else if (stormType.equals("HU")) {
                // hurricane with category number
                stormIcon = R.drawable.forecastmodels_overlay_hurricane;
                // A non-numeric wind value throws here and fails the render. Bands: 64–82 is 1,
                // 83–95 is 2, 96–112 is 3, 113–136 is 4, and 137 or more is 5. Example: "100"
                // gives category 3 and the name "<category label> 3 <hurricane name>". Below 64 no
                // category icon is made.
                int w = Integer.parseInt(windSpeed);
                if (w >= 64 && w <= 82) {
                    // category 1
                    categoryIcon = createCategoryIcon(1);
                    name = categoryString + " " + 1 + " " + categoryNames.get(stormType);
                } else if (w >= 83 && w <= 95) {
                    // category 2
                    categoryIcon = createCategoryIcon(2);
                    name = categoryString + " " + 2 + " " + categoryNames.get(stormType);
                } else if (w >= 96 && w <= 112) {
                    // category 3
                    categoryIcon = createCategoryIcon(3);
                    name = categoryString + " " + 3 + " " + categoryNames.get(stormType);
                } else if (w >= 113 && w <= 136) {
                    // category 4
                    categoryIcon = createCategoryIcon(4);
                    name = categoryString + " " + 4 + " " + categoryNames.get(stormType);
                } else if (w >= 137) {
                    // category 5
                    categoryIcon = createCategoryIcon(5);
                    name = categoryString + " " + 5 + " " + categoryNames.get(stormType);
                }
            }

            // This constructor takes an icon resource id in place of the storm id and forecast
            // hour used by the track markers.
            final ForecastItem carqItem = new ForecastItem(name, location, wind, mb, stormIcon);

            final n labelOptions = new n()
                    .a(carqLatLng)
                    .a(carqItem.toJson());
            // The drawn category bitmap takes precedence. Otherwise the plain drawable resource
            // chosen above is used.
            if (categoryIcon != null) {
                labelOptions.a(com.google.android.gms.c.b.b_2.a(categoryIcon));
            } else {
                labelOptions.a(com.google.android.gms.c.b.b_2.a(stormIcon));
            }
            currentUpdate = new MapOverlay(MapOverlay.OverlayType.Marker);
            currentUpdate.setMarkerOptions(labelOptions);
            publishProgress(currentUpdate);


            // The status fields come from the same CARQ lines as the marker, so they describe the
            // fallback time when the fallback was used.
            currentUpdate = new MapOverlay(MapOverlay.OverlayType.StatusText);
            currentUpdate.setStatusStormNumber(stormNumber);
            currentUpdate.setStatusStormType(stormType);
            currentUpdate.setStatusStormSubRegion(subRegion);
            currentUpdate.setStatusStormName(stormName);
            publishProgress(currentUpdate);


            if (moveCamera) {
                // The bounds include points from every storm id, not only the storms rendered at
                // this time, since markerPoints holds entries only for storms that produced
                // points.
                final com.google.android.gms.c.b.j.a_2 boundsBuilder = new com.google.android.gms.c.b.j.a_2();

                for (final String id : safeStormIds) {
                    if (markerPoints.get(id) != null) {
                        for (final com.google.android.gms.c.b.i point : markerPoints.get(id)) {
                            boundsBuilder.a(point);
                        }
                    }
                }

                // Exceptions from building the bounds or the camera value are logged here without
                // setting failed, so the render can still report success.
                try {
                    // The 70 dp value is passed as padding around the fitted points.
                    final com.google.android.gms.c.a_2 cu = com.google.android.gms.c.CameraUpdateFactory.a(boundsBuilder.a(), DensityUtils.dpToPx(context, 70));
                    currentUpdate = new MapOverlay(MapOverlay.OverlayType.CameraUpdate);
                    currentUpdate.setCameraUpdate(cu);
                    publishProgress(currentUpdate);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            }

        } catch (Exception e) {
            // Overlays published before the exception stay with the listener. Only the final
            // callback changes to failure.
            failed = true;
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(MapOverlay... values) {
        applyUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        onRenderFinished(result);
    }


    /**
     * Only the first element is read, which matches every publishProgress call above passing a
     * single overlay. An overlay type not listed here is ignored.
     */
    protected void applyUpdate(MapOverlay... drawLine) {
        if (drawLine[0].getProgressType() == MapOverlay.OverlayType.PolyLine) {
            listener.onPolyline(drawLine[0].getPolylineOptions());
        } else if (drawLine[0].getProgressType() == MapOverlay.OverlayType.Marker) {
            listener.onMarker(drawLine[0].getMarkerOptions());
        } else if (drawLine[0].getProgressType() == MapOverlay.OverlayType.StatusText) {
            listener.onStatusText(drawLine[0].getStatusStormNumber(), drawLine[0].getStatusStormType(), drawLine[0].getStatusStormSubRegion(), drawLine[0].getStatusStormName());
        } else if (drawLine[0].getProgressType() == MapOverlay.OverlayType.CameraUpdate) {
            listener.onCameraUpdate(drawLine[0].getCameraUpdate());
        }
    }

    /**
     * Runs only when the task was not cancelled, because AsyncTask skips onPostExecute after
     * cancellation, so a cancelled render gets neither callback.
     */
    protected void onRenderFinished(Void result) {
        if (failed) {
            listener.onRenderFailure();
        } else {
            listener.onRenderSuccess();
        }
    }


    /**
     * Feed values are in tenths with a hemisphere letter: "235N" gives 23.5 and "801W" gives
     * -80.1. Latitude is parsed as a double and longitude as a float, so longitude carries float
     * precision. An empty string throws at substring.
     */
    private com.google.android.gms.c.b.i toCoordinate(String latString, String lonString) {
        // normalize lat long to real-space coordinates
        String tempLatHem = latString.substring(latString.length() - 1).trim();
        Double latPointDouble = Double.parseDouble(latString.substring(0, latString.length() - 1).trim()) / 10;

        if (tempLatHem.equalsIgnoreCase("S")) {
            latPointDouble *= -1;
        }

        String tempLonHem = lonString.substring(lonString.length() - 1).trim();
        Float lonPointFloat = Float.parseFloat(lonString.substring(0, lonString.length() - 1).trim()) / 10;

        if (tempLonHem.equalsIgnoreCase("W")) {
            lonPointFloat *= -1;
        }

        return new com.google.android.gms.c.b.i(latPointDouble, lonPointFloat);
    }

    /**
     * Example: "250N" and "801W" give "25 N 80.1 W". The "0.##" pattern drops trailing zeros and
     * keeps at most two decimals, and the sign applied above is removed again by Math.abs.
     */
    private String formatPosition(String latitude, String longitude) {
        final DecimalFormat decimalFormat = new DecimalFormat("0.##");
        // normalize lat long to real-space coordinates
        String tempLatHem = latitude.substring(latitude.length() - 1).trim();
        Double latPointDouble = Double.parseDouble(latitude.substring(0, latitude.length() - 1).trim()) / 10;

        if (tempLatHem.equalsIgnoreCase("S")) {
            latPointDouble *= -1;
        }
        // The hemisphere letter goes with the unsigned value, so a western longitude shows as
        // "80.1 W".
        latitude = decimalFormat.format(Math.abs(latPointDouble)) + " " + tempLatHem;

        String tempLonHem = longitude.substring(longitude.length() - 1).trim();
        Float lonPointFloat = Float.parseFloat(longitude.substring(0, longitude.length() - 1).trim()) / 10;

        if (tempLonHem.equalsIgnoreCase("W")) {
            lonPointFloat *= -1;
        }
        longitude = decimalFormat.format(Math.abs(lonPointFloat)) + " " + tempLonHem;

        return latitude + " " + longitude;
    }

    /**
     * Draws an 8 dp transparent square holding a 2 dp-radius dot at its center. The black stroke
     * is drawn first and the white fill over it, which leaves only the outer half of the 1 dp
     * outline visible. In any other mode the bitmap stays fully transparent, so point markers are
     * still published but show nothing.
     */
    private Bitmap createIcon(MarkerVisibility displayMode) {
        final int edge = DensityUtils.dpToPx(context, 8);
        final int center = DensityUtils.dpToPx(context, 4);
        final int radius = DensityUtils.dpToPx(context, 2);
        final int strokeWidth = DensityUtils.dpToPx(context, 1);

        final Bitmap imageCore = Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(imageCore);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (displayMode == MarkerVisibility.ShowPoints || displayMode == MarkerVisibility.Show) {
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(center, center, radius, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(center, center, radius, paint);
        }

        return imageCore;
    }

    /**
     * The bitmap is the text's measured width and bound height plus 6 dp each. It has a yellow
     * fill and a 2 dp dark-gray border centered on the edge, so half of the border falls outside
     * the bitmap. The text is centered horizontally, with its baseline half the text height below
     * the middle.
     */
    private Bitmap createLabelBitmap(String text) {
        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(context, 12));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float letterWidth = paint.measureText(text);
        float letterHeight = bounds.height();
        int width = (int) (DensityUtils.dpToPx(context, 6) + letterWidth);
        int height = (int) (DensityUtils.dpToPx(context, 6) + letterHeight);
        final int strokeWidth = DensityUtils.dpToPx(context, 2);

        final Bitmap imageCore = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(imageCore);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint drawRect = new Paint();
        drawRect.setColor(Color.YELLOW);
        drawRect.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, height, drawRect);

        drawRect.setColor(Color.DKGRAY);
        drawRect.setStyle(Paint.Style.STROKE);
        drawRect.setStrokeWidth(strokeWidth);
        canvas.drawRect(0, 0, width, height, drawRect);

        canvas.drawText(text, width / 2, height / 2 + letterHeight / 2, paint);

        return imageCore;
    }

    private Bitmap createCategoryIcon(int category) {
        // A mutable copy of the decoded hurricane drawable is needed because a Canvas can only
        // draw onto a mutable bitmap.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.forecastmodels_overlay_hurricane).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint();
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(Color.WHITE);
        p.setTextSize(DensityUtils.dpToPx(context, 11));
        p.setTextAlign(Paint.Align.CENTER);
        int xPos = (canvas.getWidth() / 2);
        // Subtracting half of descent plus ascent centers the glyphs vertically. Example: with
        // ascent -10 and descent 3, the offset is 3.5, so the baseline sits 3.5 px below the
        // middle.
        int yPos = (int) ((canvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));
        canvas.drawText(String.valueOf(category), xPos, yPos, p);
        return b;
    }

    /**
     * Returns null for zero or negative values; non-numeric input throws. Otherwise the raw knots
     * text with the kts label is the default, replaced by a converted value with at most two
     * decimals for mph, km/h or m/s.
     */
    private String formatWindSpeed(String windSpeedInKnots) {
        int knots = Integer.parseInt(windSpeedInKnots);
        String wind = null;
        if (knots <= 0) {
            wind = null;
        } else {
            final DecimalFormat decimalFormat = new DecimalFormat("0.##");

            wind = windSpeedInKnots + " " + context.getResources().getString(R.string.textview_modelview_infobubble_windspeed_kts);
            if (windUnit == WindSpeedUnit.mph) {
                final float mph = UnitConverter.knotsToMph(Integer.parseInt(windSpeedInKnots));
                wind = decimalFormat.format(mph) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_windspeed_mph);
            } else if (windUnit == WindSpeedUnit.kmh) {
                final float kmh = UnitConverter.knotsToKmh(Integer.parseInt(windSpeedInKnots));
                wind = decimalFormat.format(kmh) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_windspeed_kmh);
            } else if (windUnit == WindSpeedUnit.ms) {
                final float mps = UnitConverter.knotsToMps(Integer.parseInt(windSpeedInKnots));
                wind = decimalFormat.format(mps) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_windspeed_ms);
            }
        }
        return wind;
    }

    /**
     * Follows the same pattern as formatWindSpeed: null for zero or negative, the raw value with
     * the mb label by default, and otherwise a UnitConverter result formatted to at most two
     * decimals with the label for inHg, hPa or kPa.
     */
    private String formatPressure(String pressure) {
        int millibars = Integer.parseInt(pressure);
        String mb = null;
        if (millibars <= 0) {
            mb = null;
        } else {
            final DecimalFormat decimalFormat = new DecimalFormat("0.##");
            mb = pressure + " " + context.getResources().getString(R.string.textview_modelview_infobubble_pressure_mb);
            if (pressureUnit == PressureUnit.inhg) {
                final float inchesOfMercury = UnitConverter.mbToInHg(Integer.parseInt(pressure));
                mb = decimalFormat.format(inchesOfMercury) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_pressure_inhg);
            } else if (pressureUnit == PressureUnit.hpa) {
                final float hectopascals = UnitConverter.roundToTwoDecimals(Integer.parseInt(pressure));
                mb = decimalFormat.format(hectopascals) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_pressure_hpa);
            } else if (pressureUnit == PressureUnit.kpa) {
                final float kilopascals = UnitConverter.tenthsToDecimal(Integer.parseInt(pressure));
                mb = decimalFormat.format(kilopascals) + " " + context.getResources().getString(R.string.textview_modelview_infobubble_pressure_kpa);
            }
        }
        return mb;
    }


    /**
     * Every method is called on the UI thread. onRenderStart comes first, then any number of
     * overlay callbacks in publish order, then exactly one of success or failure unless the task
     * is cancelled.
     */
    public interface RenderListener {
        void onRenderStart();

        void onPolyline(s options);

        void onMarker(n options);

        void onStatusText(String number, String type, String region, String name);

        void onCameraUpdate(com.google.android.gms.c.a_2 update);

        void onRenderSuccess();

        void onRenderFailure();
    }
}
