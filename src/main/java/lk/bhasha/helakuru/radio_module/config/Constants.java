/*
 * Holds the radio module's item tag, the channel-list endpoint and the offline cache file name.
 */
package lk.bhasha.helakuru.radio_module.config;

public class Constants {

    public static final String TAG_MODULE_RADIO_ITEM = "plus_radio_item";
    public static final String URL_RADIO = "https://tv.streamhub.example/api/top_radio_channels";
    public static final String OFFLINE_RADIO_NAME = "radio_offline";


}
