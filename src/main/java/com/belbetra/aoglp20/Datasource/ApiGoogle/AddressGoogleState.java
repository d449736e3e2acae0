/*
 * Snapshot of one address request: a State tag plus at most one payload, chosen by the constructor
 * that built it. The getters for the other payloads return null. The no-argument constructor gives
 * idle, and each payload constructor sets the matching success or error tag, so readers should
 * check getValue before reading a payload.
 */
package com.belbetra.aoglp20.Datasource.ApiGoogle;

import com.belbetra.aoglp20.Datasource.General.DataSourceError;

import java.util.ArrayList;

public class AddressGoogleState {
    public enum State{
        idle,
        loading,
        successAddress,
        successGeoLocalitaton,
        error
    }

    State value;
    DataSourceError error;
    ArrayList<String[]> valueAddress;
    GeoLocation valueGeolocation;

    public AddressGoogleState() {
        this.value = State.idle;
    }

    public AddressGoogleState(State value) {
        this.value = value;
    }

    public AddressGoogleState(ArrayList<String[]> successList) {
        this.valueAddress = successList;
        this.value = State.successAddress;
    }

    public AddressGoogleState(GeoLocation valueGeolocation) {
        this.valueGeolocation = valueGeolocation;
        this.value = State.successGeoLocalitaton;
    }

    public AddressGoogleState(DataSourceError error) {
        this.error = error;
        this.value = State.error;
    }

    public State getValue() {
        return value;
    }

    public DataSourceError getError() {
        return error;
    }

    public ArrayList<String[]> getAddress() {
        return valueAddress;
    }

    public GeoLocation getGeolocation() {
        return valueGeolocation;
    }
}
