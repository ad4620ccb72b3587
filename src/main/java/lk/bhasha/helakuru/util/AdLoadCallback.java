/*
 * Receives the result of an interstitial ad load for one activity. On success it attaches
 * full-screen callbacks that close the activity when the ad fails to show, is dismissed or is
 * clicked, and then passes the ad to the listener. On failure it only logs, so the listener is
 * never called and the activity stays open. The activity and the listener are fixed at
 * construction.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import lk.bhasha.helakuru.listener.OnAdLoadedListener;

final class AdLoadCallback extends InterstitialAdLoadCallback {
        final Activity activity;
        final OnAdLoadedListener listener;


        public AdLoadCallback(Activity activity, OnAdLoadedListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);

            // The content callback is attached before the listener receives the ad, so a listener
            // that shows the ad at once still gets these close-the-activity hooks.
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d("Utils", "The Ad failed to show the content");

                            activity.finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.d("Utils", "The Ad was shown the content");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Log.d("Utils", "The Ad was dismissed");

                            activity.finish();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();

                            // A click finishes the activity just as dismissal does.
                            activity.finish();
                        }
                    });

            listener.onAdLoaded(interstitialAd);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // The listener is not called here, so a caller waiting on onAdLoaded gets nothing when
            // loading fails.
            Log.e("Utils", "Interstitial Ad failed to load. Error : " + loadAdError.getMessage());
        }
    }
