/*
 * Declares Room access to SithaluLikesTable: single and list inserts, entity update and delete,
 * bulk deletes by sithaluId, by commentId or of every row, and lookups by sithaluId, commentId or
 * replyId.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable;

@Dao
public interface SithaluLikesDAO {

    /**
     * Uses the default conflict strategy, so inserting an existing key aborts with an exception.
     */
    @Insert
    long insert(SithaluLikesTable sithaluLikesTable);

    /**
     * REPLACE overwrites rows whose key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertLikeList(List<SithaluLikesTable> sithaluLikesTable);

    @Delete
    void delete(SithaluLikesTable sithaluLikesTable);

    @Update
    void update(SithaluLikesTable sithaluLikesTable);

    @Query("DELETE FROM SithaluLikesTable WHERE sithaluId = :sithaluId")
    public int deleteSithaluLikeRows(int sithaluId);

    @Query("DELETE FROM SithaluLikesTable WHERE commentId = :commentId")
    public int deleteSithaluLikeRowscheckWithCommentId(int commentId);

    @Query("DELETE FROM SithaluLikesTable")
    public int deleteAll();

    /**
     * Returns one object, not a list: the first matching row, or null when none match.
     */
    @Query("SELECT * FROM SithaluLikesTable WHERE sithaluId = :sithaluId")
    SithaluLikesTable getSithaluLikeRows(int sithaluId);

    @Query("SELECT * FROM SithaluLikesTable")
    List<SithaluLikesTable> getAll();

    @Query("SELECT * FROM SithaluLikesTable WHERE commentId = :commentId")
    SithaluLikesTable getCommentLikeRows(int commentId);

    @Query("SELECT * FROM SithaluLikesTable WHERE replyId = :replyId")
    SithaluLikesTable getReplyLikeRows(int replyId);
}
