package com.belbetra.aoglp20.UI.Share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity with a progress helper and a visibility flag that is true between onResume and
 * onPause.
 */
public class AutogasActivity extends Activity {

    protected AutogasProgressDialog progressDialog;
    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new AutogasProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }
}
