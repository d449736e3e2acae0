/*
 * Splash screen that asks the shared LoadGasolinerasViewModel to load stations and reacts to each
 * change in its state. onCreate registers the observer before calling request, so a change made
 * during request still reaches it. While loading, the observer shows a label and a spinner. On
 * error it shows a connection error dialog. On success it shows the loaded count and opens the map
 * after a short delay. onDestroy unbinds the observer because the view model comes from the
 * application object and outlives this activity.
 */
package com.belbetra.aoglp20.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbetra.aoglp20.Application.AutogasApplication;
import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.General.State;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.UI.Mapa.MapaActivity;
import com.belbetra.aoglp20.UI.Share.DialogShow;
import com.belbetra.aoglp20.ViewModel.LoadGasolinerasViewModel;

import java.util.Observable;
import java.util.Observer;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds between showing the station count and opening the map.
     */
    private static final long SPLASH_SCREEN_DELAY = 500;
    private Observer loadGasolinerasObserver;
    private LoadGasolinerasViewModel loadGasolinerasViewModel = AutogasApplication.getInstance().getLoadGasolinerasViewModel();

    private TextView textview;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        textview = (TextView) findViewById(R.id.text);
        mProgress = (ProgressBar) findViewById(R.id.progressBar1);

        setupViewModel();

        loadGasolinerasViewModel.request();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadGasolinerasObserver != null) {
            loadGasolinerasViewModel.unbind(loadGasolinerasObserver);
        }
    }

    private void setupViewModel() {
        loadGasolinerasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object obj) {
                // The observable is cast to Bindable and its value to State. A state with no case
                // below, such as idle, changes nothing on screen.
                State value = (State) ((Bindable)observable).getValue();

                switch (value) {
                    case loading:
                        showLoading(true);
                        break;

                    case success:
                        showTotalAndMain();
                        break;

                    case error:
                        // The label and spinner are cleared before the dialog appears so no
                        // loading text stays behind it.
                        showLoading(false);
                        DialogShow.showConnectionErrorDialog(SplashActivity.this);
                        break;
                }
            }
        };

        loadGasolinerasViewModel.getState().addObserver(loadGasolinerasObserver);
    }

    private void showTotalAndMain() {

        showEstacionesCargadas();

        // The Handler uses the looper of the thread that runs this code and runs the Runnable
        // there once the delay has passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash left with back in the meantime opens nothing.
                if (!isFinishing()) {
                    showMain();
                }
            }
        }, SPLASH_SCREEN_DELAY);
    }

    private void showMain() {
        Intent intent = new Intent().setClass(this, MapaActivity.class);
        // CLEAR_TASK together with NEW_TASK starts the map in a fresh task that holds nothing
        // beneath it, so back from the map cannot return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showEstacionesCargadas() {

        // The size of the view model's list fills the string resource, so a list of 120 stations
        // passes "120". The spinner is hidden because loading has ended.
        textview.setText(getString(R.string.cargadas_, String.valueOf(loadGasolinerasViewModel.getList().size())));
        mProgress.setVisibility(View.GONE);
    }

    private void showLoading(boolean loading) {
        if (loading) {
            textview.setText(getString(R.string.loading_gasolineras));
            mProgress.setVisibility(View.VISIBLE);
        }
        else {
            textview.setText(null);
            mProgress.setVisibility(View.GONE);
        }
    }
}
