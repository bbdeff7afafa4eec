// Stand-in for the app author's ObservableGridView2 (not served; it sits in the package of the
// served android-observablescrollview library): the library's ObservableGridView, whose header
// rows the request grid uses.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableGridView2 extends ObservableGridView {
    public ObservableGridView2(Context context) {
        super(context);
    }

    public ObservableGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableGridView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
