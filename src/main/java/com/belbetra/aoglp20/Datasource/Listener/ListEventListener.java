/*
 * Callback that receives a found list of T, or a Volley error.
 */
package com.belbetra.aoglp20.Datasource.Listener;

import java.util.ArrayList;

public interface ListEventListener<T> extends ErrorListener{
    void onFindList(ArrayList<T> array);
}
