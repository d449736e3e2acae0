/*
 * Describes a failure as either a request error that carries a Volley error or a general error
 * that has none.
 */
package com.belbetra.aoglp20.Datasource.General;

import com.android.volley.VolleyError;

public class DataSourceError {
    ErrorType errorType;
    VolleyError error;
    enum ErrorType {
        requestError,
        generalError
    }

    /**
     * A general error keeps a null Volley error until setError is called.
     */
    public DataSourceError() {
        this.errorType = ErrorType.generalError;
    }

    public DataSourceError (VolleyError aError) {
        this.errorType = ErrorType.requestError;
        this.error = aError;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public VolleyError getError() {return error;}

    /**
     * Only the Volley error changes here, so a general error stays general even after an error is
     * set.
     */
    public void setError(VolleyError error) {
        this.error = error;
    }
}
