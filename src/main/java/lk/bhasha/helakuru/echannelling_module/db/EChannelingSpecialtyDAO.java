package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.Dao;

/**
 * The specialties table's DAO; the database hands it out, nothing queries it yet.
 */
@Dao
public interface EChannelingSpecialtyDAO {
}
