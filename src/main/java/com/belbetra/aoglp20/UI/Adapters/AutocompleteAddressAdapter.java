/*
 * Adapts address suggestions held by a SearchAddressViewModel for an autocomplete dropdown,
 * showing each entry as a main and a secondary text line. The view model's address list of string
 * arrays is the data source: getCount, getView and getItem read it directly. The filter rebuilds
 * the adapter's own string list from that same list and never looks at the typed text, so the
 * suggestions shown depend on what fills the view model, not on the query.
 */
package com.belbetra.aoglp20.UI.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belbetra.aoglp20.R;
import com.belbetra.aoglp20.ViewModel.SearchAddressViewModel;

import java.util.ArrayList;

public class AutocompleteAddressAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final int layoutResourceId;
    private SearchAddressViewModel viewModel;

    public AutocompleteAddressAdapter(Context context, int layoutResourceId, SearchAddressViewModel viewModel) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.viewModel = viewModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The cast requires the context passed to the constructor to be an Activity; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.mainTextView = (TextView) row.findViewById(R.id.main_tv);
            holder.secondaryTextView = (TextView) row.findViewById(R.id.secondary_tv);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Positions past the end of the view model's list get blank rows instead of an index
        // error.
        if(viewModel.getAddress().size() > position) {
            String[] direction = viewModel.getAddress().get(position);
            holder.mainTextView.setText(direction[0]);
            holder.secondaryTextView.setText(direction[1]);
        }else{
            holder.mainTextView.setText(null);
            holder.secondaryTextView.setText(null);
        }

        return row;
    }

    @Override
    public int getCount() {
        return viewModel.getAddress().size();
    }

    @Override
    public String getItem(int i) {
        // Returns only the main line, so an entry {"Main St 5", "Springfield"} yields "Main St 5";
        // an out-of-range index yields the empty string.
        return viewModel.getAddress().size() > i ? viewModel.getAddress().get(i)[0] : "";
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Choosing a suggestion therefore puts empty text into the field.
            return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = viewModel.getAddress();
            filterResults.count = viewModel.getAddress().size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence cs, FilterResults results) {
            // When the view model's list is empty this step is skipped, so the adapter's own list
            // keeps its previous entries.
            if(viewModel.getAddress().size()>0) {
                clear();
                ArrayList<String> textArrayList = new ArrayList<>();
                for (String[] elem : (ArrayList<String[]>) results.values) {
                    textArrayList.add(elem[0] + " " +elem[1]);
                }
                addAll(textArrayList);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    static class ViewHolder
    {
        TextView mainTextView;
        TextView secondaryTextView;
    }
}
