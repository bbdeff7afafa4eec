// Stand-in for the app author's library class com.carlosefonseca.common.utils.CFArrayAdapter2
// (not served): an ArrayAdapter whose subclasses make rows of view type V with mInflater.
package com.carlosefonseca.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

abstract class CFArrayAdapter2<T, V : View>(context: Context, objects: List<T>) : ArrayAdapter<T>(context, 0, objects) {
    protected val mInflater: LayoutInflater = LayoutInflater.from(context)

    abstract override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
}
