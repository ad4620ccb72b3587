/*
 * Feeds a strip of latest articles whose first item is a spacer rather than an article.
 * getItemViewType marks position 0 as the dummy type; the view holder constructor hides that
 * item's content and sizes it to leftMargin, while every other item gets a featured image half the
 * screen width and click listeners. Binding fills in the title, reading time, image, bookmark icon
 * and a transition name taken from the article id, and an Article payload refreshes only the
 * bookmark icon. Taps reach TechMainActivity as latest-article clicks on page 0, and bookmark taps
 * toggle a copy through the view model.
 */
package lk.bhasha.helakuru.tech_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.activity.TechMainActivity;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class LatestArticleAdapter extends RecyclerView.Adapter<LatestArticleAdapter.LatestArticleViewHolder> {

    private final Context mContext;
    private final ArrayList<Article> articles;
    /**
     * Width in pixels given to the spacer item at position 0.
     */
    private final int leftMargin;
    private final RequestManager requestManager;

    /**
     * View types: position 0 is DUMMY_TYPE and every other position is DATA_TYPE. The holder
     * constructor compares the type against 0 directly, so these values must stay in step with it.
     */
    private static final int DUMMY_TYPE = 0;
    private static final int DATA_TYPE = 1;

    public LatestArticleAdapter(Context mContext, ArrayList<Article> articles, int leftMargin, RequestManager requestManager) {
        this.mContext = mContext;
        this.articles = articles;
        this.leftMargin = leftMargin;
        this.requestManager = requestManager;
    }

    @Override
    public LatestArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.component_latest_article, parent, false);

        return new LatestArticleViewHolder(view, mContext, viewType, leftMargin, this);
    }

    @Override
    public void onBindViewHolder(LatestArticleViewHolder holder, int position, List<Object> payloads) {
        // Same payload rule as the full article list: if the first payload is an Article, only the
        // bookmark icon is updated and shaken; otherwise a full bind runs.
        if (payloads.size() > 0) {
            Object object = payloads.get(0);
            if (object != null && object instanceof Article) {
                Article article = (Article) payloads.get(0);
                holder.ivBookMark.setImageDrawable(ContextCompat.getDrawable(mContext, article.getIsBookmarked() == 1 ? R.drawable.bookmark_selected : R.drawable.bookmark_default));

                Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_icon);
                holder.ivBookMark.setAnimation(shakeAnim);
                holder.ivBookMark.startAnimation(shakeAnim);

            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(LatestArticleViewHolder holder, int position) {
        // This also runs for position 0, so articles.get(0) is bound into the spacer, whose views
        // are hidden.
        setDataToViews(holder, articles.get(holder.getAdapterPosition()));
    }



    @Override
    public int getItemCount() {
        return articles.size();
    }

    private void setDataToViews(LatestArticleViewHolder holder, Article article) {

        holder.tvTitle.setText(article.getTitle());

        // A null reading time skips the text update; "0" is shown as "1".
        if (article.getReadingTime() != null) {
            String readingTime = article.getReadingTime().equals("0") ? "1" : article.getReadingTime();
            holder.tvReadingTime.setText(mContext.getString(R.string.reading_time, readingTime));
        }

        requestManager.load(article.getFeatureImage())
                .into(holder.ivFeaturedImage);
        // Naming the image after the article id gives each item a distinct shared-element name for
        // the content transitions that the activity requests.
        holder.ivFeaturedImage.setTransitionName(article.getId());
        holder.ivBookMark.setImageDrawable(ContextCompat.getDrawable(mContext, article.getIsBookmarked() == 1 ? R.drawable.bookmark_selected : R.drawable.bookmark_default));
    }

    /**
     * Same toggle as in ArticleListAdapter: a copy is made, 1 flips to 0 and any other value to 1,
     * and the copy goes to updateArticle.
     */
    public void handleBookMarkIconClick(int adapterPosition) {

        if (mContext instanceof TechMainActivity) {
            TechMainActivity activity = (TechMainActivity) mContext;
            Article article = new Article(articles.get(adapterPosition));
            article.setIsBookmarked(article.getIsBookmarked() == 1 ? 0 : 1);
            activity.getTechViewModel().updateArticle(article);
            Utils.sendViewToAnalytics(mContext, "tech_bookmark_icon_click_on_article");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position counts toward articles.size(), so the entry at index 0 fills the spacer
        // and is never shown as an article.
        return position == 0 ? DUMMY_TYPE : DATA_TYPE;
    }

    public static class LatestArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivFeaturedImage;
        private final TextView tvTitle;
        private final TextView tvReadingTime;
        private final View viewBg;
        private final ImageView ivBookMark;
        /**
         * Kept directly so clicks can reach the activity without going through the adapter; only
         * the adapter sits behind a weak reference.
         */
        private final Context context;
        private final WeakReference<LatestArticleAdapter> weakReference;

        public LatestArticleViewHolder(View itemView, Context context, int viewType, int leftMargin, LatestArticleAdapter adapter) {
            super(itemView);
            ivFeaturedImage = itemView.findViewById(R.id.iv_featured_image_latest_article);
            ivBookMark = itemView.findViewById(R.id.iv_bookmark_latest_article);
            tvTitle = itemView.findViewById(R.id.tv_title_latest_article);
            tvReadingTime = itemView.findViewById(R.id.tv_reading_time_latest_article);
            viewBg = itemView.findViewById(R.id.view_bg_latest_article);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivFeaturedImage.getLayoutParams();

            this.context = context;
            weakReference = new WeakReference<>(adapter);

            if (viewType != 0) {
                tvTitle.setVisibility(View.VISIBLE);
                tvReadingTime.setVisibility(View.VISIBLE);
                ivFeaturedImage.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.VISIBLE);
                // Example: on a 1080-pixel-wide screen the image is 540 pixels wide.
                layoutParams.width = (int) (AppHandler.getWidth(context) * 0.5);

                itemView.setOnClickListener(this);
                ivBookMark.setOnClickListener(this);
            } else {
                // The dummy first item only acts as left spacing
                tvTitle.setVisibility(View.GONE);
                tvReadingTime.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the image keeps its leftMargin width and the
                // spacer still takes up room.
                ivFeaturedImage.setVisibility(View.INVISIBLE);
                ivBookMark.setVisibility(View.GONE);
                viewBg.setVisibility(View.GONE);
                layoutParams.width = leftMargin;
            }
        }

        @Override
        public void onClick(View view) {

            // Dummy items never get listeners, so only real articles reach this point; a negative
            // position means the holder is detached from any item.
            if (getAdapterPosition() >= 0) {
               if (view.getId() == R.id.iv_bookmark_latest_article) {
                    handleBookmarkIconClick();
                } else {
                    handleClickEvent();
                }
            }
        }

        private void handleClickEvent() {

            // Passes page 0 and isLatestArticle true to the activity, which forwards them to
            // MainFragment's startArticleDetailActivity.
            if (context instanceof TechMainActivity) {
                ((TechMainActivity) context).handleAdapterClickEvent(0, getAdapterPosition(), true, this);
                Utils.sendViewToAnalytics(context, "tech_article_click_in_latest_list");
            }
        }

        private void handleBookmarkIconClick() {
            LatestArticleAdapter adapter = weakReference.get();

            if (adapter != null) {
                adapter.handleBookMarkIconClick(getAdapterPosition());
            }
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public ImageView getIvFeaturedImage() {
            return ivFeaturedImage;
        }

        public TextView getTvReadingTime() {
            return tvReadingTime;
        }

        public View getViewBg() {
            return viewBg;
        }

        public ImageView getIvBookMark() {
            return ivBookMark;
        }
    }
}
