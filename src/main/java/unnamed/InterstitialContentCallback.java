/*
 * Full-screen callback for an interstitial ad. It only logs, under the tag "Classified", when the
 * ad is closed or cannot be shown, and changes no other state.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * What a classified interstitial ad does once shown: closing it, or its failing to show, ends it.
 */
public class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialAdLoadCallback loadCallback;

    public InterstitialContentCallback(InterstitialAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("Classified", "interstitial ad closed");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // The AdError is added to the message through its toString.
        Log.d("Classified", "interstitial ad not shown: " + adError);
    }
}
