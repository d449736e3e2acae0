/*
 * Turns JSON text into a list of Gasolinera objects. It reads each element of the "Gasolineras"
 * array and copies the coordinates, the name and the address from it.
 */
package com.belbetra.aoglp20.Datasource.Parser;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.Utils.UtilsJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasolinerasParser {

    public static @NonNull
    ArrayList<Gasolinera> parse(@NonNull String datos) {
        ArrayList<Gasolinera> gasolineras = new ArrayList<>();

        // If the text is not JSON or has no "Gasolineras" array, the outer catch returns the empty
        // list instead of throwing.
        try {
            JSONObject json = new JSONObject(datos);
            JSONArray array = json.getJSONArray("Gasolineras");
            for (int i = 0; i < array.length(); i++) {
                // A JSONException on one element skips only that element, and the rest are still
                // parsed.
                try {
                    Gasolinera gasolinera = parseGasolinera((JSONObject) array.get(i));
                    if (gasolinera != null) {
                        gasolineras.add(gasolinera);
                    }

                } catch (JSONException e) {

                }
            }

        } catch (JSONException e) {
        }

        return gasolineras;
    }

    public static Gasolinera parseGasolinera(@NonNull JSONObject datos) {
        Gasolinera gasolinera = new Gasolinera();

        // "Lat" and "Lon" are read through UtilsJSON and combined into one LatLng, and "Direccion"
        // fills the detail field.
        gasolinera.setCoordenadas(new LatLng(UtilsJSON.getDouble("Lat", datos)
                                            , UtilsJSON.getDouble("Lon", datos)));
        gasolinera.setNombre(UtilsJSON.getString("Nombre", datos));
        gasolinera.setDetalle(UtilsJSON.getString("Direccion", datos));

        return gasolinera;
    }

}
