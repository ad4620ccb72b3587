/*
 * Lists aspect-ratio choices for the collage editor as small preview boxes with labels. Each bind
 * sizes a box from the item's width fraction and picks its background from the item's name and
 * selected flag. A tap moves the selected flag from the previously tapped row to the tapped one
 * and redraws every row. After 100 ms it passes the ratio to the hosting CollageEditActivity. The
 * flags live on the Ratios objects in the shared list, and oldPosition remembers which one to
 * clear.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.CollageEditActivity;
import lk.bhasha.helakuru.photo_editor_module.model.CollageImageList;
import lk.bhasha.helakuru.photo_editor_module.util.PhotoEditorUtils;

/**
 * The adapter class for Aspect Ratio Selection view.
 */
public class AspactRatioViewAdapter extends RecyclerView.Adapter<AspactRatioViewAdapter.AspactRatioViewHolder> {

    private final Context mContext;
    private final List<CollageImageList.Ratios> ratiosList;
    /**
     * Index of the last tapped row. It starts at 0, so the first tap clears row 0's flag before
     * setting the new one.
     */
    private int oldPosition;

    /**
     * Compared exactly against Ratios.getName() to choose platform icons; any other name gets the
     * generic bordered box.
     */
    private String INSTA = "Instagram";
    private String FB = "Facebook Event Cover Photo";
    private String FB_PROFILE_COVER = "Facebook Profile Cover";
    private String FB_PAGE_COVER = "Facebook Page Cover";


   public AspactRatioViewAdapter(Context mContext, List<CollageImageList.Ratios> ratiosList) {
        this.mContext = mContext;
        this.ratiosList = ratiosList;
    }

    @NonNull
    @Override
    public AspactRatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.component_aspect_ratio_view_item, parent, false);
        return new AspactRatioViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AspactRatioViewHolder holder, final int position) {

        final CollageImageList.Ratios ratios = ratiosList.get(position);

        // The preview fits a 50×50 dp box, with the longer side kept at 50. Ratio 2.0 gives 50×25
        // and 0.5 gives 25×50; 1.0 takes the else branch and stays 50×50.
        int w = 50;
        int h = 50;

        final double ratio = ratios.getWidthFraction();

        if (ratio > 1.00) {
            h = (int)(w / ratio);
        } else {
            w = (int)(h * ratio);
        }

        final RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) PhotoEditorUtils.pxFromDp(mContext, w),(int) PhotoEditorUtils.pxFromDp(mContext, h));
        layout.setLayoutParams(params);
        // The previous box is removed before the new one is added, so a recycled holder never
        // shows two previews or the old size.
        holder.viewRatio.removeAllViews();
        holder.viewRatio.addView(layout);

        layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg_bottom_sheet_photo_editor));

        // Selected items get the highlighted variant of the same icon. The two Facebook cover
        // names share one drawable.
        if (ratios.isSelected()) {
            if (ratios.getName().equals(AspactRatioViewAdapter.this.INSTA)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.icon_insta_selected));
            } else if (ratios.getName().equals(AspactRatioViewAdapter.this.FB)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.fb_event_selected));
            } else if (ratios.getName().equals(AspactRatioViewAdapter.this.FB_PROFILE_COVER) || ratios.getName().equals(AspactRatioViewAdapter.this.FB_PAGE_COVER)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.fb_cover_selected));
            } else {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_selected_aspect_ratio));
            }
        } else {
            if (ratios.getName().equals(AspactRatioViewAdapter.this.INSTA)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.icon_instagram));
            } else if (ratios.getName().equals(AspactRatioViewAdapter.this.FB)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.icon_fb));
            } else if (ratios.getName().equals(AspactRatioViewAdapter.this.FB_PROFILE_COVER) || ratios.getName().equals(AspactRatioViewAdapter.this.FB_PAGE_COVER)) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.fb_cover));
            } else {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border_rect_aspact_ratio));
            }
        }

        holder.tvRatioName.setText(ratios.getName());

        // The listener captures this bind's position and ratio. notifyDataSetChanged rebinds every
        // row so both the old and the new selection redraw.
        holder.itemView.setOnClickListener(view -> {
            ratiosList.get(oldPosition).setSelected(false);
            ratiosList.get(position).setSelected(true);
            oldPosition = position;
            notifyDataSetChanged();

            // The Handler posts to the current thread's looper. mContext must be a
            // CollageEditActivity or the cast inside run throws.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((CollageEditActivity) mContext).setRatioToCollage(ratio);
                }
            }, 100);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (ratiosList!=null) {
            return ratiosList.size();
        } else {
            return 0;
        }
    }

    /**
     * A RecyclerView ViewHolder for displaying each aspect ratio view.
     */
    class AspactRatioViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container holding the single preview box generated in onBindViewHolder.
         */
        RelativeLayout viewRatio;
        TextView tvRatioName;

        public AspactRatioViewHolder(@NonNull View itemView) {
            super(itemView);

            viewRatio = itemView.findViewById(R.id.view_aspect_ratio);
            tvRatioName = itemView.findViewById(R.id.tv_aspect_ratio_name);

        }
    }
}
