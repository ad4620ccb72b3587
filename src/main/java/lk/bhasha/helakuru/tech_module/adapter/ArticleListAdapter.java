/*
 * Binds article rows (title, reading time, feature image and bookmark state) for the tech module's
 * lists and sends row and bookmark taps back to TechMainActivity. Each view holder keeps a weak
 * reference to this adapter and forwards clicks to handleClickEvent or handleBookMarkIconClick,
 * which act only when the context is a TechMainActivity. Bookmark changes are written through the
 * activity's view model. A bound row can later be refreshed with an Article payload that updates
 * only the bookmark icon and plays a shake animation. fragmentPosition names the page, 0 or 1,
 * that owns the list.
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

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    /**
     * Held by reference, not copied; rows read it directly, so the caller's changes appear after a
     * notify call.
     */
    private final ArrayList<Article> articles;
    private final Context mContext;
    private final RequestManager requestManager;
    /**
     * The page that owns this list (0 for main, 1 for saved); it is passed to
     * handleAdapterClickEvent and chooses the analytics event.
     */
    private final int fragmentPosition;
    /**
     * Matters only on page 1, where it picks between the saved-list and recently-viewed analytics
     * events; it defaults to saved.
     */
    private boolean isSavedList = true;

    private static final String BASE_URL = "https://androidwedakarayo.com/";

    public ArticleListAdapter(ArrayList<Article> articles, Context mContext, RequestManager requestManager, int fragmentPosition) {
        this.articles = articles;
        this.mContext = mContext;
        this.requestManager = requestManager;
        this.fragmentPosition = fragmentPosition;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_article_item, parent, false);
        return new ArticleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position argument.
        setDataToViews(holder, articles.get(holder.getAdapterPosition()));
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. An Article there changes just the bookmark icon and
        // plays the shake animation, leaving the title and image as they are; anything else, or no
        // payload, falls back to the full bind.
        if (payloads.size() > 0) {
            Object object = payloads.get(0);
            if (object != null && object instanceof Article) {
                Article article = (Article) object;
                holder.ivBookmark.setImageDrawable(ContextCompat.getDrawable(mContext, article.getIsBookmarked() == 1 ? R.drawable.bookmark_selected : R.drawable.bookmark_default));

                Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_icon);
                holder.ivBookmark.setAnimation(shakeAnim);
                holder.ivBookmark.startAnimation(shakeAnim);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    private void setDataToViews(ArticleViewHolder holder, Article article) {
        holder.tvTitle.setText(article.getTitle());
        // A reading time of "0" is shown as 1.
        holder.tvReadingTime.setText(mContext.getString(R.string.reading_time, article.getReadingTime().equals("0") ? 1 : article.getReadingTime()));
        String url = article.getFeatureImage();
        // Relative image paths are resolved against the site's base URL
        if (!article.getFeatureImage().startsWith("https://androidwedakarayo.com/")) {
            // Example: a feature image of content/a.jpg becomes the BASE_URL constant followed by
            // content/a.jpg.
            url = BASE_URL + url;
        }
        requestManager.load(url)
                .into(holder.ivFeaturedImage);

        holder.ivBookmark.setImageDrawable(ContextCompat.getDrawable(mContext, article.getIsBookmarked() == 1 ? R.drawable.bookmark_selected : R.drawable.bookmark_default));

    }

    public void setSavedList(boolean savedList) {
        isSavedList = savedList;
    }

    /**
     * The activity opens the article detail from the owning page. For analytics, page 0 logs a
     * category-list click, and page 1 logs a saved or recently-viewed click depending on
     * isSavedList.
     */
    public void handleClickEvent(int adapterPosition, RecyclerView.ViewHolder viewHolder) {
        if (mContext instanceof TechMainActivity) {
            ((TechMainActivity) mContext).handleAdapterClickEvent(fragmentPosition, adapterPosition, false, viewHolder);
            if (fragmentPosition == 0) {
                Utils.sendViewToAnalytics(mContext, "tech_article_click_in_main_category_list");
            } else {
                if (isSavedList) {
                    Utils.sendViewToAnalytics(mContext, "tech_article_click_in_saved_list");
                } else {
                    Utils.sendViewToAnalytics(mContext, "tech_article_click_in_recently_viewed_list");
                }
            }
        }
    }

    public void handleBookMarkIconClick(int adapterPosition) {
        if (mContext instanceof TechMainActivity) {
            TechMainActivity activity = (TechMainActivity) mContext;
            // The toggle works on a copy made by the Article copy constructor, so the list entry
            // is unchanged here. A value of 1 becomes 0 and any other value becomes 1, and the
            // copy is passed to the view model's updateArticle.
            Article article = new Article(articles.get(adapterPosition));
            article.setIsBookmarked(article.getIsBookmarked() == 1 ? 0 : 1);
            activity.getTechViewModel().updateArticle(article);
            Utils.sendViewToAnalytics(mContext, "tech_bookmark_icon_click_on_article");
        }
    }


    public static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivFeaturedImage;
        private final TextView tvTitle;
        private final View viewBg;
        private final ImageView ivBookmark;
        private final TextView tvReadingTime;
        /**
         * Weak, so a holder does not keep the adapter reachable; once the adapter has been
         * collected, clicks are dropped.
         */
        private final WeakReference<ArticleListAdapter> weakReference;


        public ArticleViewHolder(View itemView, ArticleListAdapter adapter) {
            super(itemView);
            weakReference = new WeakReference<ArticleListAdapter>(adapter);

            ivFeaturedImage = itemView.findViewById(R.id.iv_featured_image_latest_article);
            ivBookmark = itemView.findViewById(R.id.iv_bookmark_article_item);
            tvTitle = itemView.findViewById(R.id.tv_title_latest_article);
            viewBg = itemView.findViewById(R.id.view_bg_latest_article);
            tvReadingTime = itemView.findViewById(R.id.tv_reading_time_latest_article);
            itemView.setOnClickListener(this);
            ivBookmark.setOnClickListener(this);

            tvTitle.setMaxLines(5);

        }

        public TextView getTvReadingTime() {
            return tvReadingTime;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public ImageView getIvFeaturedImage() {
            return ivFeaturedImage;
        }

        public View getViewBg() {
            return viewBg;
        }

        public ImageView getIvBookmark() {
            return ivBookmark;
        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is no longer tied to an item, for example while
            // it is being removed, so the tap is ignored. The bookmark icon has its own listener,
            // and any other tap on the row opens the article.
            if (getAdapterPosition() >= 0) {
                if (view.getId() == R.id.iv_bookmark_article_item) {
                    handleBookmarkIconClick();
                } else {
                    handleClickEvent();
                }
            }
        }

        private void handleBookmarkIconClick() {
            ArticleListAdapter adapter = weakReference.get();

            if (adapter != null) {
                adapter.handleBookMarkIconClick(getAdapterPosition());
            }
        }

        private void handleClickEvent() {
            ArticleListAdapter adapter = weakReference.get();
            if (adapter != null) {
                adapter.handleClickEvent(getAdapterPosition(), this);
            }
        }
    }
}
