// Stand-in for the ad service's consent lookup (Google's consent SDK, not served here), with the one call that
// ConsentHelper makes, not the SDK's own members. It cannot locate the user, so it answers that the location is
// unknown; like the service, it answers later, on a thread of its own.
package com.google.ads.consent;

public final class ConsentInformation {

    public interface LocationListener {
        void onLocationEeaOrUnknown(boolean eeaOrUnknown);
    }

    private ConsentInformation() {
    }

    public static void requestLocationEeaOrUnknown(LocationListener listener) {
        new Thread(() -> listener.onLocationEeaOrUnknown(true), "consent-lookup").start();
    }
}
