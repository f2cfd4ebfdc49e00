/*
 * FrameLayout that reserves banner height by screen size: 32 dp when the screen is 400 dp tall or
 * less, 50 dp up to 720 dp, and 90 dp above that. The height is set once at construction and
 * replaces any height from XML. The layout params are LinearLayout params, so it is sized for a
 * LinearLayout parent.
 */
package com.evtaren.app.commons.ads;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.DisplayUtil;

import java.util.concurrent.atomic.AtomicInteger;

public final class BannerAdsPlaceHolder extends FrameLayout {

    public static final String TAG =  BannerAdsPlaceHolder.class.getSimpleName();

    public AtomicInteger counter = new AtomicInteger(0);

    public BannerAdsPlaceHolder(Context context) {
        this(context, null);
    }

    public BannerAdsPlaceHolder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdsPlaceHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerAdsPlaceHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        int screenHeightDp = DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight(context));
        if (screenHeightDp <= 400) {
            //32
            setHeightByScreen(32);
        } else if (screenHeightDp <= 720) {
            //50
            setHeightByScreen(50);
        } else {
            //90
            setHeightByScreen(90);
        }
    }

    /**
     * Builds FrameLayout params with WRAP_CONTENT width and the dp height converted to pixels,
     * then copies them into LinearLayout params before applying them.
     */
    public final void setHeightByScreen(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(height)));
        setLayoutParams(layoutParams);
        invalidate();
    }
}
