/*
 * Checks, under Robolectric, the rules beneath the screens: parser fallbacks and point order, the
 * route error path, how LoadGasolinerasViewModel chooses between the saved file and the network,
 * RutaViewModel's nearest station, and SearchAddressViewModel's order of updates. serve() runs
 * before each test and clears the STATIONS and GAZETTEER properties, so a test that points one at
 * a missing file affects only itself.
 */
package com.belbetra.aoglp20;

import static com.belbetra.aoglp20.Phone.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.belbetra.aoglp20.Application.AutogasApplication;
import com.belbetra.aoglp20.Datasource.ApiGoogle.DirectionsGoogleDatasource;
import com.belbetra.aoglp20.Datasource.Listener.ListEventListener;
import com.belbetra.aoglp20.Datasource.Parser.DirectionsJSONParser;
import com.belbetra.aoglp20.Datasource.Parser.GasolinerasParser;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.General.State;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.UI.Share.AutogasActivity;
import com.belbetra.aoglp20.UI.Share.AutogasProgressDialog;
import com.belbetra.aoglp20.Utils.Utils;
import com.belbetra.aoglp20.ViewModel.General.SearchAddresViewModelState;
import com.belbetra.aoglp20.ViewModel.LoadGasolinerasViewModel;
import com.belbetra.aoglp20.ViewModel.RutaViewModel;
import com.belbetra.aoglp20.ViewModel.SearchAddressViewModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/** The rules and error paths that the data sources, parsers and view models hold for the jobs. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * One station with no Direccion, used as the saved list that a load may read instead of the
     * network.
     */
    static final String SAVED = "{\"Gasolineras\": [{\"Nombre\": \"Guardada\", \"Lat\": 40, \"Lon\": -3}]}";

    @Before
    public void setUp() throws Exception {
        serve();
    }

    @Test
    public void gasolinerasParserKeepsOrderAndFieldsAndFallsBack() {
        // The second entry has a non-numeric Lat and no Direccion; the asserts expect an empty
        // detail and a (0, 0) position for it, not an exception.
        ArrayList<Gasolinera> list = GasolinerasParser.parse("{\"Gasolineras\": ["
                + "{\"Nombre\": \"Primera\", \"Direccion\": \"Calle <b>1</b>\", \"Lat\": 40.5, \"Lon\": -3.25},"
                + "{\"Nombre\": \"Segunda\", \"Lat\": \"x\"}]}");

        assertEquals(2, list.size());
        assertEquals("Primera", list.get(0).getNombre());
        assertEquals("Calle <b>1</b>", list.get(0).getDetalle());
        assertEquals(new LatLng(40.5, -3.25), list.get(0).getCoordenadas());
        assertEquals("Segunda", list.get(1).getNombre());
        assertEquals("", list.get(1).getDetalle());
        assertEquals(new LatLng(0, 0), list.get(1).getCoordenadas());
        // A missing Gasolineras key and a text that is not JSON both give an empty list.
        assertTrue(GasolinerasParser.parse("{\"Estaciones\": []}").isEmpty());
        assertTrue(GasolinerasParser.parse("<html>no es JSON</html>").isEmpty());
    }

    @Test
    public void directionsParserDecodesEveryStepInPathOrder() throws Exception {
        // One route, one leg and two steps; the path must hold the first step's points followed by
        // the second's, in a single list.
        JSONObject json = new JSONObject("{\"routes\": [{\"legs\": [{\"steps\": ["
                + "{\"polyline\": {\"points\": \"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\": {\"points\": \"_t~fGfzxbW\"}}]}]}]}");

        List<HashMap<String, String>> path = new DirectionsJSONParser().parse(json).get(0);

        String[][] expected = {{"38.5", "-120.2"}, {"40.7", "-120.95"}, {"43.252", "-126.453"}};
        assertEquals(expected.length, path.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], path.get(i).get("lat"));
            assertEquals(expected[i][1], path.get(i).get("lng"));
        }
    }

    @Test
    public void directionsWithNoRouteEndInOnError() {
        VolleyError[] error = new VolleyError[1];
        // A NaN origin latitude gives no route, and the datasource must report that through
        // onError with R.string.error as the message; the test fails if onFindList is called.
        new DirectionsGoogleDatasource(app()).requestDirections(new LatLng(Double.NaN, 0), new LatLng(40, -3), new ListEventListener<LatLng>() {
            @Override
            public void onFindList(ArrayList<LatLng> array) {
                fail("a route without an origin");
            }

            @Override
            public void onError(VolleyError e) {
                error[0] = e;
            }
        });
        waitFor(() -> error[0] != null);
        assertEquals(app().getString(R.string.error), error[0].getMessage());
    }

    /**
     * Asks the view model that the application holds to load, and returns once its state equals
     * until; waitFor fails the test after 15 seconds otherwise.
     */
    static LoadGasolinerasViewModel load(State until) {
        LoadGasolinerasViewModel viewModel = AutogasApplication.getInstance().getLoadGasolinerasViewModel();
        viewModel.request();
        waitFor(() -> viewModel.getState().getValue() == until);
        return viewModel;
    }

    @Test
    public void aSavedListUnderAMinuteOldIsReadWithoutTheNetwork() {
        // The file is written just now, so it is under a minute old and the load must succeed from
        // it alone.
        Utils.saveFileInternal(app(), SAVED, Constants.total_file_json);
        assertEquals("Guardada", load(State.success).getList().get(0).getNombre());
    }

    @Test
    public void aFailedRequestFallsBackToTheSavedFile() {
        Utils.saveFileInternal(app(), SAVED, Constants.total_file_json);
        // Dated 120000 ms, two minutes, back so the saved list counts as old and the load tries
        // the network first; STATIONS then names a missing file, so that request fails and the
        // saved list is all that is left.
        new File(app().getFilesDir(), Constants.total_file_json).setLastModified(System.currentTimeMillis() - 120000);
        System.setProperty(StandInServer.STATIONS, "no-such-file.json");
        LoadGasolinerasViewModel viewModel = load(State.success);
        assertEquals(1, viewModel.getList().size());
        assertEquals("Guardada", viewModel.getList().get(0).getNombre());
    }

    @Test
    public void noNetworkAndNoFileEndInErrorOnTheMainThread() {
        System.setProperty(StandInServer.STATIONS, "no-such-file.json");
        LoadGasolinerasViewModel viewModel = AutogasApplication.getInstance().getLoadGasolinerasViewModel();
        Thread[] thread = new Thread[1];
        // Records the thread of each state notification; after the load, the last one must have
        // come on the main thread.
        viewModel.getState().addObserver((o, value) -> thread[0] = Thread.currentThread());
        load(State.error);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals(app().getString(R.string.no_hay_informacion_guardada), viewModel.getErrorValue());
        assertNull(viewModel.getList());
    }

    @Test
    public void calculaRutaPicksTheNearestStationAndToastsOnAnEmptyList() throws Exception {
        Activity activity = Robolectric.buildActivity(AutogasActivity.class).setup().get();
        GoogleMap map = new GoogleMap();
        // Built on a plain AutogasActivity and a fresh map, so any polyline that appears after
        // calculaRuta comes from this view model.
        RutaViewModel viewModel = new RutaViewModel((AutogasActivity) activity, map, new AutogasProgressDialog(activity));
        Location madrid = new Location("");
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);

        // From the Madrid point, the route must end at GLP Castellana, the nearest of the three.
        viewModel.calculaRuta(madrid, new ArrayList<>(Arrays.asList(station("GLP Diagonal"), station("GLP Castellana"), station("GLP Getafe Sur"))));
        waitFor(() -> map.getPolylines().size() == 1);
        JobsTest.assertRouteTo(new LatLng(40.4168, -3.7038), station("GLP Castellana").getCoordenadas(), map);

        viewModel.calculaRuta(madrid, new ArrayList<>());
        // An empty list shows the check_gps toast at once, without waiting on the looper.
        assertEquals(activity.getString(R.string.check_gps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPositionPastTheSuggestionsSendsNoRequest() {
        SearchAddressViewModel viewModel = new SearchAddressViewModel(app());
        int[] changes = new int[1];
        viewModel.getState().addObserver((o, value) -> changes[0]++);
        // No suggestions are loaded yet, so position 0 is past the end and the state must not
        // change at all.
        viewModel.requestGeoLocalitationWithText(0);
        assertEquals(0, changes[0]);
    }

    @Test
    public void suggestionsAreRefilledBeforeTheObserversHear() {
        SearchAddressViewModel viewModel = new SearchAddressViewModel(app());
        List<String> heard = new ArrayList<>();
        // The observer reads the address list when it hears successAddress, so this passes only if
        // the list is replaced before the state is set: one entry, Sevilla, for sev, then three
        // with Madrid first for ma.
        viewModel.getState().addObserver((o, value) -> {
            if (value == SearchAddresViewModelState.successAddress) {
                heard.add(viewModel.getAddress().size() + " " + viewModel.getAddress().get(0)[0]);
            }
        });
        viewModel.requestAddressWithText("sev");
        waitFor(() -> heard.size() == 1);
        viewModel.requestAddressWithText("ma");
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("1 Sevilla", "3 Madrid"), heard);
    }

    @Test
    public void anErrorAnswerEndsInTheErrorState() {
        // With GAZETTEER naming a missing file, the search ends in error and leaves the address
        // list empty, not null.
        System.setProperty(StandInServer.GAZETTEER, "no-such-file.tsv");
        SearchAddressViewModel viewModel = new SearchAddressViewModel(app());
        viewModel.requestAddressWithText("ma");
        waitFor(() -> viewModel.getState().getValue() == SearchAddresViewModelState.error);
        assertTrue(viewModel.getAddress().isEmpty());
    }
}
