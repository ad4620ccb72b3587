/*
 * Holds one module entry as read from JSON through Gson, whose @SerializedName keys map short JSON
 * names such as "msi" or "chl" onto the fields, with a nested list of Channel records for the
 * module's notification channels. Most members are plain getters and setters. The logic sits in
 * getModule(Context), which picks one of three names from a language code stored in shared
 * preferences, and in isShowAds and Channel.isEnableVibration, which turn integer flags into
 * booleans by comparing with 1. Both classes implement Serializable, so a Module and its channels
 * can be serialized as one object.
 */
package lk.bhasha.helakuru.db.room.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;

public class Module implements Serializable {

    private int id;
    @SerializedName("typ")
    private int type;
    @SerializedName("msi")
    private String module; //Sinhala module name
    @SerializedName("men")
    private String moduleEn;
    @SerializedName("mta")
    private String moduleTa;
    @SerializedName("icn")
    private String icon;
    @SerializedName("icnd")
    private String icon_dark;
    private String url;
    @SerializedName("upd")
    private String updatedOn;
    @SerializedName("chl")
    private ArrayList<Channel> channels;
    /**
     * The version bounds are stored as given; nothing in this class checks that min_version is at
     * most max_version.
     */
    @SerializedName("maxv")
    public int max_version;
    @SerializedName("minv")
    public int min_version;

    @SerializedName("ord")
    private int order;
    /**
     * Starts at 1, so ads stay on when the JSON omits "ade", provided the object is created
     * through the implicit no-argument constructor; isShowAds treats only the exact value 1 as
     * true, so 2 or -1 turn ads off just as 0 does.
     */
    @SerializedName("ade")
    private int showAds = 1;

    @SerializedName("nts")
    private int notification_status;
    @SerializedName("ntt")
    private String notification_title;
    @SerializedName("ntten")
    private String notification_title_en;
    @SerializedName("ntto")
    private String notification_topic;

    private int categoryId;

    @SerializedName("col")
    private String color;
    private boolean visibility;

    private String faq;


    private String shareLink;

    /**
     * Reads "selected_language" from a named shared-preferences file and picks a name: an empty or
     * missing value (the default "") or the constant si gives module, en gives moduleEn, and any
     * other constant gives moduleTa.
     */
    public String getModule(Context context) {
        String selectedLanguage = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("selected_language", "");
        // The empty check has to come first, because Enum.valueOf throws IllegalArgumentException
        // for "" or for any string that names no Language constant; valueOf is called again in the
        // else-if, and both calls see the same string.
        if (selectedLanguage.equals("") || LanguageUtil.Language.valueOf(selectedLanguage) == LanguageUtil.Language.si)
            return module;
        else if (LanguageUtil.Language.valueOf(selectedLanguage) == LanguageUtil.Language.en)
            return moduleEn;

        else
            return moduleTa;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleEn() {
        return moduleEn;
    }

    public void setModuleEn(String moduleEn) {
        this.moduleEn = moduleEn;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getNotification_status() {
        return notification_status;
    }

    public void setNotification_status(int notification_status) {
        this.notification_status = notification_status;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_topic() {
        return notification_topic;
    }

    public void setNotification_topic(String notification_topic) {
        this.notification_topic = notification_topic;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this module; it is null when the JSON had no "chl" key, since the field has no initializer.
     */
    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getModuleTa() {
        return moduleTa;
    }

    public void setModuleTa(String moduleTa) {
        this.moduleTa = moduleTa;
    }

    public boolean isShowAds() {
        return showAds == 1;
    }

    public void setShowAds(int showAds) {
        this.showAds = showAds;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * getShowAds returns the raw integer while isShowAds reduces it to a boolean, and setShowAds
     * takes the integer form, so both getters read the same field.
     */
    public int getShowAds() {
        return showAds;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getIcon_dark() {
        return icon_dark;
    }

    public void setIcon_dark(String icon_dark) {
        this.icon_dark = icon_dark;
    }

    public String getNotification_title_en() {
        return notification_title_en;
    }

    public void setNotification_title_en(String notification_title_en) {
        this.notification_title_en = notification_title_en;
    }


    public int getMin_version() {
        return min_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public int getMax_version() {
        return max_version;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    /**
     * One notification channel described in the JSON, made up of a string id, a display name, a
     * description, an integer priority and an integer vibration flag; as a non-static inner class,
     * each Channel instance is tied to an enclosing Module instance.
     */
    public class Channel implements Serializable {

        @SerializedName("id")
        private String channelid;

        @SerializedName("nm")
        private String channelName;

        @SerializedName("des")
        private String description;

        /**
         * Stored exactly as received, with no range check.
         */
        @SerializedName("prt")
        private int priority;

        /**
         * Only the value 1 makes isEnableVibration return true; 0, a missing key (which leaves the
         * int at 0) or any other number means no vibration.
         */
        @SerializedName("vbe")
        private int enableVibration;

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public boolean isEnableVibration() {
            return enableVibration == 1;
        }

        public void setEnableVibration(int enableVibration) {
            this.enableVibration = enableVibration;
        }
    }
}
