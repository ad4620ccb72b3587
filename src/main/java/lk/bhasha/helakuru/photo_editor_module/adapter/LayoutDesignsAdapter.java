/*
 * Draws each collage template as a miniature inside a 40 dp square, with one bordered box per
 * section placed from the section's fractional size and position. The constructor marks the first
 * template selected, which matches oldPosition starting at 0. A tap asks the hosting
 * CollageEditActivity to rebuild the collage from the tapped template and the host's current size
 * and selected images. It then moves the selected flag and redraws all rows.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.CollageEditActivity;
import lk.bhasha.helakuru.photo_editor_module.model.CollageImage;
import lk.bhasha.helakuru.photo_editor_module.util.PhotoEditorUtils;

/**
 * The adapter class for displaying collage template view.
 */
public class LayoutDesignsAdapter extends RecyclerView.Adapter<LayoutDesignsAdapter.LayoutDesignViewHolder> {

    private final Context mContext;
    private final List<CollageImage> collageList;
    /**
     * Index of the selected template, kept in step with the CollageImage flags.
     */
    private int oldPosition;


    public LayoutDesignsAdapter(Context context, List<CollageImage> collageList) {
        this.mContext = context;
        this.collageList = collageList;

        // Only the first template is flagged; an empty or null list leaves nothing selected.
        if (collageList!=null && !collageList.isEmpty()) {
            collageList.get(0).setSelected(true);
        }
    }

    @NonNull
    @Override
    public LayoutDesignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutDesignViewHolder layoutDesignViewHolder = null;
        // The item root is built in code with no XML layout; the ViewHolder casts itemView back to
        // it.
        ConstraintLayout outLayout = new ConstraintLayout(mContext);
        layoutDesignViewHolder = new LayoutDesignViewHolder(outLayout);
        return layoutDesignViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull LayoutDesignViewHolder holder, final int position) {

        holder.outLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg_bottom_sheet_photo_editor));
        // Width is pxFromDp(40), but the margins are raw pixels: 15 left and right, 50 on top.
        RecyclerView.LayoutParams outLayoutParams = new RecyclerView.LayoutParams(((int) PhotoEditorUtils.pxFromDp(mContext, 40)), RecyclerView.LayoutParams.MATCH_PARENT);
        outLayoutParams.leftMargin = 15;
        outLayoutParams.rightMargin = 15;
        outLayoutParams.topMargin = 50;
        outLayoutParams.bottomMargin = 0;
        holder.outLayout.setLayoutParams(outLayoutParams);
        // drop the sections of the previously bound template
        holder.outLayout.removeAllViews();

        // Section geometry is a fraction of the square. If pxFromDp gives 80, a section with x
        // 0.5, y 0, w 0.5, h 1 sits at (40, 0) and is 40×80 px.
        final int width = (int) PhotoEditorUtils.pxFromDp(mContext, 40);
        final int height = (int) PhotoEditorUtils.pxFromDp(mContext, 40);
        final CollageImage item = collageList.get(position);
        for (int i = 0; i < item.getSections().size(); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackground(mContext.getResources().getDrawable(R.drawable.bordered_rectangle));
            // Added before its params are read: addView gives it ConstraintLayout params, which
            // the cast on the next line needs.
            holder.outLayout.addView(layout);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();

            layoutParams.width = (int) (width * item.getSections().get(i).getW());
            layoutParams.height = (int) (height * item.getSections().get(i).getH());

            float x = width * item.getSections().get(i).getX();
            float y = height * item.getSections().get(i).getY();
            layout.setX(x);
            layout.setY(y);
        }

        // In the selected template every section box gets the highlight border, replacing the
        // plain one set above.
        if (item.isSelected()) {
            for (int i = 0; i < holder.outLayout.getChildCount(); i++) {
                holder.outLayout.getChildAt(i).setBackground(mContext.getResources().getDrawable(R.drawable.highlight_border_rectangle));
            }
        }


        // mContext must be a CollageEditActivity. The collage is rebuilt before the selection
        // flags move.
        holder.outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CollageEditActivity) mContext).setCollageWithJson(((CollageEditActivity) mContext).getCollageWidth(), ((CollageEditActivity) mContext).getCollageHeight(), ((CollageEditActivity) mContext).getSelectedImages(), item);


                // Clears the old flag, sets the new one, then rebinds all rows so both redraw.
                collageList.get(oldPosition).setSelected(false);
                collageList.get(position).setSelected(true);
                oldPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (collageList!=null) {
            return collageList.size();
        } else {
            return 0;
        }
    }

    /**
     * A RecyclerView ViewHolder for displaying collage template view.
     */
    class LayoutDesignViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout outLayout;

        public LayoutDesignViewHolder(@NonNull View itemView) {
            super(itemView);
            outLayout = (ConstraintLayout) itemView;
        }
    }
}
