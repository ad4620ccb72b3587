// Stand-in for com.google.android.gms.ads.LoadAdError (play-services-ads, no usable version served
// here). The stand-in ads never fill, so every load ends with noFill().
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
    }
}
