/*
 * Getter-only holder of one sync message. A field the message leaves out stays null, so callers
 * read only the field their message type carries.
 */
package lk.bhasha.helakuru.model;

import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * A sync from the server: the user's profile (status update) or, in a "modulesync" push, the
 * home-screen modules to add or remove.
 */
public class SyncResponse {

    private Profile profile;
    private List<Module> modules;

    public Profile getProfile() {
        return profile;
    }

    public List<Module> getModules() {
        return modules;
    }
}
