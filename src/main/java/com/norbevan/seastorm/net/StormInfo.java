/*
 * Holds the text fields that describe one storm and orders storms by name so lists of them can be
 * sorted. Ordering uses String.compareTo, which compares character by character and is
 * case-sensitive, and both names must be set or the comparison throws.
 */
package com.norbevan.seastorm.net;

public class StormInfo implements Comparable
{
    private String mName;
    private String mClassification;
    private String mTrackMap;
    private String mWindMap;
    private String mSurgeMap;
    private String mFloaterMap;
    private String mAdvisoryText;
    private String mDiscussionText;
    private String mPublicationDate;
    private String mRegion;
    private String mWindSpeed;

    public String getName()
    {
        return this.mName;
    }
    public void setName(String name)
    {
        this.mName = name;
    }
    public String getClassification()
    {
        return this.mClassification;
    }
    public void setClassification(String classification)
    {
        this.mClassification = classification;
    }
    public String getTrackMap()
    {
        return this.mTrackMap;
    }
    public void setTrackMap(String trackMap)
    {
        this.mTrackMap = trackMap;
    }
    public String getWindMap()
    {
        return this.mWindMap;
    }
    public void setWindMap(String windMap)
    {
        this.mWindMap = windMap;
    }
    public String getSurgeMap()
    {
        return this.mSurgeMap;
    }
    public void setSurgeMap(String surgeMap)
    {
        this.mSurgeMap = surgeMap;
    }
    public String getFloaterMap()
    {
        return this.mFloaterMap;
    }
    public void setFloaterMap(String floaterMap)
    {
        this.mFloaterMap = floaterMap;
    }
    public String getAdvisoryText()
    {
        return this.mAdvisoryText;
    }
    public void setAdvisoryText(String advisoryText)
    {
        this.mAdvisoryText = advisoryText;
    }
    public String getDiscussionText()
    {
        return this.mDiscussionText;
    }
    public void setDiscussionText(String discussionString)
    {
        this.mDiscussionText = discussionString;
    }
    /**
     * Example: "Bill" sorts before "ana" because 'B' (66) is less than 'a' (97); a null name on
     * either side throws NullPointerException.
     */
    public int compareByName(StormInfo storm1)
    {
        return this.mName.compareTo(storm1.mName);
    }

    @Override
    public int compareTo(Object another)
    {
        // Raw Comparable, so any argument that is not a StormInfo throws ClassCastException.
        return compareByName((StormInfo)another);
    }

    public void setPublicationDate(String pubDate)
    {
        this.mPublicationDate = pubDate;
    }
}
