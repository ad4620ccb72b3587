/*
 * Room row and Serializable bean for one specialty, keyed by an int id.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A doctor specialty.
 */
@SuppressWarnings("unused")
@Entity
public class EChannelingSpecialty implements Serializable {
    @PrimaryKey
    private int id;
    private String specialty;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
}
