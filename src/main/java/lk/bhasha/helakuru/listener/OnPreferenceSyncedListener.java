/*
 * Hands over the synced static preference data on success. The failure call carries no detail, so
 * callers cannot tell causes apart.
 */
package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.model.StaticPreferneceData;

/** Result of the preference sync with the server (HelakuruPreferenceSyncer): modules, bulletins, config. */
public interface OnPreferenceSyncedListener {

    void onPreferenceSyncSuccess(StaticPreferneceData staticPreferneceData);

    void onPreferenceSyncFailed();
}
