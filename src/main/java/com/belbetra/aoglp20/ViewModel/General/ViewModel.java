/*
 * Base view model holding an observable state that starts at State.idle, a string error value and
 * an Android context; views observe the state and detach through either unbind method.
 */
package com.belbetra.aoglp20.ViewModel.General;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbetra.aoglp20.General.Bindable;
import com.belbetra.aoglp20.General.State;

import java.util.Observer;

public class ViewModel {
    private String errorValue;


    private Bindable state;
    @NonNull
    private Context context;

    /**
     * Leaves context unset; setContext must supply it before getContext is used.
     */
    public ViewModel() {
        state = new Bindable<>(State.idle);
    }

    public ViewModel(@NonNull Context context) {
        state = new Bindable<>(State.idle);
        this.context = context;
    }

    public Bindable getState() {
        return state;
    }

    public String getErrorValue() {
        return errorValue;
    }

    public void unbind(@NonNull Observer obs) {
        state.deleteObserver(obs);
    }

    /**
     * Detaches all observers at once, unlike the single-observer overload.
     */
    public void unbind() {
        getState().deleteObservers();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    protected Context getContext() {
        return context;
    }
}
