/*
 * Loads the list of gas stations from the remote service or from a local copy and returns it to a
 * ListEventListener on the main thread. request fetches the JSON with Volley, then on a background
 * thread saves the raw text to the internal file named by Constants.total_file_json and parses it
 * with GasolinerasParser. readFromFile reads that same file back and parses it the same way, so it
 * relies on a file written by an earlier successful request.
 */
package com.belbetra.aoglp20.Datasource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belbetra.aoglp20.Datasource.APIAutogas.AutogasApi;
import com.belbetra.aoglp20.Datasource.General.DataSource;
import com.belbetra.aoglp20.Datasource.Listener.ListEventListener;
import com.belbetra.aoglp20.Datasource.Parser.GasolinerasParser;
import com.belbetra.aoglp20.General.Constants;
import com.belbetra.aoglp20.Model.Gasolinera;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.Utils.Utils;

import java.util.ArrayList;

public class GasolinerasDataSource extends DataSource {

    /**
     * The base URL is the fixed station-list address, and context and manager come from
     * DataSource.
     */
    public GasolinerasDataSource(@NonNull Context context) {
        super(AutogasApi.urlGasolineras, context);
    }

    public void request(@NonNull final ListEventListener<Gasolinera> listener) {

        StringRequest request = new StringRequest(Request.Method.GET, this.baseURL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // Saving and parsing run on a new thread because Volley delivers onResponse on the
                // main thread.
                new Thread(new Runnable() {
                    public void run() {

                        //todo queda pendiente gestionar el error al guardar el fichero
                        Utils.saveFileInternal(context, response, Constants.total_file_json);

                        final ArrayList<Gasolinera> gasolineras = GasolinerasParser.parse(response);

                        //post to main thread
                        Runnable runnable = new Runnable() {
                            public void run() {
                                listener.onFindList(gasolineras);
                            }
                        };
                        // Posting through a main-looper Handler makes onFindList run on the UI
                        // thread, the same thread where Volley calls onError.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(runnable);

                    }
                }).start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                 // Network failures skip the file and are delivered directly on Volley's callback
                 // thread.
                 listener.onError(error);
            }
        });

        manager.addToRequestQueue(request);

    }

    public void readFromFile(@NonNull final ListEventListener<Gasolinera> listener){

        new Thread(new Runnable() {
            public void run() {

                // A null result means no saved data could be read, which takes the error branch
                // below.
                String datos = Utils.readFileInternal(context, Constants.total_file_json);

                // Like the success path, onError is posted to the main thread, and onFindList is
                // not called.
                if (datos == null) {
                    final VolleyError error = new VolleyError(context.getString(R.string.no_hay_informacion_guardada));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            listener.onError(error);
                        }
                    });
                } else {

                    final ArrayList<Gasolinera> gasolineras = GasolinerasParser.parse(datos);

                    //post to main thread
                    Runnable runnable = new Runnable() {
                        public void run() {
                            listener.onFindList(gasolineras);
                        }
                    };
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(runnable);
                }

            }
        }).start();

    }

}
