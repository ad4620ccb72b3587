/*
 * Extends FactViewModel with the state of a fact details screen: the fact list, the comment rows
 * shown under a fact, and the full reply lists needed to expand a comment. Main comments flow from
 * CommentRepository into commentList, and getProcessedComments turns them into the FactContent
 * rows published on comments. Local edits (new comment, new reply, delete) update those rows at
 * once rather than waiting for a refetch. The user's reactions and own comments live in static
 * maps on FactDetailsActivity, which the getters read and the reaction methods edit before calling
 * ReactionRepository; most network actions post NOTIFY_NO_INTERNET and stop when offline.
 */
package lk.bhasha.helakuru.fact_module.view_model;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity;
import lk.bhasha.helakuru.fact_module.listener.CommunicationListener;
import lk.bhasha.helakuru.fact_module.listener.DataObserver;
import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.model.AddReplyResponse;
import lk.bhasha.helakuru.fact_module.model.AuthenticateUserResponse;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactCommentReply;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.repository.CommentRepository;
import lk.bhasha.helakuru.fact_module.repository.FactRepository;
import lk.bhasha.helakuru.fact_module.repository.ReactionRepository;
import lk.bhasha.helakuru.fact_module.service.DataProcessService;
import lk.bhasha.helakuru.fact_module.service.DatabaseService;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.model.LinkedImage;

public class SharedViewModel extends FactViewModel {
    /**
     * A separate copy, because the parent's field is private.
     */
    private final Application application;

    private MutableLiveData<List<BaseModel>> facts;
    private List<BaseModel> adapterDataSet;
    private NetworkService networkService;
    private DatabaseService databaseService;
    private DataProcessService dataProcessService;
    private MutableLiveData<List<FactContent>> comments;
    /**
     * The raw main comments from the last fetch; insertReplyComment and showAllComment build on
     * it, so it must match what is on screen.
     */
    private List<CommentResponse.FactMainComment> commentList;
    /**
     * Full reply lists keyed by main comment id, filled from the processed result's "map" and read
     * by showAllComment to expand a comment.
     */
    private HashMap<Integer, List<FactCommentReply>> replyComments;

    public SharedViewModel(Application application) {
        super(application);
        this.application = application;
        init();
    }

    /**
     * Runs after FactViewModel's init, because private methods do not override, so the fields of
     * both classes are ready once construction ends.
     */
    private void init() {
        facts = new MutableLiveData<>();
        comments = new MutableLiveData<>();
        adapterDataSet = new ArrayList<>();
        replyComments = new HashMap<>();
        commentList = new ArrayList<>();
        databaseService = DatabaseService.getInstance();
        networkService = NetworkService.getInstance(application);
        dataProcessService = new DataProcessService();
    }

    /**
     * The map is stored in a static field of FactDetailsActivity, so every instance shares it and
     * isMyComment reads it.
     */
    public void getMyComments() {
        CommentRepository.getInstance(application).getMyComments(new DataObserver<HashMap<Integer, MyCommentData>>() {
            @Override
            public void onDataChanged(HashMap<Integer, MyCommentData> myComments1) {
                FactDetailsActivity.myComments = myComments1;
            }
        });
    }

    /**
     * Unlike the reaction getters, this has no null check, so getMyComments must already have
     * delivered a map.
     */
    public boolean isMyComment(int commentId) {
        return FactDetailsActivity.myComments.containsKey(commentId);
    }

    /**
     * Returns -1 when the map is not loaded or has no entry; otherwise the stored reaction id.
     * Keys are strings, e.g. comment 42 is stored under "42" by setCommentReaction.
     */
    public int getUserReactionOnComment(String commendid) {
        if (FactDetailsActivity.userCommentReactions == null ||
                !FactDetailsActivity.userCommentReactions.containsKey(commendid)) {
            return -1;
        } else return FactDetailsActivity.userCommentReactions.get(commendid);
    }

    /**
     * Same lookup for post reactions, keyed by String.valueOf(post id) as addPostReaction writes
     * them.
     */
    public int getUserPostReaction(String commendId) {
        if (FactDetailsActivity.userPostReactions == null ||
                !FactDetailsActivity.userPostReactions.containsKey(commendId)) {
            return -1;
        } else return FactDetailsActivity.userPostReactions.get(commendId);
    }

    public int getCommentSize() {
        return commentList.size();
    }

    public void getFactFromDb(int categoryId, boolean isShowingAll, boolean loadData) {
        FactRepository.getInstance(application).getFactByCategory(categoryId, isShowingAll, loadData, facts -> {
            Handler handler = new Handler();
            handler.post(() -> this.facts.setValue(facts));
        });
    }

    /**
     * commentList is replaced, not appended to, so each load drops earlier rows; isTopComment is
     * passed through as the process id.
     */
    public void loadComment(String factId, int isTopComment) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        CommentRepository.getInstance(application).getCommentByFactId(factId, list -> {
            commentList.clear();
            commentList.addAll(list);
            getProcessedComments(commentList, isTopComment, false);
        });
    }

    /**
     * Same flow as loadComment, but without the network check.
     */
    public void getAllComments(String factID, int processId) {
        CommentRepository.getInstance(application).getAllComments(factID, comments -> {
            commentList.clear();
            commentList.addAll(comments);
            getProcessedComments(commentList, processId, false);
        });
    }

    /**
     * The result map may carry "map" (reply lists by main comment id) and/or "list" (rows to
     * show); each key is applied only when present. The "map" entries are merged into the kept
     * ones, so a comment trimmed on an earlier pass, which has too few shown replies to be
     * trimmed again, still expands to its full replies.
     */
    private void getProcessedComments(List<CommentResponse.FactMainComment> mainComments, int commentProcessId, boolean removeLast) {
        // Every caller in this class passes removeLast as false.
        CommentRepository.getInstance(application).getProcessedComments(mainComments, commentProcessId, removeLast, process -> {
            if (process.containsKey("map"))
                replyComments.putAll((HashMap<Integer, List<FactCommentReply>>) process.get("map"));
            if (process.containsKey("list")) {
                List<FactContent> factContentList = (List<FactContent>) process.get("list");
                // setValue is only allowed on the main thread, so the rows are posted to the main
                // Looper.
                new Handler(Looper.getMainLooper()).post(() -> comments.setValue(factContentList));
            }
        });
    }

    public void getUserCommentsReactions() {
        // The static map is assigned whatever the repository passes, regardless of isSuccess.
        ReactionRepository.getInstance(application).getCommentReactions((commentReactions, isSuccess) -> FactDetailsActivity.userCommentReactions = commentReactions);
    }

    public void getPostReactions() {
        ReactionRepository.getInstance(application).getPostReactions((commentReactions, isSuccess) -> FactDetailsActivity.userPostReactions = commentReactions);
    }

    public void setAdapterDataSet(List<BaseModel> adapterDataSet) {
        this.adapterDataSet = adapterDataSet;
    }

    public LiveData<List<BaseModel>> getFacts() {
        return facts;
    }

    public LiveData<List<FactContent>> getComments() {
        return comments;
    }

    /**
     * commentId -1 marks a new main comment; any other value makes this a reply to that comment.
     * The row is shown locally right after the post call is issued, since the post callbacks are
     * empty.
     */
    public void addNewComment(String message, long newsFirstId, long
            commentId) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        ((HelakuruApplication) application).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(String error) {

            }
        });

        // The post goes out as "eng" only when the selected language equals the name of
        // LanguageUtil.Language.en; any other selection posts as "sin".
        String postLanguage = Utils.getSelectedLanguage(application).equals(LanguageUtil.Language.en.name()) ? "eng" : "sin";
        if (commentId == -1) {
            CommentRepository.getInstance(application).postMainComment(String.valueOf(newsFirstId), message, postLanguage, result -> {
            });
            insertCommentToList(application, message, newsFirstId);
        } else {
            CommentRepository.getInstance(application).postReplyComment(String.valueOf(newsFirstId), String.valueOf(commentId), message, postLanguage, result -> {
            });
            insertReplyComment(message, newsFirstId, commentId);
        }
    }

    /**
     * A null temporary comment ends quietly. Otherwise the comment is wrapped as a FactContent of
     * type 10 and put at index 0 of the list the LiveData already holds, and that same list is set
     * again so observers fire. With no rows yet, nothing is shown.
     */
    private void insertCommentToList(Application application, String mainComment, long newsFirstId) {
        CommentResponse.FactMainComment mainCommentNewComment = dataProcessService.getTempComment(application, mainComment, newsFirstId);
        if (mainCommentNewComment == null) return;
        List<FactContent> currentComments = this.comments.getValue();
        FactContent factContent = new FactContent(10, mainCommentNewComment);
        if (currentComments != null) {
            currentComments.add(0, factContent);
            Handler handler = new Handler();
            handler.post(() -> SharedViewModel.this.comments.setValue(currentComments));
        }
    }

    private void insertReplyComment(String replyComment, long newsId, long commentId) {
        // The (int) casts keep only the low 32 bits, so ids must fit in an int. The reply-added
        // list is reprocessed with id -1.
        List<CommentResponse.FactMainComment> list = dataProcessService.getReplyAddedCommentList(application, commentList, replyComment, (int) commentId, (int) newsId);
        getProcessedComments(list, -1, false);
    }

    /**
     * On error code 401 it re-authenticates and then calls itself again with the same arguments;
     * success and other failures do nothing.
     */
    private void addReplyComment(HashMap<String, String> parm, String newsFirstId, String commentId) {
        networkService.addReplyComment(newsFirstId, commentId, parm, new NetworkListener<AddReplyResponse>() {
            @Override
            public void onResponse(AddReplyResponse response) {
            }

            @Override
            public void onResponseFailed(String errorCode, AddReplyResponse response) {
                if (errorCode != null && errorCode.equals("401")) {
                    authenticateUser((u, a) -> addReplyComment(parm, newsFirstId, commentId));
                }
            }
        });
    }

    public void deleteComment(FactContent comment) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        // Only main comments and replies are handled; any other payload type is skipped without a
        // call.
        if (comment.getData() instanceof CommentResponse.FactMainComment) {
            CommentResponse.FactMainComment mainComment = (CommentResponse.FactMainComment) comment.getData();
            CommentRepository.getInstance(application).deleteComment(String.valueOf(mainComment.getNewsId()), String.valueOf(mainComment.getId()), deleted -> {
                // Removal is skipped when no rows are published yet.
                if (this.comments.getValue() == null) return;
                List<FactContent> list = dataProcessService.getCommentRemovedList(String.valueOf(mainComment.getId()), comments.getValue());
                // A deleted main comment also drops its cached replies, so showAllComment cannot
                // bring them back.
                replyComments.remove(mainComment.getId());
                new Handler(Looper.getMainLooper()).post(() -> comments.setValue(list));
            });
        } else if (comment.getData() instanceof FactCommentReply) {
            FactCommentReply replyComment = (FactCommentReply) comment.getData();
            CommentRepository.getInstance(application).deleteReply(String.valueOf(replyComment.getNewsId()), String.valueOf(replyComment.getCommentId()), String.valueOf(replyComment.getId()), deleted -> {
                if (this.comments.getValue() == null) return;
                // A reply is removed by its own id; the replyComments cache of its main comment is
                // left as it was.
                List<FactContent> list1 = dataProcessService.getReplyRemovedList(String.valueOf(replyComment.getId()), comments.getValue());
                new Handler(Looper.getMainLooper()).post(() -> comments.setValue(list1));
            });
        }
    }

    public void reportComment(FactContent comment) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        CommentRepository.getInstance(application).reportComment(comment, status -> {
            // The toast only appears when the repository reports success, and it is posted to the
            // main Looper so it runs on the UI thread.
            if (status)
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application, "Comment reported", Toast.LENGTH_LONG).show());
        });
    }

    @Override
    public void getUserToken(OnUserTokenListener listener) {
        if (((HelakuruApplication) application).loginSupport.checkIfUserLogged()) {
            ((HelakuruApplication) application).loginSupport.getUserToken(listener);
        }
    }

    /**
     * The static map is updated before the request, so getUserPostReaction reflects it at once,
     * e.g. id 15 with reaction 2 stores "15" -> 2. userPostReactions must already be non-null.
     */
    public void addPostReaction(long id, int reactionId) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        FactDetailsActivity.userPostReactions.put(String.valueOf(id), reactionId);
        ReactionRepository.getInstance(application).sendFactReaction(id, reactionId);
    }

    /**
     * Unlike adding, removal has no network check, and the local entry goes even when offline.
     */
    public void deletePostReaction(int id) {
        FactDetailsActivity.userPostReactions.remove(String.valueOf(id));
        ReactionRepository.getInstance(application).removePostReaction(id);
    }

    /**
     * Comment and reply reactions share one map keyed by the string id; isReply only selects the
     * request sent.
     */
    public void setCommentReaction(int commentId, int reactionId, boolean isReply) {
        if (!AndroidUtil.isNetworkAvailable(application)) {
            notify.setValue(NOTIFY_NO_INTERNET);
            return;
        }
        FactDetailsActivity.userCommentReactions.put(String.valueOf(commentId), reactionId);
        ReactionRepository.getInstance(application).sendCommentReaction(commentId, reactionId, isReply).addObserver(reactionResult -> {
        });
    }

    /**
     * isReply chooses between the reply and the comment removal call.
     */
    public void deleteCommentReaction(int commentId, boolean isReply) {
        FactDetailsActivity.userCommentReactions.remove(String.valueOf(commentId));
        if (isReply)
            ReactionRepository.getInstance(application).removeReplyReaction(commentId);
        else
            ReactionRepository.getInstance(application).removeCommentReaction(commentId);
    }


    /**
     * The listener gets (token, 1) when the server accepts the token and (null, -1) when it does
     * not. It gets nothing when fetching the token fails or no user is logged in, because
     * getUserToken then never calls back.
     */
    private void authenticateUser(CommunicationListener<String> listener) {
        getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String token) {
                networkService.authenticateUser(token, new NetworkListener<AuthenticateUserResponse>() {
                    @Override
                    public void onResponse(AuthenticateUserResponse response) {
                        listener.onCommiunicate(token, 1);
                    }

                    @Override
                    public void onResponseFailed(String errorCode, AuthenticateUserResponse response) {
                        listener.onCommiunicate(null, -1);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    public void showAllComment(int mainCommentId, int type) {
        // list may be null when no replies were cached for this id; it is handed to the repository
        // as is.
        List<FactCommentReply> list = replyComments.get(mainCommentId);
        CommentRepository.getInstance(application).expandReplies(commentList, list, mainCommentId, comments -> new Handler(Looper.getMainLooper()).post(() -> this.comments.setValue(comments)));
    }

    /**
     * Collects the rows of type 4 that hold a String as images, stopping after the first row of
     * type 8. It returns them with the image index of the row at position, or 0 if that row is no
     * image. E.g. for types [1,4,4,8,4] and position 2, images come from rows 1 and 2, pos is 1,
     * and row 4 is never reached.
     */
    public Object[] getFactImages(List<FactContent> content, int position) {
        ArrayList<LinkedImage> images = new ArrayList<>();
        int pos = 0;
        int i = 0;
        int j = 0;
        for (FactContent co : content) {
            if (co.getType() == 4 && co.getData() instanceof String) {
                images.add(new LinkedImage((String) co.getData(), ""));
                if (position == i) {
                    pos = j;
                }
                j++;
            }
            i++;
            if (co.getType() == 8)
                break;
        }
        return new Object[]{images, pos};
    }

    public void getPostByUrl(String url, String newsFirstId) {
        FactRepository.getInstance(application).getNewsByUrl(url, newsFirstId, facts1 -> {
            // The repository's list is copied into a new ArrayList before posting, so the
            // published list is a separate list object.
            List<BaseModel> factList = new ArrayList<>(facts1);
            new Handler(Looper.getMainLooper()).post(() -> facts.setValue(factList));
        });
    }
}
