/*
 * Wraps the fact DAO of FactDatabase behind callback-style calls. Most methods start a new
 * single-thread executor per call, run one DAO query or update there, and hand any result to a
 * DatabaseListener on that background thread. Because each call gets its own thread, separate
 * calls are not ordered against each other, so work that must follow a read has to be started from
 * its listener. getUserReactionById, deleteAllFacts, deleteAllData and deleteAllDataByUserId run
 * on the caller's thread instead.
 */
package lk.bhasha.helakuru.fact_module.service;

import android.content.Context;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.fact_module.database.FactDatabase;
import lk.bhasha.helakuru.fact_module.listener.DatabaseListener;
import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.UserReactions;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;

public class DatabaseService {

    static private DatabaseService instance;
    final static private Object lock = new Object();

    private DatabaseService() {

    }

    /**
     * Creates the single instance under the lock, so concurrent first calls all receive the same
     * object.
     */
    static public DatabaseService getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new DatabaseService();
        }

        return instance;
    }

    public void getCategory(Context context, DatabaseListener<List<CategoryResponse.Category>> listener) {
        // A fresh executor per call means this read is not ordered against a save started just
        // before it.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            List<CategoryResponse.Category> selectFacts = getDb(context).getFactDao().getCategory();
            listener.onComplete(selectFacts);
        });
    }

    public void saveCategory(Context context, List<CategoryResponse.Category> data) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // An empty list leaves the stored categories as they are and adds nothing.
            if (data.size() > 0) {
                getDb(context).getFactDao().deleteAllCategories();
            }
            getDb(context).getFactDao().insertFactCategory(data);
        });
    }

    public void getFacts(Context context, DatabaseListener<List<FactContentResponse.Fact>> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            List<FactContentResponse.Fact> selectFacts = getDb(context).getFactDao().getFacts();

            listener.onComplete(selectFacts);
        });
    }

    public void saveFacts(Context context, List<FactContentResponse.Fact> data, int cat, DatabaseListener<Boolean> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // Only a non-empty list replaces the category's facts; deleteAllFacts runs
            // synchronously here, on this executor thread, before the reactions are read.
            if (data.size() > 0) {
                deleteAllFacts(context, cat);
            }

            // Copies the user's stored post reaction onto each fact whose id equals the reaction's
            // comment id, so the saved rows keep that choice; with several matches the last one
            // wins.
            List<UserReactions> userReactions = getDb(context).getFactDao().getPostReactions();
            for (FactContentResponse.Fact fact : data) {
                for (UserReactions reactions : userReactions) {
                    if (fact.getId() == reactions.getCommentId()) {
                        fact.setUserReaction(reactions.getReaction());
                    }
                }
            }

            getDb(context).getFactDao().saveFacts(data);
            // Reports true once the save returns; the listener runs on the executor thread.
            listener.onComplete(true);
        });
    }

    public void getFactsByCategory(Context context, int categoryId, DatabaseListener<List<FactContentResponse.Fact>> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            List<FactContentResponse.Fact> selectFacts = getDb(context).getFactDao().getFactsByCategory(categoryId);

            listener.onComplete(selectFacts);
        });
    }

    public void saveCommentReaction(Context context, int reaction, UserReactions reactions) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            getDb(context).getFactDao().insertNewCommentReaction(reactions);
        });
    }

    public void savePostReaction(Context context, UserReactions reactions) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            getDb(context).getFactDao().insertNewCommentReaction(reactions);
        });
    }

    public void getUserCommentReaction(Context context, DatabaseListener<List<UserReactions>> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            List<UserReactions> selectFacts = getDb(context).getFactDao().getCommentReactions();

            listener.onComplete(selectFacts);
        });
    }

    public void getUserPostReactions(Context context, DatabaseListener<List<UserReactions>> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            List<UserReactions> userReactions = getDb(context).getFactDao().getPostReactions();

            listener.onComplete(userReactions);
        });
    }

    public void deleteCpmmentReaction(Context context, int commentId, int type) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // Removes the reaction keyed by comment id and type; DataCleaningService calls this
            // once for each reaction it finds orphaned.
            getDb(context).getFactDao().deleteCommentReaction(commentId, type);
        });
    }

    public void updateFact(Context context, FactContentResponse.Fact fact, DatabaseListener<Boolean> listener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            getDb(context).getFactDao().updateFactData(fact);
            listener.onComplete(true);
        });
    }

    /**
     * Runs the query on the calling thread and calls the listener before returning.
     */
    public void getUserReactionById(Context context, int id, int type, DatabaseListener<UserReactions> listener) {
        listener.onComplete(getDb(context).getFactDao().getReactionById(id, type));
    }

    /**
     * Synchronous, which lets saveFacts finish the delete before it saves on the same thread.
     */
    public void deleteAllFacts(Context context, int cat) {
        getDb(context).getFactDao().deleteAllFacts(cat);
    }

    public void deleteCommentReactions(Context context, Date date) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // DataCleaningService passes the cutoff it computes, one month before the job runs.
            getDb(context).getFactDao().deleteOldReactions(date);
        });

    }

    public void saveMyComments(Context context, MyCommentData... data) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            getDb(context).getFactDao().insertMyComment(data);
        });
    }

    public void deleteMyComment(Context context, long rootId, boolean isReply) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // A reply goes through the DAO's reply-specific delete, a top-level comment through
            // the delete by id.
            if (isReply) {
                getDb(context).getFactDao().deleteReplyComment(rootId);
            } else {
                getDb(context).getFactDao().deleteMyCommentById(rootId);
            }
        });
    }

    private FactDatabase getDb(Context context) {
        return FactDatabase.getInstance(context);
    }

    public void getMyComments(Context context, DatabaseListener<List<MyCommentData>> databaseListener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            HelakuruUser user = Utils.getHelakuruUser(context);
            String profileId = "";

            if (user != null) {
                profileId = user.getProfileId();
            }

            List<MyCommentData> selectData = getDb(context).getFactDao().getMyComments(profileId);

            databaseListener.onComplete(selectData);
        });
    }

    /**
     * Clears stored comments and reactions for all users, on the calling thread.
     */
    public void deleteAllData(Context context) {
        getDb(context).getFactDao().deleteAllMyComments();
        getDb(context).getFactDao().deleteAllReactions();
    }

    /**
     * Same as deleteAllData, but limited to rows for the given user id.
     */
    public void deleteAllDataByUserId(Context context, String userId) {
        getDb(context).getFactDao().deleteCommentsById(userId);
        getDb(context).getFactDao().deleteReactionsById(userId);
    }

    public void getAllFactsOrderByPublishDate(Context context, DatabaseListener<List<FactContentResponse.Fact>> databaseListener) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<FactContentResponse.Fact> data = getDb(context).getFactDao().getAllFactOrderByDate();
            databaseListener.onComplete(data);
        });
    }
}
