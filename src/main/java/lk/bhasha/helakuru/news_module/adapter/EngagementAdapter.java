/*
 * Lists most-engaged news items, each with a thumbnail, a title and a comment count, and opens
 * NewsDetailActivity when a row is tapped. The list sits in a public static field that each new
 * adapter overwrites, so all instances and outside readers of EngagementAdapter.data share the
 * list from the latest construction. A tap passes the row position and flags to the detail screen,
 * not the item itself. animateView steps the RecyclerView's start padding down on a Handler, at
 * most once per adapter.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class EngagementAdapter extends RecyclerView.Adapter<EngagementAdapter.EngagementHolder> {

    private final Context context;
    /**
     * Static and shared by every instance; the constructor replaces it each time an adapter is
     * built.
     */
    public static ArrayList<BaseFeature> data;
    private final lk.bhasha.helakuru.db.room.entity.Module module;
    private final RecyclerView itemview;
    /**
     * Makes animateView start its padding animation only on its first call.
     */
    private boolean isFirstTime = true;

    public EngagementAdapter(Context context, ArrayList<BaseFeature> data, lk.bhasha.helakuru.db.room.entity.Module module, RecyclerView recyclerView) {
        this.context = context;
        EngagementAdapter.data = data;
        this.module = module;
        this.itemview = recyclerView;
    }

    @Override
    public EngagementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_most_engagement, parent, false);
        return new EngagementHolder(view);
    }

    @Override
    public void onBindViewHolder(EngagementAdapter.EngagementHolder holder, int position) {
        if (data != null) {
            // Reads by the holder's adapter position; non-News items leave the row unbound.
            BaseFeature baseFeature = data.get(holder.getAdapterPosition());
            if (baseFeature instanceof News) {
                News item = (News) baseFeature;
                // Both branches are needed because rows are recycled; category 3 shows the voice
                // icon.
                if (item.getCategory() != 3) {
                    holder.imgIconVoiceNews.setVisibility(View.GONE);
                } else {
                    holder.imgIconVoiceNews.setVisibility(View.VISIBLE);
                }
                holder.main_pic.setClipToOutline(true);

                GlideApp.with(context).load(item.getThumb()).into(holder.main_pic);
                boolean isSinhala = Utils.getSelectedLanguage(context).equals("si");
                // Uses the raw Sinhala title with no text conversion, or else the English title.
                holder.tv_title.setText(isSinhala ? item.getTitleSi() : item.getTitleEn());
                holder.comment_count.setText(item.getComments() + "");
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class EngagementHolder extends RecyclerView.ViewHolder {

        ImageView main_pic;
        TextView tv_title;
        TextView comment_count;
        ImageView imgIconVoiceNews;


        public EngagementHolder(View itemView) {

            super(itemView);
            main_pic = itemView.findViewById(R.id.main_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setTypeface(AppUtil.getTypeface(itemView.getContext(), false));
            comment_count = itemView.findViewById(R.id.comment_count);
            imgIconVoiceNews = itemView.findViewById(R.id.img_icon_voice_news);

            // Set once per holder; the position is read when tapped, so it stays right after the
            // row is recycled.
            itemView.setOnClickListener(v ->
            {

                Intent intent = new Intent(EngagementAdapter.this.context, NewsDetailActivity.class);

                int position = getAdapterPosition();

                intent.putExtra("news_position", position);
                // True when the stored activation status is "ACTIVE" or the module allows ads.
                intent.putExtra("ad_visibility", (Utils.getActivationStatusFromPreference(context).equals("ACTIVE") || (module != null && module.isShowAds())));
                intent.putExtra("selected_module", module);
                intent.putExtra("engaged_news", true);

                // The transition override applies to the activity just started, so it must follow
                // startActivity, and the context must be an Activity for the cast.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);

                // Casts the tapped item to News for analytics, so this list is expected to hold
                // only News items.
                News news =(News) data.get(position);
                Utils.sendActionToAnalytics(context, "news_dashboard_view", "news_engagement_item", news.getTitleSi(), news.getId());
                Utils.sendActionToAnalytics(context, "Esana_Top_News_Clicked", "news_engagement_item", news.getTitleSi(), news.getId());

            });
        }

    }

    /**
     * Each tick shrinks the start padding by a step sized from the remaining distance above
     * maxPadding: 150 px every 50 ms from 400 px up, 60 px every 30 ms from 200 px up, otherwise
     * 30 px every 10 ms. For example, 500 with a max of 16 goes to 350, then 290, and so on down
     * to -10, and ends there.
     */
    private void animateView() {
        if (isFirstTime) {
            int maxPadding = context.getResources().getDimensionPixelSize(R.dimen.card_margin_size);
            int endPadding = itemview.getPaddingEnd();
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int startPadding = itemview.getPaddingStart();
                    if (startPadding > maxPadding) {
                        int to = startPadding - maxPadding;
                        int gap, frequency;
                        if (to < 200) {
                            gap = 30;
                            frequency = 10;
                        } else if (to < 400) {
                            gap = 60;
                            frequency = 30;
                        } else {
                            gap = 150;
                            frequency = 50;
                        }
                        startPadding = itemview.getPaddingStart();
                        itemview.setPadding(startPadding - gap, 0, endPadding, 0);

                        handler.postDelayed(this, frequency);
                    } else {
                        // On finishing, both sides take the end padding, so the start padding ends
                        // equal to it rather than at maxPadding, and top and bottom padding become
                        // 0.
                        itemview.setPadding(endPadding, 0, endPadding, 0);
                        handler.removeCallbacks(this);
                    }
                }
            };
            handler.post(runnable);
            isFirstTime = false;
        }
    }

}
