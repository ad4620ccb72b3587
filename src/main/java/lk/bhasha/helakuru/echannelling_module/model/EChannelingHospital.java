/*
 * Room row and Serializable bean for one hospital, keyed by a non-null id with an empty-string
 * default. The display name lives in a single field that two getters return.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A hospital: its partner id and display name (with the town when known).
 */
@SuppressWarnings("unused")
@Entity
public class EChannelingHospital implements Serializable {
    /**
     * Room requires the key to be non-null; the default keeps new objects valid before setId is
     * called.
     */
    @PrimaryKey
    @NonNull
    private String id = "";
    private String hospital;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * The display name, as {@link #getHospital()}.
     */
    public String getHospitalName() {
        return hospital;
    }
}
