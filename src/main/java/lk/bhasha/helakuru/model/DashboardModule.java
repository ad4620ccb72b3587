/*
 * Serializable BaseModule that pairs a Module entity with a UserModule; Java serialization of an
 * instance also writes both referenced objects, so each of them must itself be serializable.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

import lk.bhasha.helakuru.db.room.entity.Module;

public class DashboardModule extends BaseModule implements Serializable {


    private Module module;
    private UserModule uModule;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public UserModule getuModule() {
        return uModule;
    }

    public void setuModule(UserModule uModule) {
        this.uModule = uModule;
    }

}
