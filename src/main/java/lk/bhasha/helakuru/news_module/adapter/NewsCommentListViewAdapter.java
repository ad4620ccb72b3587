/*
 * Drives an expandable list of news comments: each group is either a comment, drawn with its
 * replies as children, or any other feature item, which shows a native ad loaded when the row is
 * bound. Binding a comment builds an HTML string from the user name and text, truncates long text
 * with a See more/See less link and turns web addresses into anchors. Two static ids,
 * extendedComment and commentingId, decide which entry is expanded and which comment is being
 * replied to; they are read only while binding, so every change to them is followed by
 * refreshList. Deletion asks for confirmation, calls the news API, removes the entry locally on
 * success and re-authenticates on an HTTP 401 before retrying.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.fragment.DetailNewsFragment;
import lk.bhasha.helakuru.news_module.listener.AuthTokenListner;
import lk.bhasha.helakuru.news_module.model.CreatedOn;
import lk.bhasha.helakuru.news_module.model.NewsComment;
import lk.bhasha.helakuru.news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Group positions index newsCommentObjects directly, and child positions index the replies of the
 * NewsComment at that group.
 */
public class NewsCommentListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Text longer than this many characters is cut to this length until its See more link is
     * tapped.
     */
    public static final int COMMENT_SHOWN_LENGTH = 300;
    /**
     * Static, so it is shared by every adapter instance; it holds the id of the comment whose
     * Reply link was tapped, and that row shows Replying.
     */
    public static String commentingId = "";
    private static final String STRING_COMMENT_REPLYING = "Replying";
    private static final String STRING_COMMENT_REPLY = "Reply";
    private static final String STRING_COMMENT_LIKED = "Unlike";
    private static final String STRING_COMMENT_LIKE = "Like";
    /**
     * Static id of the one entry whose full text is shown, or empty when none is; the constructor
     * resets it, so a new adapter collapses whatever was expanded.
     */
    private static String extendedComment;
    private final Activity activity;
    private final Fragment fragment;
    private final SettRenderingEngine settRenderingEngine;
    private final int postID;
    /**
     * Held by reference, not copied: addItem and successful deletions change the caller's list
     * too.
     */
    private List<BaseFeature> newsCommentObjects;
    private LayoutInflater inflater = null;
    /**
     * Holds the most recently inflated ad view; populateNativeAdView reads it, so
     * inflateNativeAdView must run first for each ad.
     */
    private NativeAdView adView;
    /**
     * Compared with each entry's user id to show delete buttons and colour the Reply link; it
     * stays empty when nobody is signed in, unless setUserID is called.
     */
    private String userID = "";
    private OnAddingReplyListener listener;
    private OnAdapterChangedListener changedListener;
    private OnAdLoadedListener adListener;

    /**
     * The signed-in user's Firebase uid is captured once here; a later sign-in is only seen
     * through setUserID.
     */
    public NewsCommentListViewAdapter(Activity activity, List<BaseFeature> data, int postID,Fragment fragment) {
        this.newsCommentObjects = data;
        this.activity = activity;
        this.fragment = fragment;
        this.settRenderingEngine = new SettRenderingEngine(activity);
        this.postID = postID;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userID = FirebaseAuth.getInstance().getUid();
        }
        extendedComment = "";
    }

    @Override
    public int getGroupCount() {
        if (newsCommentObjects != null) {
            return newsCommentObjects.size();
        } else {
            return 0;
        }
    }

    /**
     * Only NewsComment groups with a non-null reply list have children, so ad groups and comments
     * without replies report 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (newsCommentObjects.get(groupPosition) instanceof NewsComment && ((NewsComment) newsCommentObjects.get(groupPosition)).getReplies() != null)
            return ((NewsComment) newsCommentObjects.get(groupPosition)).getReplies().size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return newsCommentObjects.get(groupPosition);
    }

    /**
     * Safe to cast because the list only asks for children of groups whose getChildrenCount is
     * above 0, which only NewsComment groups are.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((NewsComment) newsCommentObjects.get(groupPosition)).getReplies().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list may not keep per-row
     * state across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Comment groups are expanded again on every bind, so replies always show and a user cannot
     * keep a group collapsed.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Rows are recycled, so every branch below resets visibility, text and listeners rather
        // than relying on a fresh layout.
        if (convertView == null) {
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.component_comment_row, null);
            }

            viewHolder = new ViewHolder(convertView);

            if (convertView != null) {
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any group item that is not a NewsComment is treated as an ad slot.
        if (newsCommentObjects.get(groupPosition) instanceof NewsComment) {
            viewHolder.adLayout.setVisibility(View.INVISIBLE);
            viewHolder.mainView.setVisibility(View.VISIBLE);
            NewsComment comment = (NewsComment) newsCommentObjects.get(groupPosition);

            // Receives the comment id, not the row position; the context menu reports it as the
            // menu item's group id.
            viewHolder.setPosition(comment.getId());

            setReplyInfo(viewHolder.txtCommentReply, comment, groupPosition);


            // Avatars load only while the fragment is attached, which ties the Glide request to
            // the fragment's lifecycle.
            if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                GlideApp.with(fragment)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.default_profile)))
                        .load(comment.getUserProfilePicture())
                        .into(viewHolder.imgImageView);
            }

            setTextOnComment(viewHolder.txtCommentText, comment);


            // Top-level comments only carry their time as a string; the reply rows below also
            // accept a CreatedOn object.
            if (comment.getCreatedOn() instanceof String) {
                viewHolder.txtTimeText.setText(getRelativeCommentedTime(comment.getCreatedOn().toString()));
            }

            setDeleteButton(viewHolder, comment);

            viewHolder.btnDelete.setOnClickListener(view -> {
                onDeleteButtonClicked(comment, groupPosition);
            });

            ((ExpandableListView) parent).expandGroup(groupPosition);
        } else {
            // Each bind of an ad row starts a new ad load into this holder's ad container.
            viewHolder.adLayout.setVisibility(View.VISIBLE);
            viewHolder.mainView.setVisibility(View.INVISIBLE);
            initNativeAd(viewHolder);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Replies are cast to NewsCommentReply, the type the text, delete and time helpers take,
        // so the same helpers serve comments and replies.
        final NewsComment mainComment = (NewsComment) newsCommentObjects.get(groupPosition);
        final NewsCommentReply reply = (NewsCommentReply) mainComment.getReplies().get(childPosition);

        if (convertView == null) {
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.component_reply_row, null);
            }

            viewHolder = new ViewHolder(convertView);


            if (convertView != null) {
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The reply id is stored on every bind so a recycled view carries the current reply's id.
        viewHolder.setPosition(reply.getId());

        //set profile picture
        if (fragment != null && fragment.isAdded()) {

            GlideApp.with(fragment)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .apply(RequestOptions.circleCropTransform()
                                    .placeholder(R.drawable.default_profile)))
                    .load(reply.getUserProfilePicture())
                    .into(viewHolder.imgImageView);
        }

        //set comments
        setTextOnComment(viewHolder.txtCommentText, reply);

        //set comment time
        if (reply.getCreatedOn() instanceof CreatedOn) {
            // A CreatedOn object carries its time in getDate, which goes through the same parser
            // as the string form.
            CreatedOn createdOn = (CreatedOn) reply.getCreatedOn();
            viewHolder.txtTimeText.setText(getRelativeCommentedTime(createdOn.getDate()));
        } else if (reply.getCreatedOn() instanceof String) {
            viewHolder.txtTimeText.setText(getRelativeCommentedTime(reply.getCreatedOn().toString()));
        }
        setDeleteButton(viewHolder, reply);

        viewHolder.btnDelete.setOnClickListener(view -> onDeleteButtonClicked(reply, groupPosition));

        return convertView;
    }

    /**
     * Replies are not selectable as rows; taps are handled by their own inner views, such as the
     * delete button and links.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * The text is built by getFormattedUserName, turned into spans by getHtmlString, and then the
     * toggle link is made clickable.
     */
    private void setTextOnComment(TextView txtComment, final NewsCommentReply comment) {
        SpannableString spannableComment = new SpannableString(getHtmlString(getFormattedUserName(comment)));

        // Tapping the link sets extendedComment to this entry's id when nothing is expanded and
        // clears it otherwise, so at most one entry is expanded at a time.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (extendedComment.equals("")) {
                    extendedComment = String.valueOf(comment.getId());
                } else {
                    extendedComment = "";
                }
                refreshList();
            }
        };

        // the trailing 8 characters are the "See more" / "See less" link
        if (spannableComment.toString().contains("See more") || spannableComment.toString().contains("See less")) {
            // Both See more and See less are 8 characters long, so one fixed offset from the end
            // covers either label.
            spannableComment.setSpan(clickSpan, spannableComment.toString().length() - 8, spannableComment.toString().length(), 0);
        }

        txtComment.setText(spannableComment, TextView.BufferType.SPANNABLE);

    }

    /**
     * Rebinding every row applies the current extendedComment and commentingId; for a
     * NewsDetailActivity it also asks for the page fragment at its current index.
     */
    private void refreshList() {
        notifyDataSetChanged();


        if (activity instanceof NewsDetailActivity) {
            ((NewsDetailActivity) activity).getViewPagerFragment(((NewsDetailActivity) activity).getCurrentIndex());
        }
    }

    /**
     * Returns the new item's group index, for example 4 when the list held 4 items before the add.
     */
    public int addItem(NewsComment newsCommentObject) {
        newsCommentObjects.add(newsCommentObject);
        notifyDataSetChanged();

        return newsCommentObjects.size() - 1;
    }

    /**
     * Replaces the held list with the given one instead of appending to it.
     */
    public void addAll(List<BaseFeature> objectList) {
        newsCommentObjects = objectList;
        notifyDataSetChanged();
    }

    public List<BaseFeature> getNewsCommentObjects() {
        return newsCommentObjects;
    }

    /**
     * Unlike addAll, this does not notify the list, so the caller must call notifyDataSetChanged
     * for rows to change.
     */
    public void setNewsCommentObjects(List<BaseFeature> newsCommentObjects) {
        this.newsCommentObjects = newsCommentObjects;
    }

    /**
     * The label and listener are reset on every bind because the TextView may come from a recycled
     * row.
     */
    private void setReplyInfo(final TextView txtReply, final NewsComment comment, final int pos) {
        txtReply.setVisibility(View.VISIBLE);
        txtReply.setText(STRING_COMMENT_REPLY);

        // Offline taps only show a toast; otherwise the comment becomes commentingId and the
        // listener is told, and without a listener the tap does nothing.
        txtReply.setOnClickListener(view -> {

            if (!Utils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (listener != null) {
                commentingId = String.valueOf(comment.getId());
                listener.replyClicked(comment, pos);
            }

        });

        // The comment being replied to gets the primary colour and the Replying label; otherwise
        // the primary colour marks comments that already have a reply from this user.
        if (commentingId.equals(String.valueOf(comment.getId()))) {
            txtReply.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));
            txtReply.setText(STRING_COMMENT_REPLYING);
        } else {
            // The scan for the user's own reply runs during the bind, so the colour always
            // matches the comment this row shows.
            boolean hasOwnReply = false;

            if (comment.getReplies() != null) {
                for (NewsCommentReply reply : comment.getReplies()) {
                    if (String.valueOf(reply.getUserId()).equals(userID)) {
                        hasOwnReply = true;
                        break;
                    }
                }
            }

            if (hasOwnReply) {
                txtReply.setTextColor(ContextCompat.getColor(activity, R.color.news_color_primary));
            } else {
                txtReply.setTextColor(ContextCompat.getColor(activity, R.color.text));
            }
        }

    }

    private void setDeleteButton(ViewHolder viewHolder, NewsCommentReply comment) {
        // The delete button is shown only for entries whose user id equals the signed-in user's
        // id; an empty or non-numeric userID matches no entry.
        if (String.valueOf(comment.getUserId()).equals(userID)) {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the HTML for a row: a grey bold user name, a line break, then the text in black with
     * its toggle link and web links; any exception, such as both comment and reply text being
     * null, yields an empty string.
     */
    private String getFormattedUserName(NewsCommentReply comment) {
        try {
            // A comment carries its text in comment, a reply in reply.
            String commentContent = comment.getComment() != null ? comment.getComment() : comment.getReply();

            // For example, a 450-character comment shows its first 300 characters plus the See
            // more link, and its whole text with See less once expanded.
            if (commentContent.length() > COMMENT_SHOWN_LENGTH) {
                if (String.valueOf(comment.getId()).equals(extendedComment)) {
                    commentContent = String.format(Locale.getDefault(), "%s </font><font color='#0000EE'><u>See less</u></font>", TextUtils.htmlEncode(commentContent));
                } else {
                    // The substring is taken before encoding, so the cut cannot split an HTML
                    // entity produced by htmlEncode.
                    commentContent = String.format(Locale.getDefault(), "%s... </font><font color='#0000EE'><u>See more</u></font>", TextUtils.htmlEncode(commentContent.substring(0, COMMENT_SHOWN_LENGTH)));
                }
            } else {
                // The closing tag ends the black font opened below, matching the closing tags
                // already in the two link forms.
                commentContent = TextUtils.htmlEncode(commentContent) + "</font>";
            }

            // The text is HTML-encoded before it is wrapped in font tags, so any markup
            // typed by a user stays literal text and only these tags are interpreted by
            // getHtmlString.
            StringBuilder textToInclude = new StringBuilder("<font color='#bebebe' size='12px'><b>");


            // A failure while adding the name is logged and the row keeps going with an empty
            // name.
            try {
                String userName = comment.getUserName();
                textToInclude.append(settRenderingEngine.getSettString(userName == null ? null : TextUtils.htmlEncode(userName)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            textToInclude.append("</b></font><br/>")
                    .append("<font color='#000000'>")
                    .append(" ")
                    .append(settRenderingEngine.getSettString(commentContent));

            commentContent = textToInclude.toString();

            // Matching runs on the whole assembled HTML string, and only matches that contain one
            // of the listed domain endings become links.
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(commentContent);
            while (m.find()) {
                if (m.group().contains(".lk") || m.group().contains(".com") || m.group().contains(".gov") || m.group().contains(".uk") || m.group().contains(".org") || m.group().contains(".us") || m.group().contains(".net") || m.group().contains(".dev") || m.group().contains(".social")) {
                    // The black font is closed before the anchor and reopened after it, so the
                    // link shows in blue and the following text stays black; LinkMovementMethod on
                    // the view makes it clickable.
                    commentContent = commentContent.replace(m.group(), String.format(Locale.getDefault(), "</font><a href=\"%s\"><font color='#0000EE'>%s</font></a><font color='#000000'>", m.group(), m.group()));
                }
            }

            return commentContent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The dialog cannot be dismissed by tapping outside or back, so only Yes, which deletes, or No
     * closes it.
     */
    private void onDeleteButtonClicked(NewsCommentReply comment, int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle("Alert!").setCancelable(false).setMessage("Do you want to delete this comment ?");
        builder1.setPositiveButton("Yes", (dialog, id) -> deleteComment(userID, comment, position));
        builder1.setNegativeButton("No", (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * The request depends on the entry type: a top-level comment, which has comment text, uses its
     * own id; a reply also needs the id of the parent comment at the given group position.
     */
    private void deleteComment(String userId, NewsCommentReply comment, int position) {
        // delete the comment
        NewsClient newsClient = ServiceGenerator.createService(activity, NewsClient.class, true);
        // Paths carry the post id and then the comment id, or for a reply the post id, parent
        // comment id and reply id in that order.
        Call<NewsResponse> commentCall = comment.getComment() != null ?
                newsClient.removeComment(String.format(Locale.getDefault(), "https://news-api.example/api/4.0/news/%d/comment/delete/%d", postID, comment.getId()))
                :
                newsClient.removeComment(String.format(Locale.getDefault(), "https://news-api.example/api/4.0/news/%d/comment/%d/reply/delete/%d", postID, ((NewsComment) newsCommentObjects.get(position)).getId(), comment.getId()));

        commentCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // Success is read from the status code in the response body, not from the HTTP
                // code; requireNonNull throws if the body has no status.
                if (response.body() != null && Objects.requireNonNull(response.body().getStatus()).getCode() == 200) {
                    // A comment is removed from the group list, a reply from its parent's reply
                    // list, and the list is then refreshed.
                    if (comment.getComment() != null) {
                        newsCommentObjects.remove(comment);
                    } else {
                        ((NewsComment) newsCommentObjects.get(position)).getReplies().remove(comment);
                    }
                    refreshList();
                    if (DetailNewsFragment.commentListener != null) {
                        DetailNewsFragment.commentListener.onCommentRemove(String.valueOf(postID));
                    }
                } else if (response.code() == 401) {
                    lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(activity, Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004"), new AuthTokenListner() {
                        @Override
                        public void onSuccess() {
                            // The retry runs only when the detail activity's logStatus equals 1.
                            if (NewsDetailActivity.logStatus == 1) {
                                deleteComment(userId, comment, position);
                            }
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a report for the comment id against this post; offline calls return at once and show
     * nothing.
     */
    public void reportComment(int commentId) {
        if (!Utils.isNetworkAvailable(activity))
            return;

        NewsClient newsClient = ServiceGenerator.createService(activity, NewsClient.class, true);
        Call<NewsResponse> commentLikeCall = newsClient.reportComment(String.format(Locale.getDefault(), "https://news-api.example/api/4.0/news/%d/comment/report/%d", postID, commentId));
        commentLikeCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // A response without a body is ignored, and body status codes other than 200 and
                // 404 show nothing.
                if (response.body() == null) {
                    return;
                } else if (response.isSuccessful() && response.body().getStatus().getCode() == 200) {
                    Toast.makeText(activity, "Comment reported", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().getCode() == 404) {
                    Toast.makeText(activity, "Comment already reported", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Every call builds a new AdLoader and requests one native ad for this holder's container.
     */
    private void initNativeAd(ViewHolder viewHolder) {

        AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(unifiedNativeAd -> {
                    inflateNativeAdView(viewHolder);
                    populateNativeAdView(unifiedNativeAd);
                    viewHolder.adLayout.setVisibility(View.VISIBLE);

                    // The listener is called from a post on the container, so it runs after the
                    // current layout work rather than inside the load callback.
                    viewHolder.adLayout.post(() -> {
                        if (adListener != null)
                            adListener.adLoaded();
                    });
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // A failed load hides the ad container, so the slot takes no space.
                        viewHolder.adLayout.setVisibility(View.GONE);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * A fresh ad layout replaces whatever the container held before, so a recycled row never shows
     * two ads.
     */
    private void inflateNativeAdView(ViewHolder viewHolder) {
        View view = LayoutInflater.from(activity).inflate(R.layout.component_comment_ad_unified_native, null);
        this.adView = view.findViewById(R.id.root_news_ad_unified);
        adView.setHeadlineView(adView.findViewById(R.id.tv_headline_news_ad_unified));
        adView.setBodyView(adView.findViewById(R.id.tv_body_news_ad_unified));
        adView.setCallToActionView(adView.findViewById(R.id.btn_news_ad_unified));
        adView.setIconView(adView.findViewById(R.id.iv_icon_news_ad_unified));
        adView.setImageView(adView.findViewById(R.id.iv_pic_news_ad_unified));


        viewHolder.adLayout.removeAllViews();
        viewHolder.adLayout.addView(view);

    }

    /**
     * Headline, body and call-to-action are filled unconditionally, while the icon and main image
     * are hidden when the ad has none.
     */
    private void populateNativeAdView(NativeAd nativeAd) {

        ((TextViewPlus) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextViewPlus) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Only the first image is used; if rounding fails, for example on a drawable without an
        // intrinsic size, the plain drawable is shown instead.
        if (!nativeAd.getImages().isEmpty()) {
            try {
                ((ImageView) adView.getImageView()).setImageBitmap(getRoundedCroppedBitmap(nativeAd.getImages().get(0).getDrawable()));
            } catch (Exception e) {
                e.printStackTrace();
                ((ImageView) adView.getImageView()).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }

        } else {
            adView.getImageView().setVisibility(View.GONE);
        }

        // The ad is attached after its asset views are filled, which registers it with the view
        // for click handling and impressions.
        adView.setNativeAd(nativeAd);


    }

    /**
     * Builds a circular image: the drawable is drawn to a bitmap, cropped to a centre square,
     * masked by an oval, and the image is drawn only where the mask is opaque.
     */
    private Bitmap getRoundedCroppedBitmap(Drawable drawable) {
        Bitmap bitmap = centerCropBitmap(drawableToBitmap(drawable));

        int w, h, r;
        // After centerCropBitmap the bitmap is square, so all three values normally equal the
        // width; the branch below handles a non-square input.
        w = h = r = bitmap.getWidth();

        if (bitmap.getWidth() != bitmap.getHeight()) {
            h = bitmap.getHeight();
            r = bitmap.getWidth();
        }

        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        // Paint
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Rect and RectF
        Rect rect = new Rect(0, 0, w, h);
        // Radii are half the width and half the height, so a 200 by 200 bitmap gets radii of 100
        // and the rounded rectangle becomes a full circle.
        RectF rectF = new RectF(rect);

        // Draw
        canvas.drawRoundRect(rectF, r / 2, h / 2, paint);


        Paint imagePaint = new Paint();
        // SRC_ATOP keeps the image only over opaque pixels already drawn, clipping it to the
        // circle.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(bitmap, 0, 0, imagePaint);


        return roundedBitmap;
    }

    /**
     * The bitmap takes the drawable's intrinsic size; a drawable reporting no size, -1, makes
     * createBitmap throw IllegalArgumentException.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    // Crop bitmap
    private Bitmap centerCropBitmap(Bitmap bitmap) {
        // The shorter side sets the square; a 300 by 200 bitmap is cut from x 50 as 200 by 200,
        // and a 200 by 300 one from y 50.
        Bitmap outputBitmap;

        int w = bitmap.getWidth(), h = bitmap.getHeight();

        if (w >= h) {
            outputBitmap = Bitmap.createBitmap(bitmap, w / 2 - h / 2, 0, h, h);
        } else {
            outputBitmap = Bitmap.createBitmap(bitmap, 0, h / 2 - w / 2, w, w);
        }
        return outputBitmap;
    }

    /**
     * On Android N and later, legacy mode keeps the same parsing as the older single-argument call
     * used below N.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getHtmlString(String sent) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(sent, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(sent);
    }

    public void setOnReplyClickListener(OnAddingReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Returns an empty string when parsing or formatting fails, so the time text is left blank.
     */
    private String getRelativeCommentedTime(String createdOn) {
        try {
            // The incoming string must match this pattern, such as a 24-hour time after a
            // year-month-day date.
            Date formattedDate = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", createdOn);
            return lk.bhasha.helakuru.news_module.util.Utils.getDateDiff(formattedDate, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The listener is called after each native ad has been placed in its row.
     */
    public void setOnAdLoadListener(OnAdLoadedListener listener) {
        this.adListener = listener;
    }


    /**
     * Overrides the uid captured in the constructor; rows change only on their next bind.
     */
    public void setUserID(String userID){
        this.userID = userID;
    }
    /**
     * Holds the views of one row; the same class serves comment rows, reply rows and ad rows.
     */
    private static class ViewHolder implements View.OnCreateContextMenuListener {
        /**
         * Stores an entry id set by setPosition; -1 until the first bind.
         */
        private int position = -1;
        TextViewPlus txtCommentText;
        TextView txtTimeText;
        TextView txtCommentReply;
        ImageButton btnDelete;
        ImageView imgImageView;
        ViewGroup adLayout;
        ViewGroup parent;

        View mainView;



        /**
         * Every view is looked up once per inflated row, and the text view gets link handling and
         * the context menu here.
         */
        ViewHolder(View v) {
            parent = v.findViewById(R.id.parent_component_comment_row);
            adLayout = v.findViewById(R.id.frame_layout_component_comment_ad_view);
            txtCommentText = v.findViewById(R.id.txt_comment_view_comment_text);
            txtCommentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The comment's text is the row's main view, hidden while the row shows an ad.
            mainView = txtCommentText;
            txtTimeText = v.findViewById(R.id.txt_comment_view_comment_time);
            txtCommentReply = v.findViewById(R.id.txt_comment_view_reply);
            btnDelete = v.findViewById(R.id.btn_comment_view_delete);
            imgImageView = v.findViewById(R.id.img_comment_view_profile_img);
            txtCommentText.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The menu item's group id carries the bound entry's id and its item id carries the
            // view id, so the handler of the Report item can tell which comment was chosen.
            contextMenu.add(position, v.getId(), 0, "Report");
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * The index passed is the group position of the comment whose Reply link was tapped.
     */
    public interface OnAddingReplyListener {
        void replyClicked(BaseFeature comment, int index);
    }

    public interface OnAdapterChangedListener {
        void onCommentRemoved();
    }


    /**
     * Lets the host react once an ad row has its content, for example to adjust the list layout.
     */
    public interface OnAdLoadedListener {
        void adLoaded();
    }
}
