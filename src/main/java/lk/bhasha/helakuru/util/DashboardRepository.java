/*
 * One shared instance per application context reads and writes the home screen's data. The
 * category order is kept as JSON in the STORE preferences, and modules and bulletins go through
 * the Room DAOs. getCategories joins the stored categories with their modules. getBulletin picks
 * the card to show and keeps a rotation counter in preferences between calls.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.db.room.dao.BulletinDao;
import lk.bhasha.helakuru.db.room.dao.ModuleDao;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.db.room.entity.Category;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.StaticPreferneceData;
import lk.bhasha.helakuru.model.SyncResponse;

/**
 * The home screen's data: modules and bulletins in RoomDb, the category names in preferences.
 * Filled from the server's sync, pushes, or assets/modules.txt. Every method touches the database,
 * so callers stay off the main thread.
 */
public class DashboardRepository {

    /**
     * Holds a JSON array of Category objects, written by saveModuleDataToDatabaseFromStats and
     * read back by getCategories.
     */
    private static final String PREF_CATEGORIES = "dashboard_categories";
    /**
     * Rotation counter for getBulletin. It grows by one per rotated card and is taken modulo the
     * number of current cards.
     */
    private static final String PREF_BULLETIN_INDEX = "dashboard_bulletin_index";

    private static DashboardRepository instance;

    private final Context context;
    private final ModuleDao moduleDao;
    private final BulletinDao bulletinDao;

    private DashboardRepository(Context context) {
        this.context = context.getApplicationContext();
        RoomDb roomDb = RoomDb.getInstance(context);
        moduleDao = roomDb.moduleDao();
        bulletinDao = roomDb.bulletinDao();
    }

    public static synchronized DashboardRepository getInstance(Context context) {
        // A new instance is built whenever a different application context is passed, so the
        // stored context always matches the caller's application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DashboardRepository(context);
        }
        return instance;
    }

    /** The categories in their order, each with its modules for this app version; empty ones left out. */
    public List<Category> getCategories() {
        // With nothing stored, the default "[]" gives an empty list, and so an empty result.
        List<Category> categories = new Gson().fromJson(preferences().getString(PREF_CATEGORIES, "[]"),
                new TypeToken<List<Category>>() {}.getType());
        List<Category> shown = new ArrayList<>();
        for (Category category : categories) {
            // Each category costs one DAO query, filtered by the app's version code. A category
            // with no matching module is dropped.
            List<Module> modules = moduleDao.getModules(category.getId(), CustomInterceptor.VER_CODE);
            if (!modules.isEmpty()) {
                category.setModules(modules);
                shown.add(category);
            }
        }
        return shown;
    }

    public Module getModuleById(int moduleId) {
        return moduleDao.getModuleById(moduleId);
    }

    /**
     * The card to show: with showNewBulletin the newest of the top-priority cards, otherwise the
     * current cards in turn, one per call, and the static card when none is current.
     */
    public Bulletin getBulletin(Activity activity, boolean showNewBulletin) {
        long now = System.currentTimeMillis();
        // This runs first, so both queries below only see cards still in the table after the DAO's
        // clean-up for this moment.
        bulletinDao.deleteBulletins(now);
        List<Bulletin> top = bulletinDao.getTopPriorityBulletins(now);
        if (showNewBulletin && !top.isEmpty()) {
            // Sorted newest dateTime first, so index 0 is the latest top-priority card. With
            // showNewBulletin but no such card, the rotation below runs instead.
            top.sort(Comparator.comparingLong(Bulletin::getDateTimeLong).reversed());
            return top.get(0);
        }
        List<Bulletin> current = bulletinDao.getDynamicBulletins(now);
        if (!current.isEmpty()) {
            // Sorting by id gives the same order on every call, so the counter visits each card in
            // turn.
            current.sort(Comparator.comparingInt(Bulletin::getId));
            // Example: a stored 5 with 3 current cards gives index 2, and 3 is stored. The next
            // call gives 3 % 3 = 0, back to the first card. When the list shrinks, the modulo
            // keeps the index in range.
            int index = preferences().getInt(PREF_BULLETIN_INDEX, 0) % current.size();
            preferences().edit().putInt(PREF_BULLETIN_INDEX, index + 1).apply();
            return current.get(index);
        }
        // This fallback is reached only when no dynamic card is current.
        return bulletinDao.getStaticBulletin();
    }

    public Bulletin getWelcomeBulletin() {
        return bulletinDao.getWelcomeBulletin(System.currentTimeMillis());
    }

    /** Stores bulletins (from a push or the sync) and has the home screen show the newest next. */
    public void addBulletins(List<Bulletin> bulletins) {
        bulletinDao.addBulletins(bulletins);
        // The flag is written after the insert, so by the time it is seen the new cards are
        // already in the table.
        preferences().edit().putBoolean("reload_bulletin", true).apply();
    }

    /** A "modulesync" push's modules, added or replaced; with removeOthers the rest are deleted. */
    public void saveModuleDataToDatabase(Context context, SyncResponse syncResponse, boolean removeOthers) {
        // A null response or a null module list leaves the database untouched.
        if (syncResponse == null || syncResponse.getModules() == null) return;
        saveModules(syncResponse.getModules(), removeOthers);
    }

    public void deleteModules(SyncResponse syncResponse) {
        if (syncResponse == null || syncResponse.getModules() == null) return;
        for (Module module : syncResponse.getModules()) {
            // Issues one delete call per listed module, by id only.
            moduleDao.deleteModule(module.getId());
        }
    }

    /**
     * The sync's (or the offline list's) whole home screen: category names, modules and bulletins.
     * With removeOthers the modules it no longer lists are deleted.
     */
    public void saveModuleDataToDatabaseFromStats(Context context, StaticPreferneceData.Data data, boolean removeOthers) {
        // data itself must not be null. Each part is saved only when present, so a reply without
        // categories keeps the stored ones.
        if (data.getCategories() != null) {
            preferences().edit().putString(PREF_CATEGORIES, new Gson().toJson(data.getCategories())).apply();
        }
        if (data.getModules() != null) {
            saveModules(data.getModules(), removeOthers);
        }
        if (data.getBulletins() != null && !data.getBulletins().isEmpty()) {
            // Existing high-priority cards are cleared before the new ones go in, so only this
            // sync's top cards remain. A missing or empty bulletin list leaves every card as it
            // was.
            bulletinDao.deleteHighPriorityBulletins();
            addBulletins(data.getBulletins());
        }
    }

    private void saveModules(List<Module> modules, boolean removeOthers) {
        // Inserts first, then prunes. Example: with modules 1, 2 and 3 stored and a list of 2 and
        // 4, removeOthers leaves 2 and 4.
        moduleDao.addModuleList(modules);
        if (removeOthers) {
            List<Integer> ids = new ArrayList<>();
            for (Module module : modules) ids.add(module.getId());
            moduleDao.deleteOldModules(ids);
        }
    }

    private SharedPreferences preferences() {
        return Utils.getSharedPreference(context, Utils.STORE);
    }
}
