/*
 * Base route view model for a GoogleMap. It keeps the markers and polylines it adds, requests
 * directions between two coordinates through DirectionsGoogleDatasource, draws the returned points
 * as a polyline and fits the camera around every polyline drawn. A progress dialog covers each
 * request and is dismissed on both success and error. calculaRuta picks the Gasolinera nearest a
 * given location and routes to it. Subclasses add markers built by getMarkerOptionOf to
 * markerPoints.
 */
package com.belbetra.aoglp20.ViewModel;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belbetra.aoglp20.Datasource.ApiGoogle.DirectionsGoogleDatasource;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.Datasource.Listener.ListEventListener;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.belbetra.aoglp20.UI.Share.AutogasActivity;
import com.belbetra.aoglp20.UI.Share.AutogasProgressDialog;
import com.belbetra.aoglp20.ViewModel.General.ViewModelElement;

import java.util.ArrayList;

public class RutaViewModel extends ViewModelElement<Boolean> {

    @NonNull
    protected GoogleMap map;

    @NonNull
    protected AutogasProgressDialog progressDialog;

    @NonNull
    protected AutogasActivity activity;

    /**
     * Markers in the order they were added; subclasses read the first and last entries as route
     * ends.
     */
    protected ArrayList<Marker> markerPoints;
    /**
     * Every polyline drawn by showRuta; centerMap fits the camera around all of them, so separate
     * legs are framed together.
     */
    protected ArrayList<Polyline> polylines;

    public RutaViewModel(@NonNull AutogasActivity activity, @NonNull GoogleMap map, @NonNull AutogasProgressDialog progressDialog) {
        super(activity);
        this.activity = activity;
        this.map = map;
        this.progressDialog = progressDialog;

        // Array para adicionar los puntos seleccionados (origen y destino)
        markerPoints = new ArrayList<>();
        polylines = new ArrayList<>();
    }

    /**
     * Each polyline is removed from the map before the list is cleared, so the drawn route
     * disappears together with its references.
     */
    public void clean(){
        markerPoints.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Shows a progress dialog while the request runs. On success the route is drawn only if the
     * activity is still visible; the progress is dismissed either way.
     */
    public void calculaRutaBetween(@NonNull LatLng source, @NonNull LatLng destination) {
        // Each call uses a new datasource and draws one more polyline on success; earlier
        // polylines stay until clean is called.
        DirectionsGoogleDatasource directionsGoogleDatasource = new DirectionsGoogleDatasource(getContext());
        progressDialog.showIndeterminateProgress("", getContext().getString(R.string.calculando_ruta), false);
        directionsGoogleDatasource.requestDirections(source, destination, new ListEventListener<LatLng>() {
            @Override
            public void onFindList(ArrayList<LatLng> list) {
                if (activity.isVisible()) {
                    showRuta(list);
                }
                progressDialog.dismissProgress();
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismissProgress();
            }
        });

    }

    /**
     * Scans every station with Location.distanceTo and keeps only strictly smaller distances, so
     * the first of equal distances wins: distances of 300, 120 and 120 m pick the second station.
     * The camera then zooms to that station at zoomDetalle, and the route is requested with the
     * same progress handling as calculaRutaBetween.
     */
    public void calculaRuta(@NonNull Location source, @NonNull ArrayList<Gasolinera> gasolineras) {
        // Busca la gasolinera mas cercana
        if ((source != null) && (gasolineras != null)){
            // compara los markers con la position del gps
            float distanciaFinal = Float.MAX_VALUE;
            Gasolinera gasolineraMasCercana = null;
            for (Gasolinera gasolinera : gasolineras) {
                // An empty provider is enough here, because the Location only holds coordinates
                // for distanceTo.
                Location location_marker = new Location("");
                location_marker.setLatitude(gasolinera.getCoordenadas().latitude);
                location_marker.setLongitude(gasolinera.getCoordenadas().longitude);
                float distancia = source.distanceTo(location_marker);

                if (distancia < distanciaFinal) {
                    gasolineraMasCercana = gasolinera;
                    distanciaFinal = distancia;
                }
            }

            // With an empty station list nothing is selected, and the check_gps toast is shown
            // instead of a route.
            if (gasolineraMasCercana!=null) {

                final LatLng origen = new LatLng(source.getLatitude(), source.getLongitude());
                final LatLng destino = new LatLng(gasolineraMasCercana.getCoordenadas().latitude, gasolineraMasCercana.getCoordenadas().longitude);

                // Focus de camara en el destino
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(destino, MapaActivity.zoomDetalle));

                DirectionsGoogleDatasource directionsGoogleDatasource = new DirectionsGoogleDatasource(getContext());
                progressDialog.showIndeterminateProgress("", getContext().getString(R.string.calculando_ruta), false);
                directionsGoogleDatasource.requestDirections(origen, destino, new ListEventListener<LatLng>() {
                    @Override
                    public void onFindList(ArrayList<LatLng> list) {
                        if (activity.isVisible()) {
                            showRuta(list);
                        }
                        progressDialog.dismissProgress();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressDialog.dismissProgress();
                    }
                });

            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.check_gps), Toast.LENGTH_LONG).show();
            }

        } else {
            // The same toast covers a null location or list, even though the parameters are marked
            // NonNull.
            Toast.makeText(getContext(), getContext().getString(R.string.check_gps), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bounds include every point of every polyline. With no polylines, no bounds are built and the
     * camera stays where it is.
     */
    public void centerMap(){
        // Take all the points and build new bounds
        LatLngBounds.Builder builderBounds = new LatLngBounds.Builder();
        boolean hasBounds = false;
        for (Polyline polyline: polylines) {
            hasBounds = true;
            for (LatLng latLng : polyline.getPoints()) {
                builderBounds.include(latLng);
            }
        }
        if (hasBounds) centerMapInBounds(builderBounds.build());
    }

    protected MarkerOptions getMarkerOptionOf(@NonNull GeoLocation location) {
        // Title from the location text, snippet from the LatLng's toString, and the app's own
        // marker drawable as icon.
        MarkerOptions markerOptions = new MarkerOptions().title(location.getText()).snippet(location.getCoordenada().toString()).position(location.getCoordenada());
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        return markerOptions;
    }

    void showRuta( @NonNull ArrayList<LatLng> puntos){
        PolylineOptions lineOptions = new PolylineOptions();

        // Añade todos los puntos en la ruta a LineOptions
        lineOptions.addAll(puntos);
        // Line width in screen pixels.
        lineOptions.width(8);

        // Color corporativo para la polyline
        lineOptions.color(ContextCompat.getColor(getContext(), R.color.corporativo));

        // Drawing polyline in the Google Map
        if(map!=null) {
            polylines.add(map.addPolyline(lineOptions));
            // The camera refits after each new polyline, so it frames the whole route drawn so
            // far, not just the latest leg.
            centerMap();
        }

    }

    private void centerMapInBounds(LatLngBounds latLngBounds){
        // MapaActivity.generalMapPadding keeps the route's edges off the map border.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, MapaActivity.generalMapPadding);
        map.animateCamera(cu);
    }
}
