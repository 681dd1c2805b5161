/*
 * Builds service URLs and lookup tables once, when the class is first initialized. The first
 * static block applies any base URL override, derives the final feed URLs from the base fields and
 * fills six model-ID sets; the second fills the storm-type name map. Both blocks run in source
 * order during class initialization, so every field is ready before outside code can read it. The
 * collections are final references but stay mutable, so an addition made anywhere is seen by every
 * reader.
 */
package com.norbevan.seastorm.urls;

import android.text.TextUtils;

import com.norbevan.seastorm.AppConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NhcConfig
{
    /**
     * Non-final so the override below can replace it; reassigning it after class initialization
     * does not rebuild the derived URLs.
     */
    public static String nhcBaseUrl = "http://www.nhc.noaa.gov";
    public static String ssdBaseUrl = "http://www.ssd.noaa.gov";
    public static String ftpBaseUrl = "http://ftp.nhc.noaa.gov";

    /**
     * Final, so each must be assigned exactly once in the static block below.
     */
    public static final String atIndexUrl;
    public static final String atOutlookUrl;
    public static final String epIndexUrl;
    public static final String epOutlookUrl;
    public static final String atcfAidPublicUrl;
    public static final String atcfBtkUrl;
    public static final String atcfAidPublicFallbackUrl;

    /**
     * Final references to mutable sets, filled in the static block.
     */
    public static final Set<String> earlyCycleModels;
    public static final Set<String> aidModelIds;
    public static final Set<String> ensembleModelIds;
    public static final Set<String> reservedModelIds;
    public static final Set<String> carqModelIds;
    public static final Set<String> xtrpModelIds;

    static
    {
        // A configured override replaces every base URL
        if (!TextUtils.isEmpty(AppConstants.baseUrlOverride))
        {
            nhcBaseUrl = AppConstants.baseUrlOverride;
            ssdBaseUrl = AppConstants.baseUrlOverride;
            ftpBaseUrl = AppConstants.baseUrlOverride;
        }


        // Built after the override step so they use the overridden base: with override B,
        // atIndexUrl becomes B followed by /index-at.xml.
        atIndexUrl = nhcBaseUrl + "/index-at.xml";
        atOutlookUrl = nhcBaseUrl + "/xml/TWOAT.xml";

        epIndexUrl = nhcBaseUrl + "/index-ep.xml";
        epOutlookUrl = nhcBaseUrl + "/xml/TWOEP.xml";

        // The ATCF paths use ftpBaseUrl rather than nhcBaseUrl, so without an override they point
        // at a different host from the index and outlook feeds.
        atcfAidPublicUrl = ftpBaseUrl + "/atcf/aid_public";
        atcfBtkUrl = ftpBaseUrl + "/atcf/btk";

        // Built from the same base and path as atcfAidPublicUrl, so the two strings are equal.
        atcfAidPublicFallbackUrl = ftpBaseUrl + "/atcf/aid_public";

        // HashSets: membership tests are constant time, duplicate adds are ignored, and iteration
        // order is not insertion order.
        earlyCycleModels = new HashSet<String>();
        aidModelIds = new HashSet<String>();
        ensembleModelIds = new HashSet<String>();
        reservedModelIds = new HashSet<String>();
        carqModelIds = new HashSet<String>();
        xtrpModelIds = new HashSet<String>();

        // Each of these five IDs is also added to aidModelIds below.
        earlyCycleModels.add("AEMI");
        earlyCycleModels.add("AVNI");
        earlyCycleModels.add("BAMD");
        earlyCycleModels.add("BAMM");
        earlyCycleModels.add("BAMS");

        // Thirty-four IDs; none of them also appears in ensembleModelIds.
        aidModelIds.add("AEMI");
        aidModelIds.add("AVNI");
        aidModelIds.add("BAMD");
        aidModelIds.add("BAMM");
        aidModelIds.add("BAMS");
        aidModelIds.add("CGUN");
        aidModelIds.add("CLIP");
        aidModelIds.add("CLP5");
        aidModelIds.add("CMC2");
        aidModelIds.add("DRCL");
        aidModelIds.add("DSHP");
        aidModelIds.add("EGR2");
        aidModelIds.add("GFDI");
        aidModelIds.add("GFNI");
        aidModelIds.add("GFTI");
        aidModelIds.add("GHMI");
        aidModelIds.add("GUNA");
        aidModelIds.add("HWFI");
        aidModelIds.add("LBAR");
        aidModelIds.add("LGEM");
        aidModelIds.add("MRCL");
        aidModelIds.add("NGPI");
        aidModelIds.add("NGX2");
        aidModelIds.add("OFCI");
        aidModelIds.add("OFCL");
        aidModelIds.add("SHIP");
        aidModelIds.add("TCCN");
        aidModelIds.add("TCOA");
        aidModelIds.add("TCOE");
        aidModelIds.add("TCON");
        aidModelIds.add("TVCA");
        aidModelIds.add("TVCC");
        aidModelIds.add("TVCE");
        aidModelIds.add("TVCN");

        // Thirty IDs: AEMN, AP01 through AP20, and nine others.
        ensembleModelIds.add("AEMN");
        ensembleModelIds.add("AP01");
        ensembleModelIds.add("AP02");
        ensembleModelIds.add("AP03");
        ensembleModelIds.add("AP04");
        ensembleModelIds.add("AP05");
        ensembleModelIds.add("AP06");
        ensembleModelIds.add("AP07");
        ensembleModelIds.add("AP08");
        ensembleModelIds.add("AP09");
        ensembleModelIds.add("AP10");
        ensembleModelIds.add("AP11");
        ensembleModelIds.add("AP12");
        ensembleModelIds.add("AP13");
        ensembleModelIds.add("AP14");
        ensembleModelIds.add("AP15");
        ensembleModelIds.add("AP16");
        ensembleModelIds.add("AP17");
        ensembleModelIds.add("AP18");
        ensembleModelIds.add("AP19");
        ensembleModelIds.add("AP20");
        ensembleModelIds.add("AVNO");
        ensembleModelIds.add("CMCI");
        ensembleModelIds.add("EGRI");
        ensembleModelIds.add("GFDL");
        ensembleModelIds.add("GFDN");
        ensembleModelIds.add("GFDT");
        ensembleModelIds.add("HWRF");
        ensembleModelIds.add("NGPS");
        ensembleModelIds.add("NGXI");

        // Single-member sets, so contains matches only that exact, case-sensitive ID.
        carqModelIds.add("CARQ");

        xtrpModelIds.add("XTRP");
    }

    // Storm type codes mapped to display names
    public static final Map<String, String> stormTypeNames = new HashMap<String, String>();
    /**
     * Runs after the map's field initializer, since static initializers execute in source order;
     * the map stays empty until this block finishes.
     */
    static
    {
        // Lookup is exact and case-sensitive: "HU" gives "Hurricane", while an unlisted code such
        // as "hu" returns null. Seventeen codes are mapped.
        stormTypeNames.put("DB", "Disturbance");
        stormTypeNames.put("TD", "Tropical Depression");
        stormTypeNames.put("TS", "Tropical Storm");
        stormTypeNames.put("TY", "Typhoon");
        stormTypeNames.put("ST", "Super Typhoon");
        stormTypeNames.put("TC", "Tropical Cyclone");
        stormTypeNames.put("HU", "Hurricane");
        stormTypeNames.put("SD", "Subtropical Depression");
        stormTypeNames.put("SS", "Subtropical Storm");
        stormTypeNames.put("EX", "Extratropical Cyclone");
        stormTypeNames.put("PT", "Post Tropical");
        stormTypeNames.put("IN", "Inland");
        stormTypeNames.put("DS", "Dissipating");
        stormTypeNames.put("LO", "Low");
        stormTypeNames.put("WV", "Tropical Wave");
        stormTypeNames.put("ET", "Extrapolated");
        stormTypeNames.put("XX", "Unknown");

    }
}
