/*
 * Turns off the shifting behaviour of a BottomNavigationView by clearing a private boolean on its
 * menu view through reflection. It then makes every item show its label and redraw its checked
 * state. If the field cannot be found or written, the error is only logged.
 */
package com.zalletra.voip.ui

import android.annotation.SuppressLint
import com.carlosefonseca.common.utils.Log
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    fun removeShiftMode(view: BottomNavigationView) {
        // This expects the first child to be the menu view. Any other type throws an uncaught
        // ClassCastException.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // A missing field jumps straight to the catch, so the item loop below never runs and
            // the labels stay as they were.
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData!!.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field")
        } catch (e: IllegalAccessException) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode")
        }

    }
}
