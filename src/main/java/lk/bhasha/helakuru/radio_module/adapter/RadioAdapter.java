/*
 * Binds the activity's shared channel list to grid cells that show each channel's icon. Icons load
 * through Universal Image Loader with memory and disk caching, and a placeholder covers loading,
 * missing or failed images. Tapping a cell checks connectivity and then calls
 * RadioDialogActivity.streamRadioChannel with that channel, or shows a no-internet alert when
 * offline.
 */
package lk.bhasha.helakuru.radio_module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.radio_module.activity.RadioDialogActivity;
import lk.bhasha.helakuru.radio_module.model.RadioList;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class RadioAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    /**
     * Held by reference, not copied: the activity fills this list and triggers
     * notifyDataSetChanged, and every element must be a RadioList.Radio for the casts below.
     */
    private final ArrayList<BaseFeature> data;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public RadioAdapter(Context context, ArrayList<BaseFeature> data) {
        mContext = context;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        // EXACTLY scales each image to the target view size, and ARGB_8888 keeps full colour
        // depth.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .build();

        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(lk.bhasha.helakuru.radio_module.R.layout.component_radio_channel
                , parent, false);
        return new RadioViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RadioViewHolder) {
            RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
            RadioList.Radio radio = (RadioList.Radio) data.get(holder.getAdapterPosition());
            // A null or empty icon URL shows the placeholder drawable.
            imageLoader.displayImage(radio.getIcon(), radioViewHolder.ivPic, options);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    private void showAlertForNoInternet() {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(mContext);
        builder.setMessage(Utils.getString(mContext, mContext.getString(R.string.msg_no_internet)));
        builder.setPositiveButton(Utils.getString(mContext, mContext.getString(R.string.btn_ok)), dialog -> dialog.dismiss());
        builder.setCancelable(false);
        builder.create().show();
    }

    private class RadioViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPic;

        RadioViewHolder(View view) {
            super(view);
            ivPic = view.findViewById(lk.bhasha.helakuru.radio_module.R.id.iv_pic_component_radio_channel);
            // The icon is a square one sixth of the screen width, e.g. a 1080 px screen gives 180
            // x 180 px.
            int width = AppHandler.getWidth(mContext);
            ivPic.getLayoutParams().width = width / 6;
            ivPic.getLayoutParams().height = width / 6;

            itemView.setOnClickListener(v -> {

                if (Utils.isNetworkAvailable(mContext)) {
                    RadioList.Radio radio = (RadioList.Radio) data.get(getAdapterPosition());
                    ((RadioDialogActivity) mContext).streamRadioChannel(radio);
                    // The analytics event is sent only when a stream is requested, not for offline
                    // taps.
                    Utils.sendViewToAnalytics(mContext, "plus_radio_item");
                } else {
                    showAlertForNoInternet();
                }
            });
        }
    }
}
