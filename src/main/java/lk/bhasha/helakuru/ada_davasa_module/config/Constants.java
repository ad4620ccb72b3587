/*
 * Holds the address of the daily astrology audio that this module streams.
 */
package lk.bhasha.helakuru.ada_davasa_module.config;

public class Constants {
    /** Today's astrology reading, streamed to subscribers. */
    public static final String URL_DAILY_AUDIO = "https://astro.service.example/audio/daily.mp3";
}
