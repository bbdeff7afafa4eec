// Stand-in for the app author's library class com.carlosefonseca.common.utils.CodeUtils (not
// served): main-thread checks and posting, and toasts on the stored app context.
package com.carlosefonseca.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.carlosefonseca.common.CFApp;

public final class CodeUtils {
    private CodeUtils() {}

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUIThread(Runnable runnable) {
        if (isMainThread()) runnable.run();
        else MAIN.post(runnable);
    }

    public static void toast(CharSequence text) {
        runOnUIThread(() -> Toast.makeText(CFApp.getStoredContext(), text, Toast.LENGTH_SHORT).show());
    }
}
