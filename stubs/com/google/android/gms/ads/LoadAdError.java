// Stand-in for Google Mobile Ads (play-services-ads, not served): an error while loading an ad. The
// stand-in service never fails a load, so none is ever made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
