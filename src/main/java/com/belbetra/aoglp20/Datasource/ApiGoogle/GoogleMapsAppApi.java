/*
 * Builds a Google Maps directions link from two coordinates, with the origin in saddr and the
 * destination in daddr.
 */
package com.belbetra.aoglp20.Datasource.ApiGoogle;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMapsAppApi {

    private static final String baseApiURL = "http://maps.google.com/maps?saddr=";

    /**
     * Coordinates are joined by plain string concatenation with nothing encoded, so (40.4, -3.7)
     * to (41.3, 2.1) gives saddr=40.4,-3.7&daddr=41.3,2.1 after the base prefix.
     */
    public static String getUrl(@NonNull LatLng origen, @NonNull LatLng destino) {

        //saddr = inicio
        //daddr = destino

        String str_orgLatitude = origen.latitude+"";
        String str_orgLongitude = origen.longitude+"";

        String str_destLatitude = destino.latitude+"";
        String str_destLongitude = destino.longitude+"";

        return baseApiURL +
                str_orgLatitude +
                "," +
                str_orgLongitude +
                "&daddr=" +
                str_destLatitude +
                "," +
                str_destLongitude;
    }



}
