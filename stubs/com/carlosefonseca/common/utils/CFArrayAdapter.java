// Stand-in for the app author's library class com.carlosefonseca.common.utils.CFArrayAdapter (not
// served): an ArrayAdapter over a list, with or without a row layout of TextView rows.
package com.carlosefonseca.common.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CFArrayAdapter<T> extends ArrayAdapter<T> {
    /** For subclasses that make their own views in getView. */
    public CFArrayAdapter(Context context, List<T> objects) {
        super(context, 0, objects);
    }

    public CFArrayAdapter(Context context, int layout, List<T> objects) {
        super(context, layout, objects);
    }
}
