/*
 * Carries one map update item whose kind is fixed by the OverlayType given to the constructor. The
 * constructor stores only that tag, and every payload field stays null until its setter is called;
 * nothing checks that the payload set matches the tag. A status-text item uses four separate
 * strings, for number, type, sub-region and name, and a consumer reads the fields that match
 * getProgressType.
 */
package com.norbevan.seastorm.net;

import com.google.android.gms.c.a_2;
import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.s;

/**
 * Data used to build the map overlays
 *
 */
public class MapOverlay
{
 // ------------------------------------------------------------------------
    // PRIVATE VARIABLES
    // ------------------------------------------------------------------------
    private s mPolylineOptions;
    /**
     * Payload fields: each one is read only for its matching overlay type and is otherwise left
     * null.
     */
    private n mMarkerOptions;
    /**
     * The four status fields are read together for a status-text item; any left unset returns
     * null.
     */
    private String mStatusStormNumber;
    private String mStatusStormType;
    private String mStatusStormSubRegion;
    private String mStatusStormName;
    private a_2 mCameraUpdate;
    /**
     * Fixed at construction with no setter, so an item cannot change kind later.
     */
    private OverlayType mProgressType;

    // ------------------------------------------------------------------------
    // NESTED CLASSES
    // ------------------------------------------------------------------------
    public enum OverlayType {PolyLine, Marker, StatusText, CameraUpdate};

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------
    public MapOverlay(OverlayType progressType)
    {
        // Stored as given, null included; the payload fields are left for the setters.
        this.mProgressType = progressType;
    }

    // ------------------------------------------------------------------------
    // GETTERS / SETTERS
    // ------------------------------------------------------------------------
    public OverlayType getProgressType()
    {
        // The tag a consumer switches on to decide which payload getter to call.
        return this.mProgressType;
    }

    /**
     * Null unless setPolylineOptions has run on this instance.
     */
    public s getPolylineOptions()
    {
        return this.mPolylineOptions;
    }

    public void setPolylineOptions(s polylineOptions)
    {
        this.mPolylineOptions = polylineOptions;
    }

    /**
     * Null unless setMarkerOptions has run.
     */
    public n getMarkerOptions()
    {
        return this.mMarkerOptions;
    }

    public void setMarkerOptions(n markerOptions)
    {
        this.mMarkerOptions = markerOptions;
    }

    public String getStatusStormNumber()
    {
        return this.mStatusStormNumber;
    }

    public void setStatusStormNumber(String statusStormNumber)
    {
        this.mStatusStormNumber = statusStormNumber;
    }

    public String getStatusStormType()
    {
        return this.mStatusStormType;
    }

    public void setStatusStormType(String statusStormType)
    {
        this.mStatusStormType = statusStormType;
    }

    public String getStatusStormSubRegion()
    {
        return this.mStatusStormSubRegion;
    }

    public void setStatusStormSubRegion(String statusStormSubRegion)
    {
        this.mStatusStormSubRegion = statusStormSubRegion;
    }

    public String getStatusStormName()
    {
        return this.mStatusStormName;
    }

    public void setStatusStormName(String statusStormName)
    {
        this.mStatusStormName = statusStormName;
    }

    /**
     * Null unless setCameraUpdate has run.
     */
    public a_2 getCameraUpdate()
    {
        return this.mCameraUpdate;
    }

    public void setCameraUpdate(a_2 cameraUpdate)
    {
        this.mCameraUpdate = cameraUpdate;
    }
}
