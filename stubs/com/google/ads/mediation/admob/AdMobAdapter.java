// Stand-in for the AdMob mediation adapter (play-services-ads, not served): only the key under which an
// AdRequest keeps AdMob's network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
