/*
 * Route view model with one origin slot and one destination slot. Each add stores the location in
 * the chosen slot and places a marker. calculaRuta asks for directions only once both slots are
 * set.
 */
package com.belbetra.aoglp20.ViewModel;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.UI.Share.AutogasActivity;
import com.belbetra.aoglp20.UI.Share.AutogasProgressDialog;

public class RutaConOrigenDestinoViewModel extends RutaViewModel{

    private GeoLocation origen;
    private GeoLocation destino;

    public RutaConOrigenDestinoViewModel(@NonNull AutogasActivity activity, @NonNull GoogleMap map, @NonNull AutogasProgressDialog progressDialog) {
        super(activity, map, progressDialog);
    }

    /**
     * Adding again to a filled slot replaces the stored location but adds another marker, and
     * earlier markers stay in markerPoints.
     */
    public void add(@NonNull GeoLocation location, boolean esOrigen){
        if (esOrigen) {
            origen = location;
        } else {
            destino = location;
        }

        MarkerOptions markerOptions = getMarkerOptionOf(location);

        // Agrega el marker al mapa
        markerPoints.add(map.addMarker(markerOptions));
    }

    public void calculaRuta() {
        // With either end missing nothing happens: no request, no progress dialog and no message.
        if (origen!= null && destino!= null) {
            calculaRutaBetween(origen.getCoordenada(), destino.getCoordenada());
        }
    }

    public GeoLocation getOrigen(){
        return origen;
    }

    public GeoLocation getDestino(){
        return destino;
    }

}
