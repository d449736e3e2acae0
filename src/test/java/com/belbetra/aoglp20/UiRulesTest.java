package com.belbetra.aoglp20;

import static com.belbetra.aoglp20.JobsTest.directionsDialog;
import static com.belbetra.aoglp20.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules that the map and the directions dialog hold for the route jobs. */
@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

    @Before
    public void setUp() throws Exception {
        serve();
    }

    static void goOffline() {
        // Setting a null active network makes ConnectivityManager.getActiveNetworkInfo return null
        // for the rest of the test, which is how a lost connection shows here.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Types in a field, sees its suggestions can show, and picks the place that comes first. */
    static void choose(AutoCompleteTextView field, String text, String place) {
        field.setText(text);
        // Under this helper's rule, a drop-down height of zero counts as suggestions that cannot
        // be seen, and the test fails here.
        assertNotEquals(0, field.getDropDownHeight());
        ListAdapter suggestions = field.getAdapter();
        // Polls through waitFor until the first suggestion equals place, since the adapter may
        // fill after the text is set; place is the receiver, so a null item only means not yet.
        waitFor(() -> place.equals(suggestions.getItem(0)));
        // Hands JobsTest.pick the first row's view, built against a throwaway FrameLayout parent,
        // its position 0, and the place followed by a comma.
        JobsTest.pick(field, suggestions.getView(0, null, new FrameLayout(field.getContext())), 0, place + ",");
    }

    @Test
    public void offlineTheNearestRouteToastsAndATappedStationIsZoomedTo() throws Exception {
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);
        // Going offline only after the map is open lets the map load first; only the later clicks
        // meet the missing network.
        goOffline();

        click(mapa, R.id.mas_cercana);
        assertEquals(mapa.getString(R.string.error_conection_dialog), ShadowToast.getTextOfLatestToast());
        Marker diagonal = marker(map, "GLP Diagonal");
        // tapMarker passes the tap to the app's marker listener; the camera checks below show that
        // the app moved the camera to the marker.
        map.tapMarker(diagonal);
        assertEquals(diagonal.getPosition(), map.getCamera().target);
        assertEquals(MapaActivity.zoomDetalle, map.getCamera().zoom, 0);
        // No polyline means the offline nearest-route click drew no route.
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void theNearestRouteWaitsForTheLocationClientAndDropsItsProgressWhenTheMapIsLeft() throws Exception {
        placeAt(40.4168, -3.7038);
        ActivityController<MapaActivity> controller = Robolectric.buildActivity(MapaActivity.class, next(launch())).setup();
        MapaActivity mapa = controller.get();

        click(mapa, R.id.mas_cercana);
        assertEquals(mapa.getString(R.string.error_conection_dialog), ShadowToast.getTextOfLatestToast());
        // Idling one second lets the delayed onConnected run, so the second click gets past that
        // check and shows the progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapa.findViewById(R.id.mas_cercana).performClick();
        // The cast fails with ClassCastException if the latest dialog is not a ProgressDialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Pausing stands for leaving the map; waitFor then requires the progress dialog to close.
        controller.pause();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void afterARotationThereIsOneMapAndTheDirectionsDialogStillStartsTheRoute() throws Exception {
        ActivityController<MapaActivity> controller = Robolectric.buildActivity(MapaActivity.class, next(launch())).setup();
        click(controller.get(), R.id.marcaTuRutaDireccionesButton);
        // recreate destroys and rebuilds the activity, as a rotation does; the child count of 1
        // checks that the rebuilt mapView container holds a single map view.
        MapaActivity mapa = controller.recreate().get();
        assertEquals(1, ((ViewGroup) mapa.findViewById(R.id.mapView)).getChildCount());

        // The dialog was opened before recreate and is looked up on the new activity, so it must
        // come back with it.
        View dialog = directionsDialog(mapa).getView();
        choose(dialog.findViewById(R.id.autoCompleteTextView1), "bil", "Bilbao");
        choose(dialog.findViewById(R.id.autoCompleteTextView2), "zar", "Zaragoza");
        dialog.findViewById(R.id.comenzarTrayectoButton).performClick();
        // The route is drawn asynchronously; waitFor requires exactly one polyline, not one per
        // activity instance.
        waitFor(() -> map(mapa).getPolylines().size() == 1);
    }

    @Test
    public void startingARouteWithoutBothPointsToastsAndKeepsTheDialog() throws Exception {
        MapaActivity mapa = openMap(launch());
        click(mapa, R.id.marcaTuRutaDireccionesButton);

        directionsDialog(mapa).getView().findViewById(R.id.comenzarTrayectoButton).performClick();
        assertEquals(mapa.getString(R.string.check_origen_destno), ShadowToast.getTextOfLatestToast());
        // The dialog must still be showing after the rejected start, so the user can fill in the
        // missing points.
        assertTrue(directionsDialog(mapa).getDialog().isShowing());
    }

    @Test
    public void withNoLocationAPickedOriginEnablesTheDestinationCanBeChangedAndTheRouteIsDrawn() throws Exception {
        MapaActivity mapa = openMap(launch());
        click(mapa, R.id.marcaTuRutaDireccionesButton);
        View dialog = directionsDialog(mapa).getView();
        AutoCompleteTextView origen = dialog.findViewById(R.id.autoCompleteTextView1);
        AutoCompleteTextView destino = dialog.findViewById(R.id.autoCompleteTextView2);
        // With no location placed, the destination stays disabled until an origin is picked.
        assertFalse(destino.isEnabled());
        choose(origen, "sev", "Sevilla");
        assertTrue(destino.isEnabled());
        // Picking a second origin replaces the first; the expected route below starts at Bilbao,
        // so a route kept from Sevilla would fail.
        choose(origen, "bil", "Bilbao");

        choose(destino, "zar", "Zaragoza");
        dialog.findViewById(R.id.comenzarTrayectoButton).performClick();
        waitFor(() -> map(mapa).getPolylines().size() == 1);
        JobsTest.assertRouteTo(new LatLng(43.2630, -2.9350), new LatLng(41.6488, -0.8891), map(mapa));
    }

    @Test
    public void startingARouteOfflineShowsTheConnectionDialogAndKeepsTheDialog() throws Exception {
        placeAt(40.4168, -3.7038);
        MapaActivity mapa = openMap(launch());
        click(mapa, R.id.marcaTuRutaDireccionesButton);
        View dialog = directionsDialog(mapa).getView();
        // Only the destination is picked. With a location placed, the destination is already
        // enabled, and the start goes on to the connection check instead of the missing-points
        // toast.
        choose(dialog.findViewById(R.id.autoCompleteTextView2), "bil", "Bilbao");
        goOffline();

        dialog.findViewById(R.id.comenzarTrayectoButton).performClick();
        // Here the connection error comes as an AlertDialog message, not as the toast that the
        // nearest route gives.
        assertEquals(mapa.getString(R.string.error_conection_dialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(directionsDialog(mapa).getDialog().isShowing());
        assertTrue(map(mapa).getPolylines().isEmpty());
    }
}
