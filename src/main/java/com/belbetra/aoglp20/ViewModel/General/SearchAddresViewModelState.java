/*
 * Stages of an address or geolocation search, including failure.
 */
package com.belbetra.aoglp20.ViewModel.General;

public enum SearchAddresViewModelState {
    idle,
    loading,
    successAddress,
    successGeoLocalitaton,
    error;

    /**
     * Shared by every use of the constant, since each enum constant exists only once.
     */
    Error errorValue;

    public Error getErrorValue() {
        return errorValue;
    }

    public void setErrorValue(Error errorValue) {
        this.errorValue = errorValue;
    }
}
