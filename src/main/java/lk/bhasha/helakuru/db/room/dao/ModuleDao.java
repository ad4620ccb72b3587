/*
 * Declares the module table's writes and reads; list and single inserts replace any row with the
 * same module_id, and deleteOldModules trims the table to a given set of ids.
 */
package lk.bhasha.helakuru.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Module;

/** The home screen's modules (table `module`); ModuleDao_Impl holds the SQL. */
@Dao
public interface ModuleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addModuleList(List<Module> moduleList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addModule(Module module);

    @Delete
    void deleteModules(Module... modules);

    @Update
    void updateModules(Module... modules);

    /**
     * Returns the number of rows changed, which is 0 when no module has the given id.
     */
    @Query("UPDATE module SET module_name_si=(?), module_name_en=(?), module_name_ta=(?),icon=(?),type=(?),url=(?),notification_status=(?),notification_title=(?),notification_topic=(?),show_ads=(?),module_color=(?),shareLink=(?),module_order=(?), category_id=(?),icon_dark =(?), info_link= (?), notification_title_en = (?) ,min_version = (?),max_version = (?) WHERE module_id= (?)")
    int updateModule(String sinhala, String english, String tamil, String icon, int moduleType,
                     String url, int allowNotification, String notifyTitle, String notificationTopic,
                     int showAds, String color, String shareLink, int order, int categoryId, String iconDark,
                     String faq, String notifyTitleEn, int moduleId, int min_version, int max_version);

    @Query("DELETE FROM module WHERE module_id = (?)")
    void deleteModule(Integer moduleId);

    /**
     * A module qualifies for version v when min_version <= v < max_version; with min 10 and max
     * 20, versions 10 and 19 qualify but 20 does not.
     */
    @Query("SELECT * FROM module WHERE category_id = (?) AND min_version <= (?) AND max_version > (?) ORDER BY module_order ASC")
    List<Module> getModules(int category, int version);

    /**
     * The LiveData re-runs the query and emits again whenever the module table changes, through
     * the invalidation tracker that RoomDb_Impl sets up for this table.
     */
    @Query("SELECT * FROM module ORDER BY module_order ASC")
    LiveData<List<Module>> getModules();

    /**
     * Returns null when no module has the given id.
     */
    @Query("SELECT notification_title FROM module WHERE module_id =(?)")
    String getNotificationTitle(int module);

    @Query("SELECT * FROM module WHERE module_id = (?)")
    Module getModuleById(int moduleId);

    @Query("SELECT COUNT(module_id) FROM module")
    int getModuleCount();

    /**
     * Keeps only the rows whose module_id is in the list and deletes all the others.
     */
    @Query("DELETE FROM module WHERE module_id NOT IN (:moduleIdList)")
    void deleteOldModules(List<Integer> moduleIdList);
}
