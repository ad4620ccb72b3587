/*
 * Carries an authentication result: a key, a mode string and three groups of settings held in
 * inner classes, covering app versions and licence, advertisement switches, and a notification to
 * show. The outer object only stores and returns these values. The inner classes are not static,
 * so an instance of one can be created only through an enclosing AuthenticationData, for example
 * outer.new ApplicationData().
 */
package lk.bhasha.sdk.model;

public class AuthenticationData {

    /**
     * AuthKey and AuthMode are plain strings with no checks; Constantz defines the related values
     * Unauthorized and development.
     */
    private String AuthKey;
    private ApplicationData AppData;
    private AdvertisementData AdData;
    /**
     * The notification group is stored in PromoData, but its accessors are named
     * getNotificationData and setNotificationData.
     */
    private NotificationData PromoData;
    private String AuthMode;

    public String getAuthKey() {
        return AuthKey;
    }

    public void setAuthKey(String authKey) {
        AuthKey = authKey;
    }

    public ApplicationData getAppData() {
        return AppData;
    }

    public void setAppData(ApplicationData appData) {
        AppData = appData;
    }

    public AdvertisementData getAdData() {
        return AdData;
    }

    public void setAdData(AdvertisementData adData) {
        AdData = adData;
    }

    public NotificationData getNotificationData() {
        return PromoData;
    }

    public void setNotificationData(NotificationData promoData) {
        PromoData = promoData;
    }

    public String getAuthMode() {
        return AuthMode;
    }

    public void setAuthMode(String authMode) {
        AuthMode = authMode;
    }

    // AdvertisementData class
    public class AdvertisementData {

        /**
         * The three ad switches are false until set.
         */
        private boolean AdBanner;
        private boolean AdInterstitial;
        private boolean AdMedium;

        public boolean isAdBanner() {
            return AdBanner;
        }

        public void setAdBanner(boolean adBanner) {
            AdBanner = adBanner;
        }

        public boolean isAdInterstitial() {
            return AdInterstitial;
        }

        public void setAdInterstitial(boolean adInterstitial) {
            AdInterstitial = adInterstitial;
        }

        public boolean isAdMedium() {
            return AdMedium;
        }

        public void setAdMedium(boolean adMedium) {
            AdMedium = adMedium;
        }
    }

    // ApplicationData class
    public class ApplicationData {

        /**
         * The version numbers start at 0 and ForceUpdate at false; a general version and separate
         * Android and iOS versions are kept side by side.
         */
        private int AppVersion;
        private int AppVersionAndroid;
        private int AppVersionIos;
        private String License;
        private boolean ForceUpdate;

        public int getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(int appVersion) {
            AppVersion = appVersion;
        }

        public String getLicense() {
            return License;
        }

        public void setLicense(String license) {
            License = license;
        }

        public int getAppVersionAndroid() {
            return AppVersionAndroid;
        }

        public void setAppVersionAndroid(int appVersionAndroid) {
            AppVersionAndroid = appVersionAndroid;
        }

        public int getAppVersionIos() {
            return AppVersionIos;
        }

        public void setAppVersionIos(int appVersionIos) {
            AppVersionIos = appVersionIos;
        }

        public boolean isForceUpdate() {
            return ForceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            ForceUpdate = forceUpdate;
        }
    }

    // NotificationData class
    public class NotificationData {

        /**
         * Every text field starts as null and Id starts at 0.
         */
        private String Title;
        private String Description;
        private String Icon;
        private String Cover;
        private String URL;
        private String Button;
        private String ButtonColor;
        /**
         * ShowActivity and showAtActivity are two separate fields with their own accessors;
         * setting one leaves the other unchanged.
         */
        private String ShowActivity;
        private String showAtActivity;
        private int Id;
        private String extra;
        /**
         * This is the only field with a non-default starting value: a notification counts as
         * cancelable unless setCancelable(false) is called.
         */
        private boolean isCancelable = true;

        /**
         * The button colour is kept as text, with no format check.
         */
        public String getButtonColor() {
            return ButtonColor;
        }

        public void setButtonColor(String buttonColor) {
            ButtonColor = buttonColor;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getCover() {
            return Cover;
        }

        public void setCover(String cover) {
            Cover = cover;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getButton() {
            return Button;
        }

        public void setButton(String button) {
            Button = button;
        }

        public String getShowActivity() {
            return ShowActivity;
        }

        public void setShowActivity(String showActivity) {
            ShowActivity = showActivity;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getShowAtActivity() {
            return showAtActivity;
        }

        public void setShowAtActivity(String showAtActivity) {
            this.showAtActivity = showAtActivity;
        }

        public boolean isCancelable() {
            return isCancelable;
        }

        public void setCancelable(boolean cancelable) {
            isCancelable = cancelable;
        }
    }
}
