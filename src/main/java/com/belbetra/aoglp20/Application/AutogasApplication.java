/*
 * Keeps the running Application in a static field and builds one LoadGasolinerasViewModel from the
 * application context in onCreate. Other code reaches that shared view model through getInstance.
 */
package com.belbetra.aoglp20.Application;

import android.app.Application;

import com.belbetra.aoglp20.ViewModel.LoadGasolinerasViewModel;

public class AutogasApplication extends Application {
    private static AutogasApplication mInstance;
    private LoadGasolinerasViewModel loadGasolinerasViewModel;

    //El modelo se carga al iniciar la app.

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        this.loadGasolinerasViewModel = new LoadGasolinerasViewModel(this.getApplicationContext());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AutogasApplication getInstance() {
        return mInstance;
    }

    public LoadGasolinerasViewModel getLoadGasolinerasViewModel() {
        return loadGasolinerasViewModel;
    }
}
