/*
 * Plain holder for one station's position, name and address. Every field stays null until its
 * setter runs, and the getters return exactly what was set, with no checks.
 */
package com.belbetra.aoglp20.Model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A station. detalle is its address and may hold HTML.
 */
public class Gasolinera {

    private LatLng coordenadas;
    private String nombre;
    private String detalle;

    public LatLng getCoordenadas() {
        return coordenadas;
    }

    public void setCoordenadas(LatLng coordenadas) {
        this.coordenadas = coordenadas;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }
}
