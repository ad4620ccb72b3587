/*
 * Room database made up of the vote summary, vote result, party and division tables, with one
 * abstract accessor per DAO and a factory that opens the file named by
 * Constants.ELECTION_2020_GENERAL_DB.
 */
package lk.bhasha.helakuru.election_module.model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lk.bhasha.helakuru.Constants;

/**
 * With version 3 and no exported schema, every schema change relies on the destructive fallback
 * set up in getInstance.
 */
@Database(entities = {ElectionVoteSummary.class, ElectionVoteResult.class, ElectionParty.class, ElectionDivision.class},
        version = 3, exportSchema = false)
public abstract class ElectionRoomDB extends RoomDatabase {
    public abstract ElectionResultDAO resultDAO();
    public abstract ElectionSummaryDAO summaryDAO();
    public abstract ElectionPartyDAO partyDAO();
    public abstract ElectionDivisionDAO divisionDAO();

    // Each call builds and returns a new database object, since nothing here caches it. Passing
    // the application context keeps the database from holding on to a shorter-lived context.
    public static ElectionRoomDB getInstance(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(),
                ElectionRoomDB.class, Constants.ELECTION_2020_GENERAL_DB)
                .fallbackToDestructiveMigration()
                .build();
    }

}
