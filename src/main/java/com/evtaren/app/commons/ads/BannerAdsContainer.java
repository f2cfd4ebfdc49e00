/*
 * Vertical, centred LinearLayout that reserves room for a banner before it loads. On creation it
 * inflates a layout with a placeholder, then sizes itself and the placeholder to the adaptive
 * banner height. If that height is not positive, the placeholder gets 32, 50 or 90 dp based on
 * screen height instead. AdsHelper later adds the AdView through setAdsView and removes the
 * placeholder once an ad has loaded.
 */
package com.evtaren.app.commons.ads;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DisplayUtil;
import com.evtaren.app.commons.ads.admob.R;

public final class BannerAdsContainer extends LinearLayout {

    public static final String TAG = BannerAdsContainer.class.getSimpleName();

    public View placeHolder;
    public View adsView;

    public BannerAdsContainer(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdsContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerAdsContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is inflated or measured, so placeholder stays null.
        if (isInEditMode()) {
            return;
        }
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.banner_ads_container, this, true);
        placeHolder = AppHelper.findById(root, R.id.banner_placeholder);
        int adaptiveBannerAdHeightPx = AdsHelper.getAdaptiveBannerAdHeightPx(context);
        if (adaptiveBannerAdHeightPx > 0) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    adaptiveBannerAdHeightPx
            );

            // Replaces whatever layout params the parent assigned: full width, with the exact
            // banner height in pixels.
            setLayoutParams(layoutParams);

            setViewHeight(placeHolder, adaptiveBannerAdHeightPx);

        }else {
            int screenHeightDp = DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight(context));
            // Screen height in dp picks the size: 400 or less gives 32, 401 to 720 gives 50 (640 →
            // 50), and anything taller gives 90.
            if (screenHeightDp <= 400 ) {
                //32
                setViewHeight(placeHolder, DisplayUtil.dpToPx(32));
            } else if (screenHeightDp <= 720) {
                //50
                setViewHeight(placeHolder, DisplayUtil.dpToPx(50));
            } else {
                //90
                setViewHeight(placeHolder, DisplayUtil.dpToPx(90));
            }
        }
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params,
     * and it relayouts this container. A null view is ignored.
     */
    public final void setViewHeight(View view, int height){
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            requestLayout();
        }
    }

    /**
     * Removes the placeholder once and clears the field, so later calls do nothing.
     */
    public void removePlaceHolder() {
        if (placeHolder != null) {
            removeView(placeHolder);
            placeHolder = null;
        }
    }

    /**
     * Passing the view already held changes nothing. Passing null only clears the field and leaves
     * the old view attached. Passing a new view removes the old one and adds the new one at full
     * width, centred.
     */
    public void setAdsView(View view) {

        View oldView = adsView;
        adsView = view;

        if (adsView != null && adsView != oldView) {
            if (oldView != null) {
                removeView(oldView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            addView(adsView, params);
            requestLayout();
        }

    }

    public View getAdsView() {
        return adsView;
    }
}
