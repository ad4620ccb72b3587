// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads, no
// usable version served here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
