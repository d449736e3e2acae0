/*
 * Value holder pairing a coordinate with its display text. The geocoding response fills it through
 * the setters, and both fields stay null after the empty constructor until they are set.
 */
package com.belbetra.aoglp20.Datasource.ApiGoogle;

import com.google.android.gms.maps.model.LatLng;

public class GeoLocation {

    private LatLng coordenada;
    private String text;

    public GeoLocation(){}

    public GeoLocation(LatLng coordenada, String text) {
        this.coordenada = coordenada;
        this.text = text;
    }

    public LatLng getCoordenada() {
        return coordenada;
    }

    public void setCoordenada(LatLng coordenada) {
        this.coordenada = coordenada;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
