package com.belbetra.aoglp20.General;

import java.util.Observable;

/**
 * Observable value. Every setValue notifies all observers, also when the value repeats.
 */
public class Bindable<T> extends Observable {

    private T value;

    public Bindable(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        setChanged();
        notifyObservers(value);
    }
}
