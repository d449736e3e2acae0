/*
 * Shows a full-screen dialog where the user picks a route's origin and destination from address
 * suggestions and hands both resolved locations to a listener. Typing in either field sends the
 * text to one shared SearchAddressViewModel. Its successAddress state redraws the adapter that
 * both fields share, and picking a row asks the view model to geolocate that row. The
 * searchingOrigen flag, set at the pick, tells the successGeoLocalitaton handler which field and
 * which location the result belongs to. The start button reports the route only once both
 * locations are set and a connection is available.
 */
package com.belbetra.aoglp20.UI.Mapa;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.aoglp20.Datasource.ApiGoogle.GeoLocation;
import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.General.UtilsGeneral;
import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.UI.Adapters.AutocompleteAddressAdapter;
import com.belbetra.aoglp20.UI.Share.AutogasDialogFragment;
import com.belbetra.aoglp20.UI.Share.DialogShow;
import com.belbetra.aoglp20.Utils.Utils;
import com.belbetra.aoglp20.ViewModel.General.SearchAddresViewModelState;
import com.belbetra.aoglp20.ViewModel.SearchAddressViewModel;

import java.util.Observable;
import java.util.Observer;

public class SelectOrigenDestinoFragment extends AutogasDialogFragment {


    /**
     * Called right before the dialog dismisses itself, and only after both locations have been
     * checked to be non-null.
     */
    public interface RutaSelectedListener {
        void onSelected(@NonNull GeoLocation origen, @NonNull GeoLocation destino);
    }

    private AutoCompleteTextView autotextOrigen;
    private AutoCompleteTextView autotextDestino;

    /**
     * Both text watchers skip the address search while this is true, as it is while a resolved
     * address is written into its field.
     */
    private boolean programaticallyTextChange = false;
    /**
     * Tells which field the next resolved location goes to: true for the origin, false for the
     * destination. The item-click handlers set it just before requesting the geolocation, and
     * geoLocalitationReceived reads it.
     */
    private boolean searchingOrigen = true;

    @NonNull
    private RutaSelectedListener listener;
    /**
     * Both must be non-null before onComenzarTrayecto passes them on; origen may arrive preset
     * through newInstance.
     */
    private GeoLocation origen;
    private GeoLocation destino;

    private SearchAddressViewModel searchAddressViewModel;

    /**
     * One adapter backs both fields, so its suggestions come from whichever field last sent text
     * to the view model.
     */
    private AutocompleteAddressAdapter autoCompleteDirectionsAdapter;

    /**
     * The listener and the initial origin are stored as plain fields, not as fragment arguments, so
     * a fragment that the system recreates has no origin and takes its activity as the listener.
     * When an origin is given, only the destination field has to be filled.
     */
    public static SelectOrigenDestinoFragment newInstance(@NonNull RutaSelectedListener listener, GeoLocation origen) {
        SelectOrigenDestinoFragment newFragment = new SelectOrigenDestinoFragment();
        newFragment.listener = listener;
        newFragment.origen = origen;
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_marca_ruta, container, false);
        // The title has to be dropped before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The view model must exist before setupUI, whose adapter is built on it. setupUI must run
        // before setupViewModel, because the observer redraws that adapter.
        searchAddressViewModel = new SearchAddressViewModel(getActivity());
        // A recreated fragment has no listener field set, so the hosting activity must implement
        // RutaSelectedListener or this cast throws.
        if (listener == null) {
            listener = (RutaSelectedListener) getActivity();
        }

        setupUI(view);
        setupViewModel();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog window exists, so it can be stretched to fill its parent in both
        // directions.
        ajustaDialogSizeToParent();
    }


    /**
     * With a location missing it only shows a toast. When offline it shows the connection error
     * dialog and stays open, so the user can press again. Otherwise it reports the route and
     * closes.
     */
    void onComenzarTrayecto() {

        if (origen == null || destino == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.check_origen_destno), Toast.LENGTH_LONG).show();
            return;
        }
        if (Utils.isConnected(getActivity())) {
            listener.onSelected(origen, destino);
            dismiss();
        } else {
            DialogShow.showConnectionErrorDialogMap(getActivity());
        }
    }

    // --------------------------------------------------------------------------------
    // # UI
    // --------------------------------------------------------------------------------

    private void setupUI(@NonNull View view) {
        autotextOrigen = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView1);
        autoCompleteDirectionsAdapter = new AutocompleteAddressAdapter(getActivity(), R.layout.cell_address, searchAddressViewModel);
        autotextOrigen.setAdapter(autoCompleteDirectionsAdapter);
        autotextOrigen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text only serves as a validity check; the view model receives just the
                // row position.
                String direccion = ((TextView)view.findViewById(R.id.main_tv)).getText().toString();
                if (UtilsGeneral.isValid(direccion)) {
                    searchingOrigen = true;
                    searchAddressViewModel.requestGeoLocalitationWithText(position);
                    // A drop-down height of zero collapses the suggestion list after a pick,
                    // until the user types in the field again.
                    autotextOrigen.setDropDownHeight(0);
                    // Focus moves to the destination field for the next entry.
                    autotextDestino.requestFocus();
                }
            }
        });
        autotextOrigen.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text written by geoLocalitationReceived also reaches this watcher; the flag
                // keeps it from starting a new search.
                if (programaticallyTextChange) {

                } else {
                    // Empty text, as after clearing the field, starts no search and leaves the
                    // drop-down height unchanged.
                    if (s.length() > 0) {
                        autotextOrigen.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        searchAddressViewModel.requestAddressWithText(s.toString());
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        autotextDestino = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView2);
        autotextDestino.setAdapter(autoCompleteDirectionsAdapter);
        // The destination starts disabled and greyed out. A preset origin enables it, further
        // down, and so does a picked origin once it resolves.
        setupUIAutotext(autotextDestino, false);
        autotextDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autotextDestino.isActivated()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.show_select_origen), Toast.LENGTH_LONG).show();
                }
            }
        });

        autotextDestino.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String direccion = ((TextView)view.findViewById(R.id.main_tv)).getText().toString();
                if (UtilsGeneral.isValid(direccion)) {
                    // False sends the coming result into destino and leaves the origin field as it
                    // is.
                    searchingOrigen = false;
                    searchAddressViewModel.requestGeoLocalitationWithText(position);
                    autotextDestino.setDropDownHeight(0);
                }
            }
        });
        autotextDestino.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same guard as in the origin watcher, for text written into the destination
                // field.
                if (programaticallyTextChange) {

                } else {
                    if (s.length() > 0) {
                        autotextDestino.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        searchAddressViewModel.requestAddressWithText(s.toString());
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // A preset origin appears only as a hint, so the origin field stays empty while origen
        // already holds the location. Typing and picking there replaces it.
        if (origen != null) {
            autotextOrigen.setHint(origen.getText());
            setupUIAutotext(autotextDestino, true);
            autotextDestino.requestFocus();
        }

        Button comenzarTrayecto = (Button) view.findViewById(R.id.comenzarTrayectoButton);
        comenzarTrayecto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComenzarTrayecto();
            }
        });
    }

    /**
     * Sets both enabled and clickable. Only the background tells the states apart, white when
     * enabled and light grey when not, since the text stays black either way.
     */
    void setupUIAutotext(@NonNull TextView view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);
        if (enable) {
            view.setBackgroundColor(Color.WHITE);
            view.setTextColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.LTGRAY);
            view.setTextColor(Color.BLACK);
        }
    }

    // --------------------------------------------------------------------------------
    // # ViewModel
    // --------------------------------------------------------------------------------

    private void setupViewModel() {
        searchAddressViewModel.getState().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The observable is the view model's state holder, read back as a Bindable to get
                // the current state; states other than these two are ignored.
                SearchAddresViewModelState state = ((Bindable<SearchAddresViewModelState>)observable).getValue();
                switch (state) {
                    case successAddress:
                        // Redraws the shared adapter so the open drop-down shows the new address
                        // results.
                        autoCompleteDirectionsAdapter.notifyDataSetChanged();
                        break;
                    case successGeoLocalitaton:
                        geoLocalitationReceived();
                        break;
                }
            }
        });
    }

    // --------------------------------------------------------------------------------
    // # Private
    // --------------------------------------------------------------------------------

    private void geoLocalitationReceived() {
        // A null result is ignored, leaving both fields and both locations unchanged.
        GeoLocation geoLocation = searchAddressViewModel.getGeolocation();
        if (geoLocation != null) {
            // setText fires the text watchers at once, so the flag is raised around the writes and
            // lowered after them, which keeps the resolved address from being searched again.
            programaticallyTextChange = true;
            if (searchingOrigen) {
                origen = geoLocation;
                autotextOrigen.setText(geoLocation.getText());
                // Example: picking an origin row sets searchingOrigen to true. The view model then
                // reports successGeoLocalitaton, origen takes the location, its text fills the
                // origin field and the destination field becomes enabled.
                setupUIAutotext(autotextDestino, true);
            } else {
                destino = geoLocation;
                autotextDestino.setText(geoLocation.getText());
            }
            programaticallyTextChange = false;
        }
    }
}
