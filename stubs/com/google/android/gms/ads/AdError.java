// Stand-in for Google Mobile Ads (play-services-ads, not served): an ad error. The stand-in service never
// fails, so none is ever made; the type is there for the callbacks that take one.
package com.google.android.gms.ads;

public class AdError {
}
