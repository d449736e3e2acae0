package com.belbetra.aoglp20.ViewModel.General;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * The list is null until a load sets it through setList.
 */
public class ViewModelList<T> extends ViewModel {

    private ArrayList<T> list;

    public ViewModelList(@NonNull Context context) {
        super(context);
    }

    public ArrayList<T> getList() {
        return list;
    }

    protected void setList(ArrayList<T> list) {
        this.list = list;
    }
}
