/*
 * Holds the fixed address that the station list is fetched from.
 */
package com.belbetra.aoglp20.Datasource.APIAutogas;

public class AutogasApi {
    public static final String urlGasolineras = "https://stations.example/gest/gasolineras.php";
}
