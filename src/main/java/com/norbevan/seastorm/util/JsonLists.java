/*
 * Converts lists of strings to and from JSON array text.
 */
package com.norbevan.seastorm.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonLists {
    
    /**
     * An empty list gives an empty string rather than [], and jsonToList turns that empty string
     * back into an empty list.
     */
    public static String listToJson(final ArrayList<String> list) {
        String jsonStr = new String();
        if(!list.isEmpty()) {
            ArrayList<String> scanStrings = new ArrayList<String>();
            for(String x : list) {
                scanStrings.add(x);
            }
            JSONArray jsonArray = new JSONArray(scanStrings);
            jsonStr = jsonArray.toString();
        }
        return jsonStr;
    }

    public static ArrayList<String> jsonToList(final String jsonStr) throws JSONException {
        ArrayList<String> list = new ArrayList<String>();
        if(ValueChecks.isNotBlank(jsonStr)) {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for(int i=0;i < jsonArray.length(); i++) {
                // Each element goes through toString, so a number such as 5 comes back as the text
                // "5"; malformed input throws JSONException.
                list.add(jsonArray.get(i).toString());
            }
        }
        return list;
    }
}
