// Stand-in for the app author's library class com.carlosefonseca.common.utils.ImageUtils (not
// served): the screen density and drawn bitmaps.
package com.carlosefonseca.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ImageUtils {
    private ImageUtils() {}

    /** Pixels per density-independent pixel of this screen. */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static float getDensity() {
        return density;
    }

    /** A filled circle of [color], [size] pixels wide, on a transparent square. */
    public static Bitmap getCircleBitmap(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
