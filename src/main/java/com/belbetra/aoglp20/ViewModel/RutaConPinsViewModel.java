/*
 * Route view model built from points chosen one at a time. Each point becomes a marker labelled
 * with the punto_ruta string. From the second point on, a route leg is requested from the previous
 * marker to the new one, so the route grows leg by leg.
 */
package com.belbetra.aoglp20.ViewModel;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.UI.Share.AutogasActivity;
import com.belbetra.aoglp20.UI.Share.AutogasProgressDialog;

public class RutaConPinsViewModel extends RutaViewModel {

    /**
     * Marker of the most recently added point and the start of the next leg; null until the first
     * add.
     */
    private Marker lastMarker;

    public RutaConPinsViewModel(@NonNull AutogasActivity activity, @NonNull GoogleMap map, @NonNull AutogasProgressDialog progressDialog) {
        super(activity, map, progressDialog);
    }

    public void add(@NonNull LatLng location){
        GeoLocation destino = new GeoLocation(location, getContext().getString(R.string.punto_ruta));
        MarkerOptions markerOptions = getMarkerOptionOf(destino);

        // Agrega el marker al mapa
        Marker destinoMarker = map.addMarker(markerOptions);
        markerPoints.add(destinoMarker);

        // Añade una ruta entre dos puntos
        if (lastMarker != null) {
            // Adding A, B and C requests A→B and then B→C; the first add only places a marker.
            calculaRutaBetween(lastMarker.getPosition(), destino.getCoordenada());
        }

        lastMarker = destinoMarker;
    }

    public LatLng getOrigen(){
        return markerPoints.size() > 0 ? markerPoints.get(0).getPosition() : null;
    }
    public LatLng getDestino(){
        // The destination needs at least two markers; with exactly one, getOrigen returns its
        // position while getDestino returns null.
        return markerPoints.size() > 1 ? markerPoints.get(markerPoints.size()-1).getPosition() : null;
    }
}
