/*
 * Keeps the news module's own-comment and reaction records in the local Room database and mirrors
 * them in three static maps, so the UI can ask quick questions without touching the database.
 * Database reads and writes run on newly created executors, and DatabaseListener results are
 * delivered on that background thread. isMyComment and getUserPostReaction only read the maps. The
 * maps hold only what a load call has put there, so those lookups miss until getMyComments,
 * getMyCommentsFromApi or the reaction loaders have run.
 */
package lk.bhasha.helakuru.news_module.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.listener.AuthTokenListner;
import lk.bhasha.helakuru.news_module.model.CommentResponse;
import lk.bhasha.helakuru.news_module.model.MyCommentData;
import lk.bhasha.helakuru.news_module.model.UserReactions;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDbService {
    /**
     * Created lazily by getInstance. Most members are static, so only getNews, getMylocalComments,
     * deleteCommentReactions and getUserPostReaction need it.
     */
    private static NewsDbService instance;

    /**
     * The key is the reply id for replies and the comment id otherwise, narrowed to int.
     * getMyComments and parseMyComments fill it, and both deleteAll methods clear it.
     */
    public static HashMap<Integer, MyCommentData> myComments = new HashMap<>();

    /**
     * Maps a comment id, as a string, to the stored reaction value. getUserCommentsReactions
     * replaces the whole map rather than merging into it.
     */
    public static HashMap<String, Integer> userCommentReactions = new HashMap<>();

    /**
     * Same shape as userCommentReactions, but for posts. getUserPostReactions replaces it and
     * getUserPostReaction reads it.
     */
    public static HashMap<String, Integer> userPostReactions = new HashMap<>();

    private static final Object lock = new Object();

    private NewsDbService() {
    }

    /**
     * The null check and the creation both run under lock, so two threads cannot each build an
     * instance.
     */
    public static NewsDbService getInstance() {

        synchronized (lock) {
            if (instance == null) {
                instance = new NewsDbService();
            }
        }
        return instance;
    }

    public Object getNews(Context context) {
        // Returns the cached offline news read from a file, typed as Object, so the caller must
        // cast it.
        return Utils.readFromFile(context, "puvath_offline");
    }

    private static NewsRoomDb getDb(Context context) {
        return NewsRoomDb.getInstance(context);
    }

    /**
     * Loads this user's comments from the table, adds them to myComments, then passes the full
     * list to the listener on the executor thread.
     */
    public static void getMyComments(Context context, DatabaseListener<List<MyCommentData>> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            HelakuruUser user = Utils.getHelakuruUser(context);
            // With no stored user the query still runs, using an empty profile id instead of null.
            String profileId = "";
            if (user != null) {
                profileId = user.getProfileId();
            }

            List<MyCommentData> myCommentDataList = getDb(context).newsDao().getMyComments(profileId);

            for (MyCommentData myCommentData : myCommentDataList) {
                // Example: a reply with replyId 88 and commentId 12 is stored under 88, while a
                // top-level comment with commentId 12 is stored under 12. The int cast truncates
                // ids beyond int range.
                long id = myCommentData.isReply() ? myCommentData.getReplyId() : myCommentData.getCommentId();
                myComments.put((int) id, myCommentData);
            }

            listener.onComplete(myCommentDataList);
        });
    }


    /**
     * Counts cached map entries, not database rows, so it reads 0 until a load has run.
     */
    public long getMylocalComments() {
        return myComments.size();
    }

    public static boolean isMyComment(int commentId) {
        if (myComments == null) return false;
        // An id of -1 always counts as the user's own, even when the map is empty.
        if (commentId == -1) return true;
        return myComments.containsKey(commentId);
    }

    /**
     * Does nothing when the device is offline, and the listener is not called in that case.
     */
    public static void getMyCommentsFromApi(Context mActivity, SharedPreferences prefernce, NewsRoomDb db, NewsDbService.GetMyCommentsListner listner) {

        if (Utils.isNetworkAvailable(mActivity)) {
            NewsClient apiService = ServiceGenerator.createService(mActivity, NewsClient.class, true);
            HashMap<String, String> params = new HashMap<>();
            // Sends the saved bearer token as the user_token parameter, or null if none is saved.
            params.put("user_token", prefernce.getString("esena_bearer_token", null));
            Call<CommentResponse> call = apiService.getMyComments(params);

            call.enqueue(new Callback<CommentResponse>() {
                @Override
                public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                    // A body is parsed and stored. A 401 triggers a fresh login, and the retry
                    // happens only if NewsDetailActivity.logStatus is 1 afterwards. The retry
                    // repeats this whole method, including its own 401 handling.
                    if (response.body() != null) {
                        parseMyComments(response.body(), mActivity, db, listner);
                    } else if (response.code() == 401) {
                        // token expired: log in again and retry once logged in
                        lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(mActivity, prefernce, new AuthTokenListner() {
                            @Override
                            public void onSuccess() {
                                if (NewsDetailActivity.logStatus == 1) {
                                    getMyCommentsFromApi(mActivity, prefernce, db, listner);
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<CommentResponse> call, Throwable t) {
                    // On a network failure the listener is still completed, so callers are not
                    // left waiting.
                    Log.e("GetMyCommentsFromApi", String.valueOf(t.getMessage()));
                    listner.onComplete();
                }
            });
        }

    }

    /**
     * Converts each response item into a non-reply MyCommentData. The item's id becomes commentId,
     * and the item's commentId becomes the row id. The array is sized to the response list, so
     * index cannot overrun it.
     */
    private static void parseMyComments(CommentResponse response, Context mActivity, NewsRoomDb db, GetMyCommentsListner listner) {

        int index = 0;

        HelakuruUser user = Utils.getHelakuruUser(mActivity);
        // Stays null when there is no stored user, unlike the empty string used by getMyComments.
        // The profileId column is nullable, so the insert accepts it.
        String profileId = null;
        if (user != null) {
            profileId = user.getProfileId();
        }

        MyCommentData[] comments = new MyCommentData[response.getData().size()];

        for (CommentResponse.NewsCommentReply myComment : response.getData()) {
            MyCommentData commentData = new MyCommentData();
            commentData.setReply(false);
            commentData.setCommentId(myComment.getId());
            commentData.setNewsId(myComment.getNewsId());
            commentData.setId(myComment.getCommentId());
            commentData.setProfileId(profileId);

            comments[index++] = commentData;
        }

        // The insert and the listener run in the background, while the loop below fills myComments
        // at once on the calling thread. The map can therefore be ready before the rows are
        // written.
        Executors.newFixedThreadPool(2).execute(() -> {
            db.newsDao().insertMyComment(comments);
            listner.onComplete();
        });

        for (MyCommentData myCommentData : comments) {
            // Every item here is marked as not a reply, so the key is always commentId.
            long id = myCommentData.isReply() ? myCommentData.getReplyId() : myCommentData.getCommentId();
            myComments.put((int) id, myCommentData);
        }

    }

    /**
     * Removes only the database row. The myComments entry stays until the next load or a deleteAll
     * call.
     */
    public static void deleteMyComment(Context context, long singleCommentId, boolean isReply) {
        Executors.newSingleThreadExecutor().execute(() -> {
            if (isReply) {
                getDb(context).newsDao().deleteReplyComment(singleCommentId);
            } else {
                getDb(context).newsDao().deleteMyCommentById(singleCommentId);
            }
        });
    }

    /**
     * Rows are deleted asynchronously, but the maps are cleared at once, so lookups miss even
     * before the rows are gone.
     */
    public static void deleteAllData(Context context) {
        Executors.newSingleThreadExecutor().execute(() -> {
            getDb(context).newsDao().deleteAllMyComments();
            getDb(context).newsDao().deleteAllReactions();
        });

        if (myComments != null) {
            myComments.clear();
        }

        if (userPostReactions != null) {
            userPostReactions.clear();
        }

        if (userCommentReactions != null) {
            userCommentReactions.clear();
        }

    }

    /**
     * Only rows with this profileId are deleted, but all three maps are cleared entirely, whoever
     * they belonged to.
     */
    public static void deleteAllDataByUserId(Context context, String profileId) {
        Executors.newSingleThreadExecutor().execute(() -> {
            getDb(context).newsDao().deleteCommentsById(profileId);
            getDb(context).newsDao().deleteReactionsById(profileId);
        });

        if (myComments != null) {
            myComments.clear();
        }

        if (userPostReactions != null) {
            userPostReactions.clear();
        }

        if (userCommentReactions != null) {
            userCommentReactions.clear();
        }

    }

    /**
     * The user_reaction primary key is commentId, so the table holds at most one row per id.
     */
    public static void saveCommentReaction(Context context, UserReactions userReactions) {
        Executors.newSingleThreadExecutor().execute(() -> getDb(context).newsDao().insertNewCommentReaction(userReactions));
    }

    /**
     * Rebuilds the map from every stored comment reaction. When ids repeat, the later row wins.
     * The map reference is swapped, so code holding the old map keeps its stale contents.
     */
    public static void getUserCommentsReactions(Context context, DatabaseListener<List<UserReactions>> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {

            List<UserReactions> userReactions = getDb(context).newsDao().getCommentReactions();

            HashMap<String, Integer> reactionHashMap = new HashMap<>();
            for (UserReactions ur : userReactions) {
                reactionHashMap.put(String.valueOf(ur.getCommentId()), ur.getReaction());
            }

            userCommentReactions = reactionHashMap;

            listener.onComplete(userReactions);
        });
    }

    /**
     * Keyed by each row's commentId, which is the key getUserPostReaction looks up by post id.
     */
    public static void getUserPostReactions(Context context, DatabaseListener<List<UserReactions>> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {

            List<UserReactions> userReactions = getDb(context).newsDao().getPostReactions();

            HashMap<String, Integer> reactionHashMap = new HashMap<>();
            for (UserReactions ur : userReactions) {
                reactionHashMap.put(String.valueOf(ur.getCommentId()), ur.getReaction());
            }

            userPostReactions = reactionHashMap;

            listener.onComplete(userReactions);
        });
    }

    /**
     * The DAO result is passed to the listener on the executor thread.
     */
    public static void getUserReactionById(Context context, int id, DatabaseListener<UserReactions> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            UserReactions reactions = getDb(context).newsDao().getReactionById(id);
            listener.onComplete(reactions);
        });
    }

    /**
     * Deletes the row only. userCommentReactions keeps the entry until it is reloaded.
     */
    public static void deleteCommentReaction(Context context, int id) {
        Executors.newSingleThreadExecutor().execute(() -> getDb(context).newsDao().deleteCommentReaction(id));
    }

    public static void deletePostReaction(Context context, int id) {
        Executors.newSingleThreadExecutor().execute(() -> getDb(context).newsDao().deleteCommentReaction(id));
    }

    /**
     * Passes addDate as the cutoff to the DAO's deleteOldReactions. The table stores addDate as a
     * nullable INTEGER.
     */
    public void deleteCommentReactions(Context context, Date addDate) {
        Executors.newSingleThreadExecutor().execute(() -> getDb(context).newsDao().deleteOldReactions(addDate));
    }

    /**
     * Returns -1 when the post is not cached. Example: with {"7": 2} loaded, "7" gives 2 and "8"
     * gives -1.
     */
    public int getUserPostReaction(String postId) {
        if (userPostReactions != null && userPostReactions.containsKey(postId)) {
            return userPostReactions.get(postId);
        }

        return -1;
    }

    /**
     * Receives the result of an asynchronous database read on the executor thread.
     */
    public interface DatabaseListener<T> {
        void onComplete(T data);
    }

    /**
     * Signals that an API comment sync has finished, with no payload.
     */
    public interface GetMyCommentsListner {
        void onComplete();
    }

}
