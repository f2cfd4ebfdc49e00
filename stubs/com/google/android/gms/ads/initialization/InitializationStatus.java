// Stand-in for Google Mobile Ads (play-services-ads, not served): the state handed over when the SDK has
// initialised; the stand-in has no mediation adapters to report on.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
