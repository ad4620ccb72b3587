/*
 * Shows rows of up to three images in a RecyclerView, plus a loading row, and opens the reply
 * screen when an image is tapped. getItemViewType picks a layout from each row's id and position,
 * and onCreateViewHolder inflates that layout. onBindViewHolder then loads the first, second and
 * third items' images through Glide, all with the same request options. The list is held by
 * reference and can be swapped with setNimithiList; nothing here notifies RecyclerView, so callers
 * must do that after changing it. A tap sends an analytics event, launches SithaluReplyActivity
 * and finishes the hosting activity.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.model.SithaluTypeObject;
import lk.bhasha.helakuru.sithulu_module.model.StraggeredItem;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class StaggeredViewAdapter extends RecyclerView.Adapter{

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Any value
     * other than TYPE_ODD or TYPE_EVEN inflates the progress row.
     */
    private static final int TYPE_ODD = 1;
    private static final int TYPE_EVEN = 2;
    private static final int TYPE_PROGRESS = 3;

    private final Activity mActivity;
    /**
     * The list is shared with whoever passed it in. It may be null, in which case getItemCount
     * reports zero; getItemViewType and onBindViewHolder index it without a null check.
     */
    private List<StraggeredItem> nimithiList;


    public StaggeredViewAdapter(Activity mActivity, List<StraggeredItem> nimithiList) {
            this.mActivity = mActivity;
            this.nimithiList = nimithiList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Both image layouts are wrapped in OddViewHolder, so each must define img_one, img_two,
        // img_three and staggered_parent_view. Only the progress layout gets its own holder.
        if(viewType == TYPE_ODD){

            View itemViewOdd = LayoutInflater.from(mActivity).inflate(R.layout.component_staggered_odd_item,parent,false);
            viewHolder = new OddViewHolder(itemViewOdd);

        }else if(viewType == TYPE_EVEN){

            View itemViewEven = LayoutInflater.from(mActivity).inflate(R.layout.component_staggered_even_item,parent,false);
            viewHolder = new OddViewHolder(itemViewEven);

        }else {

            View itemViewEven = LayoutInflater.from(mActivity).inflate(R.layout.component_sithalu_progress_row,parent,false);
            viewHolder = new StaggeredProgressViewHolder(itemViewEven);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The item is fetched for every position, including the loading row. Only OddViewHolder
        // rows use it, so a progress row has nothing bound.
        StraggeredItem item = nimithiList.get(position);

        if(holder instanceof OddViewHolder){

            OddViewHolder oddViewHolder = (OddViewHolder)holder;

            // Only position 0 gets a 56dp top padding, and every other position resets it to zero.
            // Holders are reused across positions and would otherwise keep the offset.
            if(position == 0){
                oddViewHolder.parentView.setPadding(0, Utils.dpToPx(mActivity,56),0,0);
            }else {
                oddViewHolder.parentView.setPadding(0,0,0,0);
            }

            // One options object serves all three images: it center-crops first, then rounds the
            // corners, and shows the placeholder while loading.
            RequestOptions options = new RequestOptions().transform(new CenterCrop()).transform(new RoundedCorners(25)).placeholder(R.drawable.place_holder_sithalu);

            // The first slot is read without a null check. The first element of its pst list is
            // cast to SithaluTypeObject, and that object's data is the load source.
            GlideApp.with(mActivity).load(((SithaluTypeObject) item.getFirstItem().getPst().get(0)).getData()).apply(options).into(oddViewHolder.imgOne);

            // Second and third slots may be null for a short last row. Those images and click
            // listeners are then cleared, so a recycled holder does not keep a previous row's
            // picture and listener.
            if(item.getSecondItem() != null){
                GlideApp.with(mActivity).load(((SithaluTypeObject) item.getSecondItem().getPst().get(0)).getData()).apply(options).into(oddViewHolder.imgTwo);
            }else{
                GlideApp.with(mActivity).clear(oddViewHolder.imgTwo);
                oddViewHolder.imgTwo.setImageDrawable(null);
                oddViewHolder.imgTwo.setOnClickListener(null);
            }

            if(item.getThirdItem() != null){
                GlideApp.with(mActivity).load(((SithaluTypeObject) item.getThirdItem().getPst().get(0)).getData()).apply(options).into(oddViewHolder.imgThree);
            }else{
                GlideApp.with(mActivity).clear(oddViewHolder.imgThree);
                oddViewHolder.imgThree.setImageDrawable(null);
                oddViewHolder.imgThree.setOnClickListener(null);
            }

            // Listeners capture this bind's item. Rebinding replaces them; null slots were cleared
            // above.
            oddViewHolder.imgOne.setOnClickListener(view -> {
                Utils.sendActionToAnalytics(mActivity,"sithalu_staggered_view","click_staggered_image","image_one",item.getFirstItem().getId());
                startReplyActivity(item.getFirstItem().getId(),((SithaluTypeObject) item.getFirstItem().getPst().get(0)).getData());

            });

            if(item.getSecondItem() != null){
                oddViewHolder.imgTwo.setOnClickListener(view -> {

                    Utils.sendActionToAnalytics(mActivity,"sithalu_staggered_view","click_staggered_image","image_two",item.getFirstItem().getId());
                    startReplyActivity(item.getSecondItem().getId(),((SithaluTypeObject) item.getSecondItem().getPst().get(0)).getData());

                });
            }

            if(item.getThirdItem() != null){
                oddViewHolder.imgThree.setOnClickListener(view -> {

                    Utils.sendActionToAnalytics(mActivity,"sithalu_staggered_view","click_staggered_image","image_four",item.getFirstItem().getId());
                    startReplyActivity(item.getThirdItem().getId(),((SithaluTypeObject) item.getThirdItem().getPst().get(0)).getData());

                });
            }

        }
    }

    @Override
    public int getItemCount() {
        if (nimithiList == null) {
            return 0;
        }
        return nimithiList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // an id of -111 marks the loading row at the end of the list
        if(nimithiList.get(position).getId() ==-111){
            return TYPE_PROGRESS;
        }else if(((position + 1 ) % 2) == 0){
            return TYPE_ODD;
        }else{
            return TYPE_EVEN;
        }
    }

    class EvenViewHolder extends RecyclerView.ViewHolder{

        public EvenViewHolder(View itemViewEven){
            super(itemViewEven);
        }

    }

    class OddViewHolder extends RecyclerView.ViewHolder{
        ImageView imgOne,imgTwo,imgThree;
        View parentView;

        public OddViewHolder(View itemViewOdd){
            super(itemViewOdd);
            imgOne = itemViewOdd.findViewById(R.id.img_one);
            imgTwo = itemViewOdd.findViewById(R.id.img_two);
            imgThree = itemViewOdd.findViewById(R.id.img_three);
            parentView = itemViewOdd.findViewById(R.id.staggered_parent_view);
        }

    }

    class StaggeredProgressViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBarEndless;

        public StaggeredProgressViewHolder(View itemViewEven){
            super(itemViewEven);
            progressBarEndless = itemViewEven.findViewById(R.id.progress_sithalu_row);
            // SRC_IN keeps the spinner drawable's shape and replaces its colour with white, which
            // is resolved through mActivity.
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mActivity,android.R.color.white), PorterDuff.Mode.SRC_IN);

        }

    }

    /**
     * Passes the post id, the image data used as thumbnail and a from-staggered flag to
     * SithaluReplyActivity. It then finishes the current activity so it leaves the back stack.
     */
    private void startReplyActivity(int sithaluId,String thumbUrl){
        Intent replyIntent = new Intent(mActivity, SithaluReplyActivity.class);
        replyIntent.putExtra("sithalu_post_id",sithaluId);
        replyIntent.putExtra("sithalu_post_thumb_url",thumbUrl);
        replyIntent.putExtra("extras_is_from_staggered",true);
        mActivity.startActivity(replyIntent);
        mActivity.finish();
    }

    public List<StraggeredItem> getNimithiList() {
        return nimithiList;
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter so RecyclerView redraws.
     */
    public void setNimithiList(List<StraggeredItem> nimithiList) {
        this.nimithiList = nimithiList;
    }
}
