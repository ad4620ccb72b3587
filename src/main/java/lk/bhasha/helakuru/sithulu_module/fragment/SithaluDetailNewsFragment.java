/*
 * Shows one post with its comments in a paged list, plus a compose box for adding comments, adding
 * replies and editing a reply. getInstance packs the post (or a fallback comment item), a profile
 * image URL, an edit reply id and an optional comment id to scroll to into the arguments, and
 * onCreate reads them back. initializeViews builds an adapter list with the post at index 0
 * followed by a loading row, then requests page 1; later pages load as the user scrolls. Each
 * fetched page gets its liked state from the local Room database on a worker thread, and
 * updateUiWithReplies then appends it, or inserts a comment the user just sent. Sending first
 * passes login and activation checks, then turns mention spans into placeholders. Push callbacks
 * registered with the module's Utils remove comments or raise the post's like count in place.
 */
package lk.bhasha.helakuru.sithulu_module.fragment;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluDetailCommentAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluLikesDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.model.AddReplyCommentResponse;
import lk.bhasha.helakuru.sithulu_module.model.AddReplyRequestObject;
import lk.bhasha.helakuru.sithulu_module.model.BaseResponse;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.MentionObject;
import lk.bhasha.helakuru.sithulu_module.model.NewsCommentReply;
import lk.bhasha.helakuru.sithulu_module.model.ReplyComment;
import lk.bhasha.helakuru.sithulu_module.model.ReplyCommentResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.sithulu_module.util.ForegroundColorSpanWithId;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.BhashaAlertDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment passes itself to SithaluDetailCommentAdapter, which calls back through the public
 * setters and getters near the end of the class to start edit and reply flows.
 */
public class SithaluDetailNewsFragment extends Fragment {

    /**
     * The class's simple name, used both as the log tag and as the screen name sent to analytics.
     */
    private static final String TAG = SithaluDetailNewsFragment.class.getSimpleName();
    /**
     * The post in adapter index 0 when it is given. When it is null, commentData plays that role,
     * and every id lookup falls back to commentData the same way.
     */
    private FeedResponseBody post;
    private FeedResponseBody commentData;
    private String thumbUrl;
    /**
     * Set by setReplyMention and cleared by afterTextChanged once the text box is empty. While
     * true, sendingText posts a reply (ctyp 2) to mentionReplyId instead of a top-level comment
     * (ctyp 1).
     */
    private boolean isReply;
    private Activity mActivity;
    private ViewHolder holder;
    private BaseResponse postCom;
    /**
     * Any non-zero value puts sendingText into edit mode. editableReply and editableListPosition
     * must be set before then, because the update path reads both.
     */
    private int replyId;
    private boolean topAdRequested;//to identify whether banner ad already retrieved
    private boolean bottomAdRequested;//to identify whether banner ad already retrieved
    private SithaluDetailCommentAdapter detailCommentAdapter;
    private ReplyComment editableReply;
    private LinearLayoutManager layoutManager;
    /**
     * Mentions for the message being sent. setReplyMention resets it to an empty list,
     * createMentionObject appends to it, and it is set back to null after a successful send.
     */
    private List<MentionObject> mentionObjectList;
    /**
     * Page size of the comments endpoint. A page of exactly this many rows gets a trailing marker
     * row; a shorter page marks the end of the list.
     */
    private final int COMMENT_LENGTH = 10;//number of items per page
    /**
     * List index, not adapter position, of the reply being edited. updateListWithUpdatedReply adds
     * one for the type whose adapter positions are shifted.
     */
    private int editableListPosition = -1;
    /**
     * The static listener fields are shared by every instance of this fragment. Each static setter
     * replaces the previous value, so the last caller wins.
     */
    public static OnUserCommentListener onUserCommentListener;
    public static OnUserCommentListener commentListener;
    /**
     * Comment id used as refid when isReply is true. setReplyMention sets it.
     */
    private int mentionReplyId = 0;
    /**
     * isLoading, isLastPage and gotFirstCommentSet gate the scroll listener. No page is requested
     * while a request is in flight, after a short page has arrived, or before the first page has
     * been applied.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean gotFirstCommentSet=false;
    private LoginSupport loginSupport;
    /**
     * Request codes matched in onActivityResult. After a successful login, each one resumes the
     * action that started that login.
     */
    public static final int REQUEST_CODE_FOR_LOAD_PROFILE = 102;
    public static final int REQUEST_CODE_LOGIN_FOR_SEND_COMMENT = 109;
    public static final int REQUEST_CODE_FIREBASE_AUTH_FOR_LIKE = 199;
    private ImageView imgCover;
    /**
     * Comment id to scroll to once the first page arrives. -1 means none, and it is also sent to
     * the server as an empty string. Pull-to-refresh resets it to -1.
     */
    private int comIdForFocusCom=-1;
    private SwipeRefreshLayout swipeLayout;

    private static final String POST_ID = "post_id";
    private static final String THUMB_URL = "thumb_url";
    private static final String TOP_AD_REQUESTED_FLAG = "TOP_AD_REQUESTED";
    private static final String BOTTOM_AD_REQUESTED_FLAG = "BOTTOM_AD_REQUESTED";
    private static final String REPLY_ID_FOR_EDIT = "reply_id_for_edit";
    private static final String COMMENT_OBJECT = "comment_object";
    private static final String COMMENT_DATA = "comment_data_item";
    private static final String COMMENT_ID_FOR_FOCUS_COMMENT = "comment_id_for_focus";

    public static SithaluDetailNewsFragment.DetailReplyListener detailReplyListener;
    public static SithaluDetailNewsFragment.OnDashboardActionListener onDashboardActionListener;
    public static SithaluDetailNewsFragment.OnOtherProfileUpdateListener onOtherProfileUpdateListener;

    public SithaluDetailNewsFragment() {
    }

    /**
     * Returns an instance of post display fragment.
     *
     * @return post display fragment instance
     */
    public static SithaluDetailNewsFragment getInstance(FeedResponseBody comment,FeedResponseBody commentData, String profileUrl, int replyId,int comIdForFocusCom) {
        SithaluDetailNewsFragment sithaluDetailNewsFragment = new SithaluDetailNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COMMENT_OBJECT, comment);
        bundle.putString(THUMB_URL, profileUrl);
        bundle.putInt(REPLY_ID_FOR_EDIT, replyId);
        bundle.putSerializable(COMMENT_DATA, commentData);
        bundle.putInt(COMMENT_ID_FOR_FOCUS_COMMENT,comIdForFocusCom);
        sithaluDetailNewsFragment.setArguments(bundle);
        return sithaluDetailNewsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host activity. The Activity overload is the one that
        // runs on older platform versions. onCreate relies on mActivity already being set, which
        // the fragment lifecycle guarantees.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs mActivity from onAttach. The cast assumes the application object is
        // HelakuruApplication.
        Utils.sendViewToAnalytics(mActivity, TAG);
        loginSupport = ((HelakuruApplication)mActivity.getApplication()).loginSupport;

        // An analytics event is sent for each of post and commentData that is present, labelled by
        // whether its stype equals TYPE_NIMITHTHATA_SITHALU. When both are given, two events are
        // sent.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.getSerializable(COMMENT_OBJECT) != null) {
                post = (FeedResponseBody) bundle.getSerializable(COMMENT_OBJECT);
                if (post!=null){
                    if (post.getStype()==Constants.TYPE_NIMITHTHATA_SITHALU){
                        Utils.sendActionToAnalytics(mActivity,"sithalu_views","sithalu_show_details",TAG,"show_details_nimiththata_sithalu");
                    }else {
                        Utils.sendActionToAnalytics(mActivity,"sithalu_views","sithalu_show_details",TAG,"show_details_nidahas_sithalu");
                    }
                }
            } else {
                post = null;
            }
            thumbUrl = bundle.getString(THUMB_URL);
            // getInt returns 0 when the key is missing, and 0 is the "not editing" value that
            // sendingText checks for.
            replyId = bundle.getInt(REPLY_ID_FOR_EDIT);
            // Defaults to 0 when the key is missing. updateUiWithReplies skips scrolling for both
            // 0 and -1.
            comIdForFocusCom=bundle.getInt(COMMENT_ID_FOR_FOCUS_COMMENT);

            if (bundle.getSerializable(COMMENT_DATA) != null){
                commentData = (FeedResponseBody) bundle.getSerializable(COMMENT_DATA);
                if (commentData!=null){
                    if (commentData.getStype()== Constants.TYPE_NIMITHTHATA_SITHALU){
                        Utils.sendActionToAnalytics(mActivity,"sithalu_views","sithalu_show_details",TAG,
                                "show_details_nimiththata_sithalu");
                    }else {
                        Utils.sendActionToAnalytics(mActivity,"sithalu_views","sithalu_show_details",TAG,"show_details_nidahas_sithalu");
                    }
                }
            }else {
                commentData = null;
            }

        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sithalu_detail_news, container, false);
        initializeViews(view);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ad flags survive recreation, so a recreated fragment does not ask for a banner that
        // was already requested.
        outState.putBoolean(TOP_AD_REQUESTED_FLAG, topAdRequested);
        outState.putBoolean(BOTTOM_AD_REQUESTED_FLAG, bottomAdRequested);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before calling super, so the flags already hold their saved values when the
            // view state is applied.
            topAdRequested = savedInstanceState.getBoolean(TOP_AD_REQUESTED_FLAG);
            bottomAdRequested = savedInstanceState.getBoolean(BOTTOM_AD_REQUESTED_FLAG);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so a cancelled login or sub-screen leaves everything
        // as it was.
        if ((requestCode == REQUEST_CODE_FOR_LOAD_PROFILE) && (resultCode == Activity.RESULT_OK)){
            proceedLoadProfile();
        } else if ((requestCode== 444) && (resultCode==Activity.RESULT_OK)){
            // Request 444 replays a follow on the post row (list index 0), using the view holder
            // the adapter kept when the follow was first tapped.
            detailCommentAdapter.proceedFollowButton(detailCommentAdapter.getTempViewHolder(), (FeedResponseBody) detailCommentAdapter.getSithaluCommentList().get(0),0);
        }else if ((requestCode == 543) && (resultCode==Activity.RESULT_OK)){
            if (data!=null){
                // Request 543 replaces the post at list index 0 with the item returned under
                // "success_comment". Only a non-null data intent is used.
                FeedResponseBody addedItem = (FeedResponseBody) data.getSerializableExtra("success_comment");
                detailCommentAdapter.getSithaluCommentList().remove(0);
                detailCommentAdapter.notifyItemRemoved(1);
                detailCommentAdapter.getSithaluCommentList().add(0,addedItem);
                detailCommentAdapter.notifyItemInserted(1);
            }
        } else if ((requestCode == REQUEST_CODE_FIREBASE_AUTH_FOR_LIKE) && (resultCode==Activity.RESULT_OK)){
            if (detailCommentAdapter!=null){
                // Replays the like the adapter stored before it sent the user off to sign in. The
                // adapter null check covers a result that arrives before the view exists.
                detailCommentAdapter.proceedLikeButtonClick(
                        detailCommentAdapter.getTempViewHolder(),
                        detailCommentAdapter.getTempComment(),
                        detailCommentAdapter.isTempIsComment()
                );
            }
        }else if ((requestCode==REQUEST_CODE_LOGIN_FOR_SEND_COMMENT) && (resultCode == Activity.RESULT_OK)){
            // postCom was saved by checkAndSend before it started LoginActivity, so this resumes
            // the same send.
            proceedSendingText(postCom);
        }

    }

    public static void setOnCommentListener(OnUserCommentListener onCommentListener) {
        commentListener = onCommentListener;
    }

    public static void setOnUserCommentListener(OnUserCommentListener onCommentListener){
        onUserCommentListener = onCommentListener;
    }

    /**
     * Initialize view.
     *
     * @param view instance of inflated fragment view.
     */
    private void initializeViews(View view) {


        // The order below matters: the layout manager goes on before the adapter, and
        // setViewWithComment creates the adapter before the first fetch can deliver rows into it.
        holder = new ViewHolder(view);
        layoutManager = new LinearLayoutManager(mActivity);
        holder.rvDetailList.setLayoutManager(layoutManager);
        if (post != null){
            // When post is null, setViewTemparoryWithExtrass builds the list from commentData.
            // When post is present, setViewWithComment(post) runs second and replaces any adapter
            // built from commentData, so post wins.
            setViewTemparoryWithExtrass();
            setViewWithComment(post);
        }else {
            setViewTemparoryWithExtrass();
        }

        // Throws if both post and commentData are null. The id captured here is reused by every
        // pull-to-refresh.
        int sithaluId = post != null ? post.getId() : commentData.getId();

        if (Utils.isNetworkAvailable(mActivity)){
            // Page numbers start at 1. With no network, only a toast appears and the loading row
            // stays in place.
            getReplyCommentsBySithaluId(sithaluId,comIdForFocusCom,1);
        }else {
            Toast.makeText(mActivity,getString(lk.bhasha.helakuru.R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
        lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(mActivity,holder.imgProfile);

        holder.rvDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page only when scrolling down (dy > 0) and the last item is
                // visible. For example, with 3 visible rows starting at position 9 and 12 items in
                // total, 3 + 9 = 12 >= 12 triggers a load.
                if (gotFirstCommentSet){
                    if (!isLoading && !isLastPage) {
                        if (dy > 0) {
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                // Subtracts the post row. With the post, 10 comments and the
                                // marker row (12 rows), 11 / 10 = 1 gives page 2. After page 2
                                // there are 22 rows, and 21 / 10 = 2 gives page 3.
                                int itemCountForIndex = detailCommentAdapter.getSithaluCommentList().size()-1;
                                int pageIndex = returnPageIndex(itemCountForIndex);
                                loadMoreItems(pageIndex);
                                Utils.sendActionToAnalytics(mActivity,"sithalu_technical","pagination",TAG,pageIndex);
                            }
                        }
                    }
                }

            }
        });

        swipeLayout = view.findViewById(R.id.swipe_refresh_feed);
        // Posted so it runs after layout, making sure the refresh spinner is not showing when the
        // screen opens.
        swipeLayout.post(() -> {
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
        });

        swipeLayout.setOnRefreshListener(() -> {

            // A refresh reloads from page 1 with no scroll target, and pagination is allowed
            // again.
            comIdForFocusCom=-1;
            isLastPage = false;

            if(detailCommentAdapter != null && detailCommentAdapter.getSithaluCommentList() != null){
                detailCommentAdapter.getSithaluCommentList()
                        .clear();
                List<BaseResponse> filterList = new ArrayList<>();

                // The list is cut back to the post row alone, so updateUiWithReplies sees a
                // previous size of 1 and redraws the whole list.
                filterList.add(post!=null ? post : commentData);
                detailCommentAdapter.setSithaluCommentList(filterList);
            }

            if (Utils.isNetworkAvailable(mActivity))
                getReplyCommentsBySithaluId(sithaluId,comIdForFocusCom,1);
            else
                Toast.makeText(mActivity,getString(lk.bhasha.helakuru.R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
            Utils.sendActionToAnalytics(mActivity,"sithalu_technical","sithalu_pull_to_refresh",TAG,"");

        });


        // These push listeners are registered through static setters in the module Utils, so the
        // newest fragment to create its views replaces any earlier registration.
        lk.bhasha.helakuru.sithulu_module.util.Utils.setOnDetailContentRemoveListener(
                (id,type) -> removeContentWithPush(id,type)
        );

        lk.bhasha.helakuru.sithulu_module.util.Utils.setOnLikeAddListener(
                likeRequestId -> changeLikeCountWithPush(likeRequestId)
        );

    }

    /**
     * Acts only when the pushed id matches the post at list index 0. It raises reacts.lks when a
     * reacts object exists, and lk_cnt otherwise.
     */
    private void changeLikeCountWithPush(int likeRequestId) {
        if (detailCommentAdapter!=null){
            FeedResponseBody detail = (FeedResponseBody) detailCommentAdapter.getSithaluCommentList().get(0);
            if (likeRequestId == detail.getId()){
                // Tells the adapter that this redraw comes from a push and not from the user
                // tapping like.
                detailCommentAdapter.setUpdatedFromPush(true);
                if (detail.getReacts()!=null){
                    detail.getReacts().setLks(detail.getReacts().getLks()+1);
                }else {
                    detail.setLk_cnt(detail.getLk_cnt()+1);
                }
                // RecyclerView adapters must be notified on the main thread, so the redraw is
                // posted there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The post row is position 1 for this type and 0 otherwise. The type is
                        // read from the adapter.
                        if (detailCommentAdapter.getsType()==Constants.TYPE_NIMITHTHATA_SITHALU){
                            detailCommentAdapter.notifyItemChanged(1);
                        }else {
                            detailCommentAdapter.notifyItemChanged(0);
                        }
                    }
                });
            }

        }
    }

    /**
     * Searches from index 1, since index 0 is always the post, and matches only ReplyComment rows
     * by id. Only the first match is removed.
     */
    private void removeContentWithPush(int id, String type) {


        if (detailCommentAdapter!=null){

            List<BaseResponse> commentList = detailCommentAdapter.getSithaluCommentList();

            if (commentList==null || commentList.isEmpty())
                return;

            int removeIndex = -1;
            for (int i = 1 ; i < commentList.size() ; i++){
                if (commentList.get(i) instanceof  ReplyComment){
                    if (((ReplyComment)commentList.get(i)).getId() == id){
                        removeIndex = i;
                        break;
                    }
                }
            }

            if (removeIndex!=-1){

                // Copied into an effectively final local so the lambda can capture it.
                int finalRemoveIndex = removeIndex;
                mActivity.runOnUiThread(()->{
                    commentList.remove(finalRemoveIndex);

                    if (detailCommentAdapter.getsType()==Constants.TYPE_NIMITHTHATA_SITHALU){
                        detailCommentAdapter.notifyItemRemoved(finalRemoveIndex+1);
                        // When the removed row was the last one, the new last row is redrawn as
                        // well. For example, removing index 4 from 5 rows leaves size 4, and row 3
                        // (list index) is refreshed.
                        if (commentList.size()==finalRemoveIndex){
                            detailCommentAdapter.notifyItemChanged(finalRemoveIndex);
                        }
                    }else {
                        detailCommentAdapter.notifyItemRemoved(finalRemoveIndex);
                        if (commentList.size()==finalRemoveIndex){
                            detailCommentAdapter.notifyItemChanged(finalRemoveIndex-1);
                        }
                    }
                });

            }



        }
    }

    /**
     * Integer division of the comment count by the page size, plus one. For example, 10 gives 2
     * and 9 gives 1.
     */
    private int returnPageIndex(int size) {
        int pageNum = size / COMMENT_LENGTH ;
        return pageNum+1;
    }

    /**
     * Asks for the given page for the current post, using the same focus id as the first load.
     */
    public void loadMoreItems(int index) {
        if (Utils.isNetworkAvailable(mActivity)) {
            getReplyCommentsBySithaluId(post!=null ? post.getId() : commentData.getId(),comIdForFocusCom,index);
        }else {

            // When offline, waits one second and shows a toast only if the list is still empty, so
            // a list that already has rows is left alone.
            final Handler handler = new Handler();

            handler.postDelayed(() -> {
                if (detailCommentAdapter.getSithaluCommentList()==null || detailCommentAdapter.getSithaluCommentList().isEmpty()){
                    Utils.showToast(mActivity,R.string.msg_no_internet,null);
                }
            }, 1000);



        }


    }


    /**
     * refId is the post id for a top-level comment (ctype 1) or the mentioned comment's id for a
     * reply (ctype 2). The send button stays disabled until the callback runs, which blocks
     * duplicate submits.
     */
    private void addReplyToSithalu(String replyStr, int sithaluId, int refId,int ctype) {

        setProgressBarWithSendComment(true,false);
        if (holder.imgCommentPlus != null) {
            holder.imgCommentPlus.setEnabled(false);
        }

        // first create the auth key from server
        ServerRespond.createNewAuthKey(mActivity);

        SithaluClient client = ServiceGenerator.createService(mActivity, SithaluClient.class, true);
        String url = "https://social.example/v4/comment/add";
        // The sithaluId argument is sent as styp. sendingText passes the post's stype here.
        Call<AddReplyCommentResponse> call = client.addCommentReply(url, createRequestBodyForAddSithaluRequest(ApiUtil.getSithaluUserId(mActivity), sithaluId,String.valueOf(refId), replyStr,ctype));
        call.enqueue(new ServerRespond<AddReplyCommentResponse>(mActivity) {
            @Override
            public void onSuccess(Object body) {
                try {

                    Response response = (Response) body;
                    if ((response.body() != null) && ((AddReplyCommentResponse)response.body()).getSts() != null &&
                            ((AddReplyCommentResponse)response.body()).getSts().getCd() == 200) {

                        // The server returns only the new id, so the row shown is built locally
                        // from the sent text and the stored user details.
                        List<ReplyComment> itemsList = new ArrayList<>();

                        if (((AddReplyCommentResponse)response.body()).getDt()!=null){
                            int sIntId = ((AddReplyCommentResponse)response.body()).getDt().getId();

                            ReplyComment replyObject = createReplyObject(sIntId, replyStr, sithaluId,ctype,ApiUtil.getSithaluUserId(mActivity));
                            itemsList.add(replyObject);


                            // A top-level comment is appended to the list (ref 0). A reply is
                            // placed under its parent comment. The true flag keeps a single-item
                            // insert from setting isLastPage.
                            updateUiWithReplies(itemsList,ctype==1 ? 0 : refId,true);
                            Utils.hideKeyboard(mActivity.getCurrentFocus());
                        }
                        // Success clears the text box and the mention list. On a 200 without dt,
                        // nothing is inserted but the box is still cleared.
                        setProgressBarWithSendComment(false,true);


                    } else {
                        commentSendingFail();
                        setProgressBarWithSendComment(false,false);
                    }
                } catch (Exception e) {
                    commentSendingFail();
                    setProgressBarWithSendComment(false,false);

                }
                holder.progressBarDetailFragment.setVisibility(View.GONE);
                if (holder.imgCommentPlus != null) {
                    holder.imgCommentPlus.setEnabled(true);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                commentSendingFail();
                setProgressBarWithSendComment(false,false);
                if (holder.imgCommentPlus != null) {
                    holder.imgCommentPlus.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds the JSON body shared by the add and update calls. ouid, the post owner's uid, is set
     * only when post is non-null. isment is 1 together with the mention list whenever mentions
     * exist, and 0 otherwise.
     */
    private RequestBody createRequestBodyForAddSithaluRequest(int uid, int stype,String refId, String content,int ctype) {

        Gson gson = new Gson();
        AddReplyRequestObject addReplyRequestObject = new AddReplyRequestObject();
        addReplyRequestObject.setUid(uid);
        addReplyRequestObject.setUnm(ApiUtil.getSithaluNickName(mActivity));
        addReplyRequestObject.setUimg(ApiUtil.getSithaluUserPhoto(mActivity));
        if (post!=null){
            addReplyRequestObject.setOuid(post.getUsr().getUid());

        }
        addReplyRequestObject.setStyp(stype);
        addReplyRequestObject.setRefid(refId);
        addReplyRequestObject.setTxt(content);
        addReplyRequestObject.setCtyp(ctype);

        if ((mentionObjectList!=null) && (!mentionObjectList.isEmpty())){
            addReplyRequestObject.setIsment(1);
            addReplyRequestObject.setMentions(mentionObjectList);
        }else {
            addReplyRequestObject.setIsment(0);
        }

        String jsonObject = gson.toJson(addReplyRequestObject);

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
    }


    /**
     * Builds the local copy of a just-sent comment: server id, zero likes, not liked, and the
     * current mentions. The stype parameter receives the same value that was sent as styp.
     */
    private ReplyComment createReplyObject(int replyId, String replyStr, int stype,int ctype,int userId) {

        ReplyComment replyComment = new ReplyComment();
        replyComment.setId(replyId);
        replyComment.setIs_lk(false);
        replyComment.setLk_cnt(0);
        replyComment.setPst(replyStr);
        replyComment.setStype(stype);
        replyComment.setCtyp(ctype);

        if ((mentionObjectList!=null) && (!mentionObjectList.isEmpty())){
            replyComment.setIsment(1);
            replyComment.setMentions(mentionObjectList);
        }else {
            replyComment.setIsment(0);
        }

        String imageURL = ApiUtil.getSithaluUserPhoto(mActivity);
        HelakuruUser helakuruUser = Utils.getHelakuruUser(mActivity);

        // Falls back to the app user's profile picture when no photo is stored for the module
        // user.
        if ((imageURL==null) && (helakuruUser!=null)){
            imageURL = helakuruUser.getProfilePic();
        }

        SithaluUser user = new SithaluUser();
        user.setUid(userId);
        user.setUimg(imageURL);
        user.setUnm(ApiUtil.getSithaluNickName(mActivity));

        replyComment.setUsr(user);

        return replyComment;
    }


    /**
     * Edit path: replyId goes out as refid and TYPE_SITHALU_COMMENT_REPLY as styp, with the
     * original ctyp kept. On success the edited row is patched in place instead of being fetched
     * again.
     */
    private void updateReplyToSithalu(String replyStr, int replyId,int sithaluId,int ctype) {

        setProgressBarWithSendComment(true,false);
        // first create the auth key from server
        ServerRespond.createNewAuthKey(mActivity);

        SithaluClient client = ServiceGenerator.createService(mActivity, SithaluClient.class, true);
        String url = "https://social.example/v4/comment/update";
        Call<SithaluDashboardResponce> call = client.updateCommentReply(url, createRequestBodyForAddSithaluRequest(ApiUtil.getSithaluUserId(mActivity), sithaluId,String.valueOf(replyId), replyStr,ctype));
        call.enqueue(new ServerRespond<SithaluDashboardResponce>(mActivity) {
            @Override
            public void onSuccess(Object body) {
                try {

                    Response response = (Response) body;
                    if ((response.body() != null) && ((SithaluDashboardResponce)response.body()).getSts() != null &&
                            ((SithaluDashboardResponce)response.body()).getSts().getCd() == 200) {

                        updateListWithUpdatedReply(replyStr);

                        Utils.hideKeyboard(mActivity.getCurrentFocus());
                        setProgressBarWithSendComment(false,true);
                    } else {
                        commentSendingFail();
                        setProgressBarWithSendComment(false,false);
                    }
                } catch (Exception e) {
                    commentSendingFail();
                    setProgressBarWithSendComment(false,false);
                }
                holder.progressBarDetailFragment.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String errorMessage) {
                commentSendingFail();
                setProgressBarWithSendComment(false,false);
            }
        });
    }

    /**
     * Writes the new text and mentions into editableReply and puts it back at
     * editableListPosition. Then replyId returns to 0 and editableReply to null, so the next send
     * is an add.
     */
    private void updateListWithUpdatedReply(String replyStr) {
        editableReply.setPst(replyStr);
        editableReply.setMentions(mentionObjectList);
        detailCommentAdapter.getSithaluCommentList().remove(editableListPosition);
        detailCommentAdapter.getSithaluCommentList().add(editableListPosition,editableReply);
        if (detailCommentAdapter.getsType() == Constants.TYPE_NIMITHTHATA_SITHALU){
            detailCommentAdapter.notifyItemChanged(editableListPosition+1);
        }else {
            detailCommentAdapter.notifyItemChanged(editableListPosition);
        }
        replyId = 0;
        editableReply = null;
    }

    /**
     * uId is sent empty when the user is not logged in and activated, and the focus id is sent
     * empty for -1. isLoading stays true until one of the callbacks clears it.
     */
    private void getReplyCommentsBySithaluId(int sithaluId,int comId,int index) {

        isLoading = true;

        // first create the auth key from server
        ServerRespond.createNewAuthKey(mActivity);

        String uId = ApiUtil.isSithaluLogAndActivated(mActivity) ? String.valueOf(ApiUtil.getSithaluUserId(mActivity)) : "";

        String focusComId = comId!=-1 ? String.valueOf(comId) : "";

        SithaluClient client = ServiceGenerator.createService(mActivity, SithaluClient.class, true);
        String url = "https://social.example/v4/comment/bySithalu";
        Call<ReplyCommentResponse> call = client.getReplyCommentsBySithaluId(url,uId,"txt", String.valueOf(sithaluId),focusComId, index);
        call.enqueue(new ServerRespond<ReplyCommentResponse>(mActivity) {
            @Override
            public void onSuccess(Object body) {

                try {
                    Response response = (Response) body;
                    if ((response.body() != null) && ((ReplyCommentResponse)response.body()).getSts() != null &&
                            ((ReplyCommentResponse)response.body()).getSts().getCd() == 200) {
                        // Liked state comes from Room queries, which are kept off the main thread.
                        // The list is then applied on the UI thread.
                        new Thread(() -> {
                            List<ReplyComment> itemsList = fillIsLikeInCommentList(mActivity ,((ReplyCommentResponse)response.body()).getDt());

                            mActivity.runOnUiThread(() -> {
                                removeShimmerAnimation();
                                // Fetched pages always go in as top-level rows (ref 0), and
                                // isAddOneComment false lets a short page set isLastPage.
                                updateUiWithReplies(itemsList,0,false);
                                isLoading = false;
                                // Turned on only after a successful page, so scroll paging cannot
                                // start before the first page has been applied.
                                gotFirstCommentSet = true;
                                showPullToRefreshShowCase();

                            });
                        }).start();
                    } else if ((response.body() != null) && ((ReplyCommentResponse)response.body()).getSts() != null &&
                            ((ReplyCommentResponse)response.body()).getSts().getCd() == 404){
                        Log.d(TAG,"no reply available");
                        removeShimmerAnimation();
                        isLoading = false;
                    }else {
                        removeShimmerAnimation();
                        isLoading = false;
                    }
                } catch (Exception e) {
                    removeShimmerAnimation();
                    isLoading = false;
                }
                // Runs on every success-path outcome, so the spinner and refresh indicator stop
                // even when the body is unusable.
                holder.progressBarDetailFragment.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String errorMessage) {
                holder.progressBarDetailFragment.setVisibility(View.GONE);
                removeShimmerAnimation();
                swipeLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    private void showPullToRefreshShowCase() {
        // Shows the pull-to-refresh guide only when the host activity provides an anchor view and
        // a focus id was given. The string key lets checkAndShowGuide track whether the guide was
        // already shown.
        if (((SithaluDetailActivity)mActivity).getViewForShowCaseOnly()!=null && comIdForFocusCom!=-1){
            lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity,
                    ((SithaluDetailActivity)mActivity).getViewForShowCaseOnly(),
                    "is_already_show_pull_to_refresh_detail_view_tag",
                    mActivity.getString(R.string.title_show_case),
                    mActivity.getString(R.string.message_show_case_pull_to_refresh_on_detail_view),
                    null);
        }
    }

    /**
     * Removes the trailing row with id -222 that setViewWithComment added as a loading
     * placeholder. It looks at the last row only, and only when the list has more than the post.
     */
    private void removeShimmerAnimation() {
        if (detailCommentAdapter!=null && detailCommentAdapter.getSithaluCommentList()!=null &&
                (detailCommentAdapter.getSithaluCommentList().size()>1)){
            BaseResponse baseResponse = detailCommentAdapter.getSithaluCommentList().get(detailCommentAdapter.getSithaluCommentList().size()-1);
            if (baseResponse instanceof ReplyComment){
                if (((ReplyComment)baseResponse).getId() == -222){
                    detailCommentAdapter.getSithaluCommentList()
                            .remove(baseResponse);
                    detailCommentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets is_lk to true for each comment that has a row in the local comment-likes table. It
     * queries once per comment and changes the objects it is given.
     */
    public List<ReplyComment> fillIsLikeInCommentList(Context mContext, List<ReplyComment> commentList) {

        SithaluRoomDB sithaluRoomDB = SithaluRoomDB.getInstance(mContext);
        SithaluLikesDAO likesDAO = sithaluRoomDB.likesDAO();


        for (ReplyComment comment:commentList) {
            comment.setIs_lk(likesDAO.getCommentLikeRows(comment.getId()) != null);
        }

        return commentList;
    }

    /**
     * Same as fillIsLikeInCommentList, but checks the reply-likes table.
     */
    public List<ReplyComment> fillIsLikeInReplyList(Context mContext, List<ReplyComment> commentList) {

        SithaluRoomDB sithaluRoomDB = SithaluRoomDB.getInstance(mContext);
        SithaluLikesDAO likesDAO = sithaluRoomDB.likesDAO();


        for (ReplyComment comment:commentList) {
            comment.setIs_lk(likesDAO.getReplyLikeRows(comment.getId()) != null);
        }

        return commentList;
    }

    /**
     * refComId 0 appends top-level rows. Any other value puts the replies under the comment with
     * that id. An empty or null list does nothing.
     */
    private void updateUiWithReplies(List<ReplyComment> replyCommentList, int refComId, boolean isAddOneComment) {
        if ((replyCommentList==null) || (replyCommentList.isEmpty())) return;

        if (refComId==0){// top-level comments

            // A page of exactly 10 gets a trailing row with id -111. The next call removes that
            // row before appending, so only one marker ever sits at the end.
            if (replyCommentList.size()==COMMENT_LENGTH){

                ReplyComment replyComment=new ReplyComment();
                replyComment.setId(-111);
                replyCommentList.add(replyComment);
            }else if (!isAddOneComment && replyCommentList.size()<COMMENT_LENGTH){
                isLastPage = true;
            }


            List<BaseResponse> detailList = detailCommentAdapter.getSithaluCommentList();

            if ((detailList!=null) && (!detailList.isEmpty())){

                if ((detailList.get(detailList.size()-1) instanceof ReplyComment) &&
                        (((ReplyComment)detailList.get(detailList.size()-1)).getId()==-111)){
                    detailList.remove(detailList.size()-1);
                    detailCommentAdapter.notifyItemRemoved(detailCommentAdapter.getsType()==Constants.TYPE_NIMITHTHATA_SITHALU ? detailList.size()+1 : detailList.size());
                }

            }


            // A previous size of 1 means only the post is there, so the whole list is redrawn.
            // Otherwise the old last row is refreshed and the new range is inserted. For example,
            // with 11 rows and 10 new ones, row 10 changes and rows 11 to 20 are inserted.
            int preListSize = detailCommentAdapter.getSithaluCommentList().size();
            detailCommentAdapter.getSithaluCommentList().addAll(replyCommentList);

            if (preListSize == 1){
                detailCommentAdapter.notifyDataSetChanged();
            }else {
                if (detailCommentAdapter.getsType() == Constants.TYPE_NIMITHTHATA_SITHALU){
                    detailCommentAdapter.notifyItemChanged(preListSize);
                    detailCommentAdapter.notifyItemRangeInserted(preListSize+1,replyCommentList.size());
                }else {
                    detailCommentAdapter.notifyItemChanged(preListSize-1);
                    detailCommentAdapter.notifyItemRangeInserted(preListSize,replyCommentList.size());
                }
            }

            // -1 means no focus was requested, and 0 is skipped too. Only a real comment id
            // triggers a scroll, and only when the first page arrives.
            if (preListSize == 1 && comIdForFocusCom!=-1){
                if (comIdForFocusCom!=0){
                    focusToRelevantComment(comIdForFocusCom);
                }
            }

        }else {
            if (detailCommentAdapter.getSithaluCommentList().size()>1){

                // Looks for the parent comment from index 1. For an expanded parent, its replies
                // already sit directly below it.
                for (int i = 1 ; i < detailCommentAdapter.getSithaluCommentList().size() ; i++){
                    if (detailCommentAdapter.getSithaluCommentList().get(i) instanceof ReplyComment){
                        ReplyComment comment = (ReplyComment) detailCommentAdapter.getSithaluCommentList().get(i);
                        if (comment.getId()==refComId){

                            if (comment.isExpanded()){
                                int repCount = comment.getRepCount();
                                // The parent's replies fill indices i+1 to i+repCount, so the new
                                // reply goes right after them. For example, i = 3 and repCount = 2
                                // give lastIndex 5 and an insert at 6.
                                int lastIndex = i + repCount;

                                if (detailCommentAdapter.getSithaluCommentList().size()>lastIndex){
                                    detailCommentAdapter.getSithaluCommentList()
                                            .addAll(lastIndex+1,replyCommentList);
                                    // repCount grows so the next reply lands after this one.
                                    comment.setRepCount(repCount+replyCommentList.size());
                                    if (detailCommentAdapter.getsType() == Constants.TYPE_NIMITHTHATA_SITHALU){
                                        detailCommentAdapter.notifyItemInserted(lastIndex+2);
                                        detailCommentAdapter.notifyItemChanged(lastIndex+1);
                                    }else {
                                        detailCommentAdapter.notifyItemInserted(lastIndex+1);
                                        detailCommentAdapter.notifyItemChanged(lastIndex);
                                    }
                                    return;
                                }


                            }else {
                                List<ReplyComment> list = comment.getRct_rplys();
                                // If getRct_rplys() returns null, a new list is attached to the
                                // comment, so the redraw shows the reply in its preview.
                                if (list==null){
                                    list = new ArrayList<>();
                                    comment.setRct_rplys(list);
                                }

                                // For a collapsed parent, the reply is put at the front of its
                                // preview list and only the parent row is redrawn.
                                list.addAll(0,replyCommentList);
                                if (detailCommentAdapter.getsType() == Constants.TYPE_NIMITHTHATA_SITHALU){
                                    detailCommentAdapter.notifyItemChanged(i+1);

                                }else {
                                    detailCommentAdapter.notifyItemChanged(i);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits one second so the first page is laid out, then scans the adapter list on a worker
     * thread. It scrolls on the UI thread to each row whose id matches, adding one to the position
     * for the shifted type.
     */
    private void focusToRelevantComment(int comIdForFocusCom) {

        new Handler().postDelayed(()->{
            new Thread(()->{
                List<BaseResponse> list = detailCommentAdapter.getSithaluCommentList();
                for (int i =0 ; i<list.size() ; i++){
                    BaseResponse response = list.get(i);
                    if (response instanceof ReplyComment && (((ReplyComment)response).getId()==comIdForFocusCom)){
                        int pos = detailCommentAdapter.getsType() == Constants.TYPE_NIMITHTHATA_SITHALU ? i+1 : i;
                        mActivity.runOnUiThread(()->holder.rvDetailList.smoothScrollToPosition(pos));
                    }
                }
            }).start();

        },1000);
    }


    /**
     * Sets the compose box typeface and makes the bottom gradient one sixth of the screen height.
     * When commentData is present, it also builds the list from it.
     */
    private void setViewTemparoryWithExtrass() {

        SithaluReplyActivity.setTypefaceEditText(mActivity, holder.edtCommentReply);

        holder.viewBottomGradient.getLayoutParams().height = Utils.getScreenHeight(mActivity) / 6;

        if ((commentData != null)) {
            setViewWithComment(commentData);
        }

    }

    /**
     * set view with comment.
     */
    private void setViewWithComment(BaseResponse postComment) {
        // Tapping the compose area gives focus to the text box.
        holder.commentViewDetail.setOnClickListener(v -> {
            holder.edtCommentReply.requestFocus();
        });

        holder.edtCommentReply.addTextChangedListener(new TextWatcher() {
            // spanStart and spanLength hold a mention that is being deleted, from
            // beforeTextChanged until onTextChanged. -1 means nothing is pending.
            int spanStart = -1;
            int spanLength = -1;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // An edit that starts at index 0 is ignored.
                if (start == 0)
                    return;

                // Handles deletions only. If the deleted range ends where a mention span ends, the
                // span is removed and its remaining text range is recorded. For example, in "abc "
                // with a span over 0..3, deleting 'c' gives start 2 and count 1; the span ends at
                // 3, so spanStart becomes 0 and spanLength 3 - 0 - 1 = 2.
                if (count > after)
                {
                    Editable sp = holder.edtCommentReply.getText();
                    ForegroundColorSpanWithId spans[]=sp.getSpans(start + count, start + count, ForegroundColorSpanWithId.class);

                    if (spans==null || spans.length==0){
                        return;
                    }

                    for (ForegroundColorSpanWithId span : spans) {
                        if (holder.edtCommentReply.getText().getSpanEnd(span) == start + count)
                        {
                            spanStart = holder.edtCommentReply.getText().getSpanStart(span);
                            spanLength = holder.edtCommentReply.getText().getSpanEnd(span) - spanStart-1;
                            holder.edtCommentReply.getText().removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (spanLength > -1 && spanStart != -1)
                {
                    // Finishes the pending deletion by removing the rest of the mention. In the
                    // example, 0..2 is removed, so one backspace deletes the whole name. The
                    // fields are reset before replace because replace fires this watcher again.
                    if (count < before)
                    {
                        int removeStart = spanStart;
                        int removeEnd = spanStart + spanLength;
                        if (removeStart >= 0 && removeEnd <= holder.edtCommentReply.getText().length())
                        {
                            spanLength = -1;
                            spanStart = -1;
                            holder.edtCommentReply.getText().replace(removeStart, removeEnd, "");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while there is text. Clearing the box also ends
                // reply mode, so the next send is a top-level comment.
                holder.imgCommentPlus.setEnabled((s != null && !s.toString().isEmpty()));
                if (s!=null && s.toString().isEmpty()){
                    isReply = false;
                }
            }
        });

        holder.imgCommentPlus.setEnabled(false);
        // The click handler captures the item this list was built from, which checkAndSend later
        // uses as the comment target.
        holder.imgCommentPlus.setOnClickListener(v -> checkAndSend(postComment));

        holder.imgProfile.setOnClickListener(v -> {

            loadProfileActivity();

        });

        // Only a FeedResponseBody has a share link, so the host activity's share button is shown
        // for it and hidden for anything else. The cast assumes the host is SithaluDetailActivity.
        if (postComment instanceof  FeedResponseBody){

            ((SithaluDetailActivity)mActivity).getImgShareSithalu().setVisibility(View.VISIBLE);
            ((SithaluDetailActivity)mActivity).getImgShareSithalu().setOnClickListener(view ->{
                lk.bhasha.helakuru.sithulu_module.util.Utils.shareUrl(mActivity,((FeedResponseBody)postComment).getS_link());
            });
        }else {
            ((SithaluDetailActivity)mActivity).getImgShareSithalu().setVisibility(View.GONE);
        }

        //the post itself, followed by a loading placeholder
        List<BaseResponse> commentList = new ArrayList<>();
        // The -222 id is what removeShimmerAnimation looks for when it removes this placeholder.
        ReplyComment dummy = new ReplyComment();
        dummy.setId(-222);
        commentList.add(postComment);
        commentList.add(dummy);
        setCommentAdapter(commentList);
    }

    /**
     * A module login sends at once. Otherwise the user must confirm, and then either the app login
     * already exists and sending goes ahead, or LoginActivity starts with phone auth skipped and
     * onActivityResult resumes the send.
     */
    private void checkAndSend(BaseResponse postComment) {
        if (ApiUtil.isSithaluLogged(mActivity)){
            proceedSendingText(postComment);
        }else {
            lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(mActivity,
                    mActivity.getResources().getString(R.string.msg_sign_in_to_send_comment),
                    null,
                    new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                        @Override
                        public void onConfirm() {

                            if (!loginSupport.checkIfUserLogged()){
                                postCom = postComment;
                                if (Utils.isNetworkAvailable(mActivity)){

                                    Intent intent = new Intent(mActivity,LoginActivity.class);
                                    intent.putExtra("skip_phone_auth",true);
                                    startActivityForResult(intent,SithaluDetailNewsFragment.REQUEST_CODE_LOGIN_FOR_SEND_COMMENT);

                                }else {
                                    Toast.makeText(mActivity,getString(lk.bhasha.helakuru.R.string.msg_no_internet),Toast.LENGTH_LONG).show();
                                }

                            }else {
                                proceedSendingText(postComment);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Three routes lead to sendingText: already logged in and activated, logged in but activation
     * still needed, or a module login first and then activation if required. The profile picture
     * is refreshed after the first step succeeds. Failures do nothing.
     */
    public void proceedSendingText(BaseResponse postComment){

        if (ApiUtil.isSithaluLogAndActivated(mActivity)){
            sendingText(postComment);
        }else {
            //check sithalu logged
            if (ApiUtil.isSithaluLogged(mActivity)){
                lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser(mActivity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                    @Override
                    public void onActivateSuccess() {
                        sendingText(postComment);
                        lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(mActivity,holder.imgProfile);
                    }

                    @Override
                    public void onActivateFailed() {

                    }
                });
            }else {
                lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser(mActivity, true, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                    @Override
                    public void onLoginSuccess(boolean isAlreadyActivated) {

                        if (isAlreadyActivated){

                            // These login callbacks post their UI work to the main thread, since
                            // sendingText reads and updates views.
                            mActivity.runOnUiThread(()->{
                                sendingText(postComment);
                                lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(mActivity,holder.imgProfile);
                            });

                        }else {
                            lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser(mActivity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                                @Override
                                public void onActivateSuccess() {
                                    mActivity.runOnUiThread(()->{
                                        sendingText(postComment);
                                        lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(mActivity,holder.imgProfile);
                                    });
                                }

                                @Override
                                public void onActivateFailed() {

                                }
                            });
                        }

                    }

                    @Override
                    public void onLoginFailed() {

                    }
                });
            }
        }

    }

    /**
     * Checks the network and non-blank text first. Then it picks edit (replyId != 0), reply
     * (isReply) or top-level comment. Mentions become placeholders before whitespace runs are
     * turned into newlines.
     */
    private void sendingText(BaseResponse postComment) {
        if (Utils.isNetworkAvailable(mActivity)) {
            if (isValidComment(holder.edtCommentReply)) {
                String replyText = replaceSpaceWithNewline(replaceMentionTagsAndCreateMentionList(holder.edtCommentReply.getText()));

                if (replyId != 0) {
                    updateReplyToSithalu(replyText, replyId, Constants.TYPE_SITHALU_COMMENT_REPLY,editableReply.getCtyp());
                } else {
                    setProgressBarWithSendComment(true,false);

                    if (isReply) {
                        addReplyToSithalu(replyText, (post != null ? post : commentData).getStype(), mentionReplyId, 2);
                        Utils.sendActionToAnalytics(mActivity, "sithalu_action", "sithalu_like", TAG, Constants.TYPE_REPLY);
                    } else {
                        // The cast needs postComment to be a FeedResponseBody. For a top-level
                        // comment its id is the refid.
                        addReplyToSithalu(replyText, (post != null ? post : commentData).getStype(), ((FeedResponseBody) postComment).getId(), 1);
                        Utils.sendActionToAnalytics(mActivity, "sithalu_action", "sithalu_like", TAG, Constants.TYPE_COMMENT);
                    }
                }
            }
        } else {
            Toast.makeText(mActivity, getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any whitespace character followed by two or more spaces becomes one newline. For example, "a
     * b" becomes "a\nb", while "a  b" stays as it is.
     */
    private String replaceSpaceWithNewline(String replySrc) {
        return replySrc.replaceAll("\\s( ){2,}","\n");
    }

    /**
     * Each mention span is recorded in mentionObjectList and its text replaced by the entry's idf.
     * For example, "abc hi" with a span over 0..3 and id 7 becomes "[{MN1}] hi", with tag "abc".
     */
    private String replaceMentionTagsAndCreateMentionList(Editable text) {

        String originalText = text.toString();
        int orgLength = originalText.length();
        ForegroundColorSpanWithId[] spanWithIds =  text.getSpans(0, orgLength, ForegroundColorSpanWithId.class);
        if (spanWithIds==null || spanWithIds.length==0) return originalText;

        StringBuilder stringBuilder = new StringBuilder(originalText);

        for (int i = 0 ; i < spanWithIds.length ; i++){
            int id = spanWithIds[i].getId();
            int start = text.getSpanStart(spanWithIds[i]);
            int end = text.getSpanEnd(spanWithIds[i]);

            String mentionStr = originalText.substring(start,end);
            createMentionObject(id,mentionStr);
            stringBuilder.replace(start,end, mentionObjectList.get(i).getIdf());
        }


        return stringBuilder.toString();
    }

    /**
     * Text that is null, empty or only whitespace is rejected with an alert, and nothing is sent.
     */
    private boolean isValidComment(EditText commentTxtField) {
        if (commentTxtField.getText() == null || commentTxtField.getText().toString().trim().isEmpty()) {
            showValidateErrorDilog(mActivity.getResources().getString(R.string.text_validate_alert_title),
                    mActivity.getResources().getString(R.string.error_msg_validate));
            return false;
        } else return true;
    }

    /**
     * Shows alert dialog for empty fields.
     *
     * @param errorTitle  dialog title.
     * @param erroMessage dialog message.
     */
    private void showValidateErrorDilog(String errorTitle, String erroMessage) {
        // The dialog is not cancelable, so it has to be dismissed with its button.
        BhashaAlertDialog.Builder alert = new BhashaAlertDialog.Builder(mActivity);
        alert.setTitle(errorTitle);
        alert.setMessage(erroMessage);
        alert.setCancelable(false);
        Dialog dialog = alert.create();
        alert.setPositiveButton(mActivity.getResources().getString(R.string.btn_label_ok), dialog1 -> dialog1.dismiss());
        dialog.show();
    }


    /**
     * Shows or hides the send spinner. Only a hide with success clears the text box and drops the
     * mention list, so a failed send keeps the user's text.
     */
    private void setProgressBarWithSendComment(boolean showProgressBar, boolean commentAddSuccessful) {
        if (showProgressBar){
            holder.progressBarDetailReply.setVisibility(View.VISIBLE);
        }else {
            holder.progressBarDetailReply.setVisibility(View.GONE);
            if (commentAddSuccessful){
                holder.edtCommentReply.setText("");
                this.mentionObjectList = null;
            }
        }
    }

    private void commentSendingFail() {
        Toast.makeText(mActivity,mActivity.getString(R.string.error_adding_comment),Toast.LENGTH_LONG).show();
    }


    /**
     * set adpter with comment objects.
     *
     * @param dataObjectList post result objects
     */
    private void setCommentAdapter(List<BaseResponse> dataObjectList) {
        // The adapter receives the list by reference. Every later change to getSithaluCommentList
        // in this class changes this same list, followed by a manual notify.
        detailCommentAdapter = new SithaluDetailCommentAdapter(mActivity, dataObjectList, thumbUrl,this);
        holder.rvDetailList.setAdapter(detailCommentAdapter);
    }

    /**
     * A module login opens the profile at once. An app login goes to proceedLoadProfile, which can
     * do the module login. Otherwise LoginActivity starts, and a successful result comes back
     * through onActivityResult.
     */
    private void loadProfileActivity() {

        if (ApiUtil.isSithaluLogged(mActivity)){
            proceedLoadProfile();
        }else {
            if (loginSupport.checkIfUserLogged()){
                proceedLoadProfile();
            }else {
                if (Utils.isNetworkAvailable(mActivity)){

                    Intent intent = new Intent(mActivity,LoginActivity.class);
                    intent.putExtra("skip_phone_auth",true);
                    startActivityForResult(intent,REQUEST_CODE_FOR_LOAD_PROFILE);

                }else {
                    Toast.makeText(mActivity,getString(lk.bhasha.helakuru.R.string.msg_no_internet),Toast.LENGTH_LONG).show();
                }
            }
        }



    }

    private void proceedLoadProfile() {

        int loggedInId = ApiUtil.getSithaluUserId(mActivity);

        // -1 from getSithaluUserId means no module user yet, so a login runs first. The new id is
        // read again inside its callback.
        if (loggedInId!=-1){

            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mActivity, loggedInId, null,null,0,false);


        }else {
            lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser(mActivity, true, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                @Override
                public void onLoginSuccess(boolean isAlreadyActivated) {
                    mActivity.runOnUiThread(()->{

                        int uid = ApiUtil.getSithaluUserId(mActivity);
                        lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mActivity, uid, null,null,0,false);

                    });
                }

                @Override
                public void onLoginFailed() {

                }
            });
        }

    }

    /**
     * Starts a reply to a user's comment: the text box is set to the first word of the user's name
     * plus a space. A blue span carrying the user's uid covers only the name, and
     * EXCLUSIVE_EXCLUSIVE keeps text typed at its edges outside the mention.
     */
    public void setReplyMention(SithaluUser user, int replyId) {

        // Resets earlier mentions. The span added below is turned into this reply's only mention
        // when the text is sent.
        mentionObjectList = new ArrayList<>();

        String[] split = user.getUnm().split(" ");
        String name = split[0];

        SpannableString spannableString = new SpannableString(name+" ");

        ForegroundColorSpanWithId foregroundColorSpanWithId = new ForegroundColorSpanWithId(Color.BLUE, user.getUid());

        spannableString.setSpan(
                foregroundColorSpanWithId,
                0,
                name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        holder.edtCommentReply.setText(spannableString);


        mentionReplyId = replyId;
        isReply = true;
        // Posted to the text box's queue, so focus, cursor placement at the end and the keyboard
        // happen after the new text is applied.
        holder.edtCommentReply.post(()->{
            holder.edtCommentReply.requestFocus();
            holder.edtCommentReply.setSelection(holder.edtCommentReply.getText().length());
            Utils.showKeyboard(holder.edtCommentReply);
        });
    }

    /**
     * Numbers each placeholder by its place in the list. The first mention gets "[{MN1}]", the
     * second "[{MN2}]", and so on.
     */
    private void createMentionObject(int id, String tag) {
        if (mentionObjectList == null)
            mentionObjectList = new ArrayList<>();

        String idf = "[{MN"+(mentionObjectList.size()+1)+"}]";
        MentionObject mentionObject = new MentionObject();
        mentionObject.setId(id);
        mentionObject.setTag(tag);
        mentionObject.setIdf(idf);
        mentionObjectList.add(mentionObject);
    }

    public interface DetailReplyListener{
        void onCommentAdded(int sithaluId, String refId, NewsCommentReply comment, String imageUrl);
    }

    public interface OnUserCommentListener {
        void onCommentAdded(int newsId, int commentId,FeedResponseBody feedResponseBody, int commentCount);
        void onCommentRemove(int newsId, int commentId, int commentCount);
        void onPostLiked(int postId, int commentId, boolean isLike, int likeCount);
        void onCommentFollow(int newsId, int commentId, boolean isFollow);
    }

    public interface OnDashboardActionListener{
        void onLikeSithalu(int sithaluId, boolean isLiked, int updatedCount);

        void onFollowed(boolean isFollowed, int userId);

    }

    public interface OnOtherProfileUpdateListener{
        void onLikeSithalu(int sithaluId, boolean isLiked, int updatedCount);

        void onFollowed(boolean isFollowed, int userId);
    }

    /**
     * These accessors serve callers outside the class, such as the adapter, to start an edit:
     * setReplyId, setEditableReply and setEditableListPosition must all be called before the next
     * send.
     */
    public EditText getHolderEditTex() {
        return holder.edtCommentReply;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setEditableReply(ReplyComment editableReply) {
        this.editableReply = editableReply;
    }

    public void setEditableListPosition(int editableListPosition) {
        this.editableListPosition = editableListPosition;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static void setOnDashboardActionListener(OnDashboardActionListener onDashboardActionListener) {
        SithaluDetailNewsFragment.onDashboardActionListener = onDashboardActionListener;
    }

    public static void setOnOtherProfileUpdateListener(OnOtherProfileUpdateListener onOtherProfileUpdateListener) {
        SithaluDetailNewsFragment.onOtherProfileUpdateListener = onOtherProfileUpdateListener;
    }

    public static void setDetailReplyListener(DetailReplyListener detailReplyListener) {
        SithaluDetailNewsFragment.detailReplyListener = detailReplyListener;
    }

    /**
     * Looks up the fragment's views once. commentViewDetail and commentBg point to the same view.
     */
    class ViewHolder {
        private View view;
        private ProgressBar progressBarDetailReply;
        private ProgressBar progressBarDetailFragment;
        private RecyclerView rvDetailList;
        private View imgCommentAdd;
        private View commentViewDetail;
        private ImageView imgProfile;
        private EditText edtCommentReply;
        private ImageView imgCommentPlus;
        private View commentBg;
        private View viewBottomGradient;

        ViewHolder(View view) {
            this.view = view.findViewById(R.id.wrap);

            this.rvDetailList = view.findViewById(R.id.commentviewList);
            this.imgProfile = view.findViewById(R.id.img_detail_news_fragment_comment_image);
            this.imgCommentAdd = view.findViewById(R.id.view_add_comment_detail_view_expandable);
            this.commentViewDetail = view.findViewById(R.id.commentText);
            this.edtCommentReply = view.findViewById(R.id.edt_comment_reply);
            this.imgCommentPlus = view.findViewById(R.id.img_add_comment_plus);
            this.progressBarDetailReply = view.findViewById(R.id.progressBar_detail_reply);
            this.progressBarDetailFragment = view.findViewById(R.id.progress_bar_detail_fragment);
            // Tints the list-loading spinner white.
            this.progressBarDetailFragment.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mActivity, android.R.color.white), PorterDuff.Mode.SRC_IN);
            this.commentBg = view.findViewById(R.id.commentText);
            viewBottomGradient = view.findViewById(R.id.img_detail_bottom_gradient);

            // setStateListAnimator exists only from API 21, so older devices skip the elevation
            // animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.commentBg.setStateListAnimator(AnimatorInflater.loadStateListAnimator(mActivity, R.animator.view_elevation));
            }

        }

        public EditText getEdtCommentReply() {
            return edtCommentReply;
        }
    }

}
