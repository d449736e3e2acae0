/*
 * Extends the base view model with one element of type T, which subclasses set and views read
 * alongside the inherited state.
 */
package com.belbetra.aoglp20.ViewModel.General;

import android.content.Context;
import android.support.annotation.NonNull;

public class ViewModelElement<T> extends ViewModel {

    private T element;

    public ViewModelElement() {
        super();
    }

    public ViewModelElement(@NonNull Context context) {
        super(context);
    }

    public T getElement() {
        return element;
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    /**
     * Protected so only subclasses and this package can change the element.
     */
    protected void setElement(T element) {
        this.element = element;
    }

}
