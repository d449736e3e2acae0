package com.belbetra.aoglp20.UI.Share;

import android.app.Activity;
import android.app.AlertDialog;

import com.belbetra.aoglp20.R;

/**
 * Connection error dialogs, each with an accept button.
 */
public class DialogShow {

    /**
     * The station list could not be loaded.
     */
    public static void showConnectionErrorDialog(Activity activity) {
        show(activity, R.string.toast_conection_error);
    }

    /**
     * A route was asked for without a connection.
     */
    public static void showConnectionErrorDialogMap(Activity activity) {
        show(activity, R.string.error_conection_dialog);
    }

    private static void show(Activity activity, int mensaje) {
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setTitle(R.string.error)
                .setMessage(mensaje)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
