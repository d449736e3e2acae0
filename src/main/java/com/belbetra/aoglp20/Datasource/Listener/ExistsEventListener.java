/*
 * Callback that reports whether something exists, or an error through onError.
 */
package com.belbetra.aoglp20.Datasource.Listener;

public interface ExistsEventListener extends ErrorListener {
    void onExists(boolean value);
}
