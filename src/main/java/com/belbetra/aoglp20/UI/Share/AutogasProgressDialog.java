/*
 * Wraps one indeterminate ProgressDialog that is created on the first show and reused after that.
 * Each show first dismisses any dialog still on screen, and dismissProgress does nothing when none
 * is showing.
 */
package com.belbetra.aoglp20.UI.Share;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.belbetra.aoglp20.R;

public class AutogasProgressDialog {

    private ProgressDialog pd;
    private Context context;


    public AutogasProgressDialog(Context context) {
        this.context = context;
    }

    public void showIndeterminateProgress(String title, String message, boolean cancelable) {
        dismissProgress();
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setIndeterminate(true);
            // Cancelability is fixed when the dialog is created, so later calls with a different
            // cancelable value leave it unchanged.
            pd.setCancelable(cancelable);
        }
        // A null or empty title or message is skipped, so a reused dialog keeps the text from its
        // previous show. muestraCargando and muestraEnviando pass an empty title and so leave the
        // title untouched.
        if (!TextUtils.isEmpty(title)) {
            pd.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            pd.setMessage(message);
        }
        pd.show();
    }


    public void muestraCargando() {
        showIndeterminateProgress("", context.getResources().getString(R.string.cargando), false);
    }

    public void muestraEnviando() {
        showIndeterminateProgress("", context.getResources().getString(R.string.sending), false);
    }


    public void dismissProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
