/*
 * Fetches, reshapes, posts, reports and deletes comments and replies on facts, and keeps a local
 * record of the comments the current user wrote. Most operations hand their work to a newly
 * created single-thread executor and return results through a DataObserver callback rather than a
 * return value. Write calls that fail with 401 ask AuthRepository for a forced re-authentication
 * and repeat themselves once it reports code 200. Posted comments are recorded both in
 * FactDetailsActivity.myComments and through DatabaseService. Records are keyed by comment id for
 * main comments and by reply id for replies, the same keys getMyComments rebuilds when it reads
 * them back.
 */
package lk.bhasha.helakuru.fact_module.repository;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity;
import lk.bhasha.helakuru.fact_module.listener.DataObserver;
import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.listener.RepositoryObserver;
import lk.bhasha.helakuru.fact_module.model.AddCommentRessponse;
import lk.bhasha.helakuru.fact_module.model.AddReplyResponse;
import lk.bhasha.helakuru.fact_module.model.CommentDeleteResponse;
import lk.bhasha.helakuru.fact_module.model.CommentReportResponse;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactCommentReply;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.ObserverResult;
import lk.bhasha.helakuru.fact_module.service.DataProcessService;
import lk.bhasha.helakuru.fact_module.service.DatabaseService;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.model.HelakuruUser;

public class CommentRepository {

    /**
     * These are the keys of the map built by commentSeeMore and returned by getProcessedComments.
     * The list entry holds the comments, later replaced by the processed FactContent rows. The map
     * entry holds full reply lists keyed by main-comment id.
     */
    public static final String KEY_LIST_DATA = "list";
    public static final String KEY_MAP_DATA = "map";
    /**
     * Lazily created shared instance; only the Application from the first getInstance call is
     * kept.
     */
    private static CommentRepository isntance;

    private final Application application;
    private final DatabaseService databaseService;
    private final NetworkService networkService;
    private RepositoryObserver observer;
    private ExecutorService executorService;

    private final DataProcessService dataProcessService;

    private final String TAG = "CommentRepository";

    private CommentRepository(Application application) {
        this.application = application;
        databaseService = DatabaseService.getInstance();
        networkService = NetworkService.getInstance(application);
        executorService = Executors.newSingleThreadExecutor();
        dataProcessService = new DataProcessService();
    }

    public static synchronized CommentRepository getInstance(final Application application) {
        if (isntance == null) {
            isntance = new CommentRepository(application);
        }

        return isntance;
    }

    public CommentRepository addObserver(RepositoryObserver observer) {
        this.observer = observer;
        return this;
    }

    /**
     * Any sort type other than 2 loads the full list. Either way the comments reach the observer
     * asynchronously, and the returned repository only allows chaining.
     */
    public CommentRepository getCommentByFactId(String factId,
                                                DataObserver<List<CommentResponse.FactMainComment>> observer) {
        final int selectedSortType = Utils.getSelectedSortType(application);
        // sort type 2: most recent comments
        if (selectedSortType == 2) {
            getRecentCommentByFactId(String.valueOf(factId), observer);
        } else {
            getAllCommentByFactId(String.valueOf(factId), observer);
        }
        return this;
    }

    /**
     * Always loads the full list, ignoring the stored sort preference.
     */
    public void getAllComments(String newsId, DataObserver<List<CommentResponse.FactMainComment>> observer) {
        getAllCommentByFactId(newsId, observer);
    }

    private void getRecentCommentByFactId(String factID,
                                          DataObserver<List<CommentResponse.FactMainComment>> observer) {
        Runnable runnableTask = () -> {
            String selectedLanguage = lk.bhasha.helakuru.util.Utils.getSelectedLanguage(application);
            // The API takes a three-letter language code: a stored selection of "si" maps to "sin"
            // and every other selection maps to "eng".
            networkService.getRecentCommentById(
                    selectedLanguage.equals("si") ? "sin" : "eng",
                    factID,
                    new NetworkListener<CommentResponse>() {
                        @Override
                        public void onResponse(CommentResponse response) {
                            // A missing body, missing data and a failed request all deliver an
                            // empty list. The observer always gets a list, and an empty one stands
                            // for both no comments and a failed request.
                            if (response != null && response.getData() != null) {
                                observer.onDataChanged(response.getData());
                            } else {
                                observer.onDataChanged(new ArrayList<>());
                            }
                        }

                        @Override
                        public void onResponseFailed(String s, CommentResponse response) {
                            observer.onDataChanged(new ArrayList<>());
                        }
                    });
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    private void getAllCommentByFactId(String factID,
                                       DataObserver<List<CommentResponse.FactMainComment>> observer) {

        Runnable runnableTask = () -> {
            String selectedLanguage = lk.bhasha.helakuru.util.Utils.getSelectedLanguage(application);
            networkService.getCommentByFactID(
                    selectedLanguage.equals("si") ? "sin" : "eng",
                    factID,
                    new NetworkListener<CommentResponse>() {
                        @Override
                        public void onResponse(CommentResponse response) {
                            if (response != null && response.getData() != null) {
                                observer.onDataChanged(response.getData());
                            } else {
                                observer.onDataChanged(new ArrayList<>());
                            }
                        }

                        @Override
                        public void onResponseFailed(String s, CommentResponse response) {
                            observer.onDataChanged(new ArrayList<>());
                        }
                    });
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);

    }

    /**
     * Shortens long reply threads in place. A main comment with more than five replies keeps a
     * view of its first four, plus a trailing placeholder reply with id -101, and its full reply
     * list is stored in the returned map under the comment id. For example, seven replies become
     * four plus the placeholder, while a comment with exactly five replies is left untouched.
     * getReplies() must not return null for any comment, since size() is called on it.
     */
    private HashMap<String, Object> commentSeeMore(List<CommentResponse.FactMainComment> factMainComments) {

        HashMap commentSeeMoreObject = new HashMap<>();

        for (CommentResponse.FactMainComment factMainComment : factMainComments) {
            if (factMainComment.getReplies().size() > 5) {
                List<FactCommentReply> factCommentReplies = factMainComment.getReplies().subList(0, 4);
                FactCommentReply factCommentReply = new FactCommentReply();
                factCommentReply.setId(-101);
                factCommentReplies.add(factCommentReplies.size(), factCommentReply);
                // The full list is stored before setReplies swaps in the short view, so every
                // reply stays reachable under the comment id.
                commentSeeMoreObject.put(factMainComment.getId(), factMainComment.getReplies());
                factMainComment.setReplies(factCommentReplies);
            }
        }

        HashMap<String, Object> commentObject = new HashMap<>();
        commentObject.put(KEY_LIST_DATA, factMainComments);
        commentObject.put(KEY_MAP_DATA, commentSeeMoreObject);
        return commentObject;
    }

    /**
     * Runs the display pipeline off the caller's thread. It picks the sort type, filters through
     * DataProcessService, shortens long reply threads, then converts the comments into FactContent
     * rows. The observer gets the commentSeeMore map with its list entry replaced by those rows,
     * and its map entry still holds the full reply lists.
     */
    public void getProcessedComments(List<CommentResponse.FactMainComment> list, int sortType,
                                     boolean update,
                                     DataObserver<HashMap<String, Object>> dataObserver) {
        Runnable runnableTask = () -> {
            int selectedSortType;
            // -1 means use the stored sort preference; any other value is used as given.
            if (sortType == -1) {
                selectedSortType = Utils.getSelectedSortType(application);
            } else {
                selectedSortType = sortType;
            }
            List<CommentResponse.FactMainComment> filteredComments =
                    dataProcessService.getFilteredComments(application, list, selectedSortType);
            HashMap<String, Object> commentObject = commentSeeMore(filteredComments);
            //noinspection unchecked
            List<FactContent> value = dataProcessService.processCommentData(application,
                    (List<CommentResponse.FactMainComment>) commentObject.get(KEY_LIST_DATA),
                    false);
            // The list entry now holds rows built with processCommentData's flag set to false,
            // while expandReplies passes true. The map entry is left as commentSeeMore built it.
            commentObject.put(KEY_LIST_DATA, value);

            dataObserver.onDataChanged(commentObject);
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Puts the given replies back on the main comment whose id matches, then rebuilds the
     * FactContent rows with processCommentData's flag set to true. Only the first matching comment
     * is changed, and the passed list is modified in place. If no id matches, the rows are rebuilt
     * from the unchanged comments.
     */
    public void expandReplies(List<CommentResponse.FactMainComment> list,
                              List<FactCommentReply> factCommentReplies,
                              int selectedMainCommentId, DataObserver<List<FactContent>> observer) {

        Runnable runnableTask = () -> {

            for (CommentResponse.FactMainComment factComment : list) {
                if (factComment.getId() == selectedMainCommentId) {
                    factComment.setReplies(factCommentReplies);
                    break;
                }
            }
            // Rows are built from a shallow copy, so the caller's list object itself is not handed
            // to processCommentData.
            List<CommentResponse.FactMainComment> factComments = new ArrayList<>(list);
            List<FactContent> value = dataProcessService.processCommentData(application,
                    factComments,
                    true);
            observer.onDataChanged(value);
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Reports a main comment or a reply, chosen by the runtime type of factContent's data. A
     * FactMainComment is reported as a comment; anything else is cast to FactCommentReply, and
     * that cast throws ClassCastException for any other type. The observer gets true only when the
     * response status code is "200".
     */
    public void reportComment(FactContent factContent, DataObserver<Boolean> observer) {

        Runnable runnableTask = () -> {
            boolean isComment = factContent.getData() instanceof CommentResponse.FactMainComment;
            String commentId;
            String replyId = null;

            if (isComment) {
                commentId = String.valueOf(((CommentResponse.FactMainComment) factContent.getData()).getId());
            } else {
                FactCommentReply factCommentReply = (FactCommentReply) factContent.getData();
                replyId = String.valueOf(factCommentReply.getId());
                commentId = String.valueOf(factCommentReply.getCommentId());
            }

            // For a reply, both the parent comment id and the news id come from the reply object
            // itself.
            String newsId;
            if (isComment) {
                newsId = String.valueOf(((CommentResponse.FactMainComment) factContent.getData()).getNewsId());
            } else {
                FactCommentReply factCommentReply = (FactCommentReply) factContent.getData();
                newsId = String.valueOf(factCommentReply.getNewsId());
            }

            // Both report calls send this parameter map empty.
            HashMap<String, String> parmeters = new HashMap<>();

            // replyId is set only in the reply branch, so a non-null value selects the reply
            // endpoint.
            if (replyId != null) {
                networkService.reportReplyComment(newsId, commentId, replyId, parmeters, new NetworkListener<CommentReportResponse>() {
                    @Override
                    public void onResponse(CommentReportResponse response) {
                        if (response != null && response.getStatus() != null && response.getStatus().getCode().equals("200")) {
                            observer.onDataChanged(true);
                        } else {
                            observer.onDataChanged(false);
                        }
                    }

                    @Override
                    public void onResponseFailed(String s, CommentReportResponse response) {
                        // On 401 the repository forces a new authentication and repeats the whole
                        // report once the auth result code is "200". Any other auth result leaves
                        // the observer with no callback, and any other failure code yields false.
                        // Every write call below follows this same pattern.
                        if (s.equals("401")) {
                            AuthRepository.getInstance(application).authenticateUser(true).
                                    addObserver(new RepositoryObserver() {
                                @Override
                                public void onChangeData(ObserverResult observerResult) {
                                    if (observerResult.getCode().equals("200")) {
                                        reportComment(factContent, observer);
                                    }
                                }
                            });
                        } else {
                            observer.onDataChanged(false);
                        }
                    }
                });
            } else {
                networkService.reportMainComment(newsId, commentId, parmeters, new NetworkListener<CommentReportResponse>() {
                    @Override
                    public void onResponse(CommentReportResponse response) {
                        if (response != null && response.getStatus() != null && response.getStatus().getCode().equals("200")) {
                            observer.onDataChanged(true);
                        } else {
                            observer.onDataChanged(false);
                        }
                    }

                    @Override
                    public void onResponseFailed(String s, CommentReportResponse response) {
                        if (s.equals("401")) {
                            AuthRepository.getInstance(application).authenticateUser(true).
                                    addObserver(new RepositoryObserver() {
                                        @Override
                                        public void onChangeData(ObserverResult observerResult) {
                                            if (observerResult.getCode().equals("200")) {
                                                reportComment(factContent, observer);
                                            }
                                        }
                                    });
                        } else {
                            observer.onDataChanged(false);
                        }
                    }
                });
            }
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Posts a new main comment with comment and lang as parameters. A response with data is
     * recorded locally through saveMyCommentData before the observer gets true; a response without
     * data gives false.
     */
    public void postMainComment(String factId, String comment, String lang, DataObserver<Boolean> observer) {

        Runnable runnableTask = () -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("comment", comment);
            params.put("lang", lang);

            networkService.addNewComment(factId, params, new NetworkListener<AddCommentRessponse>() {

                @Override
                public void onResponse(AddCommentRessponse response) {
                    if (response.getData() != null) {
                        saveMyCommentData(response.getData());
                        observer.onDataChanged(true);
                        return;
                    }
                    observer.onDataChanged(false);
                }

                @Override
                public void onResponseFailed(String s, AddCommentRessponse response) {
                    // Same 401 recovery as reportComment: a forced re-authentication, followed by
                    // a retry with the same arguments.
                    if (s.equals("401")) {
                        AuthRepository.getInstance(application).authenticateUser(true).
                                addObserver(new RepositoryObserver() {
                                    @Override
                                    public void onChangeData(ObserverResult observerResult) {
                                        if (observerResult.getCode().equals("200")) {
                                            postMainComment(factId, comment, lang, observer);
                                        }
                                    }
                                });
                    } else {
                        observer.onDataChanged(false);
                    }
                }
            });
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Posts a reply under commentId, with the text sent in a "reply" parameter next to lang.
     * Success is recorded and reported the same way as for main comments.
     */
    public void postReplyComment(String newsId, String commentId, String reply,
                                 String lang, DataObserver<Boolean> observer) {

        Runnable runnableTask = () -> {

            HashMap<String, String> params = new HashMap<>();
            params.put("reply", reply);
            params.put("lang", lang);

            networkService.addReplyComment(newsId, commentId, params, new NetworkListener<AddReplyResponse>() {

                @Override
                public void onResponse(AddReplyResponse response) {
                    if (response.getData() != null) {
                        saveMyCommentData(response.getData());
                        observer.onDataChanged(true);
                        return;
                    }

                    observer.onDataChanged(false);
                }

                @Override
                public void onResponseFailed(String s, AddReplyResponse response) {
                    if (s.equals("401")) {
                        AuthRepository.getInstance(application).authenticateUser(true).
                                addObserver(new RepositoryObserver() {
                                    @Override
                                    public void onChangeData(ObserverResult observerResult) {
                                        if (observerResult.getCode().equals("200")) {
                                            postReplyComment(newsId, commentId, reply, lang, observer);
                                        }
                                    }
                                });
                    } else {
                        observer.onDataChanged(false);
                    }
                }
            });
        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Builds a MyCommentData from a posted comment or reply and stores it both in memory and in
     * the database. For a main comment the record's id is its comment id and replyId is -1. For a
     * reply the id is the reply id and commentId is the parent's. Any other type leaves every
     * value at -1, and the factId check then drops it, so nothing is stored.
     */
    private void saveMyCommentData(Object data) {

        // A missing user gives a null profile id rather than stopping the save.
        HelakuruUser helakuruUser = lk.bhasha.helakuru.util.Utils.getHelakuruUser(application);
        String profileId = helakuruUser == null ? null : helakuruUser.getProfileId();

        long commentId, replyId, factId, id;
        boolean isReply;

        if (data instanceof CommentResponse.FactMainComment) {
            CommentResponse.FactMainComment factMainComment = (CommentResponse.FactMainComment) data;
            commentId = factMainComment.getId();
            factId = factMainComment.getNewsId();
            replyId = -1;
            isReply = false;
            id = commentId;
        } else if (data instanceof AddReplyResponse.ReplyData) {
            AddReplyResponse.ReplyData replyData = (AddReplyResponse.ReplyData) data;
            commentId = replyData.getCommentId();
            factId = replyData.getNewsId();
            replyId = replyData.getId();
            isReply = true;
            id = replyId;
        } else {
            commentId = -1;
            factId = -1;
            replyId = -1;
            isReply = false;
            id = -1;
        }

        if (factId == -1) {
            return;
        }

        MyCommentData myCommentData = new MyCommentData();
        myCommentData.setCommentId(commentId);
        myCommentData.setFactId(factId);
        myCommentData.setReplyId(replyId);
        myCommentData.setReply(isReply);
        myCommentData.setProfileId(profileId);
        myCommentData.setId(id);

        // Keyed by the same id that getMyComments uses, so entries saved here and records read
        // back from the database share keys.
        FactDetailsActivity.myComments.put((int) myCommentData.getId(), myCommentData);
        databaseService.saveMyComments(application, myCommentData);
    }

    /**
     * isReply tells DatabaseService whether commentId is a main-comment id or a reply id.
     */
    private void removeMyComment(long commentId, boolean isReply) {
        databaseService.deleteMyComment(application, commentId, isReply);
    }

    /**
     * Deletes a main comment on the server. comentId must parse as a long, since Long.parseLong
     * throws NumberFormatException otherwise.
     */
    public void deleteComment(String newsId, String comentId, DataObserver<Boolean> observer) {

        Runnable runnableTask = () -> networkService.deleteMainComment(newsId, comentId, new HashMap<>(),
                new NetworkListener<CommentDeleteResponse>() {
                    @Override
                    public void onResponse(CommentDeleteResponse response) {
                        // Success does not inspect the response body; reaching onResponse is
                        // enough. The observer hears true before the local record is removed.
                        observer.onDataChanged(true);
                        removeMyComment(Long.parseLong(comentId), false);
                    }

                    @Override
                    public void onResponseFailed(String s, CommentDeleteResponse response) {
                        if (s.equals("401")) {
                            AuthRepository.getInstance(application).authenticateUser(true).
                                    addObserver(new RepositoryObserver() {
                                        @Override
                                        public void onChangeData(ObserverResult observerResult) {
                                            if (observerResult.getCode().equals("200")) {
                                                deleteComment(newsId, comentId, observer);
                                            }
                                        }
                                    });
                        } else {
                            observer.onDataChanged(false);
                        }
                    }
                });
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Same flow as deleteComment, but the local record removed is keyed by replyId, with isReply
     * set to true.
     */
    public void deleteReply(String newsId, String commentId, String replyId, DataObserver<Boolean> observer) {

        Runnable runnableTask = () -> {

            networkService.deleteReplyComment(newsId, commentId, replyId, new HashMap<>(),
                    new NetworkListener<CommentDeleteResponse>() {
                        @Override
                        public void onResponse(CommentDeleteResponse response) {
                            observer.onDataChanged(true);
                            removeMyComment(Long.parseLong(replyId), true);
                        }

                        @Override
                        public void onResponseFailed(String s, CommentDeleteResponse response) {
                            if (s.equals("401")) {
                                AuthRepository.getInstance(application).authenticateUser(true).
                                        addObserver(new RepositoryObserver() {
                                            @Override
                                            public void onChangeData(ObserverResult observerResult) {
                                                if (observerResult.getCode().equals("200")) {
                                                    deleteReply(newsId, commentId, replyId, observer);
                                                }
                                            }
                                        });
                            } else {
                                observer.onDataChanged(false);
                            }
                        }
                    });

        };
        Executors.newSingleThreadExecutor().execute(runnableTask);
    }

    /**
     * Reads the stored records and keys each one by comment id for main comments and by reply id
     * for replies, matching the id saveMyCommentData assigns. There is no executor here; the
     * callback runs wherever DatabaseService invokes it. Records that share a key overwrite each
     * other, so the last one read wins.
     */
    public void getMyComments(DataObserver<HashMap<Integer, MyCommentData>> dataObserver) {
        HashMap<Integer, MyCommentData> commentDataHashMap = new HashMap<>();
        databaseService.getMyComments(application, myCommentData -> {
            for (MyCommentData myCommentData1 : myCommentData) {
                commentDataHashMap.put((int) (!myCommentData1.isReply() ?
                        myCommentData1.getCommentId() : myCommentData1.getReplyId()), myCommentData1);
            }
            dataObserver.onDataChanged(commentDataHashMap);
        });
    }

    /**
     * Seeds the local records from the server at most until something is stored: it returns early
     * when any record already exists or the stored called flag is set. Each comment from the
     * server is stored as a main comment, with both id and comment id set to the comment's id.
     */
    public void getMyCommentFromApi(Context context) {
        databaseService.getMyComments(context, myCommentDataList -> {

            boolean isCommentCalled = Utils.getMycommentCalled(application);
            if (myCommentDataList.size() != 0 || isCommentCalled) {
                return;
            }
            Executors.newSingleThreadExecutor().execute(() -> {
                networkService.getMyComments(application, new NetworkListener<List<CommentResponse.FactMainComment>>() {

                    @Override
                    public void onResponse(List<CommentResponse.FactMainComment> response) {

                        HelakuruUser helakuruUser = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
                        String profileId = helakuruUser == null ? null : helakuruUser.getProfileId();

                        // The array is sized to the response, and index fills it in order, so
                        // every slot is set before the save.
                        MyCommentData[] myCommentData = new MyCommentData[response.size()];
                        int index = 0;
                        for (CommentResponse.FactMainComment comment : response) {

                            MyCommentData commentData = new MyCommentData();
                            commentData.setReply(false);
                            commentData.setCommentId(comment.getId());
                            commentData.setFactId(comment.getNewsId());
                            commentData.setId(comment.getId());
                            commentData.setProfileId(profileId);

                            myCommentData[index] = commentData;
                            index++;

                        }
                        // The database write goes to a separate two-thread pool, so this network
                        // callback does not wait for it.
                        Executors.newFixedThreadPool(2).execute(() -> {
                            databaseService.saveMyComments(context, myCommentData);
                        });
                    }

                    @Override
                    public void onResponseFailed(String s, List<CommentResponse.FactMainComment> response) {
                        Log.d("error ", "reponseError");
                    }
                });
            });

        });
    }

    /**
     * A null userId wipes all stored comment data; otherwise only that user's rows are removed.
     * The call returns before the delete finishes.
     */
    public void deleteAllData(String userId) {
        Executors.newSingleThreadExecutor().execute(() -> {
            if (userId == null) {
                databaseService.deleteAllData(application);
            } else {
                databaseService.deleteAllDataByUserId(application, userId);
            }
        });
    }

}
