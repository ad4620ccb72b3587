/*
 * Backs an ExpandableListView in which each comment is a group and its replies are children, with
 * one marker row (id "-111") inserted after the first comment to hold a native ad. Both row kinds
 * are filled by the same helpers, which build the HTML text with See more/See less folding, the
 * reaction label and popup, the reply label and the delete button. Reactions, deletes and reports
 * go to the server through Retrofit callbacks, and the callbacks patch the in-memory comment
 * objects. The static fields extendedComment and commentingId are shared by every instance and
 * steer how rows are redrawn. The native ad loads in the background and is only picked up when the
 * ad row is next built.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.activity.GovDetailActivity;
import lk.bhasha.helakuru.gov_news_module.api.GovNewsClient;
import lk.bhasha.helakuru.gov_news_module.fragment.DetailGovFragment;
import lk.bhasha.helakuru.gov_news_module.fragment.ReactionPopupView;
import lk.bhasha.helakuru.gov_news_module.model.NewsComment;
import lk.bhasha.helakuru.gov_news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.gov_news_module.model.NewsResponse;
import lk.bhasha.helakuru.gov_news_module.model.Status;
import lk.bhasha.helakuru.gov_news_module.util.ReactionViewHolder;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.reaction.ReactionPopup;
import lk.bhasha.helakuru.view.reaction.ReactionsConfig;
import lk.bhasha.helakuru.view.reaction.ReactionsConfigBuilder;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsCommentListViewAdapter extends BaseExpandableListAdapter {

    private static final String STRING_COMMENT_REPLY = "Reply";
    private static final String STRING_COMMENT_LIKE = "Like";
    private static final String STRING_COMMENT_LIKED = "Unlike";
    /**
     * Label shown in place of "Reply" on the comment whose id equals commentingId.
     */
    private static final String STRING_COMMENT_REPLYING = "Replying";

    /**
     * Id of the single comment shown in full, or "" when none is. It is static, so all adapter
     * instances share it, and the constructor resets it. The toggle in setTextOnComment only sets
     * it when it is empty, so tapping See more on a second comment while another is open just
     * closes the first one.
     */
    private static String extendedComment;

    private void setDataForCommentRaw() {
    }

    /**
     * Comments longer than this many characters are cut to their first 300 characters, followed by
     * a See more link. For example, a 450-character comment shows characters 0 to 299 until it is
     * expanded.
     */
    public final static int COMMENT_SHOWN_LENGTH = 300;

    public interface OnAdapterChangedListener {
        void onCommentRemoved();
    }

    /**
     * Receives reply taps. While it is null, a reply tap only logs analytics and leaves
     * commentingId unchanged.
     */
    private OnAddingReplyListener listener;

    /**
     * Indexed by reaction number 1 to 6, and index 0 is a 0 filler so that the numbers line up.
     */
    public static final int[] emojiReactions = new int[]{0, R.drawable.like, R.drawable.heart,
            R.drawable.ha_ha, R.drawable.wow, R.drawable.sad, R.drawable.angry};
    /**
     * Entries 1 to 6 are handed to the popup in this order, so popup position p always means
     * reaction number p + 1.
     */
    public static final int[] gifReactions = new int[]{0, R.drawable.like_min, R.drawable.heart_min,
            R.drawable.ha_ha_min, R.drawable.wow_min, R.drawable.sad_min, R.drawable.angry_min};
    /**
     * Indexed by reaction number. Lookups use only an entry's text to find the matching item on a
     * comment. The first constructor argument does not equal the index for wow, sad and angry:
     * index 4 holds 6, index 5 holds 4 and index 6 holds 5.
     */
    public static final ReactionItem[] reactions = new ReactionItem[]{new ReactionItem(0, "", 0),
            new ReactionItem(1, "like", 0), new ReactionItem(2, "love", 0), new ReactionItem(3, "haha", 0),
            new ReactionItem(6, "wow", 0), new ReactionItem(4, "sad", 0), new ReactionItem(5, "angry", 0)};

    /**
     * Fetched lazily from the activity on the first row build and reused after that.
     */
    private LayoutInflater inflater = null;
    /**
     * The caller's list itself, not a copy. The constructor inserts the ad marker into it, and
     * deletes remove items from it.
     */
    private List<NewsComment> newsCommentObjects;

    private final Activity activity;
    private final Fragment fragment;

    private final SettRenderingEngine settRenderingEngine;

    private final int postID;

    private ReactionsConfig config;

    /**
     * Id of the comment the user is replying to, or "" for none. It is public and static, so it
     * outlives the adapter and can be cleared from outside.
     */
    public static String commentingId = "";

    /**
     * The order below matters. The ad request starts before the marker row is inserted, and the
     * reaction popup config is built last from the screen width.
     */
    public NewsCommentListViewAdapter(Activity activity, List<NewsComment> newsCommentObjects, int postID
            , Fragment fragment) {
        this.newsCommentObjects = newsCommentObjects;
        this.activity = activity;
        this.fragment = fragment;
        this.settRenderingEngine = new SettRenderingEngine(activity);
        this.postID = postID;
        // The "" initializer of userID runs before this constructor body, even though the field is
        // declared further down. A signed-out user therefore keeps "" and owns no comments.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userID = FirebaseAuth.getInstance().getUid();
        }

        // A new adapter starts with every comment collapsed.
        NewsCommentListViewAdapter.extendedComment = "";

        // Ads are requested only for non-pro users while ad display is switched on. Otherwise the
        // marker row is still inserted but its ad container stays hidden.
        if (!GovDetailActivity.isUserPro && GovDetailActivity.showAdVisibility) {
            initNativeAd();
        }

        // placeholder row for the native ad, shown after the first comment
        if (this.newsCommentObjects.size() > 0) {
            NewsComment newsComment = new NewsComment();
            newsComment.setId("-111");
            // The marker is added only when there is at least one comment. With exactly one
            // comment, index 1 equals the list size, so the ad row ends up last. addAll and
            // setNewsCommentObjects do not insert a marker.
            this.newsCommentObjects.add(1, newsComment);
        }

        int screenWidth = Utils.getScreenWidth(activity);
        // Each reaction icon is a tenth of the screen width. For example, 1080 px gives 108 px.
        int reactinSize = (int) (screenWidth * 1.0 / 10);

        config = new ReactionsConfigBuilder(activity)
                .withReactions(new int[]{gifReactions[1], gifReactions[2], gifReactions[3],
                        gifReactions[4], gifReactions[5], gifReactions[6]})
                .withPopupColor(ContextCompat.getColor(activity, R.color.white))
                .withPopupAlpha(255)
                .withReactionSize(reactinSize)
                .build();
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list shows nothing.
        if (this.newsCommentObjects != null) {
            return this.newsCommentObjects.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment without a reply list has no child rows.
        if (this.newsCommentObjects.get(groupPosition).getReplies() == null) {
            return 0;
        }
        return this.newsCommentObjects.get(groupPosition).getReplies().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return newsCommentObjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return newsCommentObjects.get(groupPosition).getReplies().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and therefore shift when items are removed, which is consistent
        // with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NewsComment newsCommentObject = this.newsCommentObjects.get(groupPosition);
        // The ad row is inflated fresh on every call and never tagged; a comment row handed an
        // untagged view inflates its own.
        if (newsCommentObject.getId().equals("-111")) {
            // The ad branch never reuses convertView, because ad views are not tagged and a
            // comment holder cannot be read from them.
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (this.inflater != null) {
                convertView = this.inflater.inflate(R.layout.component_gov_detail_comment_ad_row, null);
            }

            // Building the holder inflates the native ad layout and fills it if an ad has arrived
            // by now.
            CommentAdHodler commentAdHodler = new CommentAdHodler(convertView);

            // The container stays hidden until initNativeAd has stored an ad and this row is
            // rebuilt.
            if (unifiedNativeAd == null) {
                commentAdHodler.adLayout.setVisibility(View.GONE);
            } else {
                commentAdHodler.adLayout.setVisibility(View.VISIBLE);
            }
            // The name says "loaded", but this flag only means the last group view built was the
            // ad row.
            isAdLoaded = true;
        } else {
            ViewHolder holder = null;

            // Inflate when there is no view to recycle, or when the view to recycle may be the ad
            // layout (untagged; the list may hand it back after other rows were built).
            if (isAdLoaded || convertView == null || convertView.getTag() == null) {
                isAdLoaded = false;
                if (this.inflater == null) {
                    this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                if (this.inflater != null) {
                    convertView = this.inflater.inflate(R.layout.component_gov_comment_row, null);
                }

                holder = new ViewHolder(convertView);

                if (convertView != null) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The comment id must parse as an int, or a NumberFormatException ends the row build.
            // The marker id never reaches this line. The value becomes the context-menu group id
            // used for reporting.
            holder.setPosition(Integer.parseInt(newsCommentObject.getId()));

            // Runs on every bind, because a recycled view may still show "Replying" or a colour
            // left from another comment.
            setReplyInfo(holder.txtCommentReply, newsCommentObject, groupPosition);

            // The avatar loads only while the fragment is attached. A detached fragment leaves
            // whatever image the recycled view last held.
            if (this.fragment != null && this.fragment.isAdded() && this.fragment.getActivity() != null) {
                GlideApp.with(this.fragment)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.default_profile)
                                )).load(newsCommentObject.getProfile_pic()).into(holder.imgImageView);
            }

            setTextOnComment(holder.txtCommentText, newsCommentObject);

            // The context menu reads this tag to hide Report on the user's own comments.
            holder.txtCommentText.setTag(newsCommentObject.getUser_id());
            holder.txtTimeText.setText(getRelativeCommentedTime(newsCommentObject));

            setLikeInfo(holder, newsCommentObject, newsCommentObject.getUserReaction());

            setDeleteButton(holder, newsCommentObject);
            // The listener captures this bind's groupPosition, which deleteComment later uses to
            // locate a reply's parent.
            holder.btnDelete.setOnClickListener(view -> {
                onDeleteButtonClicked(newsCommentObject, groupPosition);
            });
        }

        // Every group is expanded each time its view is built, so replies are always visible. The
        // cast requires the parent to be an ExpandableListView.
        ExpandableListView mListView = (ExpandableListView) parent;
        mListView.expandGroup(groupPosition);

        return convertView;
    }

    /**
     * Builds a reply row with the same helpers as a comment row. Reply views are recycled whenever
     * convertView is non-null, because only reply layouts come back to child slots.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NewsCommentReply newsCommentObject = this.newsCommentObjects.get(groupPosition).getReplies().get(childPosition);

        ViewHolder holder = null;

        if (convertView == null) {
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (this.inflater != null) {
                convertView = this.inflater.inflate(R.layout.component_gov_reply_row, null);
            }
            holder = new ViewHolder(convertView);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reply ids must be numeric too, for the same reason as in getGroupView.
        holder.setPosition(Integer.parseInt(newsCommentObject.getId()));

        // Unlike the group row, this check does not also require fragment.getActivity() to be
        // non-null.
        if (this.fragment != null && this.fragment.isAdded()) {
            GlideApp.with(this.fragment)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .apply(RequestOptions.circleCropTransform()
                                    .placeholder(R.drawable.default_profile)
                            )).load(newsCommentObject.getProfile_pic()).into(holder.imgImageView);
        }

        setTextOnComment(holder.txtCommentText, newsCommentObject);

        holder.txtCommentText.setTag(newsCommentObject.getUser_id());
        holder.txtTimeText.setText(getRelativeCommentedTime(newsCommentObject));

        setLikeInfo(holder, newsCommentObject, newsCommentObject.getUserReaction());

        setDeleteButton(holder, newsCommentObject);
        holder.btnDelete.setOnClickListener(view -> {
            onDeleteButtonClicked(newsCommentObject, groupPosition);
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Renders the HTML from getFormattedUserName and makes the trailing link tappable. "See more"
     * and "See less" are both 8 characters, and fromHtml drops the tags, so the last 8 characters
     * of the plain text are exactly the link words.
     */
    private void setTextOnComment(TextView txtSubComment, NewsCommentReply newsCommentObject) {
        SpannableString spannableString = new SpannableString(getHtmlString(getFormattedUserName(newsCommentObject)));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens this comment if none is open, and otherwise closes whichever one is open.
                // The list is then redrawn so that getFormattedUserName picks up the new state.
                if (extendedComment.equals("")) {
                    extendedComment = newsCommentObject.getId();
                } else {
                    extendedComment = "";
                }
                refreshList();
            }
        };

        if (spannableString.toString().contains("See more") || spannableString.toString().contains("See less")) {
            spannableString.setSpan(clickableSpan, spannableString.toString().length() - 8,
                    spannableString.toString().length(), 0);
        }

        // set span
        txtSubComment.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Redraws the rows, then, when hosted by GovDetailActivity, calls its getViewPagerFragment for
     * the current page index.
     */
    private void refreshList() {
        notifyDataSetChanged();
        if (activity instanceof GovDetailActivity) {
            final GovDetailActivity govDetailActivity = (GovDetailActivity) activity;
            govDetailActivity.getViewPagerFragment(govDetailActivity.getCurrentIndex());
        }
    }

    // General functions-----------------------------------------------------------------------------------------------------------

    public int addItem(NewsComment newsCommentObject) {
        newsCommentObjects.add(newsCommentObject);
        notifyDataSetChanged();
        return newsCommentObjects.size() - 1;
    }

    /**
     * Swaps in the caller's list by reference. No ad marker is inserted into it.
     */
    public void addAll(List<NewsComment> newsCommentObjectList) {
        newsCommentObjects = newsCommentObjectList;
        notifyDataSetChanged();
    }

    public List<NewsComment> getNewsCommentObjects() {
        return newsCommentObjects;
    }

    /**
     * Does not notify the list. The caller must call notifyDataSetChanged for the change to show.
     */
    public void setNewsCommentObjects(List<NewsComment> newsCommentObjects) {
        this.newsCommentObjects = newsCommentObjects;
    }

    private String userID = "";

    // Viewholder------------------------------------------------------------------------------------------------------------------

    class CommentAdHodler extends RecyclerView.ViewHolder {
        NativeAdView adView;
        ViewGroup adLayout;

        CommentAdHodler(View itemView) {
            super(itemView);

            // Container that receives the inflated native ad layout.
            adLayout = itemView.findViewById(R.id.frame_layout_component_comment_ad_view);

            // Inflating always comes first, because populateNativeAdView reads the asset views
            // that inflating registers.
            inflateNativeAdView(this);
            if (unifiedNativeAd != null) {
                populateNativeAdView(this, unifiedNativeAd);
            }
        }
    }

    /**
     * True right after the ad row was built. The next comment row then inflates a fresh layout
     * instead of reusing convertView.
     */
    private boolean isAdLoaded;

    /**
     * One holder type serves both comment rows and reply rows, so both layouts must contain every
     * id looked up below.
     */
    private class ViewHolder extends ReactionViewHolder implements View
            .OnCreateContextMenuListener {

        TextViewPlus txtCommentText;
        TextView txtTimeText, txtCommentLike, txtCommentReply;
        View commentReactionView;
        TextView txtCommentReactionCount;
        ImageButton btnDelete;

        /**
         * Comment id set by setPosition on each bind, and -1 before the first bind.
         */
        private int position = -1;
        ImageView imgImageView;

        ViewHolder(View convertView) {
            super(convertView);

            txtCommentText = convertView.findViewById(R.id.txt_comment_view_comment_text);
            // Without LinkMovementMethod, neither the See more span nor the URL links would
            // respond to taps.
            txtCommentText.setMovementMethod(LinkMovementMethod.getInstance());
            txtTimeText = convertView.findViewById(R.id.txt_comment_view_comment_time);
            txtCommentLike = convertView.findViewById(R.id.txt_comment_view_like);
            txtCommentReply = convertView.findViewById(R.id.txt_comment_view_reply);
            btnDelete = convertView.findViewById(R.id.btn_comment_view_delete);
            commentReactionView = convertView.findViewById(R.id.view_reaction_count);
            // The count text is looked up inside the reaction view, not inside the row root.
            txtCommentReactionCount = commentReactionView.findViewById(R.id.txt_reactiomn_item_news);
            imgImageView = convertView.findViewById(R.id.img_comment_view_profile_img);

            txtCommentText.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // The tag must already hold the author's user id, and getGroupView and getChildView
            // set it on each bind. The menu item carries the comment id as its group id and the
            // view id as its item id.
            if (!v.getTag().toString().equals(userID)) {
                menu.add(this.position, v.getId(), 0, "Report");
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // Util functions ------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static Spanned getHtmlString(String text) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, 0) : Html.fromHtml(text);
    }

    /**
     * Other users' comments show a Like or reaction label with a popup. The user's own comments
     * hide it. The reaction-count view is wired for every row.
     */
    private void setLikeInfo(ViewHolder holder, NewsCommentReply newsCommentObject, int userReaction) {
        if (!newsCommentObject.getUser_id().equals(userID)) {
            holder.txtCommentLike.setVisibility(View.VISIBLE);

            if (userReaction > -1) {
                // userReaction is a reaction number and is looked up by text. When the comment has
                // no matching item, the label is blank.
                final ReactionItem reactionItem = getReactionItemForPosition(newsCommentObject.getReactionItems(), userReaction);

                holder.txtCommentLike.setText(reactionItem != null ? reactionItem.getText() : "");
                holder.txtCommentLike.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));

                // A saved reaction always counts the user at least once, even if the server count
                // was still 0.
                if (reactionItem != null && reactionItem.getCount() == 0) reactionItem.setCount(1);
            } else {
                holder.txtCommentLike.setText(NewsCommentListViewAdapter.STRING_COMMENT_LIKE);
                holder.txtCommentLike.setTextColor(ContextCompat.getColor(activity, R.color.text));
            }

            // The popup reports its index 0 to 5, which maps to reaction numbers 1 to 6.
            ReactionPopup popup = new ReactionPopup(activity, config, (position) -> {
                if (!Utils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
                }

                // Negative positions are ignored and change nothing.
                if (position >= 0) {
                    ReactionItem reactionItem = getReactionItemForPosition(newsCommentObject.getReactionItems(), position + 1);

                    // reactionItem is null when the comment has no item with that reaction's text
                    // yet; the label is then left blank.
                    if (reactionItem == null || reactionItem.getReaction() != newsCommentObject.getUserReaction()) {
                        // Capitalises the first letter and lowercases the rest, so "haha" shows as
                        // "Haha".
                        holder.txtCommentLike.setText(reactionItem != null ? (reactionItem.getText().substring(0, 1).toUpperCase() + reactionItem.getText().substring(1).toLowerCase()) : "");
                        holder.txtCommentLike.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));
                    } else {
                        // Choosing the reaction already held clears the locally saved reaction
                        // (-1) before the server call. The success path of addLikeOnComment
                        // depends on this, because it saves nothing in the same-reaction case.
                        lk.bhasha.helakuru.gov_news_module.util.Utils.saveUserReaction(activity, Long.parseLong(newsCommentObject.getId()), -1);
                        holder.txtCommentLike.setText(NewsCommentListViewAdapter.STRING_COMMENT_LIKE);
                        holder.txtCommentLike.setTextColor(ContextCompat.getColor(activity, R.color.text));
                    }

                    onReactionAdded(holder, newsCommentObject, position + 1);
                }

                return true;
            });

            // Returning false lets the TextView handle the touch normally after the popup sees it.
            holder.txtCommentLike.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    popup.onTouch(view, event);
                    return false;
                }
            });

        } else {
            holder.txtCommentLike.setVisibility(View.GONE);
        }

        holder.commentReactionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the fragment to be a DetailGovFragment, or the cast throws on tap. The
                // same holds for the count update below.
                new ReactionPopupView().showPopupWindow((DetailGovFragment) fragment, view,
                        newsCommentObject.getReactionItems(), newsCommentObject.getUserReaction(), null);

            }
        });

        ((DetailGovFragment) fragment).changeReactionCount(holder, newsCommentObject.getReactionItems());
    }

    /**
     * Converts a reaction number to its name through reactions[], then returns the comment's own
     * item with that name. It returns null when the list is null or has no such item. A number
     * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private ReactionItem getReactionItemForPosition(ArrayList<ReactionItem> reactionItems, int position) {

        final ReactionItem reactionItem = NewsCommentListViewAdapter.reactions[position];

        if (reactionItems != null) {
            for (ReactionItem rItem : reactionItems) {
                if (rItem.getText().equals(reactionItem.getText())) {
                    return rItem;
                }
            }
        }
        return null;
    }

    /**
     * A signed-out user is sent to LoginActivity with "skip_phone_auth" and no counts change. For
     * a signed-in user, counts change locally before the request is sent. Analytics is sent in
     * both cases, and it needs a numeric post id.
     */
    private void onReactionAdded(ViewHolder holder, NewsCommentReply newsCommentObject, int reaction) {

        if (!((HelakuruApplication) activity.getApplication()).loginSupport.checkIfUserLogged()) {
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("skip_phone_auth", true);
            activity.startActivity(i);
        } else {
            // One is first taken off the current reaction, and one is added to the new reaction
            // unless it is the same one. For example, going from love (2) to haha (3) lowers love
            // and raises haha. Choosing love again only lowers love.
            updatereactionComment(newsCommentObject, newsCommentObject.getUserReaction(), -1);

            if (reaction != newsCommentObject.getUserReaction()) {
                updatereactionComment(newsCommentObject, reaction, +1);
            }
            ((DetailGovFragment) fragment).changeReactionCount(holder, newsCommentObject.getReactionItems());
            addLikeOnComment(holder, newsCommentObject, userID, reaction);
        }
        Utils.sendActionToAnalytics(activity, "gov_detail_view", "news_comment_reaction"
                , "comment id - " + newsCommentObject.getId(), Long.parseLong(newsCommentObject.getPostid()));
    }

    /**
     * Applies delta to the comment's item matching the reaction number, never going below 0. A
     * count of 0 with delta -1 stays 0. -1 means no reaction and is skipped. The reaction list
     * must be non-null.
     */
    private void updatereactionComment(NewsCommentReply newsCommentObject, final int position, int delta) {
        if (position != -1) {
            final ReactionItem reactionItem = NewsCommentListViewAdapter.reactions[position];

            for (ReactionItem rItem : newsCommentObject.getReactionItems()) {
                if (rItem.getText().equals(reactionItem.getText())) {
                    int newCount = rItem.getCount() + delta > 0 ? rItem.getCount() + delta : 0;
                    rItem.setCount(newCount);
                    return;
                }
            }

            // With no matching item, a new one is appended with the text "Like" and a count of
            // delta or 0.
            newsCommentObject.getReactionItems().add(new ReactionItem(position, NewsCommentListViewAdapter.STRING_COMMENT_LIKE, delta > 0 ? delta : 0 ));
        }
    }

    /**
     * Sends the user id, the numeric comment id and the reaction number. The comment's stored
     * userReaction changes only after the server confirms, so it still holds the previous reaction
     * while the request is in flight.
     */
    private void addLikeOnComment(ViewHolder holder, NewsCommentReply newsCommentObject, String userId, int reaction) {
        ServiceGenerator.createService(activity, GovNewsClient.class, true)
                .addLikeOnComment("https://news.example/api/3.0/comment/AddReactionPost",
                        userId, Integer.parseInt(newsCommentObject.getId()), reaction)
                .enqueue(new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                        if (response.body() != null && Objects.requireNonNull(response.body().getCode() == 200)) {
                            if (response.body().isSuccess()) {

                                // Picking a different reaction stores it both locally and on the
                                // comment. Picking the same one marks the comment as having none.
                                if (reaction != newsCommentObject.getUserReaction()) {
                                    lk.bhasha.helakuru.gov_news_module.util.Utils.saveUserReaction(activity, Long.parseLong(newsCommentObject.getId()), reaction);
                                    newsCommentObject.setUserReaction(reaction);
                                } else {
                                    newsCommentObject.setUserReaction(-1);
                                }
                                Log.d("NewsDetailContentAdapter", "Reaction added Succesfully");
                            } else {
                                // Both an unsuccessful body and a non-200 code roll back the same
                                // way as a network failure.
                                removeReactionOnFailed(holder, newsCommentObject);
                            }
                        } else {
                            removeReactionOnFailed(holder, newsCommentObject);
                        }
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {
                        removeReactionOnFailed(holder, newsCommentObject);
                    }
                });
    }

    /**
     * Subtracts one from the comment's stored reaction, which the failed request has not changed,
     * and redraws the label as having no reaction. Any exception is printed and swallowed.
     */
    private void removeReactionOnFailed(ViewHolder holder, NewsCommentReply newsCommentObject) {
        try {
            updatereactionComment(newsCommentObject, newsCommentObject.getUserReaction(), -1);
            setLikeInfo(holder, newsCommentObject, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the label each bind, then chooses its colour. The comment being replied to gets
     * "Replying" in the primary colour. Otherwise the colour reflects whether the current user has
     * already replied.
     */
    private void setReplyInfo(TextView txtCommentReply, NewsComment newsCommentObject, int groupPosition) {
        txtCommentReply.setVisibility(View.VISIBLE);
        txtCommentReply.setText(STRING_COMMENT_REPLY);

        txtCommentReply.setOnClickListener(view -> {
            // commentingId is set only when a listener exists, so the "Replying" state needs a
            // registered listener.
            if (Utils.isNetworkAvailable(activity)) {
                Utils.sendActionToAnalytics(activity, "gov_detail_view", "gov_comment_reply",
                        "User - " + ((HelakuruApplication) activity.getApplication()).loginSupport.getUserId() + " : comment id - " + newsCommentObject.getId(), postID);
                if (listener != null) {
                    commentingId = newsCommentObject.getId();
                    listener.replyClicked(newsCommentObject, groupPosition);
                }
            } else {
                Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        });

        if (commentingId.equals(newsCommentObject.getId())) {
            txtCommentReply.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));
            txtCommentReply.setText(STRING_COMMENT_REPLYING);
        } else {
            // The scan over the replies runs on a background thread, and only the colour change is
            // posted back to the UI thread.
            new Thread(() -> {

                final boolean hasUserReplied = newsCommentObject.getReplies() != null
                        && newsCommentObject.getReplies().stream()
                        .anyMatch(it -> it.getUser_id().equals(userID));

                activity.runOnUiThread(() -> {
                    if (hasUserReplied) {
                        txtCommentReply.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));
                    } else {
                        txtCommentReply.setTextColor(ContextCompat.getColor(activity, R.color.text));
                    }
                });
            }).start();
        }
    }

    /**
     * Delete is offered only on rows authored by the current userID.
     */
    private void setDeleteButton(ViewHolder holder, NewsCommentReply newsCommentObject) {
        if (newsCommentObject.getUser_id().equals(userID)) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the row's HTML: a grey bold name, a line break, then the body in white when the dark
     * mode status is 2 and black otherwise. The user's text is HTML-escaped before it is inserted.
     * Any exception yields "", so the row shows empty text.
     */
    private String getFormattedUserName(NewsCommentReply newsCommentObject) {
        try {
            String comment = newsCommentObject.getComment();

            String extendedString;

            if (newsCommentObject.getComment().length() > COMMENT_SHOWN_LENGTH) {
                if (!newsCommentObject.getId().equals(extendedComment)) {
                    // The leading "</font>" in each variant closes the body colour font opened at
                    // the end of the name markup.
                    extendedString = String.format(
                            Locale.getDefault(),
                            "%s... </font><font color='#0000EE'><u>See more</u></font>",
                            TextUtils.htmlEncode(comment.substring(0, COMMENT_SHOWN_LENGTH))
                    );
                } else {
                    extendedString = String.format(
                            Locale.getDefault(),
                            "%s </font><font color='#0000EE'><u>See less</u></font>",
                            TextUtils.htmlEncode(comment)
                    );
                }
            } else {
                extendedString = TextUtils.htmlEncode(comment) + "</font>";
            }

            StringBuilder html = new StringBuilder("<font color='#bebebe' size='12px'><b>");
            try {
                // If rendering the name throws, the name is left out and the body is still shown.
                html.append(settRenderingEngine.getSettString(TextUtils.htmlEncode(newsCommentObject.getName())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Utils.getDarkModeStatus(FacebookSdk.getApplicationContext()) == 2) {
                html.append("</b></font><br/><font color='#FFFFFF'>");
            } else {
                html.append("</b></font><br/><font color='#000000'>");
            }

            String finalHtml = html.append(" ").append(settRenderingEngine.getSettString(extendedString)).toString();

            // The Matcher is bound to the string as it stands here. Reassigning finalHtml below
            // builds new strings while the scan continues over the original text.
            final Matcher matcher = Patterns.WEB_URL.matcher(finalHtml);

            // wrap recognised URLs in links
            while (matcher.find()) {
                // Only candidates containing one of these domain fragments are linked. Any other
                // match stays plain text.
                if (matcher.group().contains(".lk") ||
                        matcher.group().contains(".com") ||
                        matcher.group().contains(".gov") ||
                        matcher.group().contains(".uk") ||
                        matcher.group().contains(".org") ||
                        matcher.group().contains(".us") ||
                        matcher.group().contains(".net") ||
                        matcher.group().contains(".dev") ||
                        matcher.group().contains(".social")) {
                    // The link markup reopens the body text colour afterwards. replace()
                    // rewrites every occurrence of the match, so a URL repeated in the text is
                    // wrapped at each repeat.
                    finalHtml = finalHtml.replace(matcher.group(),
                            String.format(Locale.getDefault(),
                                    "</font><a href=\"%s\"><font color='#0000EE'>%s</font></a><font color='%s'>",
                                    matcher.group(), matcher.group(),
                                    Utils.getDarkModeStatus(FacebookSdk.getApplicationContext()) == 2 ? "#FFFFFF" : "#000000"));
                }
            }

            return finalHtml;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects a time in "yyyy-MM-dd HH:mm:ss". Any parse or format error leaves the time label
     * blank.
     */
    private String getRelativeCommentedTime(NewsCommentReply newsCommentObject) {
        try {
            return lk.bhasha.helakuru.gov_news_module.util.Utils.getDateDiff(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", newsCommentObject.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Asks for confirmation, and deleting starts only on "yes".
     */
    private void onDeleteButtonClicked(NewsCommentReply newsCommentObject, int groupPosition) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.GovCustomDialogLightTheme);
        alertDialogBuilder.setMessage("Do you want to delete this comment ?");
        alertDialogBuilder.setPositiveButton("yes", (dialog, which) -> {
            deleteComment(userID, newsCommentObject, groupPosition);
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * On a status code of 200, the comment is removed locally and the host is told. A top-level
     * comment leaves the group list, while a reply leaves the replies of the group at the captured
     * position. The instanceof test works because NewsComment is passed where a NewsCommentReply
     * is expected, so it is a subtype.
     */
    private void deleteComment(String userId, NewsCommentReply newsCommentObject, int groupPosition) {
        ServiceGenerator.createService(activity, GovNewsClient.class, true)
                .removeComment("https://news.example/api/3.0/comment/RemoveComment", userId, newsCommentObject.getId(), postID)
                .enqueue(new Callback<NewsResponse>() {
                    @Override
                    public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                        if (response.body() != null && Objects.requireNonNull(
                                response.body().getStatus().getCode() == 200)) {
                            if (newsCommentObject instanceof NewsComment) {
                                newsCommentObjects.remove(newsCommentObject);
                            } else {
                                newsCommentObjects.get(groupPosition).getReplies().remove(newsCommentObject);
                            }
                            refreshList();

                            // The listener is static on DetailGovFragment and may be unset, in
                            // which case nobody is told.
                            if (DetailGovFragment.commentListener != null) {
                                DetailGovFragment.commentListener.onCommentRemove(String.valueOf(postID));
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsResponse> call, Throwable t) {
                        Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Does nothing when offline. A null body, a failed request or a code other than 200 or 404
     * produces no message.
     */
    public void reportComment(int commentId) {
        if (Utils.isNetworkAvailable(activity)) {
            Utils.sendActionToAnalytics(activity, "gov_detail_view", "news_comment_report"
                    , "reported_comment " + commentId, postID);
            ServiceGenerator.createService(activity, GovNewsClient.class, true)
                    .reportComment("https://news.example/api/3.0/comment/ReportComment", userID, String.valueOf(commentId), postID)
                    .enqueue(new Callback<NewsResponse>() {
                        @Override
                        public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                            if (response.body() == null) {
                                return;
                            }

                            if (response.isSuccessful() && response.body().getStatus().getCode() == 200) {
                                Toast.makeText(activity, "Comment reported", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getStatus().getCode() == 404
                            ) {
                                Toast.makeText(activity, "Comment already reported", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<NewsResponse> call, Throwable t) {
                        }
                    });
        }
    }

    private OnAdapterChangedListener changedListener;

    /**
     * Set by the ad loader callback and cleared on failure. Ad rows read it when they are built,
     * and it stays null until a load succeeds.
     */
    private NativeAd unifiedNativeAd;
    /**
     * The first ad image is rounded once and the result is reused for every later ad row, whatever
     * image those ads carry.
     */
    private Bitmap adRoundedImage = null;

    /**
     * Inflates the native ad layout, registers its headline, body, button, icon and image views
     * with the NativeAdView, and puts it into the row's container, replacing anything already
     * there.
     */
    private void inflateNativeAdView(@NonNull CommentAdHodler holder) {
        View adLayout = LayoutInflater.from(activity).inflate(R.layout.component_gov_comment_ad_unified_native, null);

        holder.adView = adLayout.findViewById(R.id.root_news_ad_unified);

        holder.adView.setHeadlineView(holder.adView.findViewById(R.id.tv_headline_news_ad_unified));
        holder.adView.setBodyView(holder.adView.findViewById(R.id.tv_body_news_ad_unified));
        holder.adView.setCallToActionView(holder.adView.findViewById(R.id.btn_news_ad_unified));
        holder.adView.setIconView(holder.adView.findViewById(R.id.iv_icon_news_ad_unified));
        holder.adView.setImageView(holder.adView.findViewById(R.id.iv_pic_news_ad_unified));

        holder.adLayout.removeAllViews();
        holder.adLayout.addView(adLayout);
    }

    /**
     * Fills the registered views from the ad. The casts require a TextViewPlus headline and body
     * and a Button call to action. The ad is attached last, after its assets are filled.
     */
    private void populateNativeAdView(@NonNull CommentAdHodler holder, NativeAd ad) {
        ((TextViewPlus) holder.adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextViewPlus) holder.adView.getBodyView()).setText(ad.getBody());
        ((Button) holder.adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image icon = ad.getIcon();

        if (icon == null) {
            holder.adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) holder.adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            holder.adView.getIconView().setVisibility(View.VISIBLE);
        }

        // If rounding fails, the original drawable is shown instead. An ad with no images hides
        // the image view.
        if (!ad.getImages().isEmpty()) {
            try {
                ((ImageView) holder.adView.getImageView()).setImageBitmap(getRoundedCroppedBitmap(ad.getImages().get(0).getDrawable()));
            } catch (Exception e) {
                e.printStackTrace();
                ((ImageView) holder.adView.getImageView()).setImageDrawable(ad.getImages().get(0).getDrawable());
            }
        } else {
            holder.adView.getImageView().setVisibility(View.GONE);
        }

        holder.adView.setNativeAd(ad);
    }

    /**
     * Crops to a centred square, draws a rounded rect whose radii are half the side, then keeps
     * the bitmap only inside it (SRC_ATOP), which gives a circle. A 1200x628 image becomes a
     * circle 628 px across.
     */
    private Bitmap getRoundedCroppedBitmap(Drawable drawable) {
        if (adRoundedImage == null) {
            Bitmap bitmap = drawableToBitmap(drawable);
            Bitmap cropped = centerCropBitmap(bitmap);
            int width = cropped.getWidth();
            int height = cropped.getHeight();
            Bitmap output = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), width / 2, height / 2, paint);
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(cropped, 0, 0, paint);
            adRoundedImage = output;
            return output;
        } else {
            return adRoundedImage;
        }
    }

    /**
     * Uses the drawable's intrinsic size. A drawable without one reports -1, so createBitmap
     * throws and populateNativeAdView falls back to the raw drawable.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bmp = null;
        bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Takes the largest centred square. For 1200x628, x = 600 - 314 = 286 and the side is 628. For
     * 400x900, y = 450 - 200 = 250 and the side is 400.
     */
    private Bitmap centerCropBitmap(Bitmap source) {
        Bitmap dest = null;
        if (source.getWidth() >= source.getHeight()) {

            dest = Bitmap.createBitmap(
                    source,
                    source.getWidth() / 2 - source.getHeight() / 2,
                    0,
                    source.getHeight(),
                    source.getHeight()
            );

        } else {
            dest = Bitmap.createBitmap(
                    source,
                    0,
                    source.getHeight() / 2 - source.getWidth() / 2,
                    source.getWidth(),
                    source.getWidth()
            );
        }

        return dest;
    }

    /**
     * Starts one asynchronous native ad request. The callbacks only store or clear unifiedNativeAd
     * and do not redraw the list, so an ad row already on screen shows the ad only when it is next
     * built.
     */
    private void initNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                unifiedNativeAd = ad;
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
                unifiedNativeAd = null;
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Other Listeners----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public interface OnAddingReplyListener {
        /**
         * Gets the tapped comment and its group position.
         */
        void replyClicked(NewsCommentReply newsCommentReply, int positionInArray);
    }

    public void setOnReplyClickListener(OnAddingReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the Firebase uid taken in the constructor. Ownership checks such as delete, Like
     * and Report follow the new value from the next bind.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
