/*
 * Static shortcuts over AndroidX ContextCompat and DrawableCompat for loading drawables and
 * colours by resource id and for tinting drawables.
 */
package com.evtaren.app.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class CompatHelper {

    private CompatHelper() {
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int resId) {
        // ContextCompat picks the call that fits the running API level, resolving the colour
        // against the context's theme where the platform supports that.
        return ContextCompat.getColor(context, resId);
    }

    /**
     * The drawable is mutated first, so other drawables loaded from the same resource keep their
     * colour.
     */
    public static void setTint(Drawable drawable, @ColorInt int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }

    public static void setTintResource(Context context, Drawable drawable, @ColorRes int colorResId) {
        // Resolves the colour id first, then goes through setTint so the drawable is mutated here
        // too.
        setTint(drawable, getColor(context, colorResId));
    }
}
