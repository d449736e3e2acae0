package com.belbetra.aoglp20.UI.Share;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a text to the user in a dialog with an accept button.
 */
public class AutogasUIMessage {

    private Activity activity;

    public AutogasUIMessage(Activity activity) {
        this.activity = activity;
    }

    public void muestraMensaje(String mensaje) {
        new AlertDialog.Builder(activity)
                .setMessage(mensaje)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
