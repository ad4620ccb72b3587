/*
 * Serializable record of one backup's creation time, byte size and type label; PredictionSyncer
 * fills it from an uploaded Drive file and stores it as Gson JSON in shared preferences.
 */
package lk.bhasha.helakuru.util.backups;

import java.io.Serializable;

public class BackupsDetails implements Serializable {
    private long time;
    private long size;
    private String backupType;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }
}
