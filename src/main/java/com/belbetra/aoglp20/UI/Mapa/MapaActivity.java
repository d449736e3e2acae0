/*
 * Shows fuel stations from a shared view model as pins on a Google map and lets the user build one
 * of three kinds of route: to the nearest station from the user's position, through pins placed by
 * long presses, or between an origin and a destination picked in a dialog fragment. onCreate
 * connects a location client, requests the map asynchronously, wires the top bar and bottom
 * buttons, and observes the stations' load state. Markers and routes are drawn only after the
 * map's loaded callback sets isMapReady. Which route view model field is non-null tells which mode
 * is active. The bottom bar switches between the general buttons and a finish layout whose button
 * means either validate or cancel.
 */
package com.belbetra.aoglp20.UI.Mapa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belbetra.aoglp20.Application.AutogasApplication;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GoogleMapsAppApi;
import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.General.State;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.UI.Adapters.CustomInfoWindowAdapter;
import com.belbetra.aoglp20.UI.Share.AutogasActivity;
import com.belbetra.aoglp20.UI.Share.AutogasUIMessage;
import com.belbetra.aoglp20.UI.Share.DialogShow;
import com.belbetra.aoglp20.UI.View.TopBar;
import com.belbetra.aoglp20.Utils.Utils;
import com.belbetra.aoglp20.ViewModel.LoadGasolinerasViewModel;
import com.belbetra.aoglp20.ViewModel.RutaConOrigenDestinoViewModel;
import com.belbetra.aoglp20.ViewModel.RutaConPinsViewModel;
import com.belbetra.aoglp20.ViewModel.RutaViewModel;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * One instance receives the location client's connection callbacks, the map-ready callback and the
 * route chosen in SelectOrigenDestinoFragment, so all of them share the fields below.
 */
public class MapaActivity extends AutogasActivity implements GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, SelectOrigenDestinoFragment.RutaSelectedListener {

    /**
     * Request code that tags the location permission request made in setupLastLocation.
     */
    private final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
    public static final int generalMapPadding = 120;

    /**
     * mapCenter starts at this static center and is replaced by the user's position only in
     * onConnected.
     */
    private static LatLng mapCenterInicial = new LatLng(40.42028023507779, -3.7015092712401843);
    private LatLng mapCenter = mapCenterInicial;
    /**
     * lastZoom is read only in onMapReady, so the first camera always uses zoom 5; zoomDetalle
     * (12) is used whenever the view focuses on one point.
     */
    private static float zoomInicial = 5;
    private float lastZoom = zoomInicial;
    public static float zoomDetalle = 12.0f;

    public static Boolean mostramos_Dialogo_2 = true;

    protected GoogleApiClient mGoogleApiClient;
    private Location userLocation;

    private GoogleMap map;
    /**
     * Set true only in onMapLoaded; marker drawing, camera centering and route creation check it,
     * so those actions do nothing before the map has loaded.
     */
    private boolean isMapReady = false;
    MapFragment mapFragment;

    private Button marcaTuRutaButton;
    private Button marcaTuRutaPinsButton;
    private Button marcaTuRutaDireccionesButton;
    private Button mas_cercana;
    private Button finTrayectoButton;
    private ViewGroup finTrayectoLayout;

    /**
     * Null until the view model has a list; refresh replaces it on every successful load.
     */
    private ArrayList<Gasolinera> gasolineras;

    private LoadGasolinerasViewModel loadGasolinerasViewModel;
    private Observer loadGasolinerasObserver;
    private RutaConOrigenDestinoViewModel rutaConOrigenDestinoViewModel;
    /**
     * Created once in onMapLoaded and only cleaned by cleanRuta, never nulled, unlike the two
     * fields around it.
     */
    private RutaViewModel rutaMasCercanaViewModel;
    /**
     * The pins and origin-destination models are nulled by cleanRuta; both being null means free
     * mode, where a marker tap routes to that station.
     */
    private RutaConPinsViewModel rutaConPinsViewModel;
    /**
     * Last tapped marker, kept so onMasCercana can close its info window before drawing a new
     * route.
     */
    private Marker marcador;

    /**
     * Holds only the station markers, so they can be removed on a reload without touching markers
     * drawn by the route models.
     */
    private ArrayList<Marker> markerPointsOfGasolineras = new ArrayList<>();
    /**
     * The pins hint is shown at most once per activity instance.
     */
    private boolean mostrarAvisoRutaPins = true;

    /**
     * The stations view model is held by the application object, so onCreate can read a list that
     * was loaded before this activity existed.
     */
    public MapaActivity() {
        loadGasolinerasViewModel = AutogasApplication.getInstance().getLoadGasolinerasViewModel();
    }

    // Creacion de la Actividad
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The Android framework requires window features to be requested before content is set, so
        // this must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);
        // May be null when nothing has loaded yet; onMapLoaded and the load observer both handle a
        // list that arrives later.
        gasolineras = loadGasolinerasViewModel.getList();

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                              .addConnectionCallbacks(this)
                              .addOnConnectionFailedListener(this)
                              .addApi(LocationServices.API)
                              .build();
        }
        // Connection is asynchronous; onConnected runs later and centers on the user only if the
        // map object already exists by then.
        mGoogleApiClient.connect();

        // Creamos una transaccion para manejar fragmentos en tiempo de ejecución(dinamica).

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A recreated activity gets its map fragment back from the saved state; only a first
        // creation adds one.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            transaction.add(R.id.mapView, mapFragment);
        }

        // Confirmamos la transaccion.
        transaction.commit();
        // Pedimos el mapa de forma asincrona.
        mapFragment.getMapAsync(this);

        setupTopBarWithInfo();
        // The observer registered here calls refresh, which only stores the list while isMapReady
        // is false, so a load that finishes before the map does is drawn later by onMapLoaded.
        setupViewModel();
        // Must run after setContentView, since it looks up the buttons in the inflated layout;
        // every button handler reads the fields it fills.
        bindUI();
    }

    /**
     * Releases the map, the location client and the observer; the shared view model outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // desctruye EL mapa
        if (map != null) {
            // Listeners are detached before clearing so no callback reaches this activity after it
            // is gone.
            map.setOnInfoWindowClickListener(null);
            map.setOnCameraIdleListener(null);
            map.setInfoWindowAdapter(null);
            map.clear();
            map = null;
        }
        mGoogleApiClient.disconnect();

        // Without unbinding, the application-held view model would keep calling refresh on a
        // destroyed instance.
        if (loadGasolinerasObserver != null) {
            loadGasolinerasViewModel.unbind(loadGasolinerasObserver);
        }
    }

    /**
     * Sets up all map listeners; the nearest-route model is created only later, when the map
     * reports it has loaded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        if (map != null) {

            // Para identificar la ubicacion del usuario

            // Comprobamos si la aplicación tiene permisos para localizar al usuario
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Tenemos permisos
                map.setMyLocationEnabled(true);
            }

            // mapCenter only changes in onConnected, which does nothing while map is null, so this
            // first view normally uses the initial center at zoom 5.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, lastZoom));

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    marcador = marker;
                    // A tap toggles the info window, and returning true below stops the map's own
                    // default tap handling.
                    if (!marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                    } else {
                        marker.hideInfoWindow();
                    }

                    // Online and in free mode with a known location, a tap computes a route from
                    // the user to that station; offline, it just zooms to the marker at
                    // zoomDetalle.
                    if (Utils.isOnline(MapaActivity.this)) {
                        // si estoy conectado y ni estoy en la ruta con pins ni con orgien o destino

                        if (userLocation != null && rutaConPinsViewModel == null && rutaConOrigenDestinoViewModel == null) {
                            LatLng origen = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                            LatLng destino = marker.getPosition();
                            // The previous nearest route is cleaned first so only one route is
                            // drawn at a time.
                            cleanRuta();
                            rutaMasCercanaViewModel.calculaRutaBetween(origen, destino);
                        }

                    } else {
                        LatLng destino = marker.getPosition();
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(destino, zoomDetalle));
                    }
                    return true;
                }
            });


            map.setInfoWindowAdapter(new CustomInfoWindowAdapter(getLayoutInflater()));

            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    onLongPressInMap(latLng);
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Opens an external map with directions from the user to the tapped station;
                    // offline or without a location, the tap does nothing.
                    if (Utils.isOnline(MapaActivity.this)) {
                        if (userLocation != null) {
                            LatLng origen = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                            LatLng destino = marker.getPosition();

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(GoogleMapsAppApi.getUrl(origen, destino)));
                            startActivity(intent);
                        }
                    }
                }
            });

            // set listener
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Before this point rutaMasCercanaViewModel is null, so onMasCercana shows its
                    // error toast and marker taps cannot route.
                    rutaMasCercanaViewModel = new RutaViewModel(MapaActivity.this, map, progressDialog);
                    isMapReady = true;
                    // Draws stations that arrived before the map finished loading.
                    if (gasolineras != null) {
                        refresh(gasolineras);
                    }
                }
            });

        }
    }

    //donde obtenemos la ubicación actual del usuario
    public void setupLastLocation() {
        // Refreshes userLocation when permission is granted. Without permission it asks only when
        // the system reports that no rationale is needed; otherwise nothing is shown and
        // userLocation keeps its old value.
        if (map != null) {
            //Tenemos permisos
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
                // This may return null, for example before any location fix exists. Every caller
                // checks userLocation for null. The client answers only once connected; before
                // that, or after a failed connection, userLocation keeps its value.
                if (mGoogleApiClient.isConnected()) {
                    userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }
            }
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
            }
        }
    }

    // al conectar centramos el mapa en la ubicacion del usuario
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With the map not yet set, this connection leaves the camera alone, and onMapReady uses
        // the initial center instead.
        if (map != null) {
            setupLastLocation();

            if (userLocation != null) {
                mapCenter = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, zoomDetalle));
            }
        }
    }

    /**
     * Suspension and failure are ignored; every feature that needs userLocation already guards
     * against it being null.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Info dialog whose two buttons each open a page in the browser, but only when online.
     */
    void onInfoButton() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme);
        alertDialog.setMessage(getString(R.string.nuevo_sistema));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.visite_facebook), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onFacebook();
            }
        });
        alertDialog.setNegativeButton(R.string.visite_nuestra_web, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onAutogasInfo();
            }
        });
        alertDialog.setTitle(getString(R.string.title_informacion));
        alertDialog.show();
    }

    /**
     * Offline, the tap is silently ignored, and the same holds for onFacebook.
     */
    void onAutogasInfo() {
        if (Utils.isOnline(this)) {
            goToUrl(this, "http://www.gas-station-network.example");
        }
    }

    void onFacebook() {
        if (Utils.isOnline(this)) {
            goToUrl(this, Constants.urlFacebook);
        }
    }

    /**
     * The pins route is checked before the origin-destination one; the nearest-station route is
     * not handled here. With neither route, or a null end point, no activity is started.
     */
    void onShowGoogleMaps() {
        LatLng origen = null;
        LatLng destino = null;
        if (rutaConPinsViewModel != null) {
            origen = rutaConPinsViewModel.getOrigen();
            destino = rutaConPinsViewModel.getDestino();
        } else if (rutaConOrigenDestinoViewModel != null) {
            origen = rutaConOrigenDestinoViewModel.getOrigen().getCoordenada();
            destino = rutaConOrigenDestinoViewModel.getDestino().getCoordenada();
        }

        if (origen != null && destino != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(GoogleMapsAppApi.getUrl(origen, destino)));
            startActivity(intent);
        }
    }

    /**
     * Long presses only have an effect in pins mode, through onMarcaPin.
     */
    void onLongPressInMap(@NonNull LatLng point) {
        onMarcaPin(point);
    }

    // inicia el calculo de la ruta Mas Cercana.
    void onMasCercana() {
        // Refreshes the location first so the route starts from the newest known position.
        setupLastLocation();
        // Any failed condition shows the connection-error toast, including a missing location, an
        // unloaded map or no station list, not only being offline.
        if (Utils.isOnline(this) && rutaMasCercanaViewModel != null && userLocation != null && gasolineras != null) {
            cleanRuta();
            // si hay un marcador abierto me lo cargo.
            if (marcador != null) {
                marcador.hideInfoWindow();
            }
            rutaMasCercanaViewModel.calculaRuta(userLocation, gasolineras);
        }
        else {
            // error, no se puede calcular la ruta, mostramos error.
            Toast.makeText(MapaActivity.this, getResources().getString(R.string.error_conection_dialog), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The pins button's selected state, set by setupMarcaTuRutaButtons, records the mode entered
     * last; if pins was last, the central button repeats it, otherwise it opens the address
     * dialog.
     */
    void onCalcularRuta() {
        // pulsado icono central de calcular ruta.
        if (marcaTuRutaPinsButton.isSelected()) {
            onMarcaTuRutaPins();
        }
        else {
            onMarcaTuRutaDirecciones();
        }
    }

    void onMarcaTuRutaPins() {
        // Ignored until the map has loaded, because the route model needs a usable map.
        if (map != null && isMapReady) {
            setupMarcaTuRutaButtons(true);

            // cambiamos botones inferiores
            setupBottomGeneralButtosVisibleAndShowFin(false, true);

            // limpiamos marcadores y ruta anterior
            cleanMap();

            // Replacing the field also leaves free mode, so marker taps stop computing nearest
            // routes.
            rutaConPinsViewModel = new RutaConPinsViewModel(this, map, progressDialog);

            if (mostrarAvisoRutaPins) {
                AutogasUIMessage autogasUIMessage = new AutogasUIMessage(this);
                autogasUIMessage.muestraMensaje(getString(R.string.marcar_tu_ruta_pins_detail));
                mostrarAvisoRutaPins = false;
            }
        }
    }

    /**
     * The dialog is prefilled with the user's position when one is known; the chosen pair comes
     * back through onSelected.
     */
    void onMarcaTuRutaDirecciones() {
        setupLastLocation();
        GeoLocation geoLocation = null;
        if (userLocation != null) {
            geoLocation = new GeoLocation(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), getString(R.string.ubicacion));
        }
        SelectOrigenDestinoFragment selectOrigenDestinoFragment = SelectOrigenDestinoFragment.newInstance(this, geoLocation);
        selectOrigenDestinoFragment.show(getFragmentManager(), SelectOrigenDestinoFragment.class.getName());
    }

    /**
     * Outside pins mode the model is null and the point is dropped.
     */
    void onMarcaPin(@NonNull LatLng point) {
        if (rutaConPinsViewModel != null) {
            rutaConPinsViewModel.add(point);
        }
    }

    /**
     * The selected state is set in setupBottomGeneralButtosVisibleAndShowFin: selected means the
     * button reads Cancel, unselected means it reads validate.
     */
    void onFinTrayecto() {
        // si el boton se muestra negativo ("Cancelar") cancelamos
        if (finTrayectoButton.isSelected()) {
            cancelar();
        }
        // si el boton se muestra positivo hacemos el fin de trayecto
        else {
            validarTrayecto();
        }
    }


    /**
     * Redraws the stations over the finished route, recenters on that route and turns the finish
     * button into Cancel. With no station list nothing changes and the button keeps reading
     * validate.
     */
    void validarTrayecto(){
        if (gasolineras != null) {
            addMarkersToMap(gasolineras);
            if (rutaConPinsViewModel != null) {
                rutaConPinsViewModel.centerMap();
            }
            else if (rutaConOrigenDestinoViewModel != null) {
                rutaConOrigenDestinoViewModel.centerMap();
            }

           setupBottomGeneralButtosVisibleAndShowFin (false, false);
        }
    }

    void onNavigation() {
        onShowGoogleMaps();
    }

    /**
     * Removes route and stations, brings back the general buttons, and redraws the stations; the
     * second argument has no effect when the general buttons are shown.
     */
    void cancelar() {
        cleanMap();
        setupBottomGeneralButtosVisibleAndShowFin (true, true);

        if (gasolineras != null) {
            addMarkersToMap(gasolineras);
        }
    }

    /**
     * Marks the addresses button selected so the next central tap reopens the dialog. Then it
     * draws the chosen route and calls validarTrayecto, so the finish button ends as Cancel
     * whenever stations are loaded.
     */
    @Override
    public void onSelected(@NonNull GeoLocation origen, @NonNull GeoLocation destino) {
        setupMarcaTuRutaButtons(false);
        cleanRuta();
        showRutaSelected(origen, destino);
        validarTrayecto();
    }

    /**
     * The left icon reloads stations, whose result arrives through the observer; the right icon
     * opens the info dialog.
     */
    private void setupTopBarWithInfo() {
        TopBar mTopBar = (TopBar) findViewById(R.id.top_bar);
        Drawable iconLeft = ResourcesCompat.getDrawable(getResources(), R.drawable.refresh_mini, null);
        mTopBar.setLeftIcon(iconLeft);
        mTopBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGasolineras();
            }
        });

        Drawable iconRight = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_info, null);
        mTopBar.setRightIcon(iconRight);
        mTopBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoButton();
            }
        });

        mTopBar.setCenterIcon(null);
        mTopBar.setCenterListener(null);
        mTopBar.setCenterTitle(null);
    }

    void bindUI() {

        marcaTuRutaButton = (Button) findViewById(R.id.calcular_ruta);
        marcaTuRutaPinsButton = (Button) findViewById(R.id.marcaTuRutaPinButton);
        marcaTuRutaDireccionesButton = (Button) findViewById(R.id.marcaTuRutaDireccionesButton);
        mas_cercana = (Button) findViewById(R.id.mas_cercana);
        finTrayectoButton = (Button) findViewById(R.id.finTrayectoButton);
        finTrayectoLayout = (ViewGroup) findViewById(R.id.finTrayectoLayout);
        Button navigationButton = (Button) findViewById(R.id.navigationButton);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onNavigation();
            }
        });

        marcaTuRutaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalcularRuta();
            }
        });

        marcaTuRutaPinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarcaTuRutaPins();
            }
        });

        marcaTuRutaDireccionesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarcaTuRutaDirecciones();
            }
        });

        mas_cercana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMasCercana();
            }
        });

        finTrayectoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinTrayecto();
            }
        });
    }

    // ir a navegador externo
    private static void goToUrl(Activity context, String url) {
        // Starts an ACTION_VIEW intent from the given activity, so whichever installed app handles
        // the URL opens it.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        context.startActivity(launchBrowser);
    }

    /**
     * Always stores the list, but draws it only after the map has loaded. Each successful load
     * also moves the camera back to the initial view.
     */
    void refresh(@NonNull ArrayList<Gasolinera> gasolineras) {
        this.gasolineras = gasolineras;
        if (isMapReady && gasolineras != null) {
            addMarkersToMap(gasolineras);
            centerMapInSpain();
        }
    }

    /**
     * Before the map has loaded this does nothing.
     */
    private void centerMapInSpain() {
        if (isMapReady) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenterInicial, zoomInicial));
        }
    }

    private void loadGasolineras() {
        // The request is asynchronous; its outcome reaches the observer built in setupViewModel.
        loadGasolinerasViewModel.request();
    }

    private void setupViewModel() {
         // Updates arriving while isVisible() returns false are dropped entirely, so neither the
         // list field nor the map changes for them.
         loadGasolinerasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                if (isVisible()) {
                    // Assumes the notifying object is a Bindable whose value is a State; anything
                    // else throws ClassCastException here.
                    Bindable observableState = (Bindable) observable;
                    State state = (State) observableState.getValue();

                    switch (state) {
                        case success:
                            refresh(loadGasolinerasViewModel.getList());
                            break;

                        case error:
                            DialogShow.showConnectionErrorDialog(MapaActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        loadGasolinerasViewModel.getState().addObserver(loadGasolinerasObserver);
    }

    // computa Gasolineras dibujando sus Markers.
    void addMarkersToMap(@NonNull ArrayList<Gasolinera> gasolineras) {

        // The stations drawn before are removed, so a reload does not draw them twice.
        for (Marker marker: markerPointsOfGasolineras) {
            marker.remove();
        }
        markerPointsOfGasolineras.clear();

        // Each station gives one marker, with its name as the title and its detail as the snippet.
        for (Gasolinera gasolinera: gasolineras) {
                LatLng posicion = gasolinera.getCoordenadas();

                String detalleHTML;

                // The detail is HTML and the snippet takes plain text, so it is converted first;
                // API 24 and later need the mode flag, earlier versions use the one-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detalleHTML = Html.fromHtml(gasolinera.getDetalle(), Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    detalleHTML = Html.fromHtml(gasolinera.getDetalle()).toString();
                }

                MarkerOptions marker = new MarkerOptions()
                        .title(gasolinera.getNombre())
                        .snippet(detalleHTML)
                        .position(posicion)
                        ;

                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                // map must be non-null here.
                Marker marcadorEncontrado = map.addMarker(marker);

                // Kept so the next redraw or cleanMap can remove exactly these markers.
                markerPointsOfGasolineras.add(marcadorEncontrado);

        }

    }

    void cleanMap() {
        if (map != null) {
            // clear removes everything drawn on the map, including route markers and lines drawn
            // by the route models.
            map.clear();
        }
        for (Marker marker: markerPointsOfGasolineras) {
            marker.remove();
        }
        markerPointsOfGasolineras.clear();
        // Also releases the route models, so after cleanMap the activity is in free mode.
        cleanRuta();
    }

    /**
     * Nulling the pins and origin-destination models returns marker taps to nearest-route
     * behaviour; the nearest-route model is only cleaned, so it is reused.
     */
    void cleanRuta() {
        if (rutaConPinsViewModel != null) {
            rutaConPinsViewModel.clean();
            rutaConPinsViewModel = null;
        }
        if (rutaConOrigenDestinoViewModel != null) {
            rutaConOrigenDestinoViewModel.clean();
            rutaConOrigenDestinoViewModel = null;
        }
        // solo existe una vez cargado el mapa
        if (rutaMasCercanaViewModel != null) {
            rutaMasCercanaViewModel.clean();
        }
    }

    /**
     * Keeps exactly one of the two mode buttons selected.
     */
    void setupMarcaTuRutaButtons(boolean selectedPins) {
        marcaTuRutaPinsButton.setSelected(selectedPins);
        marcaTuRutaDireccionesButton.setSelected( ! selectedPins);
    }

    /**
     * Example: (false, true) hides the general buttons and shows an unselected validate button;
     * (false, false) shows a selected Cancel button; (true, anything) shows the general buttons,
     * hides the finish layout and ignores showFin.
     */
    void setupBottomGeneralButtosVisibleAndShowFin(boolean generalButtonsVisible, boolean showFin) {
        if (generalButtonsVisible) {
            marcaTuRutaButton.setVisibility(View.VISIBLE);
            mas_cercana.setVisibility(View.VISIBLE);
            finTrayectoLayout.setVisibility(View.INVISIBLE);
        }
        else {
            marcaTuRutaButton.setVisibility(View.INVISIBLE);
            mas_cercana.setVisibility(View.INVISIBLE);
            finTrayectoLayout.setVisibility(View.VISIBLE);

            if (showFin) {
                finTrayectoButton.setSelected(false);
                finTrayectoButton.setText(getString(R.string.boton_validar_trayecto));
            } else {
                finTrayectoButton.setSelected(true);
                finTrayectoButton.setText(getString(R.string.boton_cancelar));
            }
        }
    }

    private void showRutaSelected(@NonNull GeoLocation origen, @NonNull GeoLocation destino) {
        // When the map has not loaded, the chosen pair is dropped, although onSelected still goes
        // on to call validarTrayecto.
        if (map != null && isMapReady) {
            cleanMap();

            rutaConOrigenDestinoViewModel = new RutaConOrigenDestinoViewModel(this, map, progressDialog);
            // The boolean passed to add is true for the origin and false for the destination; the
            // route is computed only after both are added.
            rutaConOrigenDestinoViewModel.add(origen, true);
            rutaConOrigenDestinoViewModel.add(destino, false);

            setupBottomGeneralButtosVisibleAndShowFin(false, true);
            rutaConOrigenDestinoViewModel.calculaRuta();
        }

    }

}
