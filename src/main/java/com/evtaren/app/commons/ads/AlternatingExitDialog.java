/*
 * Exit dialog holding two 300x250 ad views that take turns on screen. init loads the primary ad
 * first. Only after the primary's load callback, and only if the activity is not finishing, does
 * it load the secondary on the main thread; the secondary's callback just logs. Each time ads are
 * shown, doShowAds picks one with nextAdIsSecondary, resumes it, pauses the other and adds its
 * view centred in the container. showCount is the state that drives the alternation.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.OnExitCancelListener;

public class AlternatingExitDialog extends ExitDialog {

    public static final String TAG = "AlternatingExitDialog";
    public AdView300x250 primaryAd;
    public AdView300x250 secondaryAd;

    public int showCount;

    public AlternatingExitDialog(Activity activity,
                                 boolean useAd,
                                 OnExitCancelListener listener,
                                 String primaryAdUnitId,
                                 String secondaryAdUnitId) {
        super(activity, useAd, listener);

        primaryAd = new AdView300x250(activity, primaryAdUnitId, 45000L);
        secondaryAd = new AdView300x250(activity, secondaryAdUnitId, 45000L);

    }

    /**
     * Calls init so both loads start; the constructor alone loads nothing.
     */
    public static AlternatingExitDialog create(Activity activity,
                                               boolean useAd,
                                               String primaryAdUnitId,
                                               String secondaryAdUnitId){

        AlternatingExitDialog exitDialog = new AlternatingExitDialog(activity, useAd, null, primaryAdUnitId, secondaryAdUnitId);
        exitDialog.init();
        return exitDialog;
    }

    public static void logAdsShown() {
        Log.i(TAG, "showing ads2");
    }

    @Override
    public void doShowAds(ViewGroup appPromoContainer, RelativeLayout container) {
        if (appPromoContainer != null) {
            appPromoContainer.removeAllViews();
        }

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Called exactly once per showing, because the choice can advance showCount.
        boolean nextIsSecondary = nextAdIsSecondary();

        AdView300x250 nextAd = (nextIsSecondary ? secondaryAd : primaryAd);

        AdView adView = nextAd.getAdView();

        switchAds(nextIsSecondary);

        container.addView(adView, params);

    }

    @Override
    public void init() {
        Runnable showText = AlternatingExitDialog::logAdsShown;
        // Chains the loads so the secondary starts only after the primary's callback.
        Runnable afterPrimary = () -> showAdsAfterLoad(showText);
        primaryAd.loadAds(afterPrimary);
    }

    private void showAdsAfterLoad(Runnable callback) {
        Log.i(TAG, "showing ads1");

        // A finishing activity stops the chain, so the secondary never loads.
        if (!getActivity().isFinishing()) {
            AppHelper.runOnMainThread(getActivity(), () -> loadSecondaryAds(callback));
        }
    }

    private void loadSecondaryAds(Runnable afterSecondary) {
        secondaryAd.loadAds(afterSecondary);
    }

    /**
     * When both ads are loaded it alternates and advances showCount: 0 gives secondary, 1 gives
     * primary, 2 gives secondary again. When only one is loaded, that one is chosen. When neither
     * is loaded the result is false, meaning primary.
     */
    public final boolean nextAdIsSecondary(){

        if (secondaryAd.isAdsLoaded() && primaryAd.isAdsLoaded()) {
            return showCount++ % 2 == 0;
        }else {
            return secondaryAd.isAdsLoaded();
        }


    }

    /**
     * Pauses the ad that will not be shown and resumes the one that will.
     */
    public final void switchAds(boolean nextIsSecondary){

        AdView300x250 currentAd = (nextIsSecondary ? primaryAd : secondaryAd);
        AdView300x250 nextAd = (nextIsSecondary ? secondaryAd : primaryAd);

        currentAd.pause();
        nextAd.resume();


    }

    @Override
    public void onExitCancelled() {
        primaryAd.pause();
        secondaryAd.pause();
    }

    public static AlternatingExitDialog usingSharedAdsId(Activity activity, boolean useAds) {

        return create(activity, useAds, "ca-app-pub-0000000000000000/0000000002", "ca-app-pub-0000000000000000/0000000003");

    }

    /**
     * Ready as soon as either ad has loaded, matching the fallback in nextAdIsSecondary.
     */
    @Override
    public boolean isAdsReady() {
        return primaryAd.isAdsLoaded() || secondaryAd.isAdsLoaded();
    }


}
