package com.evtaren.app.commons.ads;

/**
 * What an app allows its ads to show. AdsHelper keeps the one given to setAdsContentFilter.
 */
public interface AdsContentFilter {
}
