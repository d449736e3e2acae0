/*
 * Loads the list of Gasolinera items and publishes it through the inherited list and state. The
 * state goes to loading, then to success or error. When the cached file Constants.total_file_json
 * is missing or at least a minute old, a network request through GasolinerasDataSource is tried
 * first, and otherwise the file is read. A failed network request falls back to the file, and only
 * a failed file read ends in the error state.
 */
package com.belbetra.aoglp20.ViewModel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.belbetra.aoglp20.Datasource.GasolinerasDataSource;
import com.belbetra.aoglp20.Datasource.Listener.ListEventListener;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.General.State;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.Utils.Utils;
import com.belbetra.aoglp20.ViewModel.General.ViewModelList;

import java.util.ArrayList;

public class LoadGasolinerasViewModel extends ViewModelList<Gasolinera> {

    public LoadGasolinerasViewModel(@NonNull Context context) {
        super(context);
    }

    public void request(){
        getState().setValue(State.loading);

        // Listener for the file read. The fresh-cache branch and the network-failure fallback both
        // use it, so both end the same way.
        final ListEventListener<Gasolinera> listEventListenerFile = new ListEventListener<Gasolinera>() {
            @Override
            public void onFindList(ArrayList<Gasolinera> list) {
                setList(list);
                getState().setValue(State.success);
            }

            @Override
            public void onError(VolleyError error) {
                // The message is set before the state changes, so observers that react to the
                // error state can already read it.
                setErrorValue(error.getMessage());
                getState().setValue(State.error);
            }
        };

        final GasolinerasDataSource gasolinerasDataSource = new GasolinerasDataSource(getContext());

        if (Utils.checkFileNeedRefresh(getContext(), Constants.total_file_json)) {
            gasolinerasDataSource.request(new ListEventListener<Gasolinera>() {
                @Override
                public void onFindList(ArrayList<Gasolinera> list) {
                    setList(list);
                    getState().setValue(State.success);
                }

                @Override
                public void onError(VolleyError error) {
                    // The network error is not reported; the cached file is read instead, and only
                    // if that also fails does the state become error.
                    gasolinerasDataSource.readFromFile(listEventListenerFile);
                }
            });
        } else {
            gasolinerasDataSource.readFromFile(listEventListenerFile);
        }
    }

}
