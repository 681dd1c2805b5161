/*
 * Loads a forecast model dataset in the background and draws the selected model tracks on a map,
 * reporting each stage to the host activity. onAttach keeps the activity as both the Context and
 * the ForecastModelMapFragmentCallbacks, and onActivityCreated prepares mapView and its
 * info-window adapter the first time it runs. loadDataset starts a ForecastModelParser whose
 * DataLoadListener stores sorted copies of the results in this fragment's fields and then calls
 * onDataReady. renderModels hands those fields, with per-model colors from getModelColors, to a
 * ModelRenderTask whose MapTaskListener passes polylines, markers and camera updates to mapView.
 * Rendering reads data from a finished load, so onDataReady should come before renderModels.
 */
package com.norbevan.seastorm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.google.android.gms.c.b.i;
import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.s;
import com.google.android.gms.c.g;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.model.MapType;
import com.norbevan.seastorm.model.MarkerVisibility;
import com.norbevan.seastorm.model.PressureUnit;
import com.norbevan.seastorm.model.WindSpeedUnit;
import com.norbevan.seastorm.download.ForecastModelParser;
import com.norbevan.seastorm.ui.infowindow.ModelInfoWindowAdapter;
import com.norbevan.seastorm.ui.overlay.ModelRenderTask;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ForecastModelMapFragment extends g {

    private static final String TAG = ForecastModelMapFragment.class.getSimpleName();

    private com.google.android.gms.c.c mapView;

    private ForecastModelMapFragmentCallbacks callbacks;
    private Context context;

    // data source
    private String datasetName;
    /**
     * The dataset fields below stay null until DataLoadListener.onSuccess replaces them with
     * copies of the parser's collections.
     */
    private Set<String> modelNames;
    private Map<String, ArrayList<Long>> runTimes;
    /**
     * Keys run from earliest to latest, since onSuccess copies this map into a TreeMap.
     */
    private Map<Long, HashSet<String>> modelsByTime;
    private Set<Integer> forecastHours;
    /**
     * Built lazily by getModelColors from modelNames and kept for every later render.
     */
    private Map<String, Integer> modelColors;
    /**
     * Set to true by DataLoadListener.onStart and not reset anywhere in this class.
     */
    private boolean dataLoaded;


    private LayoutInflater inflater;
    /**
     * Created in onActivityCreated with the activity's inflater and handed to mapView there.
     */
    private ModelInfoWindowAdapter mapOverlay;

    /***** Lifecycle *****/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        inflater = activity.getLayoutInflater();

        try {
            // If the host does not implement ForecastModelMapFragmentCallbacks, the
            // ClassCastException is only logged and callbacks is not assigned. Both listeners call
            // it without a check, so the host has to implement the interface.
            callbacks = (ForecastModelMapFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            Logger.logMessage(TAG, activity.toString() + " doesn't implement ForecastModelMapFragmentCallbacks");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This guard makes the map and overlay set up once per fragment instance. Later calls keep
        // the existing mapView and its current settings.
        if (mapView == null) {
            mapView = b();
            mapView.c().b(false);
            mapView.c().a(false);
            mapView.a(com.google.android.gms.c.CameraUpdateFactory.a(new i(39.8282, -98.5795), 2.0f));

            // set up any overlays
            mapOverlay = new ModelInfoWindowAdapter(inflater);
            mapView.a(mapOverlay);

            // apply map preferences (1 normal, 2 satellite, 3 terrain, 4 hybrid)
            MapType mapType = MapType.valueOf(Prefs.getString("forecastmodels_maptype", MapType.Normal.name()));
            // The preference holds a MapType constant name, and MapType.valueOf throws
            // IllegalArgumentException for any stored string that is not exactly such a name.
            // Normal and any other constant fall through to 1.
            if (mapType == MapType.Satellite) {
                mapView.a(2);
            } else if (mapType == MapType.Hybrid) {
                mapView.a(4);
            } else if (mapType == MapType.Terrain) {
                mapView.a(3);
            } else {
                mapView.a(1);
            }
        }
    }

    /***** Getters and Setters *****/

    public void setMapType(int mapType) {
        /*
        mapType:
        • GoogleMap.MAP_TYPE_NORMAL - Basic maps
        • GoogleMap.MAP_TYPE_SATELLITE - Satellite imagery
        • GoogleMap.MAP_TYPE_HYBRID - Satellite imagery with roads and labels
        • GoogleMap.MAP_TYPE_TERRAIN - Topographic data
         */

        mapView.a(mapType);
    }

    public String getDatasetName() {
        return datasetName;
    }

    public Set<String> getModelNames() {
        // Null until onSuccess has run; the same holds for the other dataset getters.
        return modelNames;
    }

    public Map<String, ArrayList<Long>> getRunTimes() {
        return runTimes;
    }

    public Map<Long, HashSet<String>> getModelsByTime() {
        return modelsByTime;
    }

    public Set<Integer> getForecastHours() {
        return forecastHours;
    }

    /**
     * Gives each model a random color on the first call and caches the map, so all later renders
     * reuse the same colors. nextInt(255) yields 0 to 254 per channel, so r=200, g=10, b=254
     * becomes Color.rgb(200, 10, 254). modelNames must already be set by onSuccess, because the
     * loop iterates over it.
     */
    public Map<String, Integer> getModelColors() {
        if (modelColors != null) {
            return modelColors;
        } else {
            modelColors = new HashMap<String, Integer>();

            // randomize the colors
            Random random = new Random();
            for (String modelName : modelNames) {
                int r = random.nextInt(255);
                int g = random.nextInt(255);
                int b = random.nextInt(255);

                modelColors.put(modelName, Color.rgb(r, g, b));
            }
            return modelColors;
        }
    }

    /**
     * True from the moment a parser reports onStart, even if that load later fails.
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /***** Methods *****/

    public void loadDataset(String datasetId) {
        // Each call starts a new parser task. Its results come back on a new DataLoadListener,
        // which overwrites the shared dataset fields when it succeeds.
        new ForecastModelParser(context, NhcConfig.reservedModelIds, new DataLoadListener()).execute(datasetId);
    }

    public void renderModels(Set<String> selectedModels,
                  long selectedRunTime,
                  int selectedForecastHour,
                  MarkerVisibility markerVisibility,
                  WindSpeedUnit windSpeedUnit,
                  PressureUnit pressureUnit,
                  boolean useNames) {
        // Passes the current dataset fields, so calling this before onSuccess hands null maps
        // to the task.
        new ModelRenderTask(context,
                datasetName,
                runTimes,
                modelsByTime,
                selectedModels,
                selectedRunTime,
                selectedForecastHour,
                getModelColors(),
                markerVisibility,
                windSpeedUnit,
                pressureUnit,
                NhcConfig.stormTypeNames,
                useNames,
                new MapTaskListener()).execute();
    }

    /***** Inner Classes *****/

    private class DataLoadListener implements ForecastModelParser.ParserListener {

        @Override
        public void onStart() {
            // Set once loading starts, so resuming the screen does not start another load.
            dataLoaded = true;
            // The host gets onDataLoaded when parsing starts, before any dataset field is set.
            // onDataReady marks the point where the getters return the new dataset.
            callbacks.onDataLoaded();
        }

        @Override
        public void onProgress(String errorMessage) {
            // Messages passed to onProgress reach the host as onDataError.
            callbacks.onDataError(errorMessage);
        }

        /**
         * The parser's onError maps to onDownloadFailed and its onFailure to onParseFailed.
         * Neither changes the stored dataset, so data from an earlier successful load stays in
         * place.
         */
        @Override
        public void onError() {
            callbacks.onDownloadFailed();
        }

        @Override
        public void onFailure() {
            callbacks.onParseFailed();
        }

        @Override
        public void onSuccess(String datasetName,
                      Set<String> modelNames,
                      Map<String, ArrayList<Long>> runTimes,
                      Map<Long, HashSet<String>> modelsByTime,
                      Set<Integer> forecastHours) {
            // The copies separate stored data from the parser's collections and fix iteration
            // order: model names and forecast hours ascend, and modelsByTime runs from earliest to
            // latest time. runTimes is a HashMap with no set order.
            ForecastModelMapFragment.this.datasetName = datasetName;
            ForecastModelMapFragment.this.modelNames = new TreeSet<String>(modelNames);
            ForecastModelMapFragment.this.runTimes = new HashMap<String, ArrayList<Long>>(runTimes);
            ForecastModelMapFragment.this.modelsByTime = new TreeMap<Long, HashSet<String>>(modelsByTime);
            ForecastModelMapFragment.this.forecastHours = new TreeSet<Integer>(forecastHours);

            // The host is notified only after every field above is assigned, so from here on the
            // getters read a complete dataset.
            callbacks.onDataReady();
        }

    }

    /**
     * Relays each render step from ModelRenderTask. Polylines, markers and camera updates go to
     * mapView, while start, status text, success and failure go to the host callbacks.
     */
    private class MapTaskListener implements ModelRenderTask.RenderListener {

        @Override
        public void onRenderStart() {
            mapView.b();

            callbacks.onRenderStarted();
        }

        @Override
        public void onPolyline(s polyline) {
            mapView.a(polyline);
        }

        @Override
        public void onMarker(n marker) {
            mapView.a(marker);
        }

        @Override
        public void onStatusText(String stormNumber, String stormType, String subRegion, String stormName) {
            callbacks.onModelInfo(stormNumber, stormType, subRegion, stormName);
        }

        @Override
        public void onCameraUpdate(com.google.android.gms.c.a_2 cameraUpdate) {
            mapView.b(cameraUpdate);
        }

        @Override
        public void onRenderSuccess() {
            callbacks.onRenderComplete();
        }

        @Override
        public void onRenderFailure() {
            callbacks.onRenderCancelled();
        }
    }

    /**
     * Implemented by the hosting activity. onDataLoaded, onDataError, onDownloadFailed,
     * onParseFailed and onDataReady come from DataLoadListener, and the rest come from
     * MapTaskListener.
     */
    public interface ForecastModelMapFragmentCallbacks {
        public void onDataLoaded();

        public void onDataError(String message);

        public void onDownloadFailed();

        public void onParseFailed();

        public void onDataReady();

        public void onRenderStarted();

        public void onRenderComplete();

        public void onRenderCancelled();

        public void onModelInfo(String stormNumber, String stormType, String subRegion, String stormName);
    }

}
