/*
 * Holds a category's id and names as read from JSON, plus the module list that is attached later
 * through setModules.
 */
package lk.bhasha.helakuru.db.room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A row of the home screen: a named group of module tiles (the modules with its id), in their order. */
public class Category implements Serializable {

    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("name_en")
    private String nameEn;
    /** Filled from the module table when the home screen is built. */
    private transient List<Module> modules = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    /**
     * A newly constructed object starts with an empty list; transient keeps the list out of Java
     * serialization, so after Java deserialization this returns null until setModules is called.
     */
    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
