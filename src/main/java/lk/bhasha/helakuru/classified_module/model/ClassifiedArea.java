package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Areas (districts) response. Area is an inner class like CategoryList's Category, so callers build
 * one through an enclosing instance: new ClassifiedArea().new Area().
 */
public class ClassifiedArea implements Serializable {

    private ArrayList<Area> areas;
    private Status status;

    public ArrayList<Area> getAreaList() {
        return areas;
    }

    public Status getStatus() {
        return status;
    }

    public class Status implements Serializable {

        private int code;

        public int getCode() {
            return code;
        }
    }

    public class Area implements Serializable {

        private int id;
        private String name_en;
        private String name_si;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getName_si() {
            return name_si;
        }

        public void setName_si(String name_si) {
            this.name_si = name_si;
        }
    }
}
