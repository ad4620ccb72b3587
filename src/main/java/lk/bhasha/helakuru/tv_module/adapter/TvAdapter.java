/*
 * Binds each channel in a shared list to a square icon tile. A tap opens TvPlayerActivity when the
 * device is online and the channel's link looks like a YouTube or HLS (.m3u8) stream. The list is
 * the same instance the owning activity fills, so this adapter only reads it. Icons come from the
 * Universal Image Loader singleton, with one placeholder for loading, empty and failed images.
 */
package lk.bhasha.helakuru.tv_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.tv_module.activity.TvPlayerActivity;
import lk.bhasha.helakuru.tv_module.model.ChannelList;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class TvAdapter extends RecyclerView.Adapter {
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    private static final String TAG = "TvAdapter";
    private final Context mContext;
    private final ArrayList<BaseFeature> data;
    private final lk.bhasha.helakuru.db.room.entity.Module module;
    /**
     * Index of the tapped channel, found by name in the click handler; it keeps its previous value
     * if no item matches.
     */
    int pos;

    public TvAdapter(Context mContext, ArrayList<BaseFeature> data, lk.bhasha.helakuru.db.room.entity.Module module) {
        this.mContext = mContext;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        this.module = module;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.placeholder_tv)
                .showImageForEmptyUri(R.drawable.placeholder_tv)
                .showImageOnFail(R.drawable.placeholder_tv)
                .build();

        // Initialises the process-wide ImageLoader with a default configuration built from this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(lk.bhasha.helakuru.tv_module.R.layout.component_tv_channel, parent, false);
        return new TvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TvViewHolder) {
            // Reads through the holder's current adapter position rather than the position
            // argument; each element must be a ChannelList.Channel or the cast below throws.
            BaseFeature baseFeature = data.get(holder.getAdapterPosition());
            ChannelList.Channel channel = (ChannelList.Channel) baseFeature;
            imageLoader.displayImage(channel.getIcon(), ((TvViewHolder) holder).ivPic, options);
            holder.itemView.setOnClickListener(view -> {
                ChannelList.Channel clickedChannel = (ChannelList.Channel)
                        data.get(holder.getAdapterPosition());
                Utils.sendActionToAnalytics(mContext,"tv_player_view","tv_item_select",channel.getName_en(),channel.getChannel_id());
                int i ;
                if(Utils.isNetworkAvailable(mContext)){
                    // Walks the whole list comparing names, so with duplicate names pos ends on
                    // the last match; for the third tile, pos is 2.
                    for (i=0; data.size() > i;i++) {
                        if (channel.getName_en() == ((ChannelList.Channel) data.get(i)).getName_en()) {
                            pos = i;
                            }
                    }
                    startPlayerActivity(clickedChannel,pos);
                }else {
                    showAlertForNoInternet();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return data != null ? data.size() : 0;
    }

    private class TvViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPic;

        TvViewHolder(final View itemView) {
            super(itemView);


            ivPic = itemView.findViewById(lk.bhasha.helakuru.tv_module.R.id.iv_pic_component_tv_channel);
            // Sizes each icon as a square one sixth of the screen width, for example 180 pixels on
            // a screen 1080 pixels wide.
            int screenWidth = AppHandler.getWidth(mContext);
            int width = screenWidth / 6;
            ivPic.getLayoutParams().width = width;
            ivPic.getLayoutParams().height = width;
        }
    }

    /**
     * Cannot be dismissed by back or outside taps; only the OK button closes it.
     */
    private void showAlertForNoInternet() {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(mContext);
        builder.setMessage(Utils.getString(mContext, mContext.getString(R.string.msg_no_internet)));
        builder.setPositiveButton(Utils.getString(mContext, mContext.getString(R.string.btn_ok)), dialog ->
                dialog.dismiss());
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Repeats the network check because the connection can drop between the tap and this call.
     */
    private void startPlayerActivity(ChannelList.Channel channel, int pos) {
        if (Utils.isNetworkAvailable(mContext)) {
            String source = channel.getLink();
            String channel_id = String.valueOf(channel.getChannel_id());
            String selected_channel = String.valueOf(channel.getName_en());
            // Converts pos to one-based, so pos 2 becomes "3".
            String position = String.valueOf(pos+1);
            Log.d("POSITIONS", position);
            // "youtube" is matched case-insensitively, but ".m3u8" only in lower case; any other
            // link shows a toast instead of opening the player.
            if (source.toLowerCase().contains("youtube") || source.contains(".m3u8")){
                Intent intent = new Intent(mContext, TvPlayerActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("channel", selected_channel);
                intent.putExtra("0", channel_id);
                intent.putExtra("module", module);
                // Reuses the key "0" from the channel id extra; an Intent keeps one value per key,
                // so the player receives this position string under "0".
                intent.putExtra("0",position);
                Utils.sendViewToAnalytics(mContext, "tv_channel_name_" + selected_channel.toLowerCase());
                // The cast below requires the adapter's context to be an Activity, which holds
                // when it is created by TvDialogActivity.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }else{
                Log.d(TAG, "Unsupported Channel Url");
                Toast.makeText(mContext, "Could not play this channel. Please Try again", Toast.LENGTH_SHORT).show();
            }


        } else {
            showAlertForNoInternet();
        }
    }

}
