/*
 * Binds a list of GovBaseFeature items as "most engaged" news cards showing thumbnail, title and
 * comment count; only GovNews items are filled in. On the first bind of a GovNews row, the padding
 * of the enclosing RecyclerView slides in once per adapter instance, guarded by isFirstTime.
 * Clicking a card hands the whole list to HelakuruAppData and opens GovDetailActivity at that
 * position with the module.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.activity.GovDetailActivity;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.GovNews;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;

public class EngagementAdapter extends RecyclerView.Adapter<EngagementAdapter.EngagementHolder> {

    private final Context context;
    private final ArrayList<GovBaseFeature> data;
    private final Module module;
    /**
     * Parent view that holds engagement_recycler_view; it is used only to find the RecyclerView
     * whose padding is animated.
     */
    private final View itemview;
    /**
     * Cleared after the first animation is posted, so later binds do not start another one.
     */
    private boolean isFirstTime = true;

    public EngagementAdapter(Context context, ArrayList<GovBaseFeature> data,Module module,View itemview) {
        this.context = context;
        this.data = data;
        this.module = module;
        this.itemview = itemview;
    }

    @NonNull
    @Override
    public EngagementHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_most_engagement, parent, false);
        return new EngagementHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EngagementHolder holder, int position) {
        if (data != null) {

            // Items that are not GovNews are left unbound, so a recycled holder keeps the previous
            // row's content.
            Object o = data.get(holder.getAdapterPosition());
            if (o instanceof GovNews) {

                // Clips the image to the view's outline, so the thumbnail follows the shape of its
                // background.
                holder.main_pic.setClipToOutline(true);
                GlideApp.with(context)
                        .load(((GovNews) o).getThumb())
                        .into(holder.main_pic);
                holder.tv_title.setText(((GovNews) o).getTitle());
                // Concatenating with an empty string always hands setText text, whatever type the
                // comment count has.
                holder.comment_count.setText(""+((GovNews) o).getComments());
                if(data.size() > 0){
                    animateView();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void animateView(){
        if(isFirstTime) {
            final RecyclerView recyclerView = itemview.findViewById(R.id.engagement_recycler_view);
            final int padding = context.getResources().getDimensionPixelSize(R.dimen.card_margin_size);
            // paddingTop holds the current end padding; it becomes both start and end padding once
            // the slide finishes.
            final int paddingTop = recyclerView.getPaddingEnd();

            // Slides the start padding down to the card margin step by step, faster for larger gaps
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // Example with start padding 500 and margin 20: the gap of 480 gives a step of
                    // 150 after 50 ms, reaching 350; then steps of 60 give 290, 230 and 170; then
                    // steps of 30 give 140 down to 20. Since 20 is not greater than 20, the final
                    // branch runs.
                    if (recyclerView.getPaddingStart() > padding) {

                        int firstPadding = recyclerView.getPaddingStart() - padding;
                        int speed,value;
                        if(firstPadding < 200){
                            value = 30;
                            speed = 10;
                        }else if(firstPadding < 400) {
                            value = 60;
                            speed = 30;
                        }else{
                            value = 150;
                            speed = 50;
                        }
                        // Each step also forces top and bottom padding to 0; a step can overshoot
                        // below the margin, which the final branch then overrides.
                        recyclerView.setPadding(recyclerView.getPaddingStart() - value, 0, paddingTop, 0);
                        handler.postDelayed(this, speed);
                    } else {
                        // The final start padding is the end padding, not the card margin, so the
                        // row ends up symmetric.
                        recyclerView.setPadding(paddingTop, 0, paddingTop, 0);
                        handler.removeCallbacks(this);
                    }
                }
            });

            // Set right after the first post, so only the first bind in this adapter's lifetime
            // animates.
            isFirstTime = false;
        }
    }

    public class EngagementHolder extends RecyclerView.ViewHolder {
        ImageView main_pic;
        TextView tv_title, comment_count;

        public EngagementHolder(@NonNull View itemView) {
            super(itemView);
            main_pic = itemView.findViewById(R.id.main_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            comment_count = itemView.findViewById(R.id.comment_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GovDetailActivity.class);
                    // Can be RecyclerView.NO_POSITION (-1) if the click lands while the list is
                    // being re-laid out.
                    int position = getAdapterPosition();
                    HelakuruAppData appData = HelakuruAppData.getInstance(context.getApplicationContext());
                    intent.putExtra("news_position", position);
                    // Ads default to off when no module was supplied.
                    intent.putExtra("ad_visibility",(module == null) ? false : module.isShowAds());
                    intent.putExtra("selected_module", module);
                    intent.putExtra("engaged_news", true);
                    // The full list goes through the app-wide data holder rather than the intent,
                    // and it is set before the activity starts so the detail screen can index it
                    // by news_position.
                    appData.setGovNewsList(data);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
                }
            });
        }
    }
}
