/*
 * Base settings record for a module: its id, a notification setting, and a local save time. The
 * save time decides when stored preferences count as stale.
 */
package lk.bhasha.helakuru.model.module_configs;

import com.google.gson.annotations.Expose;

public class ModuleConfig {

    @Expose
    protected int moduleId;

    @Expose
    protected int notification;

    protected long savedTimeStamp;

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setSavedTimeStamp() {
        this.savedTimeStamp = System.currentTimeMillis();
    }

    public long getSavedTimeStamp() {
        return savedTimeStamp;
    }

    /**
     * True once 2 days have passed since the last save. If setSavedTimeStamp was never called, the
     * stamp is 0, so the result is true.
     */
    public boolean savePreferencesLocally() {

        // 60*60*24*2*1000 = 172,800,000 ms, which fits in an int before widening to long.
        long time = 60 * 60 * 24 * 2 * 1000; // 2days
        return System.currentTimeMillis() - savedTimeStamp >= time;
    }
}
