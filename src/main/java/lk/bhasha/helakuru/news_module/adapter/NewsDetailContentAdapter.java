/*
 * Shows one article page as a RecyclerView over a single mixed list, rows, that holds News.Content
 * parts and comment objects. getItemViewType maps each row to a view type from its type string or
 * its class, onCreateViewHolder picks a layout, and onBindViewHolder fills it. getComments fetches
 * comments on demand and splices them in after the "comment_title" row, replacing those shown
 * before. While a comment or reply is being sent, the page's fragment adds, updates or removes
 * rows through the public methods. Edits, deletes and reports go to the news server; on a 401 the
 * adapter signs in again and retries. The static commentingId and replyingId carry reply state
 * between the rows and the page.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.activity.NewsImageViewActivity;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.config.Constants;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.news_module.db.NewsRoomDb;
import lk.bhasha.helakuru.news_module.fragment.CommentFilterFragment;
import lk.bhasha.helakuru.news_module.fragment.CommentSortFragment;
import lk.bhasha.helakuru.news_module.fragment.DetailNewsFragment;
import lk.bhasha.helakuru.news_module.fragment.ReactionPopupView;
import lk.bhasha.helakuru.news_module.listener.ActivityLaunchServiceCallBack;
import lk.bhasha.helakuru.news_module.listener.AuthTokenListner;
import lk.bhasha.helakuru.news_module.model.EsanaMentionObject;
import lk.bhasha.helakuru.news_module.model.MyCommentData;
import lk.bhasha.helakuru.news_module.model.NewsComment;
import lk.bhasha.helakuru.news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.news_module.util.JsonDeserializerWithInheritance;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.model.LinkedImage;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One article page as a list: the parts DetailNewsFragment laid out around the article ("card",
 * "header", the article's text, image, video and audio parts, ads, "footer", "comment_title",
 * "comment_button") and, once loaded, its comments with their replies between the comment title
 * and the comment button. Rows are News.Content parts or NewsCommentReply objects (a reply has its
 * text in reply, a comment in comment).
 */
public class NewsDetailContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The comment being replied to ("" when none), shared with the comment box of the page.
     */
    public static String commentingId = "";
    /**
     * The comment or reply whose Reply was tapped ("" when none).
     */
    public static String replyingId = "";
    /**
     * Animated icon of each reaction, by reaction number (1 like to 6 angry).
     */
    public static final int[] gifReactions = {0, R.drawable.like_min, R.drawable.heart_min, R.drawable.ha_ha_min,
            R.drawable.wow_min, R.drawable.sad_min, R.drawable.angry_min};
    /**
     * Icon that flies up the page when a reaction is given, by reaction number.
     */
    public static final int[] animationReactions = {0, R.drawable.like, R.drawable.heart, R.drawable.ha_ha,
            R.drawable.wow, R.drawable.sad, R.drawable.angry};

    /**
     * View type ids; their values only need to differ, since onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private static final int TYPE_SPACE = 0;
    private static final int TYPE_CARD = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_TEXT = 3;
    private static final int TYPE_IMAGE = 4;
    private static final int TYPE_VIDEO = 5;
    private static final int TYPE_AUDIO_KEY = 6;
    private static final int TYPE_AD = 7;
    private static final int TYPE_FOOTER = 8;
    private static final int TYPE_COMMENT_TITLE = 9;
    private static final int TYPE_COMMENT_BUTTON = 10;
    private static final int TYPE_COMMENT_LOADING = 11;
    private static final int TYPE_COMMENT = 12;
    private static final int TYPE_REPLY = 13;
    private static final int TYPE_PLAYER_SPACE = 14;

    /**
     * Type string of the temporary row shown while comments load; setCommentLoadingView and
     * removeCommentLoadingView find that row by this value.
     */
    private static final String TYPE_NAME_LOADING = "comment_loading";
    /**
     * Each %s takes the data of a "youtube" part, which the binder uses as the video id.
     */
    private static final String YOUTUBE_COVER_URL = "https://img.youtube.com/vi/%s/hqdefault.jpg";
    private static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=%s";
    /**
     * Matches one whole mention key: "[MN@", then any characters except "]", then "]". For
     * example, "hi [MN@42] there" matches "[MN@42]".
     */
    private static final Pattern MENTION_KEY = Pattern.compile("\\[MN@[^\\]]*\\]");
    /**
     * Same file name as in NewsDetailActivity, so both classes read the same stored settings.
     */
    private static final String PREFERENCE_NAME = "72d016bc-e62a-11eb-ba80-0242ac130004";

    private final FragmentActivity activity;
    private final DetailNewsFragment fragment;
    private final News news;
    /**
     * When false, the comment title and button rows render as blank space and getComments does
     * nothing.
     */
    private final boolean allowShowingComments;
    private final ActivityLaunchServiceCallBack launchCallBack;
    private final SettRenderingEngine renderingEngine;
    /**
     * The adapter's data: article parts in the server's order, plus the loading row and comment
     * rows inserted around the comment title. Every change must be followed by a notify call, or
     * the list and the views disagree.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnReplyClickListener replyClickListener;
    /**
     * Set by the first showComments and never cleared; it switches the comment button from loading
     * comments to focusing the input.
     */
    private boolean commentsLoaded;
    /**
     * Blocks a second request while one is running; both callbacks clear it.
     */
    private boolean commentsLoading;
    /**
     * When false, ad rows bound afterwards stay empty.
     */
    private boolean isLoadAdd = true;
    /**
     * Set when any ad on the page finishes loading; nothing here clears it.
     */
    public boolean addLoaded;

    public NewsDetailContentAdapter(FragmentActivity activity, DetailNewsFragment fragment, News news,
                                    boolean allowShowingComments, ActivityLaunchServiceCallBack launchCallBack) {
        this.activity = activity;
        this.fragment = fragment;
        this.news = news;
        this.allowShowingComments = allowShowingComments;
        this.launchCallBack = launchCallBack;
        this.renderingEngine = new SettRenderingEngine(activity);
        // The language at construction time picks the article parts; the binders check the
        // language again on every bind.
        List<News.Content> content = isSinhala() ? news.getContentSi() : news.getContentEn();
        // A post with no parts in that language starts with no article rows at all.
        if (content != null) {
            rows.addAll(content);
        }
    }

    /**
     * Called after a Reply tap, once commentingId and replyingId are set and the affected rows are
     * redrawn.
     */
    public interface OnReplyClickListener {
        void onReplyClick(NewsCommentReply object, int position);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyClickListener = listener;
    }

    /**
     * Affects only ad rows bound afterwards; an ad already added to a row stays.
     */
    public void setIsLoadAdd(boolean isLoadAdd) {
        this.isLoadAdd = isLoadAdd;
    }

    public boolean isCommentsLoaded() {
        return commentsLoaded;
    }

    /**
     * The article part at position, or null for a comment row or a position outside the list.
     */
    public News.Content getItem(int position) {
        // Accepts any index: comment rows and positions outside the list give null.
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof News.Content)) {
            return null;
        }
        return (News.Content) rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // The class doesn't decide this: a row with reply text is a reply, and any other is a
        // comment.
        if (row instanceof NewsCommentReply) {
            return ((NewsCommentReply) row).getReply() != null ? TYPE_REPLY : TYPE_COMMENT;
        }
        String type = ((News.Content) row).getType();
        // A null type counts as "", which falls to the default blank row.
        switch (type == null ? "" : type) {
            case "card":
                return TYPE_CARD;
            case "temp_player_header":
                return TYPE_PLAYER_SPACE;
            case "header":
                return TYPE_HEADER;
            case "text":
                return TYPE_TEXT;
            case "image":
                return TYPE_IMAGE;
            case "youtube":
                return TYPE_VIDEO;
            case "audio":
                return TYPE_AUDIO_KEY;
            // Both ad types share one view type; onBindViewHolder picks the size again from the
            // type string.
            case "ad_banner":
            case "ad_square":
                return TYPE_AD;
            case "footer":
                return TYPE_FOOTER;
            case "comment_title":
                // With comments off, these rows stay in the list as blank space, so positions
                // still match rows.
                return allowShowingComments ? TYPE_COMMENT_TITLE : TYPE_SPACE;
            case "comment_button":
                return allowShowingComments ? TYPE_COMMENT_BUTTON : TYPE_SPACE;
            case TYPE_NAME_LOADING:
                return TYPE_COMMENT_LOADING;
            default:
                return TYPE_SPACE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layout;
        switch (viewType) {
            case TYPE_CARD:
                layout = R.layout.row_news_detail_card;
                break;
            case TYPE_HEADER:
                layout = R.layout.row_news_detail_header;
                break;
            case TYPE_TEXT:
                layout = R.layout.row_news_detail_text;
                break;
            case TYPE_IMAGE:
            // A video reuses the image layout, and its thumbnail goes into the same image view.
            case TYPE_VIDEO:
                layout = R.layout.row_news_detail_image;
                break;
            case TYPE_AUDIO_KEY:
                layout = R.layout.row_news_detail_audio_key;
                break;
            case TYPE_AD:
                layout = R.layout.fragment_news_ad;
                break;
            case TYPE_FOOTER:
                layout = R.layout.row_news_detail_footer;
                break;
            case TYPE_COMMENT_TITLE:
                layout = R.layout.row_news_detail_comment_title;
                break;
            case TYPE_COMMENT_BUTTON:
                layout = R.layout.row_news_detail_comment_button;
                break;
            case TYPE_COMMENT_LOADING:
                layout = R.layout.row_news_detail_comment_loading;
                break;
            case TYPE_COMMENT:
                layout = R.layout.component_comment_row;
                break;
            case TYPE_REPLY:
                layout = R.layout.component_reply_row;
                break;
            case TYPE_PLAYER_SPACE:
                layout = R.layout.row_news_detail_player_space;
                break;
            default:
                layout = R.layout.row_news_detail_space;
        }
        // An anonymous holder with no cached views, so every bind looks its views up again.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object row = rows.get(position);
        // The switch uses the holder's view type, which was derived from this same row, so the
        // casts below match the row's class.
        switch (holder.getItemViewType()) {
            case TYPE_CARD:
                // Uses the cover, or the thumbnail when there is no cover.
                GlideApp.with(activity).load(news.getCover() != null ? news.getCover() : news.getThumb())
                        .into((ImageView) view.findViewById(R.id.img_news_detail_card));
                break;
            case TYPE_HEADER:
                bindHeader(view);
                break;
            case TYPE_TEXT:
                // Null data shows nothing. Sinhala text goes through the rendering engine before
                // the HTML is parsed.
                String text = ((News.Content) row).getData() == null ? "" : ((News.Content) row).getData();
                ((TextView) view.findViewById(R.id.tv_news_detail_text))
                        .setText(Html.fromHtml(isSinhala() ? renderingEngine.getSettString(text) : text));
                break;
            case TYPE_IMAGE:
                bindImage(view, (News.Content) row);
                break;
            case TYPE_VIDEO:
                String videoId = ((News.Content) row).getData();
                ImageView cover = view.findViewById(R.id.img_news_detail_image);
                GlideApp.with(activity).load(String.format(YOUTUBE_COVER_URL, videoId)).into(cover);
                // The tap opens the watch page through ACTION_VIEW, in whichever app handles it.
                cover.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(YOUTUBE_WATCH_URL, videoId)))));
                break;
            case TYPE_AUDIO_KEY:
                bindAudioKey(view, (News.Content) row);
                break;
            case TYPE_AD:
                // "ad_square" gets a medium rectangle; "ad_banner" gets a banner.
                bindAd(view, "ad_square".equals(((News.Content) row).getType()));
                break;
            case TYPE_FOOTER:
                GlideApp.with(activity).load(Constants.NEWS_DETAIL_FOOTER)
                        .into((ImageView) view.findViewById(R.id.img_news_detail_footer));
                break;
            case TYPE_COMMENT_TITLE:
                bindCommentTitle(view);
                break;
            case TYPE_COMMENT_BUTTON:
                TextView button = view.findViewById(R.id.btn_news_detail_comments);
                // The first tap loads the comments; once they are loaded, the button focuses the
                // comment input instead.
                button.setText(commentsLoaded ? R.string.news_write_comment : R.string.news_view_comments);
                button.setOnClickListener(v -> {
                    if (commentsLoaded) {
                        fragment.focusInputBoxAndPopupKeyboard();
                    } else {
                        getComments(true);
                    }
                });
                break;
            case TYPE_COMMENT:
            case TYPE_REPLY:
                // Comments and replies share one binder, which tells them apart by their reply
                // text.
                bindComment(view, (NewsCommentReply) row, position);
                break;
            default:
                break;
        }
    }

    /**
     * Read from the settings on every call, so each bind follows the current language.
     */
    private boolean isSinhala() {
        return Utils.getSelectedLanguage(activity).equals("si");
    }

    /**
     * Language part of the comment URLs: "sin" or "eng".
     */
    private String getLanguageSub() {
        return isSinhala() ? "sin" : "eng";
    }

    private void bindHeader(View view) {
        // Reads the post from the fragment, so a count changed there (deleteComment lowers
        // comments) shows on the next bind. The time is "yyyy-MM-dd HH:mm:ss" text shown as a
        // relative age, and a post without a published date shows none.
        News post = fragment.getPost();
        ((TextView) view.findViewById(R.id.tv_news_detail_title))
                .setText(lk.bhasha.helakuru.news_module.util.Utils.getNewsTitle(activity, post));
        ((TextView) view.findViewById(R.id.tv_news_detail_time)).setText(post.getPublished() == null ? "" :
                lk.bhasha.helakuru.news_module.util.Utils.getDateDiff(
                        lk.bhasha.helakuru.util.TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", post.getPublished()), activity));
        ((TextView) view.findViewById(R.id.tv_news_detail_comment_count))
                .setText(activity.getString(R.string.news_comment_count, post.getComments()));

        // The user's own reaction comes from the local database; the matching button is selected
        // and coloured.
        int userReaction = NewsDbService.getInstance().getUserPostReaction(String.valueOf(post.getId()));
        int total = 0;
        LinearLayout reactionBar = view.findViewById(R.id.layout_news_detail_reactions);
        // Cleared first, because a recycled header still holds the buttons from its last bind.
        reactionBar.removeAllViews();
        for (ReactionItemView item : reactionViews(post.getReactionList())) {
            // The total is the sum of the counts shown on the buttons, one per reaction number.
            total += item.count;
            TextView button = (TextView) LayoutInflater.from(activity)
                    .inflate(R.layout.row_news_detail_reaction, reactionBar, false);
            // Indexed by reaction number directly, so entry 0 of gifReactions is never used.
            button.setCompoundDrawablesWithIntrinsicBounds(0, gifReactions[item.reaction], 0, 0);
            button.setText(String.valueOf(item.count));
            // Constants.reactions is 0-based, so reaction 1 reads entry 0.
            button.setContentDescription(Constants.reactions[item.reaction - 1].getText());
            button.setSelected(item.reaction == userReaction);
            button.setTextColor(item.reaction == userReaction
                    ? ContextCompat.getColor(activity, R.color.news_color_primary) : Color.GRAY);
            button.setOnClickListener(v -> fragment.onSelectReaction(item.reaction, 0));
            reactionBar.addView(button);
        }
        TextView totalView = view.findViewById(R.id.tv_news_detail_reaction_count);
        totalView.setText(String.valueOf(total));
        // The popup gets its own copy of the reaction list, or an empty list when the post has
        // none.
        totalView.setOnClickListener(v -> new ReactionPopupView().showPopupWindow(v, post.getReactionList() == null
                        ? new ArrayList<lk.bhasha.helakuru.model.ReactionItem>()
                        : new ArrayList<lk.bhasha.helakuru.model.ReactionItem>(post.getReactionList()),
                fragment, userReaction, reaction -> fragment.onSelectReaction(reaction, 0)));
    }

    private static class ReactionItemView {
        final int reaction;
        final int count;

        ReactionItemView(int reaction, int count) {
            this.reaction = reaction;
            this.count = count;
        }
    }

    /**
     * One entry per reaction 1 to 6, with the post's count for it.
     */
    private static List<ReactionItemView> reactionViews(List<lk.bhasha.helakuru.model.ReactionItem> reactionList) {
        List<ReactionItemView> views = new ArrayList<>();
        // A reaction the post has no entry for gets 0. If an entry repeats, the last one wins:
        // [(2,5),(2,7)] shows 7 on the heart.
        for (int reaction = 1; reaction <= Constants.reactions.length; reaction++) {
            int count = 0;
            if (reactionList != null) {
                for (lk.bhasha.helakuru.model.ReactionItem item : reactionList) {
                    if (item.getReaction() == reaction) {
                        count = item.getCount();
                    }
                }
            }
            views.add(new ReactionItemView(reaction, count));
        }
        return views;
    }

    private void bindImage(View view, News.Content content) {
        ImageView image = view.findViewById(R.id.img_news_detail_image);
        GlideApp.with(activity).load(content.getData()).apply(new RequestOptions().placeholder(R.drawable.esana_default_placeholder)).into(image);
        // On a tap, the listener gathers every "image" part in order and finds the tapped one by
        // identity. With three images and the second tapped, selected is 1. Each image gets an
        // empty caption.
        image.setOnClickListener(v -> {
            ArrayList<LinkedImage> images = new ArrayList<>();
            int selected = 0;
            for (Object row : rows) {
                if (row instanceof News.Content && "image".equals(((News.Content) row).getType())) {
                    if (row == content) {
                        selected = images.size();
                    }
                    images.add(new LinkedImage(((News.Content) row).getData(), ""));
                }
            }
            Intent intent = new Intent(activity, NewsImageViewActivity.class);
            intent.putExtra(NewsImageViewActivity.EXTRA_IMAGE_LINKS, images);
            intent.putExtra(NewsImageViewActivity.EXTRA_IMAGE_POS, selected);
            activity.startActivity(intent);
        });
    }

    /**
     * An "audio" part is "second_heading"; a tap plays the voice news from that second.
     */
    private void bindAudioKey(View view, News.Content content) {
        // Null data counts as "0_", so the row shows 00:00 with no heading. For example,
        // "95_Intro" gives 95 seconds, shown as "01:35  Intro". The split is at the first '_', so
        // the heading can itself hold underscores. With no '_', the whole data is taken as
        // seconds.
        String data = content.getData() == null ? "0_" : content.getData();
        int split = data.indexOf('_');
        int time = 0;
        try {
            time = Integer.parseInt(split < 0 ? data : data.substring(0, split));
        } catch (NumberFormatException e) {
            // A non-numeric seconds part leaves time at 0.
            e.printStackTrace();
        }
        String heading = split < 0 ? "" : data.substring(split + 1);
        TextView key = view.findViewById(R.id.tv_news_detail_audio_key);
        key.setText(String.format(Locale.getDefault(), "%02d:%02d  %s", time / 60, time % 60,
                isSinhala() ? renderingEngine.getSettString(heading) : heading));
        // time is reassigned inside the try, so the lambda needs this effectively final copy.
        int seconds = time;
        key.setOnClickListener(v -> fragment.jumpToTime(seconds));
    }

    private void bindAd(View view, boolean square) {
        FrameLayout container = view.findViewById(R.id.frame_layout_component_news_ad_view);
        // A recycled row that already holds an ad keeps it instead of loading another.
        if (!isLoadAdd || container.getChildCount() > 0) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(square ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(square ? Constants.ADMOB_ID_MEDIUM : Constants.ADMOB_ID_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                addLoaded = true;
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    // ---- comments ----

    private int getCommentOrder() {
        // 0 until the filter dialog stores an order; the value indexes the sort options.
        return Utils.getSharedPreference(activity, PREFERENCE_NAME).getInt(Constants.PREFERENCE_COMMENT_SORT_ORDER, 0);
    }

    private void bindCommentTitle(View view) {
        ((TextView) view.findViewById(R.id.tv_news_detail_comment_title))
                .setText(activity.getString(R.string.news_comment_count, fragment.getPost().getComments()));
        // In order-number order: 0 engagement, 1 most replied, 2 newest, 3 the user's own.
        int[] orderNames = {R.string.comment_sort_engagement_title, R.string.comment_sort_most_comment,
                R.string.comment_sort_most_recent, R.string.comment_sort_my_comment_title};
        int order = getCommentOrder();
        TextView orderView = view.findViewById(R.id.tv_news_detail_comment_order);
        // A stored value outside 0..3 shows the first name.
        orderView.setText(orderNames[order < 0 || order >= orderNames.length ? 0 : order]);
        orderView.setOnClickListener(v -> {
            CommentFilterFragment filterFragment = CommentFilterFragment.getInstance(getCommentOrder());
            filterFragment.setOnSortOrderSelected(new CommentSortFragment.OnSortOrderSelected() {
                @Override
                public void onClicked(int position) {
                    Utils.getSharedPreference(activity, PREFERENCE_NAME).edit()
                            .putInt(Constants.PREFERENCE_COMMENT_SORT_ORDER, position).apply();
                    // Saves the choice and reloads at once; if a load is already running,
                    // getComments ignores this call.
                    getComments(true);
                }

                @Override
                public void onDismiss() {
                }
            });
            filterFragment.show(activity.getSupportFragmentManager(), "comment_filter");
        });
    }

    /**
     * Adds the loading row after the article, once.
     */
    public void setCommentLoadingView() {
        for (Object row : rows) {
            if (row instanceof News.Content && TYPE_NAME_LOADING.equals(((News.Content) row).getType())) {
                return;
            }
        }
        // Built through the post, so the loading row is a News.Content like the article parts.
        News.Content loading = news.NewContent();
        loading.setType(TYPE_NAME_LOADING);
        int at = indexOfType("comment_button");
        // Goes just before the comment button, or at the end when there is none.
        at = at < 0 ? rows.size() : at;
        rows.add(at, loading);
        notifyItemInserted(at);
    }

    private void removeCommentLoadingView() {
        // Only the first match is removed; setCommentLoadingView never adds a second one.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof News.Content && TYPE_NAME_LOADING.equals(((News.Content) rows.get(i)).getType())) {
                rows.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Finds the first article part of that type, or returns -1.
     */
    private int indexOfType(String type) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof News.Content && type.equals(((News.Content) rows.get(i)).getType())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the post's comments in the chosen order (0 most engaged, 1 most replied, 2 newest, 3
     * the user's own) and shows them in place of any shown before.
     */
    public void getComments(boolean isFromTap) {
        if (commentsLoading || !allowShowingComments) {
            return;
        }
        // Offline, only a tap gets a message; automatic loads fail silently.
        if (!Utils.isNetworkAvailable(activity)) {
            if (isFromTap) {
                Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Set before the request and cleared in both callbacks, so another load can start
        // afterwards.
        commentsLoading = true;
        setCommentLoadingView();
        int order = getCommentOrder();
        // Order 2 (newest) uses the recent-comments URL. Every other order fetches the same full
        // list, which showComments filters or sorts locally. The arguments are the post id and
        // "sin" or "eng".
        String url = String.format(Locale.getDefault(),
                order == CommentSortFragment.SORTING_OPTION_NEWEST ? Constants.GET_RECENT_COMMENT_BY_ID : Constants.GET_ALL_COMMENT_BY_ID,
                news.getId(), getLanguageSub());
        ServiceGenerator.createService(activity, NewsClient.class, true).getAllCommentByNewsId(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before parsing, so a reply that fails to parse still lets the user try
                // again.
                commentsLoading = false;
                removeCommentLoadingView();
                try {
                    // An HTTP error leaves the body null; nothing is shown, and the loading row is
                    // already gone.
                    if (response.body() == null) {
                        return;
                    }
                    // The comments are read from the "data" array. A missing key throws, and the
                    // catch below drops the exception after logging it.
                    JSONObject json = new JSONObject(response.body().string());
                    // JsonDeserializerWithInheritance is registered for List<BaseFeature>;
                    // showComments keeps only the entries that come out as NewsComment.
                    Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<List<BaseFeature>>() {
                    }.getType(), new JsonDeserializerWithInheritance()).create();
                    List<BaseFeature> comments = gson.fromJson(json.getJSONArray("data").toString(),
                            new TypeToken<List<BaseFeature>>() {
                            }.getType());
                    // Passes the order used for the request, so a setting changed meanwhile
                    // doesn't change how this reply is arranged.
                    showComments(comments, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                commentsLoading = false;
                removeCommentLoadingView();
            }
        });
    }

    private void showComments(List<BaseFeature> loaded, int order) {
        List<NewsComment> comments = new ArrayList<>();
        for (BaseFeature feature : loaded) {
            if (feature instanceof NewsComment) {
                NewsComment comment = (NewsComment) feature;
                // Order 3 keeps a comment the user wrote, or one holding a reply of theirs.
                if (order == CommentSortFragment.SORTING_OPTION_MY_COMMENT && !isMineOrHasMyReply(comment)) {
                    continue;
                }
                comments.add(comment);
            }
        }
        if (order == CommentSortFragment.SORTING_OPTION_REPLIES) {
            // Order 1 sorts by reply count, highest first; reply counts 0, 3, 1 come out as 3, 1,
            // 0. The sort is stable, so ties keep the server's order.
            Collections.sort(comments, (a, b) -> replyCount(b) - replyCount(a));
        }
        // Removes every comment row, including those added by addComment, going backwards so the
        // indexes still to visit don't shift.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) instanceof NewsCommentReply) {
                rows.remove(i);
            }
        }
        int at = indexOfType("comment_title") + 1;
        // With no title row, indexOfType gives -1, so at is 0 and becomes the end of the list. A
        // title at index 7 puts the first comment at 8.
        at = at <= 0 ? rows.size() : at;
        List<NewsCommentReply> users = new ArrayList<>();
        for (NewsComment comment : comments) {
            // Each comment is followed by its replies, which is the layout addComment and
            // removeRow rely on.
            rows.add(at++, comment);
            users.add(comment);
            if (comment.getReplies() != null) {
                for (NewsCommentReply reply : comment.getReplies()) {
                    rows.add(at++, reply);
                    users.add(reply);
                }
            }
        }
        commentsLoaded = true;
        // The fragment gets every comment and reply now shown.
        fragment.setCommentedUsers(users);
        // A full refresh, since many rows have moved.
        notifyDataSetChanged();
    }

    private static int replyCount(NewsComment comment) {
        return comment.getReplies() == null ? 0 : comment.getReplies().size();
    }

    private boolean isMineOrHasMyReply(NewsComment comment) {
        if (isMine(comment)) {
            return true;
        }
        if (comment.getReplies() != null) {
            for (NewsCommentReply reply : comment.getReplies()) {
                if (isMine(reply)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isMine(NewsCommentReply row) {
        // Comments and replies are both checked against the same record of the user's own ids.
        return NewsDbService.isMyComment(row.getId());
    }

    private static String textOf(NewsCommentReply row) {
        // The reply text when present, otherwise the comment text.
        return row.getReply() != null ? row.getReply() : row.getComment();
    }

    /**
     * The comment's text with each "[MN@id]" key shown as the mentioned user's name, in blue.
     */
    private CharSequence renderComment(NewsCommentReply row) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = row.getUserName() == null ? "" : row.getUserName();
        text.append(isSinhala() ? renderingEngine.getSettString(name) : name);
        // Only the name line is bold.
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("\n");
        // Mention keys are searched from here on, so a key-like text in the name is never
        // replaced.
        int bodyStart = text.length();
        text.append(textOf(row) == null ? "" : textOf(row));
        if (row.getMentions() != null) {
            for (EsanaMentionObject mention : row.getMentions()) {
                if (mention.getIdf() == null || mention.getUserName() == null) {
                    continue;
                }
                // Searches the current text, which earlier replacements may have changed, and
                // replaces only the first occurrence. For "hi [MN@42]" with idf "[MN@42]" and name
                // "userA", the result is "hi userA" with "userA" in blue.
                int at = text.toString().indexOf(mention.getIdf(), bodyStart);
                if (at >= 0) {
                    text.replace(at, at + mention.getIdf().length(), mention.getUserName());
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_mention_blue)),
                            at, at + mention.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    private void bindComment(View view, NewsCommentReply row, int position) {
        boolean isReply = row.getReply() != null;
        boolean mine = isMine(row);
        // For a reply this is its comment; for a comment it is its own id. commentingId is
        // compared with this value.
        int parentId = isReply ? row.getCommentId() : row.getId();

        ImageView profile = view.findViewById(R.id.img_comment_view_profile_img);
        GlideApp.with(activity).applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.default_profile)).load(row.getUserProfilePicture()).into(profile);
        profile.setOnClickListener(v -> launchCallBack.showBottomSheet(row.getUserProfilePicture(), row.getUserName(), mine, !row.isPpg()));

        TextView text = view.findViewById(R.id.txt_comment_view_comment_text);
        text.setText(renderComment(row));
        // Only other people's rows get a report item. The group id is the row id, and the item id
        // is the parent comment id for a reply or 0 for a comment, matching
        // reportComment(commentId, parentId).
        text.setOnCreateContextMenuListener(mine ? null : (menu, v, info) -> menu
                .add(row.getId(), isReply ? row.getCommentId() : 0, 0, R.string.news_report_comment)
                .setOnMenuItemClickListener(fragment::onContextItemSelected));

        TextView time = view.findViewById(R.id.txt_comment_view_comment_time);
        Object createdOn = row.getCreatedOn();
        // Only a text creation time is shown; any other value leaves the time blank.
        time.setText(createdOn instanceof String ? lk.bhasha.helakuru.news_module.util.Utils.getDateDiff(
                lk.bhasha.helakuru.util.TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", (String) createdOn), activity) : "");

        TextView reply = view.findViewById(R.id.txt_comment_view_reply);
        boolean replying = commentingId.equals(String.valueOf(parentId));
        // Only the comment being replied to says "Replying"; its replies keep the plain label.
        reply.setText(replying && !isReply ? R.string.news_replying : R.string.news_reply);
        reply.setTextColor(replying && !isReply ? ContextCompat.getColor(activity, R.color.news_color_primary) : Color.GRAY);
        reply.setOnClickListener(v -> {
            if (!Utils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The previous comment is redrawn so it loses its "Replying" state, and this row is
            // redrawn to gain it.
            String previous = commentingId;
            commentingId = String.valueOf(parentId);
            replyingId = String.valueOf(row.getId());
            notifyContentObject(previous);
            notifyItemChanged(position);
            if (replyClickListener != null) {
                replyClickListener.onReplyClick(row, position);
            }
        });

        View edit = view.findViewById(R.id.txt_comment_view_edit);
        View delete = view.findViewById(R.id.btn_comment_view_delete);
        // Only the user's own rows with a server id above 0 can be edited or deleted.
        edit.setVisibility(mine && row.getId() > 0 ? View.VISIBLE : View.GONE);
        delete.setVisibility(mine && row.getId() > 0 ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> showEditDialog(row));
        delete.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setMessage(R.string.news_delete_comment)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteComment(row))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }

    private void showEditDialog(NewsCommentReply row) {
        EditText input = new EditText(activity);
        // A fixed id lets the view system save and restore the typed text.
        input.setId(R.id.edt_news_edit_comment);
        input.setText(textOf(row));
        new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> editComment(row, input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String mentionKeys(NewsCommentReply row) {
        // Joins the mention ids with commas: ids 4 and 9 give "4,9", and no mentions give "". An
        // edit sends the row's existing mentions again.
        StringBuilder keys = new StringBuilder();
        if (row.getMentions() != null) {
            for (EsanaMentionObject mention : row.getMentions()) {
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(mention.getId());
            }
        }
        return keys.toString();
    }

    private void editComment(NewsCommentReply row, String newText) {
        // Text that is empty after trimming sends nothing.
        if (newText.isEmpty()) {
            return;
        }
        NewsClient client = ServiceGenerator.createService(activity, NewsClient.class, true);
        boolean isReply = row.getReply() != null;
        // A reply's edit URL needs the post, comment and reply ids; a comment's needs the post and
        // comment ids.
        Call<ResponseBody> call = isReply
                ? client.addCommentReply(String.format(Locale.getDefault(), Constants.EDIT_REPLY_NEWS, news.getId(), row.getCommentId(), row.getId()),
                newText, getLanguageSub(), mentionKeys(row))
                : client.addComment(String.format(Locale.getDefault(), Constants.EDIT_COMMENT_NEWS, news.getId(), row.getId()),
                newText, getLanguageSub(), mentionKeys(row));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success means status code 200 inside the JSON body; only then is the local text
                // replaced.
                if (response.body() != null && statusCodeOf(response.body()) == 200) {
                    if (isReply) {
                        row.setReply(newText);
                    } else {
                        row.setComment(newText);
                    }
                    notifyItemChanged(rows.indexOf(row));
                } else if (response.code() == 401) {
                    // After signing in again, the same edit is sent once more.
                    retryAfterSignIn(() -> editComment(row, newText));
                } else {
                    Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static int statusCodeOf(ResponseBody body) {
        try {
            // string() reads the body once, so each body can be checked only here. Any parse
            // failure gives -1, which callers treat as an error.
            return new JSONObject(body.string()).getJSONObject("status").getInt("code");
        } catch (Exception e) {
            return -1;
        }
    }

    private void deleteComment(NewsCommentReply row) {
        boolean isReply = row.getReply() != null;
        // The delete URL follows the same id pattern as the edit URLs.
        String url = isReply
                ? String.format(Locale.getDefault(), Constants.DELETE_REPLY_NEWS, news.getId(), row.getCommentId(), row.getId())
                : String.format(Locale.getDefault(), Constants.DELETE_COMMENTS, news.getId(), row.getId());
        ServiceGenerator.createService(activity, NewsClient.class, true).removeComment(url).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() == 200) {
                    removeRow(row);
                    // The row also leaves the local record of the user's own comments.
                    NewsDbService.deleteMyComment(activity, row.getId(), isReply);
                    News post = fragment.getPost();
                    // Lowered by one, never below 0.
                    post.setComments(Math.max(post.getComments() - 1, 0));
                    // Redraws row 1 and the comment title, so both show the new count.
                    notifyItemChanged(1);
                    int title = indexOfType("comment_title");
                    if (title >= 0) {
                        notifyItemChanged(title);
                    }
                    // The static listener on DetailNewsFragment gets the post id.
                    if (DetailNewsFragment.commentListener != null) {
                        DetailNewsFragment.commentListener.onCommentRemove(String.valueOf(news.getId()));
                    }
                } else if (response.code() == 401) {
                    retryAfterSignIn(() -> deleteComment(row));
                } else {
                    Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes a comment with its replies, or a reply from its comment.
     */
    private void removeRow(NewsCommentReply row) {
        // Rows are matched with equals.
        rows.remove(row);
        if (row instanceof NewsComment && ((NewsComment) row).getReplies() != null) {
            // Deleting a comment removes its replies from the list as well.
            rows.removeAll(((NewsComment) row).getReplies());
        }
        NewsComment parent = findComment(row.getCommentId());
        if (row.getReply() != null && parent != null && parent.getReplies() != null) {
            // A reply also leaves its parent's reply list, because addComment places new replies
            // using that list's size.
            parent.getReplies().remove(row);
        }
        notifyDataSetChanged();
    }

    private void retryAfterSignIn(Runnable retry) {
        lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(activity, Utils.getSharedPreference(activity, PREFERENCE_NAME), new AuthTokenListner() {
            @Override
            public void onSuccess() {
                // The retry runs only once the activity records a session (logStatus 1); a failed
                // sign-in asks the fragment to log in instead.
                if (NewsDetailActivity.logStatus == 1) {
                    retry.run();
                }
            }

            @Override
            public void onFailed() {
                fragment.doLogin();
            }
        });
    }

    /**
     * Reports a comment (parentId 0) or a reply of comment parentId.
     */
    public void reportComment(int commentId, int parentId) {
        // Offline, nothing is sent and no message is shown.
        if (!Utils.isNetworkAvailable(activity)) {
            return;
        }
        String url = parentId == 0
                ? String.format(Locale.getDefault(), Constants.REPORT_COMMENTS, news.getId(), commentId)
                : String.format(Locale.getDefault(), Constants.REPORT_REPLY_NEWS, news.getId(), parentId, commentId);
        ServiceGenerator.createService(activity, NewsClient.class, true).reportComment(url).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // A 401 is checked before the body. After a sign-in the report is retried, 404
                // means the comment was already reported, and any other code shows nothing.
                if (response.code() == 401) {
                    retryAfterSignIn(() -> reportComment(commentId, parentId));
                } else if (response.body() != null && response.body().getStatus() != null) {
                    int code = response.body().getStatus().getCode();
                    if (code == 200) {
                        Toast.makeText(activity, "Comment reported", Toast.LENGTH_SHORT).show();
                    } else if (code == 404) {
                        Toast.makeText(activity, "Comment already reported", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
            }
        });
    }

    private NewsComment findComment(int id) {
        for (Object row : rows) {
            // Only top-level comments (those with no reply text) match.
            if (row instanceof NewsComment && ((NewsComment) row).getReply() == null && ((NewsComment) row).getId() == id) {
                return (NewsComment) row;
            }
        }
        return null;
    }

    /**
     * Shows a comment being sent (commentingId "") at the top of the comments, or a reply under
     * its comment; returns its position.
     */
    public int addComment(NewsCommentReply comment, String commentingId) {
        if (comment == null) {
            return -1;
        }
        int at;
        if (commentingId == null || commentingId.isEmpty()) {
            at = indexOfType("comment_title") + 1;
            // An empty commentingId puts the new comment straight after the title, so it comes
            // first.
            at = at <= 0 ? rows.size() : at;
        } else {
            // commentingId must be numeric text here; anything else throws NumberFormatException.
            int parentId = Integer.parseInt(commentingId);
            NewsComment parent = findComment(parentId);
            // A parent id of -1 is looked up again under NewsDetailActivity.commentId, the last
            // comment the user sent.
            if (parent == null && parentId == -1 && !NewsDetailActivity.commentId.isEmpty()) {
                parent = findComment(Integer.parseInt(NewsDetailActivity.commentId));
            }
            if (parent == null) {
                at = indexOfType("comment_button");
                // A reply whose parent isn't found goes before the comment button.
                at = at < 0 ? rows.size() : at;
            } else {
                if (parent.getReplies() == null) {
                    parent.setReplies(new ArrayList<>());
                }
                parent.getReplies().add(comment);
                // The new reply goes after the parent and all its replies, including itself. A
                // parent at 10 with two earlier replies goes to 13, after those at 11 and 12.
                at = rows.indexOf(parent) + parent.getReplies().size();
            }
        }
        rows.add(at, comment);
        notifyItemInserted(at);
        return at;
    }

    /**
     * Takes away the comment shown at position while it was being sent.
     */
    public void removeItemAtPosition(String commentTxt, int position) {
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof NewsCommentReply)) {
            return;
        }
        NewsCommentReply row = (NewsCommentReply) rows.get(position);
        // The row is removed only if it is still unsent (id -1) or holds the same text, so a
        // shifted position never removes another row.
        if (row.getId() == -1 || (commentTxt != null && commentTxt.equals(textOf(row)))) {
            removeRow(row);
        }
    }

    /**
     * Puts the server's copy of a sent comment or reply in place of the one shown at index.
     */
    public void updateCommentAfterGettingResponse(NewsCommentReply saved, int index) {
        if (index < 0 || index >= rows.size() || !(rows.get(index) instanceof NewsCommentReply)) {
            return;
        }
        NewsCommentReply shown = (NewsCommentReply) rows.get(index);
        // A server copy without mentions keeps the shown ones, so the mention names still render.
        if (saved.getMentions() == null) {
            saved.setMentions(shown.getMentions());
        }
        // A saved comment without replies keeps the replies shown under it.
        if (shown instanceof NewsComment && saved instanceof NewsComment && ((NewsComment) saved).getReplies() == null) {
            ((NewsComment) saved).setReplies(((NewsComment) shown).getReplies());
        }
        // The shown object is also replaced inside any parent's reply list, so rows and that list
        // point at the same object.
        for (Object row : rows) {
            if (row instanceof NewsComment && ((NewsComment) row).getReplies() != null) {
                List<NewsCommentReply> replies = ((NewsComment) row).getReplies();
                int at = replies.indexOf(shown);
                if (at >= 0) {
                    replies.set(at, saved);
                }
            }
        }
        rows.set(index, saved);
        notifyItemChanged(index);
    }

    public void updateCommentId(String comment, int index, int id) {
        // Sets the server id on the row at index; the comment text is not checked.
        if (index >= 0 && index < rows.size() && rows.get(index) instanceof NewsCommentReply) {
            ((NewsCommentReply) rows.get(index)).setId(id);
            notifyItemChanged(index);
        }
    }

    /**
     * Remembers a comment or reply as the user's own.
     */
    public void saveMyComment(NewsCommentReply comment, String commentId, boolean isReply) {
        MyCommentData data = new MyCommentData();
        data.setReply(isReply);
        if (isReply) {
            // A reply is stored with its own id and its comment's id; a comment is stored with its
            // id alone.
            data.setReplyId(comment.getId());
            data.setCommentId(comment.getCommentId());
        } else {
            data.setCommentId(comment.getId());
        }
        data.setNewsId(comment.getNewsId());
        HelakuruUser user = Utils.getHelakuruUser(activity);
        data.setProfileId(user == null ? null : user.getProfileId());
        // The in-memory map makes the row count as the user's own at once, while the database
        // insert runs on a background thread.
        NewsDbService.myComments.put(comment.getId(), data);
        Executors.newSingleThreadExecutor().execute(() -> NewsRoomDb.getInstance(activity).newsDao().insertMyComment(data));
    }

    /**
     * Redraws the comment with this id (e.g. after its reply state changed).
     */
    public void notifyContentObject(String commentId) {
        if (commentId == null || commentId.isEmpty()) {
            return;
        }
        // Every row with that id is redrawn.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof NewsCommentReply && String.valueOf(((NewsCommentReply) rows.get(i)).getId()).equals(commentId)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Where the first "[MN@id]" mention key starts in text, or -1.
     */
    public int findFirstKeyStartPosition(String text) {
        Matcher matcher = MENTION_KEY.matcher(text);
        // For example, "hi [MN@42]" gives 3.
        return matcher.find() ? matcher.start() : -1;
    }

    /**
     * text with its first "[MN@id]" mention key replaced by name.
     */
    public String replaceFirstKey(String text, String name) {
        // Only the first key changes: "a [MN@1] b [MN@2]" with "X" gives "a X b [MN@2]".
        // quoteReplacement keeps "$" and "\" in the name literal.
        return MENTION_KEY.matcher(text).replaceFirst(Matcher.quoteReplacement(name));
    }
}
