/*
 * Base dialog fragment that gives subclasses a progress dialog, created in onCreate, and helpers
 * to size, title and close the dialog window. The sizing and title helpers go through getDialog(),
 * so they can only run once the dialog has been created, as in onStart.
 */
package com.belbetra.aoglp20.UI.Share;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.belbetra.aoglp20.R;

public class AutogasDialogFragment extends DialogFragment {

    protected AutogasProgressDialog progressDialog;


    public AutogasDialogFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; subclasses show and dismiss it through this field.
        progressDialog = new AutogasProgressDialog(getActivity());
    }

    protected void actualizaDialogSizeStandard() {
        // Both values come from dimension resources already converted to pixels, which is what
        // setLayout takes.
        int anchura =  getResources().getDimensionPixelSize(R.dimen.size_width_dialog);
        int altura = getResources().getDimensionPixelSize(R.dimen.size_height_dialog);
        actualizaDialogSize(anchura, altura);
    }

    protected void actualizaDialogSize(int ancho, int alto) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape_round_rect);
        getDialog().getWindow().setLayout(ancho, alto);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
    }

    protected void ajustaDialogSizeToParent() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // MATCH_PARENT for width and height makes the window fill the area its parent gives it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }


    protected void showTitle(int titulo) {
        getDialog().setTitle(titulo);
    }

    protected void close() {
        dismiss();
    }

}
