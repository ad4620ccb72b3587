// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (play-services-ads, no usable
// version served here). No full-screen ad ever loads here, so these are never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
