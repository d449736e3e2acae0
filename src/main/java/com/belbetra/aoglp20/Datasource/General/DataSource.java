/*
 * Base class for data sources. It keeps a base URL and a context. Each construction also
 * overwrites the static manager, which every data source shares, with
 * NetworkManager.getInstance(context).
 */
package com.belbetra.aoglp20.Datasource.General;

import android.content.Context;
import android.support.annotation.NonNull;

public class DataSource {
    protected static NetworkManager manager;
    protected String baseURL;
    protected Context context;

    public DataSource(String baseURL, @NonNull Context context) {
        this.context = context;
        this.baseURL = baseURL;
        manager = NetworkManager.getInstance(context);
    }
}
