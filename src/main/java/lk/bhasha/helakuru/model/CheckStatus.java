package lk.bhasha.helakuru.model;

/**
 * Reply to the wallpaper subscription status check ({@code HelakuruSubscriptionClient.checkWallpaperStatus}).
 * Nothing reads its fields yet.
 */
public class CheckStatus {
}
