/*
 * Callback that reports, as a boolean, only whether an operation succeeded.
 */
package com.belbetra.aoglp20.General.Listener;

public interface ResultEventListener {
    void onResult(boolean ok);
}
