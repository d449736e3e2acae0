/* Stand-in for Google Play services (not the real library): only what the app calls, so that its code runs here. */
package com.google.android.gms.location;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
