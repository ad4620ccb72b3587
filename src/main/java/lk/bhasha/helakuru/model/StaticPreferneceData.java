/*
 * Holds the parsed reply of the preference sync in two levels: a status and a data block. There
 * are getters only, so every field is set by deserialization. The lists already hold the Room
 * entity classes Category, Module and Bulletin, so parsed entries have the same types the database
 * works with.
 */
package lk.bhasha.helakuru.model;

import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.db.room.entity.Category;
import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * The server's answer to the preference sync: a status and the home screen's data (its categories,
 * the modules with their category ids, the bulletins, and the config). No categories marks an app
 * under review. assets/modules.txt holds the same data for a first start without the server.
 */
public class StaticPreferneceData {

    private Status status;
    private Data data;

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * This nested Status is separate from lk.bhasha.helakuru.model.Status and carries only the
     * numeric code.
     */
    public static class Status {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public static class Data {
        /**
         * No list has a default, so each one is null when the reply leaves it out.
         */
        private List<Category> categories;
        private List<Module> modules;
        private List<Bulletin> bulletins;
        private ConfigPreferences config;

        public List<Category> getCategories() {
            return categories;
        }

        public List<Module> getModules() {
            return modules;
        }

        public List<Bulletin> getBulletins() {
            return bulletins;
        }

        public ConfigPreferences getConfig() {
            return config;
        }
    }
}
