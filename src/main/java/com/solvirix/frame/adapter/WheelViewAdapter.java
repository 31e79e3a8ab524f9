package com.solvirix.frame.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for supplying wheel views: a view per index, a view for empty slots, the item count,
 * and observers of data changes.
 */
public interface WheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);
    
    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
