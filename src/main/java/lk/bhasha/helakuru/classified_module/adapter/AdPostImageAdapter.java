/*
 * Binds the image slots of the ad-post screen in a RecyclerView, showing at most five. Each
 * ImageUriModel is drawn as a picked photo loaded by Glide, a default "add" tile, or an empty add
 * state. Retry controls appear for failed uploads. When the last slot is bound with uploads
 * enabled, the adapter starts that image's upload through ClassifiedAdPostFragment.uploadImage, so
 * the fragment given to the constructor must be that class. showCustomImageTakingPopup opens a
 * dialog whose camera and gallery listeners receive this adapter and the dialog. The image list is
 * held by reference and can be swapped with setImgList.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.model.ImageUriModel;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import unnamed.CameraClickListener;
import unnamed.ErrorLogger;
import unnamed.GalleryClickListener;
import unnamed.ImageLoadListener;
import unnamed.RemoveImageClickListener;
import unnamed.ImageUploadRetryClickListener;

/**
 * Image adapter for recycle view to create image gallery view
 */
public class AdPostImageAdapter extends RecyclerView.Adapter<AdPostImageAdapter.ImageViewHolder> {

    public List<ImageUriModel> imageList;
    /**
     * Starts true. When false, binding the last slot no longer shows upload progress or starts an
     * upload.
     */
    public boolean imageUploadEnabled;
    public final Context context;
    public final Fragment fragment;
    /**
     * Renders display strings for the popup labels through getSettString.
     */
    public final SettRenderingEngine renderingEngine;

    //Constructor
    public AdPostImageAdapter(Context context, Fragment fragment, List<ImageUriModel> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.fragment = fragment;
        renderingEngine = new SettRenderingEngine(context);
        imageUploadEnabled = true;
    }

    public List<ImageUriModel> getImgList() {
        return imageList;
    }

    public void setImageUploadEnable(boolean imageUploadEnable) {
        this.imageUploadEnabled = imageUploadEnable;
    }

    /**
     * Only swaps the reference; this method sends no change notification to the RecyclerView.
     */
    public void setImgList(List<ImageUriModel> imgUriList) {
        this.imageList = imgUriList;
    }

    public void setFromEdit(boolean fromEdit) {
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, and longer lists are capped. For example, seven models give
        // five rows, and three give three.
        if (imageList != null) {
            if(imageList.size()>4){
                return 5;
            }else{
                return imageList.size();
            }

        } else {
            return 0;
        }
    }

    //Inflates the item layout for an ad post image
    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.component_clasified_ad_post_image, parent, false);
        return new ImageViewHolder(view);
    }

    //This method called for loading photos to Ad post image gallery view and manipulate events for views
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {

        // Holders are recycled, so progress and the close button are reset before each bind. A row
        // does not keep these from an earlier position.
        holder.uploadProgress.setVisibility(View.GONE);
        holder.closeButton.setVisibility(View.GONE);

        // Models with a URI load through Glide, and models flagged isDefault show the
        // add_post_image tile. The outer else draws the empty add state with the layer and plus
        // icon.
        if (!imageList.isEmpty() && imageList.size() > position) {
            Uri getImgUri = imageList.get(position).getImgUri();

            //load image uri to imageView
            if (getImgUri != null) {
                // The same placeholder drawable is used while loading and on error.
                // ImageLoadListener receives this adapter and the holder.
                GlideApp.with(context)
                        .load(getImgUri)
                        .apply(new RequestOptions()
                                .error(R.drawable.place_holder_home_small)
                                .placeholder(R.drawable.place_holder_home_small))
                        .listener(new ImageLoadListener(this, holder))
                        .into(holder.imageView);

            } else if (imageList.get(position).isDefault()) {
                // The bitmap is cleared so a recycled view does not keep the previous photo behind
                // the add_post_image background.
                holder.imageView.setImageBitmap(null);
                holder.closeButton.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                holder.imageView.setBackgroundResource(R.drawable.add_post_image);
                holder.uploadProgress.setVisibility(View.GONE);
            }

            //hide the layer and plus icon on filled image views
            holder.layerView.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.GONE);

            //OnClick event for image close button which using for close selected images
            holder.closeButton.setOnClickListener(new RemoveImageClickListener(this, position, holder));

            //Image retry view and retry button enable state when image upload not completed
            if (imageList.get(position).getImgUri() != null && imageList.get(position).isFail()) {
                holder.retryLayout.setVisibility(View.VISIBLE);
                holder.retryButton.setVisibility(View.VISIBLE);

                // Retry applies only to a model that has a URI and is flagged isFail; every other
                // row hides both retry views.
                holder.retryButton.setOnClickListener(new ImageUploadRetryClickListener(this, holder, position));
            } else {
                holder.retryLayout.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
            }

            // Only the final model in the list is uploaded. For example, with three models, the
            // bind of position 2 starts the upload. Each time that position is bound again under
            // the same conditions, uploadImage is called again.
            if (position == imageList.size() - 1) {

                if (imageUploadEnabled) {
                    if(!imageList.get(position).isFail()){
                        holder.uploadProgress.setVisibility(View.VISIBLE);
                        if (imageList.get(position).getImgUri() != null) {
                            // This cast requires the fragment passed to the constructor to be a
                            // ClassifiedAdPostFragment. Any other fragment type throws
                            // ClassCastException here.
                            ClassifiedAdPostFragment classifiedAdPostFragment = (ClassifiedAdPostFragment) fragment;
                            classifiedAdPostFragment.uploadImage(imageList.get(position).getImgUri(),holder.uploadProgress);
                        }
                    }
                }
            } else {
                holder.uploadProgress.setVisibility(View.GONE);
            }
        } else {
            //Created add/empty imageview state
            holder.layerView.setVisibility(View.VISIBLE);
            holder.plusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Custom images taking popup view layout for crate.
     * And Implemented for show both camera capture and gallery view
     */
    public void showCustomImageTakingPopup(Context context) {
        // The dialog is six sevenths of the screen width, using integer math. A 1080 px screen
        // gives 6480 / 7 = 925 px, and the height wraps its content.
        final Dialog imageTakePopup = new Dialog(context);
        imageTakePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageTakePopup.setContentView(R.layout.component_custom_image_capture_pop_up);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        imageTakePopup.getWindow().setLayout((6 * width) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cameraView = (ImageView) imageTakePopup.findViewById(R.id.img_camera_take_photo);
        ImageView galleryView = (ImageView) imageTakePopup.findViewById(R.id.img_gallery_get_photo);

        TextViewPlus adPhotoTitle = (TextViewPlus) imageTakePopup.findViewById(R.id.tv_ad_photo_title);
        TextViewPlus firstLineTitle = (TextViewPlus) imageTakePopup.findViewById(R.id.tv_line_one_custom_photo_take);
        TextViewPlus secondLineTitle = (TextViewPlus) imageTakePopup.findViewById(R.id.tv_line_two_custom_photo_take);
        TextViewPlus cameraTakePhoto = (TextViewPlus) imageTakePopup.findViewById(R.id.tv_take_photo);
        TextViewPlus galleryTakePhoto = (TextViewPlus) imageTakePopup.findViewById(R.id.tv_get_photo_from_gallery);

        // The first four labels are set through ErrorLogger.setSettString with this adapter's
        // rendering engine. The gallery label below is rendered inline with getSettString.
        ErrorLogger.setSettString(this.context.getResources(),R.string.text_add_photos_title, renderingEngine, adPhotoTitle);
        ErrorLogger.setSettString(this.context.getResources(), R.string.text_do_not_upload, renderingEngine, firstLineTitle);
        ErrorLogger.setSettString(this.context.getResources(), R.string.text_first_photo_will_be_first, renderingEngine, secondLineTitle);
        ErrorLogger.setSettString(this.context.getResources(), R.string.text_take_photo, renderingEngine, cameraTakePhoto);
        galleryTakePhoto.setText(renderingEngine.getSettString(this.context.getResources().getString(R.string.text_get_photo_from_gallery)));

        // Both listeners receive the adapter and the dialog, so they can act on the dialog once a
        // source is chosen.
        cameraView.setOnClickListener(new CameraClickListener(this, imageTakePopup));

        galleryView.setOnClickListener(new GalleryClickListener(this, imageTakePopup));

        // A cancelable dialog can also be dismissed with the back key, without choosing a source.
        imageTakePopup.setCancelable(true);
        imageTakePopup.show();
    }

    /**
     * View holder for handle ImageViews
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView closeButton;
        public ImageView plusIcon;
        public View layerView;
        public RelativeLayout retryLayout;
        public ImageView retryButton;
        public ProgressBar uploadProgress;


        /**
         * Looks up every child view once per holder, so each bind only changes visibility, images
         * and listeners.
         */
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_ad_post);
            closeButton = itemView.findViewById(R.id.img_close_ad_post_image);
            plusIcon = itemView.findViewById(R.id.img_plus);
            layerView = itemView.findViewById(R.id.view_img_ad_post_layer);
            retryLayout = itemView.findViewById(R.id.view_img_ad_retry);
            retryButton = itemView.findViewById(R.id.img_retry_upload);
            uploadProgress = itemView.findViewById(R.id.progress_upload_image);
        }
    }

}
