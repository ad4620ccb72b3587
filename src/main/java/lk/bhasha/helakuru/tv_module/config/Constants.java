/*
 * Fixed values for the TV module: the base and channel endpoint addresses, the name of the offline
 * channel cache file, and ad unit identifiers.
 */
package lk.bhasha.helakuru.tv_module.config;

public class Constants {
    public static final String URL_TV_BASE = "https://wss.service.example";
    public static final String URL_MOBITV = "https://tv.service.example/api/top_channels";
    public static final String OFFLINE_MOBITV_NAME = "mobitv_offline";
    public static final String ADMOB_ID_LIVE_INTERSTITIAL = "<ADMOB_LIVE_INTERSTITIAL_ID>";
    public static final String ADMOB_ID_LIVE_INTERSTITIAL_ADVANCE = "<ADMOB_LIVE_INTERSTITIAL_ADVANCE_ID>";
    public static final String BANNER_AD_ID = "<ADMOB_BANNER_ID>";
}
