/*
 * Reads and writes cached tags: addTags inserts or replaces a batch, and getTabs gives an
 * observable, name-sorted list that updates when the tag table changes.
 */
package lk.bhasha.helakuru.tech_module.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.tech_module.model.Tag;

@Dao
public interface TagDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addTags(List<Tag> tagList);

    @Query("SELECT * FROM tag ORDER BY name ASC")
    LiveData<List<Tag>> getTabs();

}
