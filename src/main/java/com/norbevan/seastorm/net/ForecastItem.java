/*
 * Holds one display row, either a storm or a model forecast point; the constructor used fixes the
 * content type, and only that kind's fields are filled while the rest keep null or zero. Readers
 * should check getContentType before trusting kind-specific getters. JSON conversion comes from
 * JsonModel, whose fromJson returns a new instance, or this same object when parsing fails.
 */
package com.norbevan.seastorm.net;

/**
 * Row data for either a storm or a model forecast point
 *
 */
public class ForecastItem extends JsonModel
{
    // ========================================================================
    // NESTED CLASSES
    // ========================================================================
    public enum ContentType {Storm, ModelPoint};


    // ========================================================================
    // PRIVATE VARIABLES
    // ========================================================================
    private ContentType mContentType;
    /**
     * Set only by the storm constructor; null on model-point rows.
     */
    private String mStormType;
    /**
     * Zero on model-point rows, since only the storm constructor assigns it.
     */
    private int mStormIconRes;
    /**
     * This and the next two fields are set only by the model constructor and stay null or zero on
     * storm rows.
     */
    private String mModelName;
    private String mModelForecastPeriod;
    private int mModelColor;

    /**
     * Location, wind speed and pressure are shared by both kinds and stored exactly as passed,
     * with no formatting or null check.
     */
    private String mLocation;
    private String mWindSpeed;
    private String mPressure;


    // ========================================================================
    // CONSTRUCTORS
    // ========================================================================
    public ForecastItem()
    {
    }

    /**
     * Storm row: four strings then an int, which keeps it distinct from the model constructor's
     * five strings then an int.
     */
    public ForecastItem(String stormType, String location, String windSpeed, String pressure, int stormIconRes)
    {
        this.mStormType = stormType;
        this.mLocation = location;
        this.mWindSpeed = windSpeed;
        this.mPressure = pressure;
        this.mStormIconRes = stormIconRes;
        this.mContentType = ContentType.Storm;
    }

    /**
     * Order is name, period, location, wind, pressure, colour; swapping two string arguments still
     * compiles and silently mislabels the row.
     */
    public ForecastItem(String modelName, String modelForecastPeriod, String location,
            String windSpeed, String pressure, int modelColor)
    {
        this.mModelName = modelName;
        this.mModelForecastPeriod = modelForecastPeriod;
        this.mLocation = location;
        this.mWindSpeed = windSpeed;
        this.mPressure = pressure;
        this.mModelColor = modelColor;
        this.mContentType = ContentType.ModelPoint;
    }


    // ========================================================================
    // GETTERS
    // ========================================================================
    public ContentType getContentType()
    {
        // Null for an item made with the no-argument constructor unless JSON parsing filled it in.
        return mContentType;
    }

    public String getStormType()
    {
        return mStormType;
    }

    public int getStormIconRes()
    {
        return mStormIconRes;
    }

    public String getModelName()
    {
        return mModelName;
    }

    public String getModelForecastPeriod()
    {
        return mModelForecastPeriod;
    }

    public int getModelColor()
    {
        return mModelColor;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public String getWindSpeed()
    {
        return mWindSpeed;
    }

    public String getPressure()
    {
        return mPressure;
    }

}
