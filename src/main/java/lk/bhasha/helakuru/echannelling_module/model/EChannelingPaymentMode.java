/*
 * Room row and Serializable bean for one payment gateway, keyed by a non-null id. paramName is the
 * column EChannelingPaymentModeDAO filters on.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A payment gateway of the partner service: the parameter it is sent under and its display name.
 */
@SuppressWarnings("unused")
@Entity
public class EChannelingPaymentMode implements Serializable {
    @PrimaryKey
    @NonNull
    private String id = "";
    /**
     * Compared for an exact match against the lookup string, so its case and spelling must agree
     * with the caller's value.
     */
    private String paramName;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
