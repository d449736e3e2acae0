/*
 * Builds each marker's whole info window from the info_window layout and fills its two text views
 * with the marker's title and snippet.
 */
package com.belbetra.aoglp20.UI.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.belbetra.aoglp20.R;

/**
 * Info window of a marker: its title and snippet, a station's name and address.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public CustomInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated with no parent, so each call makes a fresh view.
        View view = inflater.inflate(R.layout.info_window, null);
        ((TextView) view.findViewById(R.id.info_title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.info_snippet)).setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // While getInfoWindow returns a view, the map does not ask for contents, so this null is
        // not used.
        return null;
    }
}
