/*
 * Drives the app as a user would, from the launcher through the splash to the map, with one test
 * per job: loading stations, the connection error, markers and top bar, the nearest-station route,
 * a tapped station's route, routes by pins and by searched address, and the small helpers. Each
 * test starts the server with serve(). Where the user's position matters, placeAt sets it before
 * launch so the map can find it once it opens. assertRouteTo is shared with DataRulesTest.
 */
package com.belbetra.aoglp20;

import static com.belbetra.aoglp20.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belbetra.aoglp20.Datasource.ApiGoogle.GoogleMapsAppApi;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.belbetra.aoglp20.UI.Mapa.SelectOrigenDestinoFragment;
import com.belbetra.aoglp20.UI.Share.AutogasProgressDialog;
import com.belbetra.aoglp20.UI.SplashActivity;
import com.belbetra.aoglp20.UI.View.TopBar;
import com.belbetra.aoglp20.Utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** One test for each of the app's jobs, from its launcher as its manifest joins it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Where placeAt puts the phone, and so the expected start of routes drawn from the user.
     */
    static final LatLng MADRID = new LatLng(40.4168, -3.7038);

    @Before
    public void setUp() throws Exception {
        serve();
    }

    /** Some polyline on the map runs from one point to the other, through the directions' steps. */
    static void assertRouteTo(LatLng from, LatLng to, GoogleMap map) {
        // More than two points are required, so a straight line joining only the ends fails; the
        // route has to come from the decoded steps.
        for (Polyline polyline : map.getPolylines()) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() > 2 && near(from, points.get(0)) && near(to, points.get(points.size() - 1))) {
                return;
            }
        }
        fail("no route from " + from + " to " + to);
    }

    static boolean near(LatLng expected, LatLng actual) {
        // The tolerance matches the 1e-5 degree unit that the polyline decoding divides by, so
        // rounding at the encoded ends still passes.
        return Math.abs(expected.latitude - actual.latitude) < 1e-5 && Math.abs(expected.longitude - actual.longitude) < 1e-5;
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String openedUrl(Activity activity) {
        // Idles the main looper first, so that a start posted by a click has run before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void loadsTheStationsAtStartAndOpensTheMapAlone() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        TextView text = splash.findViewById(R.id.text);
        // The splash's text becomes the cargadas_ message once the list is loaded; until then
        // waitFor keeps running the looper.
        waitFor(() -> text.getText().toString().contains("cargadas"));

        int count = stations().size();
        assertEquals(splash.getString(R.string.cargadas_, String.valueOf(count)), text.getText().toString());
        assertTrue(count > 1);
        assertNotNull(Utils.readFileInternal(splash, Constants.total_file_json));
        // The map must start alone in a new task with the splash's task cleared, and the splash
        // must finish.
        Intent next = next(splash);
        assertEquals(MapaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutListNorSavedFileTheSplashShowsTheConnectionError() throws Exception {
        // A missing stations file makes the request fail; with no saved file either, the splash
        // hides its progress bar, shows toast_conection_error in a dialog and starts nothing.
        System.setProperty(standin.StandInServer.STATIONS, "no-such-file.json");
        Activity splash = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(splash.getString(R.string.toast_conection_error), dialogMessage());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar1).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theMapShowsOnePinAStationAndTheTopBarReloadsAndInforms() throws Exception {
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);

        List<Gasolinera> stations = stations();
        // One marker per station, at its coordinates, with the pin icon and a snippet with no HTML
        // tags left in it.
        assertEquals(stations.size(), map.getMarkers().size());
        for (Gasolinera gasolinera : stations) {
            Marker marker = marker(map, gasolinera.getNombre());
            assertEquals(gasolinera.getCoordenadas(), marker.getPosition());
            assertEquals(R.drawable.pin, marker.getIcon().getResourceId());
            assertFalse(marker.getSnippet().contains("<"));
        }
        Marker castellana = marker(map, "GLP Castellana");
        assertEquals("Paseo de la Castellana 200\n28046 Madrid", castellana.getSnippet().trim());
        // Tapping opens the info window built by the custom adapter, titled with the station's
        // name.
        map.tapMarker(castellana);
        View window = castellana.getInfoWindow();
        assertEquals("GLP Castellana", ((TextView) window.findViewById(R.id.info_title)).getText().toString());

        // The camera is zoomed in to 15 first, so the left top-bar button's reload shows as the
        // camera going back to zoom 5 with the same marker count.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(MADRID, 15));
        TopBar topBar = mapa.findViewById(R.id.top_bar);
        topBar.findViewById(R.id.left).performClick();
        waitFor(() -> map.getCamera().zoom == 5);
        assertEquals(stations.size(), map.getMarkers().size());

        topBar.findViewById(R.id.right).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mapa.getString(R.string.nuevo_sistema), dialogMessage());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Constants.urlFacebook, openedUrl(mapa));
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(openedUrl(mapa).startsWith("http://www."));
    }

    @Test
    public void masCercanaDrawsTheRouteToTheNearestStation() throws Exception {
        placeAt(MADRID.latitude, MADRID.longitude);
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);

        click(mapa, R.id.mas_cercana);
        // The nearest-station button draws exactly one polyline, in the corporativo colour and
        // ending at GLP Castellana, and fits the camera to bounds.
        waitFor(() -> map.getPolylines().size() == 1);

        assertRouteTo(MADRID, station("GLP Castellana").getCoordenadas(), map);
        assertEquals(mapa.getColor(R.color.corporativo), map.getPolylines().get(0).getColor());
        assertNotNull(map.getCamera().bounds);
    }

    @Test
    public void aTappedStationGetsItsRouteAndItsWindowOpensGoogleMaps() throws Exception {
        placeAt(MADRID.latitude, MADRID.longitude);
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);
        // Waits for the map to zoom to zoomDetalle on the phone's position before tapping.
        waitFor(() -> map.getCamera().zoom == MapaActivity.zoomDetalle);
        Marker diagonal = marker(map, "GLP Diagonal");

        map.tapMarker(diagonal);
        assertTrue(diagonal.isInfoWindowShown());
        waitFor(() -> map.getPolylines().size() == 1);
        assertRouteTo(MADRID, diagonal.getPosition(), map);
        // A second tap closes the window but still leaves a single polyline.
        map.tapMarker(diagonal);
        assertFalse(diagonal.isInfoWindowShown());
        waitFor(() -> map.getPolylines().size() == 1);

        map.tapInfoWindow(diagonal);
        // Tapping the window opens Google Maps with the route from the phone to the station.
        assertEquals(GoogleMapsAppApi.getUrl(MADRID, diagonal.getPosition()), openedUrl(mapa));
    }

    @Test
    public void aRouteByPinsIsDrawnValidatedNavigatedAndCancelled() throws Exception {
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);
        int stations = map.getMarkers().size();
        LatLng[] pins = {new LatLng(40.0, -4.0), new LatLng(41.0, -3.0), new LatLng(42.0, -2.5)};

        click(mapa, R.id.marcaTuRutaPinButton);
        // Pin mode selects its button, clears the station markers and explains itself in a dialog.
        assertTrue(mapa.findViewById(R.id.marcaTuRutaPinButton).isSelected());
        assertEquals(0, map.getMarkers().size());
        assertEquals(mapa.getString(R.string.marcar_tu_ruta_pins_detail), dialogMessage());
        for (LatLng pin : pins) {
            map.longPress(pin);
        }
        assertEquals(pins.length, map.getMarkers().size());
        // n pins give n - 1 routes, one between each pair of neighbours; here 3 pins give 2
        // polylines.
        waitFor(() -> map.getPolylines().size() == pins.length - 1);
        assertRouteTo(pins[0], pins[1], map);
        assertRouteTo(pins[1], pins[2], map);

        click(mapa, R.id.finTrayectoButton);
        Button fin = mapa.findViewById(R.id.finTrayectoButton);
        // Ending the route brings the station markers back next to the pins, fits the camera and
        // turns the button into a cancel button.
        assertEquals(stations + pins.length, map.getMarkers().size());
        assertNotNull(map.getCamera().bounds);
        assertTrue(fin.isSelected());
        assertEquals(mapa.getString(R.string.boton_cancelar), fin.getText().toString());
        click(mapa, R.id.navigationButton);
        // Navigation opens Google Maps from the first pin to the last.
        assertEquals(GoogleMapsAppApi.getUrl(pins[0], pins[2]), openedUrl(mapa));

        // The second click cancels: the pins and polylines go, the start button shows again and
        // the end layout hides.
        click(mapa, R.id.finTrayectoButton);
        assertEquals(stations, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.calcular_ruta).getVisibility());
        assertEquals(View.INVISIBLE, mapa.findViewById(R.id.finTrayectoLayout).getVisibility());
    }

    @Test
    public void aRouteBetweenASearchedDestinationAndTheUserIsDrawnAndNavigated() throws Exception {
        placeAt(MADRID.latitude, MADRID.longitude);
        MapaActivity mapa = openMap(launch());
        GoogleMap map = map(mapa);
        int stations = map.getMarkers().size();

        click(mapa, R.id.marcaTuRutaDireccionesButton);
        View dialog = directionsDialog(mapa).getView();
        AutoCompleteTextView origen = dialog.findViewById(R.id.autoCompleteTextView1);
        AutoCompleteTextView destino = dialog.findViewById(R.id.autoCompleteTextView2);
        // The origin field is left empty under the ubicacion hint, so the route starts at the
        // phone's position.
        assertEquals(mapa.getString(R.string.ubicacion), origen.getHint().toString());
        destino.setText("ma");
        ListAdapter suggestions = destino.getAdapter();
        // Typing ma fills three suggestions; the row at position 1 shows Majadahonda and item 2 is
        // Salamanca.
        waitFor(() -> suggestions.getCount() == 3);
        View row = suggestions.getView(1, null, new FrameLayout(mapa));
        assertEquals("Majadahonda", ((TextView) row.findViewById(R.id.main_tv)).getText().toString());
        assertEquals("Salamanca", suggestions.getItem(2));
        pick(destino, row, 1, "Majadahonda,");

        // Starting the route draws one polyline from the phone to Majadahonda's coordinates and
        // adds two markers, the destination with the marker icon and its full title; it also
        // closes the dialog.
        dialog.findViewById(R.id.comenzarTrayectoButton).performClick();
        LatLng majadahonda = new LatLng(40.4735, -3.8718);
        waitFor(() -> map.getPolylines().size() == 1);
        assertRouteTo(MADRID, majadahonda, map);
        assertEquals(stations + 2, map.getMarkers().size());
        assertEquals(R.drawable.marker, marker(map, "Majadahonda, Comunidad de Madrid, España").getIcon().getResourceId());
        assertEquals(mapa.getString(R.string.boton_cancelar), ((Button) mapa.findViewById(R.id.finTrayectoButton)).getText().toString());
        assertNull(directionsDialog(mapa));
        click(mapa, R.id.navigationButton);
        assertEquals(GoogleMapsAppApi.getUrl(MADRID, majadahonda), openedUrl(mapa));

        // Cancelling and then pressing calcular_ruta opens the dialog again.
        click(mapa, R.id.finTrayectoButton);
        click(mapa, R.id.calcular_ruta);
        assertNotNull(directionsDialog(mapa));
    }

    /** Picks a suggestion as the user would, and waits until it resolves. */
    static void pick(AutoCompleteTextView field, View row, int position, String resolved) {
        // Calls the field's listener directly with the row and position, as a tap on the dropdown
        // would, then waits for the text to begin with the resolved name.
        field.getOnItemClickListener().onItemClick(null, row, position, position);
        waitFor(() -> field.getText().toString().startsWith(resolved));
    }

    static SelectOrigenDestinoFragment directionsDialog(Activity mapa) {
        // Found by its class-name tag; null while the dialog is not shown.
        return (SelectOrigenDestinoFragment) mapa.getFragmentManager().findFragmentByTag(SelectOrigenDestinoFragment.class.getName());
    }

    @Test
    public void theHelpersShowProgressFillTheTopBarAndKeepFiles() throws Exception {
        Activity splash = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AutogasProgressDialog progress = new AutogasProgressDialog(splash);
        progress.muestraCargando();
        ProgressDialog shown = (ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        progress.muestraEnviando();
        // The same dialog object stays in use: muestraEnviando changes its message to sending, and
        // dismissProgress hides it.
        assertEquals(splash.getString(R.string.sending), shadowOf(shown).getMessage().toString());
        progress.dismissProgress();
        assertFalse(shown.isShowing());

        TopBar topBar = new TopBar(splash);
        topBar.setLeftTitle("Atrás");
        topBar.setCenterTitle("Mapa");
        assertEquals("Atrás", ((TextView) topBar.findViewById(R.id.left)).getText().toString());
        assertEquals("Mapa", ((TextView) topBar.findViewById(R.id.center)).getText().toString());

        Utils.saveFileInternal(splash, "uno\ndos", "prueba.txt");
        // Line breaks are dropped on reading, so uno and dos on two lines come back as unodos;
        // once the file is deleted, reading gives null.
        assertEquals("unodos", Utils.readFileInternal(splash, "prueba.txt"));
        Utils.deleteFileInternal(splash, "prueba.txt");
        assertNull(Utils.readFileInternal(splash, "prueba.txt"));
    }
}
