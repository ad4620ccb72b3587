/*
 * Room data access interface over four tables: category, fact, user_reaction and fact_comments.
 * Every insert uses REPLACE, so a row clashing with an existing key or unique index overwrites it
 * instead of failing. Reads return fully loaded lists, and the single-row lookup returns null when
 * nothing matches.
 */
package lk.bhasha.helakuru.fact_module.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.UserReactions;

@Dao
public interface FactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFactCategory(List<CategoryResponse.Category> categories);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMyComment(MyCommentData... myCommentData);

    @Query("SELECT * FROM category")
    List<CategoryResponse.Category> getCategory();

    /**
     * A fact whose server id is already cached clashes on the unique index index_fact_id, so the
     * old row is deleted and the new one inserted; saving id 7 twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveFacts(List<FactContentResponse.Fact> facts);

    /**
     * Update finds the row by the primary key db_id, so the fact must carry the db_id it was read
     * with; otherwise no row changes.
     */
    @androidx.room.Update(onConflict = OnConflictStrategy.REPLACE)
    void updateFactData(FactContentResponse.Fact fact);

    @Query("SELECT * FROM fact WHERE category =:category ORDER BY id DESC")
    List<FactContentResponse.Fact> getFactsByCategory(int category);

    @Query("SELECT * FROM fact ORDER BY id DESC")
    List<FactContentResponse.Fact> getFacts();

    /**
     * Deletes only the given category's facts.
     */
    @Query("DELETE FROM fact WHERE category = :category")
    void deleteAllFacts(int category);

    @Query("DELETE FROM category")
    void deleteAllCategories();

    @Query("SELECT * FROM user_reaction")
    List<UserReactions> getCommentReactions();

    @Query("SELECT * FROM user_reaction WHERE commentId = :id AND type = :type")
    UserReactions getReactionById(int id, int type);

    @Query("SELECT * FROM fact ORDER BY id DESC")
    List<FactContentResponse.Fact> getAllFactOrderByDate();


    /**
     * user_reaction is keyed on commentId and type, so a new reaction for the same comment replaces
     * the earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNewCommentReaction(UserReactions reactions);

    @androidx.room.Update(onConflict = OnConflictStrategy.REPLACE)
    void updateCommentReaction(UserReactions reactions);


    @Query("DELETE FROM user_reaction WHERE commentId = :id AND type = :type")
    void deleteCommentReaction(int id, int type);

    @Query("DELETE FROM user_reaction")
    void deleteAllReactions();

    @Query("DELETE FROM fact_comments WHERE factId = :factId")
    void deleteReactionsById(String factId);


    @Query("DELETE FROM fact_comments WHERE commentId = :commentId")
    void deleteCommentsById(String commentId);

    /**
     * Rows whose addDate is NULL never satisfy the comparison and are kept.
     */
    @Query("DELETE FROM user_reaction WHERE addDate < :maxDate")
    void deleteOldReactions(Date maxDate);

    @Query("DELETE FROM fact_comments WHERE replyId = :replyId")
    void deleteReplyComment(long replyId);


    @Query("SELECT * FROM user_reaction WHERE type = 1")
    List<UserReactions> getPostReactions();


    @Query("DELETE FROM fact_comments WHERE id = :commentId")
    void deleteMyCommentById(long commentId);

    @Query("DELETE FROM fact_comments")
    void deleteAllMyComments();

    /**
     * profileId is a TEXT column in fact_comments, hence the String argument.
     */
    @Query("SELECT * FROM fact_comments WHERE profileId = :profileId")
    List<MyCommentData> getMyComments(String profileId);

}
