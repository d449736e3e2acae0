/*
 * Base fragment that turns on its options menu and answers the action bar's home button with the
 * activity's back behaviour, passing every other item to the default handling.
 */
package com.belbetra.aoglp20.UI.Share;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

public class AutogasFragment extends Fragment {


    public static final String ARG_COLUMN_COUNT = "column-count";


    protected AutogasProgressDialog progressDialog;


    public AutogasFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no onOptionsItemSelected calls, so the home handling
        // below would never run.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
