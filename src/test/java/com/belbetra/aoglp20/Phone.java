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

import com.belbetra.aoglp20.Datasource.Parser.GasolinerasParser;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Plays the phone for the tests and the start: the stand-in server, its position, its launcher and its main thread. */
public class Phone {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server with its own data files. */
    public static void serve() throws Exception {
        StandInServer.start();
        System.clearProperty(StandInServer.STATIONS);
        System.clearProperty(StandInServer.GAZETTEER);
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

    /** Waits for the activity to start another, and gives that one's intent. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Follows the splash to the map once the stations are loaded, waits for the map to load them,
     * and, as a user looking at it would, for its location client to connect.
     */
    public static MapaActivity openMap(Activity splash) throws ClassNotFoundException {
        MapaActivity mapa = (MapaActivity) start(next(splash));
        waitFor(() -> !map(mapa).getMarkers().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mapa;
    }

    /** The stations of the stand-in server's data file, read with the app's parser. */
    public static ArrayList<Gasolinera> stations() throws IOException {
        String file = System.getProperty("standin.data") + "/gasolineras.json";
        return GasolinerasParser.parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    public static Gasolinera station(String nombre) throws IOException {
        for (Gasolinera gasolinera : stations()) {
            if (gasolinera.getNombre().equals(nombre)) {
                return gasolinera;
            }
        }
        throw new AssertionError(nombre);
    }

    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError(title);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GoogleMap map(Activity mapa) {
        return ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }
}
