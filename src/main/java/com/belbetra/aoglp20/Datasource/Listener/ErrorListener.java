/*
 * Callback that receives the Volley error from a failed request.
 */
package com.belbetra.aoglp20.Datasource.Listener;

import com.android.volley.VolleyError;

public interface ErrorListener {
    void onError(VolleyError error);
}
