package com.evtaren.app.commons;

import android.content.Context;
import android.content.res.Resources;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Uses the system density, so no context is needed. For example 24 dp at density 2.625 is 63 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The height in px of the display area available to the app.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
