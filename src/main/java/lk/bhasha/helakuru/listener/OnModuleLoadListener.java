/*
 * Gets the Room Module entity when the lookup finds it, or a no-argument failure call otherwise.
 */
package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * Result of looking a module up in the local database (MainModuleBaseActivity.loadModuleFromDb).
 */
public interface OnModuleLoadListener {

    void moduleLoadSuccess(Module module);

    void moduleLoadFailed();
}
