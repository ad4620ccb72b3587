/*
 * Declares the Room operations on two local tables: news_comments, with comment and reply rows
 * tagged by a String profileId, and user_reaction, whose integer type column splits rows into type
 * 1 and type 0 groups. Inserts replace a row that collides on a key. Deletes target one comment,
 * one reply, one profile, age, or a whole table. Reads filter by profile, commentId or type.
 */
package lk.bhasha.helakuru.news_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.news_module.model.MyCommentData;
import lk.bhasha.helakuru.news_module.model.UserReactions;

@Dao
public interface NewsDao {

    //my comments
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMyComment(MyCommentData... comment);

    /**
     * A reaction row that collides on a primary or unique key replaces the existing row instead of
     * raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNewCommentReaction(UserReactions reactions);
    //delete by id
    @Query("DELETE FROM news_comments WHERE commentId =:id")
    void deleteMyCommentById(long id);
    //delete reply
    @Query("DELETE FROM news_comments WHERE replyId =:id")
    void deleteReplyComment(long id);
    //delete all comments
    @Query("DELETE FROM news_comments")
    void deleteAllMyComments();

    /**
     * Keeps only rows whose profileId equals the argument; rows with a NULL profileId also
     * survive, because an SQL comparison with NULL is never true.
     */
    @Query("DELETE  FROM news_comments WHERE profileId !=:id")
    void deleteCommentsById(String id);


    //delete reactions not belonging to the given profile id
    @Query("DELETE  FROM user_reaction WHERE profileId !=:id")
    void deleteReactionsById(String id);

    //delete all reaction
    @Query("DELETE FROM user_reaction")
    void deleteAllReactions();

    //delete old reaction
    @Query("DELETE FROM user_reaction WHERE type = 1 AND addDate < :date")
    void deleteOldReactions(Date date);

    //delete comment reaction by comment Id
    @Query("DELETE FROM user_reaction WHERE commentId =:comid")
    void deleteCommentReaction(int comid);


    // get user all comments
    @Query("SELECT * FROM news_comments WHERE profileId =:id")
    List<MyCommentData> getMyComments(String id);

    /**
     * Matches on commentId, not on reactionId, and yields a single row even when several reactions
     * share that commentId.
     */
    @Query("SELECT * FROM user_reaction WHERE commentId =:id")
    UserReactions getReactionById(int id);

    @Query("SELECT * FROM user_reaction WHERE type =1")
    List<UserReactions> getCommentReactions();

    @Query("SELECT * FROM user_reaction WHERE type =0")
    List<UserReactions> getPostReactions();

}
