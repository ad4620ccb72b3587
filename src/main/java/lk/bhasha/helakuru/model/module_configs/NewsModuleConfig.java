/*
 * News module settings that add a notification type to the base module config. Values are
 * ALL_NEWS_ON (1), CRITICAL_NEWS_ON (2) and NEWS_OFF (3).
 */
package lk.bhasha.helakuru.model.module_configs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsModuleConfig extends ModuleConfig {


    @Expose
    @SerializedName("notificationType")
    private int notificationType;



    public static final int ALL_NEWS_ON = 1;
    public static final int CRITICAL_NEWS_ON = 2;
    public static final int NEWS_OFF = 3;

    /**
     * Gson uses this no-argument constructor, so JSON lacking "notificationType" leaves the
     * default of 2 (critical news only).
     */
    public NewsModuleConfig(){
        notificationType = CRITICAL_NEWS_ON;

    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
