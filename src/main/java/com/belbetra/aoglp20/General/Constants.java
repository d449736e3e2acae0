/*
 * Holds app-wide string constants: a JSON file name, a comma separator, the "ES" region code and
 * two web page addresses.
 */
package com.belbetra.aoglp20.General;

public class Constants {
    public static final String total_file_json = "total_file_json.txt";
    public static final String comma = ",";

    // Region
    public static final String region = "ES";

    // Url de la web y de Facebook
    public static final String urlFacebook = "https://es-la.facebook.com/examplepage";
    public static final String urlAutogas = "http://www.station-network.example";
}
