/*
 * A horizontal bar of three slots: left and right wrap their content, and the centre takes the
 * rest of the width. Each slot is a FrameLayout whose content is replaced by the setters. Each
 * colour or button setter calls applyColors again, so views added later still get the current
 * colours. The right slot starts with a hidden placeholder, so getRightButton returns a view
 * before any button is set. setSpaceOnRight reads the left slot's width, so it needs the left
 * button to be set first.
 */
package com.zalletra.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar at the top of a screen: a left button, a title (or a view in its place) and a right
 * button, in the bar's foreground colour over its background colour.
 */
public class NavBar extends LinearLayout {
    private final FrameLayout left;
    private final FrameLayout center;
    private final FrameLayout right;
    private final TextView titleView;
    private View rightButton;
    private int foregroundColor = Color.BLACK;
    private int bgColor = Color.WHITE;

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 56dp in pixels at the screen's density, e.g. 168 px at density 3.0. It is the bar's
        // minimum height and the fixed height of each slot.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        left = new FrameLayout(context);
        center = new FrameLayout(context);
        right = new FrameLayout(context);
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        // Width 0 with weight 1 gives the centre all the width the two wrap-content sides leave.
        addView(center, new LayoutParams(0, height, 1f));
        addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        center.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // GONE keeps this placeholder from taking width until a real button replaces it.
        rightButton = new View(context);
        rightButton.setVisibility(GONE);
        right.addView(rightButton);
        // Starts as black title and icons on a white background.
        applyColors();
    }

    public void setLeftButton(View button) {
        left.removeAllViews();
        left.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyColors();
    }

    public View getRightButton() {
        return rightButton;
    }

    public void setRightButton(View button) {
        right.removeAllViews();
        // Kept so that getRightButton returns the view now shown.
        rightButton = button;
        right.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyColors();
    }

    /**
     * Keeps the title centred when there is no right button: the right side takes the width of
     * the left button.
     */
    public void setSpaceOnRight() {
        right.removeAllViews();
        rightButton = new View(getContext());
        // INVISIBLE rather than GONE, so the spacer still takes its width.
        rightButton.setVisibility(INVISIBLE);
        // An unconstrained measure gives the left button's natural width. A left button set later
        // does not resize this spacer, and the spacer is not tinted.
        left.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        right.addView(rightButton, new FrameLayout.LayoutParams(left.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // After replaceTitle the title view is detached; setting a title puts it back in place of
        // that view.
        if (titleView.getParent() == null) replaceTitle(titleView);
    }

    /** Shows [view] where the title was. */
    public void replaceTitle(View view) {
        // Also removes titleView, which setTitle adds back when it is called.
        center.removeAllViews();
        center.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        applyColors();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        bgColor = color;
        applyColors();
    }

    private void applyColors() {
        setBackgroundColor(bgColor);
        titleView.setTextColor(foregroundColor);
        tint(left);
        tint(right);
    }

    /**
     * Only direct children of a slot are coloured; views nested inside a container keep their
     * colours.
     */
    private void tint(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // SRC_IN keeps the image's shape and alpha but paints it in the foreground colour.
            // Buttons are TextViews, so their text colour changes too.
            if (child instanceof ImageView) ((ImageView) child).setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            else if (child instanceof TextView) ((TextView) child).setTextColor(foregroundColor);
        }
    }
}
