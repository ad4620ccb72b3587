/*
 * Gives the database a concrete instance of the specialty DAO; with no queries declared, it only
 * keeps the database it was built with.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of EChannelingSpecialtyDAO, written by hand in the form of the generated
 * EChannelingHistoryDAO_Impl; the DAO declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingSpecialtyDAO_Impl implements EChannelingSpecialtyDAO {
  private final RoomDatabase __db;

  public EChannelingSpecialtyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Reports no type converters, since there are no queries that could need them.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
