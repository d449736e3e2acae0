/*
 * Queries the Google Maps Places autocomplete and Geocoding web services with Volley and publishes
 * each outcome as an AddressGoogleState through a Bindable that callers observe. Each request
 * method first resets the state to idle and builds the query string from a parameter map. It then
 * queues a GET on the NetworkManager, and the response listener parses the JSON and replaces the
 * state with a success or error state. Both request kinds share this one state object, so an
 * observer can tell which request a result belongs to only by the state value.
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
import com.belbetra.aoglp20.Datasource.General.DataSourceError;
import com.belbetra.aoglp20.Datasource.General.NetworkManager;
import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressGoogleDatasource{

    /**
     * Starts idle; every request installs a new AddressGoogleState object instead of changing the
     * current one.
     */
    private Bindable<AddressGoogleState> state = new Bindable<>(new AddressGoogleState());
    public Bindable<AddressGoogleState> getState() {
        return state;
    }
    /**
     * Detaches the observers registered on the shared state.
     */
    public void deleteObservers(){
        state.deleteObservers();
    }

    /**
     * Objectos principales
     */
    private String baseURL;
    private String key;
    /**
     * Static, so it is shared by all instances and reassigned by each constructor call.
     */
    private static NetworkManager manager;

    /**
     * Constants
     */
    private static final String paramKey = "key";
    /**
     * Prefix for the url constructor argument; the service paths below are appended to whatever
     * prefix is passed.
     */
    public static final String baseApiURL = "https://maps.googleapis.com/maps/api/";
    private static final String autocompleExtensionURL = "place/autocomplete/json";
    private static final String geocodeExtensionURL = "geocode/json";


    /**
     * The API key comes from the google_maps_key string resource and is sent as the key parameter
     * of both request kinds.
     */
    public AddressGoogleDatasource(String url, Context context) {

        baseURL = url;
        manager = NetworkManager.getInstance(context);
        key = context.getResources().getString(R.string.google_maps_key);
    }

    /**
     * Autocomplete without a location bias.
     */
    public void requestAddressWithText(@NonNull String text){
        requestAddressWithText(text,null);
    }

    /**
     * On success the state holds a list of two-element arrays, main text then secondary text of
     * each prediction, in the order the service returned them.
     */
    public void requestAddressWithText(@NonNull final String text,final LatLng coordinate){

        // Resets to idle before queuing, so observers drop the previous result.
        state.setValue(new AddressGoogleState());

        String method = baseURL + autocompleExtensionURL;

        Uri.Builder builder = Uri.parse(method).buildUpon();
        // Constants.region is passed as the country, which restricts predictions through the
        // components parameter.
        for (Map.Entry<String, String> entry : parametrosAddress(text,coordinate,Constants.region).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        StringRequest request = new StringRequest(Request.Method.GET, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);

                    // A missing predictions array, or a prediction lacking structured_formatting,
                    // main_text or secondary_text, throws JSONException. The whole response then
                    // becomes an error state, and predictions already read are discarded.
                    JSONArray predsJsonArray = object.getJSONArray("predictions");
                    ArrayList<String[]> resultList = new ArrayList<>(predsJsonArray.length());
                    for (int i = 0; i < predsJsonArray.length(); i++) {

                        String[] strings = new String[2];

                        strings[0] = predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting")
                                .getString("main_text");

                        strings[1] = predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting")
                                .getString("secondary_text");

                        resultList.add(strings);
                    }

                    // An empty predictions array still yields successAddress with an empty list.
                    state.setValue(new AddressGoogleState(resultList));

                } catch (JSONException e) {

                    // Parse failures carry no cause, unlike network failures below, which wrap the
                    // VolleyError.
                    state.setValue(new AddressGoogleState(new DataSourceError()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                state.setValue(new AddressGoogleState(new DataSourceError(error)));

            }
        });

        manager.addToRequestQueue(request);

    }

    /**
     * Geocodes free text into one GeoLocation built from the first result only; a non-null region
     * is added as a bias parameter.
     */
    public void requestGeoLocalitationWithText(@NonNull final String text, String region){

        state.setValue(new AddressGoogleState());

        final String method = baseURL + geocodeExtensionURL;

        Uri.Builder builder = Uri.parse(method).buildUpon();
        for (Map.Entry<String, String> entry : parametrosGeolocation(text,region).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        StringRequest request = new StringRequest(Request.Method.GET, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    // With zero results no new state is set, so observers are left with the idle
                    // state set at the start of the call.
                    if (jsonArray.length() > 0){

                        JSONObject elemento = jsonArray.getJSONObject(0);

                        GeoLocation geoLocation = new GeoLocation();
                        String direccionCompleta = elemento.getString("formatted_address");
                        geoLocation.setText(direccionCompleta);

                        //Obtenemos coordenada
                        JSONObject geoParent = elemento.getJSONObject("geometry");
                        JSONObject loc = geoParent.getJSONObject("location");

                        // Reads lat and lng as doubles from geometry.location; for example
                        // {"lat":40.4168,"lng":-3.7038} gives LatLng(40.4168, -3.7038).
                        LatLng latLng = new LatLng(loc.getDouble("lat"),
                                loc.getDouble("lng"));

                        geoLocation.setCoordenada(latLng);

                        //Success
                        state.setValue(new AddressGoogleState(geoLocation));
                    }
                }
                catch (JSONException e) {

                    state.setValue(new AddressGoogleState(new DataSourceError()));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                state.setValue(new AddressGoogleState(new DataSourceError(error)));

            }
        });

        manager.addToRequestQueue(request);

    }

    /**
     * When region is null the parameter is left out entirely rather than sent empty.
     */
    private Map<String, String> parametrosGeolocation(@NonNull String address, String region){

        Map<String, String> parametrosAux = new HashMap<>();
        parametrosAux.put("address",address);
        parametrosAux.put(paramKey,key);

        if(region != null){
            parametrosAux.put("region",region);
        }

        return parametrosAux;
    }

    /**
     * Example: text "Calle", coordinate (40.4168, -3.7038) and country "es" give input=Calle,
     * location=40.4168,-3.7038 and components=country:es, plus the key. Uri.Builder then
     * percent-encodes each value.
     */
    private Map<String, String> parametrosAddress(@NonNull String text, LatLng coordinate, String country){

        Map<String, String> parametrosAux = new HashMap<>();
        parametrosAux.put("input",text);
        parametrosAux.put(paramKey,key);

        if (coordinate != null){
            String latitudStr = Double.toString(coordinate.latitude);
            String longitudeStr = Double.toString(coordinate.longitude);

            parametrosAux.put("location", latitudStr + "," + longitudeStr);
        }

        if(country != null){
            parametrosAux.put("components","country:" + country);
        }

        return parametrosAux;
    }


    /**
     * Joins the main and secondary text of one prediction with a single space, so {"Calle
     * Mayor","Madrid"} gives "Calle Mayor Madrid". An empty array gives "", and elements after the
     * second are ignored.
     */
    public static String getDireccionCompletaFrom(@NonNull String[] arrayWithAddress){

        String stringAux = "";

        if (arrayWithAddress.length > 0){
            stringAux += arrayWithAddress[0];
        }
        if (arrayWithAddress.length > 1){
            stringAux += " " + arrayWithAddress[1];
        }

        return stringAux;
    }
}
