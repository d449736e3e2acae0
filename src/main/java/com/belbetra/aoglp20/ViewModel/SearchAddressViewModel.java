/*
 * Address search view model. It forwards requests to AddressGoogleDatasource and copies that
 * source's state changes into its own Bindable. A text search fills the address list with
 * candidate entries. A geolocation request, by free text or by index into that list, resolves to
 * one GeoLocation, limited to the region read from a string resource. setup runs in the
 * constructor, so the observer exists before any request can finish. Observers should read
 * getAddress or getGeolocation once the matching success state arrives.
 */
package com.belbetra.aoglp20.ViewModel;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.belbetra.aoglp20.Datasource.ApiGoogle.AddressGoogleDatasource;
import com.belbetra.aoglp20.Datasource.ApiGoogle.AddressGoogleState;
import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.ViewModel.General.SearchAddresViewModelState;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SearchAddressViewModel {

    /**
     * Starts idle and holds SearchAddresViewModelState values for views to observe.
     */
    protected Bindable state;
    private AddressGoogleDatasource dataSource;

    private GeoLocation geolocation;
    /**
     * Each entry is an array of address parts. The same list object is refilled, not replaced, so
     * a reference taken from getAddress stays current.
     */
    private ArrayList<String[]> address;
    private String region;

    public SearchAddressViewModel(Context context) {
        state = new Bindable<>(SearchAddresViewModelState.idle);
        address = new ArrayList<>();
        dataSource = new AddressGoogleDatasource(AddressGoogleDatasource.baseApiURL, context);
        region =  context.getString(R.string.spain_country_iso);
        setup();
    }

    public Bindable getState() {
        return state;
    }

    public void requestAddressWithText(String text) {
        // Passes no coordinate, so the search is not tied to a position.
        dataSource.requestAddressWithText(text, null);
    }

    public void requestAddressWithText(String text, LatLng coordinate) {
        dataSource.requestAddressWithText(text, coordinate);
    }

    public void requestGeoLocalitationWithText(String text) {
        dataSource.requestGeoLocalitationWithText(text, region);
    }

    /**
     * An index at or beyond the list size is ignored with no request and no state change.
     */
    public void requestGeoLocalitationWithText(int position) {
        // Get the address from the position
        if (getAddress().size() > position) {
            // Rebuilds the full address text from the chosen entry's parts and geocodes that text.
            String direccionCompleta = AddressGoogleDatasource.getDireccionCompletaFrom(getAddress().get(position));
            dataSource.requestGeoLocalitationWithText(direccionCompleta, region);
        }
    }

    public ArrayList<String[]> getAddress() {
        return address;
    }

    public GeoLocation getGeolocation() {
        return geolocation;
    }

    private void setup() {

        dataSource.getState().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The datasource's value is an AddressGoogleState that carries both the kind of
                // state and its payload.
                AddressGoogleState state = (AddressGoogleState) ((Bindable) o).getValue();
                switch (state.getValue()) {
                    case idle:
                        setState(SearchAddresViewModelState.idle);
                        break;
                    case loading:
                        setState(SearchAddresViewModelState.loading);
                        break;
                    case successAddress:
                        // The list is refilled before the state changes, so observers woken by
                        // successAddress see the new entries.
                        getAddress().clear();
                        getAddress().addAll(state.getAddress());
                        setState(SearchAddresViewModelState.successAddress);
                        break;
                    case successGeoLocalitaton:
                        // Stored before the state change, so getGeolocation is current when
                        // observers react.
                        geolocation = state.getGeolocation();
                        setState(SearchAddresViewModelState.successGeoLocalitaton);
                        break;
                    case error:
                        setState(SearchAddresViewModelState.error);
                        break;
                }
            }
        });
    }

    /**
     * Setting the value is what notifies observers of this view model's state.
     */
    public void setState(SearchAddresViewModelState state) {
        this.state.setValue(state);
    }
}
