// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads, no usable version served here):
// a banner size in dp; FULL_WIDTH and AUTO_HEIGHT stand for the screen's width and a height that
// follows it.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A banner as wide as given (dp), about a sixth as high, between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is unused here. For example, a width of 360 gives a height of 60, 240 gives
        // 50, and 600 gives 90.
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
