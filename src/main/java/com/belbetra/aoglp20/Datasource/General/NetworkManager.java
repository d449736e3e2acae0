/*
 * Keeps one Volley request queue for the whole process behind a lazily built singleton: callers
 * get it through getInstance, then pass requests to addToRequestQueue, and the queue runs and
 * delivers them.
 */
package com.belbetra.aoglp20.Datasource.General;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the process, built on the application context.
 */
public class NetworkManager {

    private static NetworkManager mInstance;
    private RequestQueue requestQueue;

    private NetworkManager(@NonNull Context context) {
        // Built on the application context, so the queue does not hold on to the caller's
        // activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling first at the same moment still build only one
     * queue; only the first call's context is ever used.
     */
    public static synchronized NetworkManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(@NonNull Request<T> request) {
        requestQueue.add(request);
    }
}
