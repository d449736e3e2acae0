/*
 * Asks the Google Directions web service for a route between two coordinates and hands the caller
 * the first route's points through a ListEventListener. The request is queued on the
 * NetworkManager with Volley. DirectionsJSONParser turns the response into lists of lat/lng string
 * maps, which are converted to LatLng and passed to onFindList. An empty result, a JSON failure or
 * a network failure reaches onError instead.
 */
package com.belbetra.aoglp20.Datasource.ApiGoogle;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.belbetra.aoglp20.Datasource.General.NetworkManager;
import com.belbetra.aoglp20.Datasource.Listener.ListEventListener;
import com.belbetra.aoglp20.Datasource.Parser.DirectionsJSONParser;
import com.belbetra.aoglp20.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsGoogleDatasource {

    private String key;
    /**
     * Kept to build localized error messages for onError.
     */
    private Context context;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor.
     */
    private static NetworkManager manager;


    private static final String baseApiURL = "https://maps.googleapis.com/maps/api/";
    private static final String directionsExtensionURL = "directions/json";

    private static final String paramKey = "key";

    public DirectionsGoogleDatasource(@NonNull Context context){
        this.context = context;
        this.manager = NetworkManager.getInstance(context);
        this.key = context.getResources().getString(R.string.google_maps_key);
    }

    /**
     * The listener is called from Volley's response delivery, which by default runs on the main
     * thread.
     */
    public void requestDirections(@NonNull LatLng origen, @NonNull LatLng destino, @NonNull final ListEventListener<LatLng> directionsEventListener){

        final String method = baseApiURL + directionsExtensionURL;

        Uri.Builder builder = Uri.parse(method).buildUpon();
        for (Map.Entry<String, String> entry : parametros(origen,destino).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        StringRequest request = new StringRequest(Request.Method.GET, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parsing json
                try {
                    JSONObject jObject = new JSONObject(response);

                    DirectionsJSONParser parser = new DirectionsJSONParser();

                    // Starts parsing data
                    List<List<HashMap<String, String>>> routes = parser.parse(jObject);
                    ArrayList<LatLng> points = new ArrayList<LatLng>();

                    // A null or empty route list becomes an error built from the generic error
                    // string, not an empty success.
                    if (routes == null || routes.size() <= 0) {
                        directionsEventListener.onError(new VolleyError(context.getString(R.string.error)));
                    } else {

                        // Traversing all points
                        List<HashMap<String, String>> path = routes.get(0);
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);

                            // Each point map holds its coordinates as decimal strings, so
                            // "lat"→"40.41" and "lng"→"-3.70" become LatLng(40.41, -3.70).
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            points.add(position);
                        }
                        directionsEventListener.onFindList(points);
                    }

                } catch (JSONException e) {
                    directionsEventListener.onError(new VolleyError(context.getString(R.string.error)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                directionsEventListener.onError(error);
            }
        });

        manager.addToRequestQueue(request);
    }


    /**
     * Writes origin and destination as "lat,lng" text, so (40.4, -3.7) gives "40.4,-3.7", and adds
     * sensor=false and the API key.
     */
    private Map<String, String> parametros(@NonNull LatLng origen, @NonNull LatLng destino){

        Map<String, String> parametrosAux = new HashMap<>();
        parametrosAux.put("origin", Double.toString((origen.latitude)) + "," + Double.toString(origen.longitude));
        parametrosAux.put("destination", Double.toString((destino.latitude)) + "," + Double.toString(destino.longitude));
        parametrosAux.put("sensor", "false");
        parametrosAux.put(paramKey,key);

        return parametrosAux;
    }
}
