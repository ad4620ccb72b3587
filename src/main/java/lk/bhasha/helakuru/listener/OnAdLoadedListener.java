/*
 * A single callback handing over a loaded interstitial ad, leaving it to the implementer to show
 * it.
 */
package lk.bhasha.helakuru.listener;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Gets an interstitial ad once it has loaded (util.AdLoadCallback, classified Utils.loadInterstitial); showing it is the listener's. */
public interface OnAdLoadedListener {
    void onAdLoaded(InterstitialAd interstitialAd);
}
