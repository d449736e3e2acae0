/*
 * Turns a Directions JSON answer into point lists. parse walks routes, legs and steps in order and
 * hands each step's encoded polyline to decodePoly, then appends the decoded pairs as strings to
 * that route's single path. A missing routes, legs, steps, polyline or points key makes parse
 * throw JSONException.
 */
package com.belbetra.aoglp20.Datasource.Parser;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {

    /**
     * One list per route, holding the points of every step of every leg in path order. Each point
     * has "lat" and "lng" as decimal strings.
     */
    public List<List<HashMap<String, String>>> parse(@NonNull JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();

        // An empty routes array gives an empty result, and a route with no steps still adds an
        // empty path.
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] punto : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(punto[0]));
                        hm.put("lng", Double.toString(punto[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Google's encoded polyline: each value is a zigzag-encoded delta in 1e-5 degrees, written in
     * 5-bit chunks offset by 63, latitude first.
     */
    private List<double[]> decodePoly(@NonNull String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // lat and lng carry over from pair to pair because each pair after the first is a delta
        // from the previous one.
        while (index < encoded.length()) {
            int[] valor = new int[2];
            for (int n = 0; n < 2; n++) {
                int b;
                int shift = 0;
                int result = 0;
                // Each char minus 63 is a 6-bit chunk: its low five bits are data, least
                // significant first, and 0x20 means more chunks follow; e.g. chunks 0x25 then 0x01
                // give 5 | 1<<5 = 37.
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: an odd result is negative, so 37 becomes ~18 = -19, while 36
                // becomes 18.
                valor[n] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            }
            lat += valor[0];
            lng += valor[1];
            // Values are in 1e-5 degrees, so a running lat of 3850000 gives 38.5.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
