// Stand-in for the app author's library class com.carlosefonseca.common.utils.ViewUtils (not
// served): view helpers.
package com.carlosefonseca.common.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils {
    private ViewUtils() {}

    /** Shows the text, or hides the view when there is none. */
    public static void setVisibleText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
