package com.belbetra.aoglp20;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Plays the phone for the tests and the start: the stand-in server, its position, its launcher and its main thread. */
public class Phone {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server with its own station list. */
    public static void serve() throws Exception {
        StandInServer.start();
        System.clearProperty(StandInServer.STATIONS);
    }

    /** Grants the location permission and sets the phone's position. */
    public static void placeAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main thread, a little time at a time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that an intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens the app from the launcher that its manifest declares. */
    public static Activity launch() throws ClassNotFoundException {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Follows the splash to the map once the stations are loaded, and waits for the map to load them. */
    public static MapaActivity openMap(Activity splash) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MapaActivity mapa = (MapaActivity) start(next[0]);
        waitFor(() -> !map(mapa).getMarkers().isEmpty());
        return mapa;
    }

    public static GoogleMap map(Activity mapa) {
        return ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }
}
