/*
 * Drives a RecyclerView for one user's profile: position 0 is a header built from userDataObject,
 * and every later position shows the SithaluBody at that position minus one, either as a post row
 * or, for an item with id -111, as a loading row. The header wires follow, notification, follower
 * lists, picture and profile-edit actions. The edit dialog sends the changed fields to the server,
 * then copies them into userDataObject and a local file that later gates viewing other profiles.
 * Post rows handle like, share, delete, edit and detail navigation, wrapping a plain SithaluBody
 * as a FeedResponseBody wherever a call needs one. Flows that must wait for a login result keep a
 * view holder or item in fields that the hosting activity reads back through getters, while the
 * edit dialog's spinner state lives in static fields of the spinner adapters.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluOtherProfileActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluProfileActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.sithulu_module.util.CropImageUtils;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.sithulu_module.util.Utils;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.view.NDSpinner;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SithaluProfileRawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs every row after the header. The adapter keeps the caller's list object itself, so
     * deleteComment removes items from that same list, and setProfileCommentList swaps it without
     * notifying the RecyclerView.
     */
    private List<SithaluBody> originalProfileCommentList;
    private final Context mContext;
    /**
     * Profile shown in the header. Success callbacks for edit, follow and notification change it
     * in place, and every post row takes its writer name and picture from it rather than from the
     * post.
     */
    private ProfileDetailObject userDataObject;
    private final LoginSupport loginSupport;

    /**
     * Sithalu user id captured at construction. The activation callbacks overwrite it, and it is
     * the id sent with profile updates and deletes and compared with post owners in the options
     * sheet.
     */
    private int userID;
    /**
     * Request codes passed with the login intent so the hosting activity can tell which action to
     * resume. The literal 666 used in checkBeforeShowDetails has the same value as
     * REQUEST_CODE_VIEW_PROFILE_INFO.
     */
    public final static int REQUEST_CODE_FOLLOW = 444;
    public final static int REQUEST_CODE_PROFILE_LIKE = 555;
    public final static int REQUEST_CODE_VIEW_PROFILE_INFO = 666;
    public static int prevPosSpinner = 0;

    /**
     * tempHeaderViewHolder is set on every header bind and on follower-count taps, and is later
     * read by showHeaderShowCase and updateUiWithChangeActionInFollowActivity. The other two
     * fields are set only when a like waits on a login screen.
     */
    private ProfileHeaderViewHolder tempHeaderViewHolder;
    private ProfileRawViewHolder tempRawViewHolder;
    private SithaluBody tempCommentData;

    /**
     * Set from the header just before the gallery opens, so the activity handling the picked image
     * can reach the upload spinner through the getter.
     */
    private ProgressBar progressBarImageUpload;


    private final String CLASS_NAME = "SithaluProfileRawAdapter";
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder treats any value other than
     * the header and post codes as the loading row.
     */
    private final int TYPE_PROFILE_HEADER = 1;
    private final int TYPE_PROFILE_COMMENT_RAW = 2;
    private final int TYPE_PROGRESS = 3;

    /**
     * Age categories produced by isElder and getAgeTypeWithAgeGap. Values starting with 1 mean the
     * other user is older, values starting with 2 mean younger, and 3 means equal; the small,
     * middle and high variants follow the gap in birth years.
     */
    private final int AGE_ELDER_LITTLE = 1;
    private final int AGE_ELDER_MIDDLE = 12;
    private final int AGE_ELDER_HIGH = 13;
    private final int AGE_YOUNGER_LITTLE = 2;
    private final int AGE_YOUNGER_MIDDLE = 22;
    private final int AGE_YOUNGER_HIGH = 23;
    private final int AGE_EQUAL = 3;

    /**
     * Labels for the birthday day spinner. Index 0 holds the placeholder and index d holds the
     * text of day d. setBirthdayDateSpinner rebuilds it, and both the dialog setup and the submit
     * handler read it by index.
     */
    private final List<String> dates = new ArrayList<>();
    /**
     * While true, each header bind opens the edit dialog again. Only a successful profile update
     * clears it.
     */
    private boolean isForUpdateProfile = false;

    /**
     * Header profile image from the last header bind, kept so the hosting activity can reach it
     * through the getter.
     */
    private ImageView imgHeaderProPic;

    /**
     * The context is cast to Activity and its application to HelakuruApplication, so any other
     * context throws ClassCastException here. Many later methods also cast mContext to one of the
     * two profile activities.
     */
    public SithaluProfileRawAdapter(Context context, List<SithaluBody> proList, ProfileDetailObject userData, boolean isTemporary) {
        this.mContext = context;
        this.originalProfileCommentList = proList;
        this.userDataObject = userData;
        this.userID = ApiUtil.getSithaluUserId(mContext);
        this.loginSupport = ((HelakuruApplication)((Activity) context).getApplication()).loginSupport;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The header and post codes get their own layouts. Every other type, in practice
        // TYPE_PROGRESS, gets the loading row.
        if (viewType == TYPE_PROFILE_HEADER) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.component_profile_header_raw, parent, false);
            return new ProfileHeaderViewHolder(view);
        } else if (viewType == TYPE_PROFILE_COMMENT_RAW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_profile_item_raw, parent, false);
            return new ProfileRawViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_sithalu_progress_row, parent, false);
            return new ProgressViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder is remembered on every bind, so follow-count updates made after
        // returning from another screen reach the holder that is currently bound.
        if (getItemViewType(position) == TYPE_PROFILE_HEADER) {
            tempHeaderViewHolder = (ProfileHeaderViewHolder) holder;
            setDataToHeaderProfile(tempHeaderViewHolder, userDataObject);
        } else if (getItemViewType(position) == TYPE_PROFILE_COMMENT_RAW) {
            ProfileRawViewHolder viewHolder = (ProfileRawViewHolder) holder;

            // Row positions run from 1 to size, so position == size is the last post. It gets 400
            // px of bottom padding, and other rows reset to 0 because recycled holders keep the
            // padding from their previous bind.
            if (position == originalProfileCommentList.size()) {
                viewHolder.parentView.setPadding(0, 0, 0, 400);
            } else {
                viewHolder.parentView.setPadding(0, 0, 0, 0);
            }
            // Minus one skips the header. For example, position 1 shows list item 0.
            setDataToCommentRaw(viewHolder, originalProfileCommentList.get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Handles a partial refresh such as notifyItemChanged(position, body). When the first
        // payload is a SithaluBody, only the like state and reply count are redrawn; any other
        // payload falls through to a full bind.
        if (!payloads.isEmpty() && payloads.get(0) instanceof SithaluBody) {
            if(holder instanceof ProfileRawViewHolder) {
                ProfileRawViewHolder viewHolder = (ProfileRawViewHolder) holder;
                SithaluBody sithaluBody = (SithaluBody) payloads.get(0);

                if(sithaluBody instanceof FeedResponseBody){
                    Utils.setLikeInfo(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, sithaluBody, ((FeedResponseBody) sithaluBody).isIs_lk(), false);
                }else{
                    // A plain SithaluBody is wrapped first, and the wrapper always has is_lk
                    // false, so the row shows it as not liked.
                    FeedResponseBody responseBody = createObjectFromSithaluBodyObject(sithaluBody);
                    Utils.setLikeInfo(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, responseBody, responseBody.isIs_lk(), false);
                }

                // A reply count of zero shows an empty label instead of "0".
                if (sithaluBody.getRpl_cnt() == 0) {
                    viewHolder.tvCommentCount.setText("");
                } else {
                    viewHolder.tvCommentCount.setText(String.valueOf(sithaluBody.getRpl_cnt()));
                }
            }

        } else {
            // The base implementation forwards to the two-argument onBindViewHolder, which does a
            // full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position reads list item position - 1, so
        // the list must not be null once getItemCount reports rows.
        if (position == 0) {
            return TYPE_PROFILE_HEADER;
        }else{
            // an item with id -111 marks the loading row
            if(originalProfileCommentList.get(position-1).getId() == -111){
                return TYPE_PROGRESS;
            }else {
                return TYPE_PROFILE_COMMENT_RAW;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so not even the header is shown. Any non-null list, even an
        // empty one, gives the header plus one row per item.
        if (originalProfileCommentList != null) {
            return originalProfileCommentList.size() + 1;
        }else{
            return 0;
        }
    }

    /**
     * Fills the header in one of two modes. The own-profile mode hides the follow button and bell
     * and offers editing, while the other-user mode lets a tap on the name open the info dialog.
     * Both modes then set the about line, the name, the follow state, the picture and the follow
     * click handler.
     */
    private void setDataToHeaderProfile(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData) {

        // Counts pass through Utils.getRoughNumber, so the labels may be shortened forms rather
        // than plain integers. For that reason updateUiWithChangeActionInFollowActivity falls back
        // to stored counts when a label does not parse.
        String followCountOther = Utils.getRoughNumber(userData.getUflwr_cnt());
        String followingCountOther = Utils.getRoughNumber(userData.getUflwing_cnt());
        viewHolder.tvFollowCount.setText(followCountOther);
        viewHolder.tvFollowingCount.setText(followingCountOther);

        boolean isLogged = loginSupport.checkIfUserLogged();
        int myId = ApiUtil.getSithaluUserId(mContext);

        // Own-profile mode applies when the app login is active and the stored sithalu id matches
        // this profile, or when no sithalu id is stored at all (-1). In the second case the count
        // taps and the edit icon are not wired.
        if((isLogged && myId == userData.getUid()) || (myId == -1)){

            if (myId != -1) {
                // Each of the four count taps opens the follower list, with the fourth argument
                // true only for "following". It also re-stores the holder so the result of that
                // screen can update these labels.
                viewHolder.tvFollowCount.setOnClickListener(view -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_follower_count",
                            "user_id : " + userData.getFid(), 0L);
                    Utils.startFollowersActivity(mContext, userData.getUid(), false, false, -1, Constants.TYPE_SITHALU);
                    tempHeaderViewHolder = viewHolder;
                });

                viewHolder.tvLabelFollowers.setOnClickListener(view -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_follower_count",
                            "user_id : " + userData.getFid(), 0L);
                    Utils.startFollowersActivity(mContext, userData.getUid(), false, false, -1, Constants.TYPE_SITHALU);
                    tempHeaderViewHolder = viewHolder;
                });


                viewHolder.tvFollowingCount.setOnClickListener(view -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_following_count",
                            "user_id : " + userData.getFid(), 0L);
                    Utils.startFollowersActivity(mContext, userData.getUid(), false, true, -1, Constants.TYPE_SITHALU);
                    tempHeaderViewHolder = viewHolder;
                });
                viewHolder.tvLabelFollowing.setOnClickListener(view -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_following_count",
                            "user_id : " + userData.getFid(), 0L);
                    Utils.startFollowersActivity(mContext, userData.getUid(), false, true, -1, Constants.TYPE_SITHALU);
                    tempHeaderViewHolder = viewHolder;
                });

                // The pencil icon opens the same edit dialog that isForUpdateProfile opens
                // automatically on bind.
                viewHolder.imgEditProfileName.setOnClickListener(view -> {
                    showEditProNameAlert(viewHolder, userData);
                });
            }else{
                viewHolder.imgEditProfileName.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE, so the button keeps its space in the layout on the
            // owner's profile.
            viewHolder.tvFollowButton.setVisibility(View.INVISIBLE);

            if(userData.getSts() != null && !userData.getSts().isEmpty()){
                viewHolder.tvAboutMe.setText(userData.getSts());
            }

            // Opens the dialog on every bind while the flag is set. Each notifyDataSetChanged
            // before a successful update therefore shows it again.
            if(isForUpdateProfile == true){
                showEditProNameAlert(viewHolder, userData);
            }

            viewHolder.imgNotification.setVisibility(View.GONE);
        }else{
            viewHolder.imgEditProfileName.setVisibility(View.GONE);
            // On another user's header, tapping the name goes through the login and own-profile
            // checks in checkBeforeShowDetails before the info dialog appears.
            viewHolder.tvUserName.setOnClickListener(view -> {
                checkBeforeShowDetails(userData);
            });

        }

        // This applies in both modes. An empty status hides the about-me line; a later bind with
        // text shows it again.
        if(userData.getSts() != null && !userData.getSts().isEmpty()){
            viewHolder.tvAboutMe.setText(userData.getSts());
            viewHolder.tvAboutMe.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvAboutMe.setVisibility(View.GONE);
        }


        // unm wins whenever it is non-null, even if it is empty; nm is used only when unm is null.
        String userName = "";
        if(userData.getUnm()!=null){
            userName = userData.getUnm();
        }else{
            userName = userData.getNm();
        }
        viewHolder.tvUserName.setText(userName);

        // When following, the button turns white-on-filled and the bell reflects is_ntfy with a
        // click handler. When not following, the bell shows off and this bind attaches no handler
        // to it.
        if (userData.isIs_flw()) {
            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_following));
            viewHolder.tvFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvFollowButton.setBackground(mContext.getResources().getDrawable(R.drawable.button_following));
            if (userData.isIs_ntfy()) {
                viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_on));
            } else {
                viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
            }
            viewHolder.imgNotification.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_notification_bell_icon",
                        "user_id : " + userData.getFid(), 0L);
                onNotificationIconClicked(viewHolder, userData);
            });
        } else {
            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_follow));
            viewHolder.tvFollowButton.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.tvFollowButton.setBackground(mContext.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
            viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
        }


        // Circle-cropped profile picture with the default avatar as placeholder. Glide shows that
        // placeholder while the image loads or when the URL is null.
        GlideApp
                .with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_profile)))
                .load(userData.getUimg())
                .into(viewHolder.imgProfileHeader);

        // Stores the header image view so the hosting activity can update it, for example after a
        // new picture is uploaded.
        setImgHeaderProPic(viewHolder.imgProfileHeader);

        // Picture taps react only for a logged-in, activated sithalu user. Inside
        // SithaluProfileActivity they open the preview/upload sheet; in any other host they open
        // the info dialog through checkBeforeShowDetails.
        if (ApiUtil.isSithaluLogAndActivated(mContext)) {
            viewHolder.imgProfileHeader.setOnClickListener(view -> {
                if(mContext instanceof SithaluProfileActivity ){
                    showBottomSheetDialogForUserData(viewHolder, userData);
                }else{
                    checkBeforeShowDetails(userData);
                }
            });
        }

        // The analytics event is sent before the network check, so it is recorded even when the
        // follow is refused for lack of connection.
        viewHolder.tvFollowButton.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_user", "user_follow", CLASS_NAME, "");

            if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(mContext)) {
                onFollowButtonClicked(viewHolder, userData);
            } else {
                Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Runs only on the owner's profile and only after a header has been bound. It points first at
     * the following count, and closing that guide chains to the follower-count guide; each key
     * passed to checkAndShowGuide names the flag for its own guide.
     */
    public void showHeaderShowCase(){
        if(ApiUtil.getSithaluUserId(mContext) == userDataObject.getUid()){
            if(tempHeaderViewHolder != null){

                Utils.checkAndShowGuide(mContext, tempHeaderViewHolder.tvFollowingCount, "is_already_show_following_tag", mContext.getString(R.string.title_show_case), mContext.getString(R.string.message_show_case_on_following_count), new Utils.onShowCaseListener() {
                    @Override
                    public void onDimBackgroundClick() {

                    }

                    @Override
                    public void onTargetClick() {

                    }

                    @Override
                    public void onCloseButtonClick() {
                        Utils.checkAndShowGuide(mContext, tempHeaderViewHolder.tvFollowCount, "is_already_show_follower_tag", mContext.getString(R.string.title_show_case), mContext.getString(R.string.message_show_case_on_follower_count), null);
                    }

                    @Override
                    public void onBubbleClick() {

                    }
                });
            }
        }
    }


    private void showBottomSheetDialogForUserData(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData) {

        // The cast requires SithaluProfileActivity, which the header click only ensures by calling
        // this method from that activity.
        View sheetView = ((SithaluProfileActivity) mContext).getLayoutInflater().inflate(R.layout.component_profile_bottom_sheet, null);

        if (sheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
            sheetView.setVisibility(View.VISIBLE);

            View viewPreviewImage = sheetView.findViewById(R.id.view_preview_image);
            View viewUploadImage = sheetView.findViewById(R.id.view_upload_image);

            viewPreviewImage.setOnClickListener(view -> {
                Utils.startImageZoomActivity((Activity) mContext, viewHolder.imgProfileHeader, userData.getUimg());
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_interaction", "sithalu_show_profile_pic", CLASS_NAME, "");
                mBottomSheetDialog.dismiss();
            });

            viewUploadImage.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_view_pro_pic",
                        "user_id : " + userData.getFid(), 0L);

                if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(mContext)) {
                    // The header's upload spinner is handed over before the gallery opens, so the
                    // activity that receives the REQUEST_GALLERY_TAKE_PHOTO result can show
                    // progress for the upload.
                    setProgressBarImageUpload(viewHolder.progressBarImageUpload);
                    CropImageUtils.openGalleryForSelectPhoto((SithaluProfileActivity) mContext, SithaluProfileActivity.REQUEST_GALLERY_TAKE_PHOTO);
                    mBottomSheetDialog.dismiss();
                }else{
                    Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds the edit-profile dialog, seeds it from userData, and on Update sends the values
     * through updateProfileData. Spinner choices are tracked in static astroPositon and
     * selectedPosition fields of each spinner adapter, so earlier choices persist across dialog
     * openings until something resets them.
     */
    @SuppressLint("CheckResult")
    private void showEditProNameAlert(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData){
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.component_sithalu_edit_profile_name_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setView(dialogLayout);


        ProgressBar progressBar = dialogLayout.findViewById(R.id.progress_bar_update_name);
        // Tints the dialog's indeterminate spinner with the primary color; it stays hidden until
        // updateProfileData shows it.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        TextView tvCancel = dialogLayout.findViewById(R.id.tv_cancel);
        TextView tvUpdate = dialogLayout.findViewById(R.id.tv_update);
        EditText edtProName = dialogLayout.findViewById(R.id.edt_profile_name);
        EditText edtProAboutMe = dialogLayout.findViewById(R.id.edt_profile_about_me);
        EditText edtProCity = dialogLayout.findViewById(R.id.edt_profile_town);
        RadioGroup radioGroupGender = dialogLayout.findViewById(R.id.radio_group_gender);
        RadioButton rbtnFemale = dialogLayout.findViewById(R.id.radio_female);
        RadioButton rbtnMale = dialogLayout.findViewById(R.id.radio_male);
        setRadioButtonColorChange(rbtnFemale);
        setRadioButtonColorChange(rbtnMale);

        // The name field is filled only when nm is non-empty, and then it prefers unm. A profile
        // with only unm set therefore opens with an empty name field.
        if(userData.getNm() != null && !userData.getNm().isEmpty()){
            edtProName.setText(userData.getUnm() != null ? userData.getUnm() : userData.getNm());
        }
        if(userData.getSts() != null  && !userData.getSts().isEmpty()){
            edtProAboutMe.setText(userData.getSts());
        }
        if(userData.getCity() != null && !userData.getCity().isEmpty()){
            edtProCity.setText(userData.getCity());
        }


        // Gender is matched against the localized male label; any other non-empty value checks the
        // female button, and an empty value leaves both unchecked.
        if(userData.getGndr() != null && !userData.getGndr().isEmpty()){
            if(userData.getGndr().equals(mContext.getResources().getString(R.string.text_gender_male))){
                rbtnMale.setChecked(true);
            }else{
                rbtnFemale.setChecked(true);
            }
        }



        NDSpinner spinner = dialogLayout.findViewById(R.id.spinner_birthday_year);
        List<String> years = new ArrayList<>();
        // The year list starts ten years before the current year and counts down to 1941. If the
        // current year is Y, that gives Y - 1950 years, plus the placeholder that is then inserted
        // at index 0.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) -10;
        for (int i = currentYear; i > 1940; i--) {
            years.add(String.valueOf(i));
        }
        years.add(0, mContext.getResources().getString(R.string.text_yr));
        SithaluYearSpinnerAdapter profileBirthYearAdapter = new SithaluYearSpinnerAdapter(mContext, R.layout.component_profile_info_update_spinner_raw, R.id.tv_spinner_item, years);
        spinner.setAdapter(profileBirthYearAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // While selectedPosition is still -1, the callback only records the position. Once
                // it is set, every selection also redraws the adapter and stores the position in
                // astroPositon, which the submit handler reads.
                if(SithaluYearSpinnerAdapter.selectedPosition != -1){
                    profileBirthYearAdapter.notifyDataSetChanged();
                    SithaluYearSpinnerAdapter.astroPositon = position;
                }
                SithaluYearSpinnerAdapter.selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //  set up Spinner
        NDSpinner spinnerBirthdayDate = dialogLayout.findViewById(R.id.spinner_birthday_day);
        // The day spinner starts disabled. It is filled once for month position 0, and it is
        // enabled later by a month change or by matching a stored birth day.
        spinnerBirthdayDate.setEnabled(false);
        setBirthdayDateSpinner(true, getDateCountForDateSpinner(0, SithaluYearSpinnerAdapter.astroPositon), spinnerBirthdayDate);


        NDSpinner spinnerBirthdayMonth = dialogLayout.findViewById(R.id.spinner_birthday_month);
        List<String> months = Arrays.asList(mContext.getResources().getStringArray(R.array.months_sithalu));
        SithaluMonthSpinnerAdapter profileBirthMonthAdapter = new SithaluMonthSpinnerAdapter(mContext, R.layout.component_profile_info_update_spinner_raw, R.id.tv_spinner_item, months);
        spinnerBirthdayMonth.setAdapter(profileBirthMonthAdapter);
        spinnerBirthdayMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // After the first callback, a month change stores the month position and rebuilds
                // the day list with that month's day count, which also enables the day spinner.
                if(SithaluMonthSpinnerAdapter.selectedPosition != -1){
                    profileBirthMonthAdapter.notifyDataSetChanged();
                    SithaluMonthSpinnerAdapter.astroPositon = position;
                    setBirthdayDateSpinner(false, getDateCountForDateSpinner(position, SithaluYearSpinnerAdapter.astroPositon), spinnerBirthdayDate);
                }
                SithaluMonthSpinnerAdapter.selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        NDSpinner spinnerDistrict = dialogLayout.findViewById(R.id.spinner_profile_district);
        List<String> districtList = Arrays.asList(mContext.getResources().getStringArray(R.array.districts));
        SithaluDistrictSpinnerAdapter profileDistrictAdapter = new SithaluDistrictSpinnerAdapter(mContext, R.layout.component_profile_info_update_spinner_raw, R.id.tv_spinner_item, districtList);
        spinnerDistrict.setAdapter(profileDistrictAdapter);
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Uses the same first-callback rule as the year and month spinners, keeping the
                // chosen index in the district adapter's static astroPositon.
                if(SithaluDistrictSpinnerAdapter.selectedPosition != -1){
                    profileDistrictAdapter.notifyDataSetChanged();
                    SithaluDistrictSpinnerAdapter.astroPositon = position;
                }
                SithaluDistrictSpinnerAdapter.selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Preselects the stored year by comparing text, so a year outside the generated range
        // selects nothing. A stored value of 0 means unset and skips the search.
        if(userData.getBy() != 0){
            for(int i = 0; i < years.size(); i++){
                if(years.get(i).equals(String.valueOf(userData.getBy()))){
                    spinner.setSelection(i);
                    break;
                }
            }
        }
        // The stored month number is used directly as the spinner index, so month m selects
        // position m.
        if (userData.getBm() != 0) {
            spinnerBirthdayMonth.setSelection(userData.getBm());
        }
        if(userData.getBd() != 0){
            // Searches the day list as it is at this point and, on a match, selects that day and
            // enables the spinner, which is otherwise left disabled until a month change.
            for(int i = 0; i < dates.size(); i++){
                if(dates.get(i).equals(String.valueOf(userData.getBd()))){
                    spinnerBirthdayDate.setSelection(i);
                    spinnerBirthdayDate.setEnabled(true);
                    spinnerBirthdayDate.setClickable(true);
                    break;
                }
            }
        }
        // Preselects the district whose label equals the stored text exactly.
        if(userData.getDist() != null && !userData.getDist().isEmpty()){
            for(int i = 0; i < districtList.size(); i++){
                if(districtList.get(i).equals(userData.getDist())){
                    spinnerDistrict.setSelection(i);
                    break;
                }
            }
        }


        // Posting defers focus and the soft keyboard until the name field is attached and laid
        // out.
        edtProName.post(() -> {
            edtProName.requestFocus();
            lk.bhasha.helakuru.util.Utils.showKeyboard(edtProName);
        });

        // The window is resized after show(). It gets a transparent background so the layout's own
        // shape shows, and a width of 90% of the screen, for example 972 px on a 1080 px wide
        // screen.
        AlertDialog dialog = builder.create();
        dialog.show();

        float popUpWidthFactor = 0.9f;
        int width = (int) (AppHandler.getWidth(mContext) * popUpWidthFactor);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }


        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // The network check comes first, then a non-empty name. Only after both pass are the field
        // values collected and sent.
        tvUpdate.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_user", "user_update", CLASS_NAME, "");

            if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(mContext)) {
                if(isValidUpdateProfileInfo(edtProName)){

                    String gender = getSelectedGender(radioGroupGender, dialogLayout);

                    // An astroPositon of -1 means no choice is recorded, and the value falls back
                    // to what the profile already holds. The fallback helpers turn 0 into an empty
                    // string, and district falls back to "" when unset.
                    String year = SithaluYearSpinnerAdapter.astroPositon != -1 ? years.get(SithaluYearSpinnerAdapter.astroPositon + 1) : specialCheckUserData_GetYear(userData);
                    String birthdayMonth = SithaluMonthSpinnerAdapter.astroPositon != -1 ? String.valueOf(SithaluMonthSpinnerAdapter.astroPositon + 1) : specialCheckUserData_GetMonth(userData);
                    String birthdayDate = SithaluDateSpinnerAdapter.astroPositon != -1 ? dates.get(SithaluDateSpinnerAdapter.astroPositon + 1) : specialCheckUserData_GetDate(userData);

                    String district = SithaluDistrictSpinnerAdapter.astroPositon != -1 ? districtList.get(SithaluDistrictSpinnerAdapter.astroPositon + 1) : (userData.getDist() != null ? userData.getDist() : "");
                    String city = edtProCity.getText().toString().trim();
                    String aboutMe = edtProAboutMe.getText().toString().trim();
                    String nameStr = edtProName.getText().toString().trim();

                    // Name, about text and city are normalized the same way before sending, so the
                    // server, the header and the local copy all get the cleaned text.
                    nameStr = replaceSpaceWithNewline(nameStr);
                    aboutMe = replaceSpaceWithNewline(aboutMe);
                    city = replaceSpaceWithNewline(city);

                    updateProfileData(viewHolder, progressBar, nameStr, gender, year, birthdayMonth, birthdayDate, aboutMe, district, city, dialog);

                }
            } else {
                Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    // removes leading and repeated spaces and collapses runs of blank lines
    private String replaceSpaceWithNewline(String nameStr) {
        // Multiline mode applies the rule on every line. For example, "  Hello   world " becomes
        // "Hello world": the leading run matches ^ *, the inner run shrinks to one space, and the
        // trailing space matches before $.
        String newStr = nameStr.replaceAll("(?m)(^ *| +(?= |$))", "");

        newStr = newStr.replaceAll("(?m)^$([\r\n]+?)(^$[\r\n]+?^)+", "$1");
        return newStr;
    }

    /**
     * A stored 0 means unset and becomes an empty string. updateProfileData and saveUpdatedProfile
     * skip parsing empty values, so the stored field stays as it was.
     */
    private String specialCheckUserData_GetYear(ProfileDetailObject userData) {
        return userData.getBy() == 0 ? "" : String.valueOf(userData.getBy());
    }

    private String specialCheckUserData_GetMonth(ProfileDetailObject userData) {
        return userData.getBm() == 0 ? "" : String.valueOf(userData.getBm());
    }

    private String specialCheckUserData_GetDate(ProfileDetailObject userData) {
        return userData.getBd() == 0 ? "" : String.valueOf(userData.getBd());
    }

    /**
     * Refills the shared dates list with the placeholder at index 0 and days 1 to lastDateOfMonth
     * after it. For example, 30 gives 31 entries. A new adapter and listener are attached each
     * time, and the previous selection is restored after a short delay.
     */
    private void setBirthdayDateSpinner(boolean isFirstTime, int lastDateOfMonth, Spinner spinnerBirthdayDate) {
        dates.clear();
        for (int i = 1; i < lastDateOfMonth + 1; i++) {
            dates.add(String.valueOf(i));
        }
        dates.add(0, mContext.getResources().getString(R.string.text_date));
        // The first call leaves the spinner disabled; calls made after a month change enable it.
        if (!isFirstTime) {
            spinnerBirthdayDate.setEnabled(true);
            spinnerBirthdayDate.setClickable(true);
        }
        SithaluDateSpinnerAdapter profileBirthDateAdapter = new SithaluDateSpinnerAdapter(mContext, R.layout.component_profile_info_update_spinner_raw, R.id.tv_spinner_item, dates);
        spinnerBirthdayDate.setAdapter(profileBirthDateAdapter);
        spinnerBirthdayDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Same first-callback rule as the other spinners. The chosen index goes into
                // SithaluDateSpinnerAdapter.astroPositon, which the submit handler uses to read
                // dates.
                if(SithaluDateSpinnerAdapter.selectedPosition != -1){
                    profileBirthDateAdapter.notifyDataSetChanged();
                    SithaluDateSpinnerAdapter.astroPositon = position;
                }
                SithaluDateSpinnerAdapter.selectedPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs 100 ms later on a Handler tied to the calling thread's looper. It reselects the
        // recorded day index when that index is still inside the new list; otherwise it looks for
        // the stored birth day of userDataObject in the rebuilt list.
        new Handler().postDelayed(() -> {
            if (SithaluDateSpinnerAdapter.astroPositon != -1 && dates.size()-1 > SithaluDateSpinnerAdapter.astroPositon) {
                spinnerBirthdayDate.setSelection(SithaluDateSpinnerAdapter.astroPositon);
            }
            else {
                if(SithaluDateSpinnerAdapter.selectedPosition != -1){

                    for(int i = 0; i < dates.size(); i++){
                        if(dates.get(i).equals(String.valueOf(userDataObject.getBd()))){
                            spinnerBirthdayDate.setSelection(i-1);
                            SithaluDateSpinnerAdapter.astroPositon = i-1;
                            break;
                        }
                    }
                }
            }
        }, 100);
    }


    /**
     * monthPosition is zero-based: positions 0, 2, 4, 6, 7, 9 and 11 give 31 days, position 1
     * gives 28 or 29 depending on the year position passed in, and the rest give 30. For example,
     * position 3 gives 30.
     */
    private int getDateCountForDateSpinner(int monthPosition, int astroPositon) {
        if (monthPosition == 0 || monthPosition == 2 || monthPosition == 4 || monthPosition == 6 || monthPosition == 7 || monthPosition == 9 || monthPosition == 11) {
            return 31;
        } else if (monthPosition == 1) {
            if (astroPositon != -1 && (astroPositon / 4) != 0) {
                return 28;
            } else {
                return 29;
            }
        } else {
            return 30;
        }
    }

    /**
     * Reads the label of the checked radio button. If neither button is checked, the id is -1 and
     * an empty string is returned.
     */
    private String getSelectedGender(RadioGroup radioGroupGender, View dialogLayout) {
        int selectedId = radioGroupGender.getCheckedRadioButtonId();
        if (selectedId == -1) {
            return "";
        }
        RadioButton radioButton = dialogLayout.findViewById(selectedId);
        String genderText = radioButton.getText().toString();

        return genderText;
    }

    /**
     * Tints the radio circle white when the button is disabled and with the selected-radio color
     * when enabled. Button tint lists exist only from Lollipop on, so older devices keep the
     * default look.
     */
    private void setRadioButtonColorChange(RadioButton radioButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{android.R.attr.state_enabled} // enabled
                    },
                    new int[]{
                            Color.WHITE // disabled
                            , mContext.getResources().getColor(R.color.color_selected_radio) // enabled
                    }
            );

            radioButton.setButtonTintList(colorStateList);
            radioButton.invalidate();
        }

    }

    /**
     * The check looks at the untrimmed text, so only a completely empty field is rejected. The
     * error is shown on the field itself and the dialog stays open.
     */
    private boolean isValidUpdateProfileInfo(EditText edProfileName) {
        if (edProfileName.getText().toString().isEmpty()) {
            edProfileName.setError(mContext.getResources().getString(R.string.error_empty_profile_name));
            return false;
        }
        return true;
    }


    /**
     * Shows the dialog's spinner, refreshes the auth key, and sends the update asynchronously.
     * Only a body status code of 200 commits the values locally; any other result or any exception
     * shows a generic error and leaves the dialog open. The spinner is hidden on every path.
     */
    private void updateProfileData(ProfileHeaderViewHolder viewHolder, ProgressBar progressBar, String name, String gender, String year, String month, String date, String soMe, String district, String city, AlertDialog dialog) {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        ServerRespond.createNewAuthKey(mContext);
        Call<SithaluDashboardResponce> call = ServiceGenerator.createService(mContext, SithaluClient.class, true).updateUserProfileData("https://api.example/v4/user/update", getUpdateUserCallListParams(userID, name, gender, year, month, date, soMe, district, city));
        call.enqueue(new ServerRespond<SithaluDashboardResponce>(mContext) {

            @Override
            public void onSuccess(Object response) {

                try {
                    Response<SithaluDashboardResponce> parseOb = (Response<SithaluDashboardResponce>) response;

                    // Body, status and code are all checked before anything is read, so a missing
                    // body counts as a failure, not a crash.
                    if (parseOb.body() != null && parseOb.body().getSts() != null && parseOb.body().getSts().getCd() == 200) {
                        viewHolder.tvUserName.setText(name);
                        viewHolder.tvAboutMe.setText(soMe);

                        userDataObject.setUnm(name);
                        userDataObject.setGndr(gender);
                        // Birth year, month and day are parsed only when non-empty, so an unset
                        // value keeps whatever the profile held. A non-numeric value throws and
                        // ends up in the catch below.
                        if(!year.isEmpty()){
                            userDataObject.setBy(Integer.parseInt(year));
                        }
                        if(!month.isEmpty()){
                            userDataObject.setBm(Integer.parseInt(month));
                        }
                        if(!date.isEmpty()){
                            userDataObject.setBd(Integer.parseInt(date));
                        }
                        userDataObject.setSts(soMe);
                        userDataObject.setDist(district);
                        userDataObject.setCity(city);

                        dialog.dismiss();

                        // The nickname and a local copy of the profile are saved, the edit flag
                        // and the recorded day choice are cleared, and a full refresh rebinds the
                        // header from the updated userDataObject.
                        ApiUtil.saveNickName(mContext, name);
                        saveUpdatedProfile(name, gender, year, month, date, soMe, district, city);
                        isForUpdateProfile = false;
                        SithaluDateSpinnerAdapter.astroPositon = -1;
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the JSON body for the update. uimg is always sent empty and the birth fields are sent
     * as strings, empty when unset. If a put throws, the error is printed and the body holds
     * whatever fields were added before it.
     */
    private RequestBody getUpdateUserCallListParams(int userID, String nickName, String gender, String year, String month, String date, String soMe, String district, String city) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", userID);
            jsonObject.put("nm", nickName);

            jsonObject.put("uimg", "");
            jsonObject.put("gndr", gender);
            jsonObject.put("by", year);
            jsonObject.put("bm", month);
            jsonObject.put("bd", date);
            jsonObject.put("dist", district);
            jsonObject.put("city", city);
            jsonObject.put("sts", soMe);


        } catch (JSONException exx) {
            exx.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));

        return body;
    }

    /**
     * Writes the submitted values to the file "SithaluProfileUpdateInfo_v2".
     * checkBeforeShowDetails and showProfileInfoView read that file as the user's own profile. The
     * name goes into nm, and uid is not set.
     */
    private void saveUpdatedProfile(String name, String gender, String year, String month, String date, String soMe, String district, String city) {
        ProfileDetailObject profileDetailObject = new ProfileDetailObject();
        profileDetailObject.setNm(name);
        profileDetailObject.setGndr(gender);

        if(!year.isEmpty()){
            profileDetailObject.setBy(Integer.parseInt(year));
        }
        if(!month.isEmpty()){
            profileDetailObject.setBm(Integer.parseInt(month));

        }
        if(!date.isEmpty()){
            profileDetailObject.setBd(Integer.parseInt(date));
        }
        profileDetailObject.setSts(soMe);
        profileDetailObject.setDist(district);
        profileDetailObject.setCity(city);

        lk.bhasha.helakuru.util.Utils.writeOnFile(mContext, "SithaluProfileUpdateInfo_v2", profileDetailObject);

    }

    /**
     * A visitor who is not logged in to the app is sent to login with request code 666. A
     * logged-in user may view another profile's details only after filling in the own profile, as
     * judged by isUpdatedProfileDetail on the saved file; otherwise a prompt offers to open the
     * edit screen.
     */
    public void checkBeforeShowDetails(ProfileDetailObject userData) {
        if(loginSupport.checkIfUserLogged()){
            // A missing file or an object of another type counts as an incomplete profile and
            // leads to the prompt.
            if (lk.bhasha.helakuru.util.Utils.readFromFile(mContext, "SithaluProfileUpdateInfo_v2") instanceof ProfileDetailObject) {
                boolean isValidUpdatedProfile = isUpdatedProfileDetail((ProfileDetailObject) lk.bhasha.helakuru.util.Utils.readFromFile(mContext, "SithaluProfileUpdateInfo_v2"));
                if(isValidUpdatedProfile){
                    showProfileInfoView(userData);
                }else{
                    showAlertForUpdateProfile();
                }
            }else{
                showAlertForUpdateProfile();
            }
        }else{
            if(mContext instanceof SithaluProfileActivity){
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("skip_phone_auth", true);
                ((SithaluProfileActivity)mContext).startActivityForResult(loginIntent, 666);
            } else{
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("skip_phone_auth", true);
                ((SithaluOtherProfileActivity) mContext).startActivityForResult(loginIntent, 666);
            }
        }
    }

    /**
     * The profile counts as filled in when any one of these is present: a status text, both birth
     * year and month, a district, or a city. Name and gender alone do not count.
     */
    private boolean isUpdatedProfileDetail(ProfileDetailObject profileDetailObject){
        if(profileDetailObject.getSts() != null && !profileDetailObject.getSts().isEmpty()){
            return true;
        }
        if(profileDetailObject.getBy() != 0 && profileDetailObject.getBm() != 0){
            return true;
        }
        if(profileDetailObject.getDist() != null && !profileDetailObject.getDist().isEmpty()){
            return true;
        }
        if(profileDetailObject.getCity() != null && !profileDetailObject.getCity().isEmpty()){
            return true;
        }

        return false;
    }

    private void showAlertForUpdateProfile() {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(mContext, lk.bhasha.helakuru.R.style.CustomAlertDialogStyle);
        builder.setTitle(mContext.getResources().getString(R.string.text_title_update_info_alert));
        builder.setMessage(mContext.getResources().getString(R.string.msg_update_info_alert));

        // OK opens the user's own profile with the update flag extra, so the edit dialog can come
        // up there; Not Now only closes the prompt.
        builder.setPositiveButton("OK", dialog -> {
            int userID = ApiUtil.getSithaluUserId(mContext);

            startProfileActivityForUpdateProfile(mContext, userID);
            dialog.dismiss();
        });

        builder.setNegativeButton("Not Now", dialog -> {
            dialog.dismiss();
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Static so other screens can open the owner's profile in edit mode. The flag is passed as the
     * "extra_is_for_update_profile" extra, and the no-animation flag skips the transition.
     */
    public static void startProfileActivityForUpdateProfile(Context mContext, int userID) {
        Intent intent = new Intent(mContext, SithaluProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("sithalu_user_id", userID);
        intent.putExtra("extra_is_for_update_profile", true);
        mContext.startActivity(intent);
    }

    /**
     * Shows another user's details. Age and how-to-address lines appear only when both users have
     * a birth year and month, and a placeholder message appears when the profile has nothing to
     * show.
     */
    @SuppressLint("SetTextI18n")
    private void showProfileInfoView(ProfileDetailObject userData) {
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.component_profile_information_view_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setView(dialogLayout);

        TextViewPlus tvTitleProName = dialogLayout.findViewById(R.id.tv_title_profile_name);
        TextViewPlus tvLabelAbMe = dialogLayout.findViewById(R.id.tv_label_about_me);
        TextViewPlus tvValueAbMe = dialogLayout.findViewById(R.id.tv_value_about_me);
        TextViewPlus tvLabelAge = dialogLayout.findViewById(R.id.tv_label_age);
        TextViewPlus tvValueAge = dialogLayout.findViewById(R.id.tv_value_age);
        TextViewPlus tvLabelCallMe = dialogLayout.findViewById(R.id.tv_label_how_call_me);
        TextViewPlus tvValueCallMe = dialogLayout.findViewById(R.id.tv_value_how_call_me);
        TextViewPlus tvLabelHomeTown = dialogLayout.findViewById(R.id.tv_label_home_town);
        TextViewPlus tvValueHomeTown = dialogLayout.findViewById(R.id.tv_value_home_town);
        ImageView imgviewProPic = dialogLayout.findViewById(R.id.img_profile_pic_view_info);

        String proName = "";
        // Here an empty unm also falls back to nm, unlike the header, which checks unm only for
        // null.
        if(userData.getUnm()!=null && !userData.getUnm().isEmpty() ){

            proName = userData.getUnm();
        }else{
            proName = userData.getNm();
        }
        tvTitleProName.setText(proName);

        if(userData.getSts() != null && !userData.getSts().isEmpty()){
            tvValueAbMe.setText(userData.getSts());
        }else{
            tvLabelAbMe.setVisibility(View.GONE);
            tvValueAbMe.setVisibility(View.GONE);
        }

        // The comparison needs the other user's birth year and month, plus a saved own profile
        // with a birth year. If either is missing, the age and address rows are hidden.
        if((userData.getBy() != 0 && userData.getBm() != 0) && (lk.bhasha.helakuru.util.Utils.readFromFile(mContext, "SithaluProfileUpdateInfo_v2") instanceof ProfileDetailObject)){
            ProfileDetailObject myProfileDetailObject = (ProfileDetailObject) lk.bhasha.helakuru.util.Utils.readFromFile(mContext, "SithaluProfileUpdateInfo_v2");

            if(myProfileDetailObject.getBy() != 0){
                // The category describes the other user relative to the viewer. If the viewer's
                // birth year is 10 larger than the other's, the other is older by 10 years, which
                // gives AGE_ELDER_LITTLE, shown as the elder-age text and the elder brother or
                // sister term.
                int ageType = isElder(myProfileDetailObject.getBy(), myProfileDetailObject.getBm(), myProfileDetailObject.getBd(), userData.getBy(), userData.getBm(), userData.getBd());

                if(ageType == AGE_ELDER_LITTLE || ageType == AGE_ELDER_MIDDLE || ageType == AGE_ELDER_HIGH){
                    tvValueAge.setText(mContext.getResources().getString(R.string.text_about_elder_age));
                }else if(ageType == AGE_YOUNGER_LITTLE || ageType == AGE_YOUNGER_MIDDLE || ageType == AGE_YOUNGER_HIGH){
                    tvValueAge.setText(mContext.getResources().getString(R.string.text_about_younger_age));
                }else {
                    tvValueAge.setText(mContext.getResources().getString(R.string.text_about_same_age));
                }

                // Relation words depend on the other user's gender. Anything not equal to the
                // localized "male" string, including a missing gender, gets the female terms.
                if(mContext.getResources().getString(R.string.text_gender_male).equals(userData.getGndr())){
                    if(ageType == AGE_ELDER_LITTLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_elder_brother));
                    }else if(ageType == AGE_ELDER_MIDDLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_elder_brother_or_uncle));
                    }else if(ageType == AGE_ELDER_HIGH){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_uncle));
                    }else if(ageType == AGE_YOUNGER_LITTLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_younger_brother));
                    }else if(ageType == AGE_YOUNGER_MIDDLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_younger_brother_or_son));
                    }else if(ageType == AGE_YOUNGER_HIGH){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_son));
                    }else {
                        tvLabelCallMe.setVisibility(View.GONE);
                        tvValueCallMe.setVisibility(View.GONE);
                    }
                }else{
                    if(ageType == AGE_ELDER_LITTLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_elder_sister));
                    }else if(ageType == AGE_ELDER_MIDDLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_elder_sister_or_aunt));
                    }else if(ageType == AGE_ELDER_HIGH){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_aunt));
                    }else if(ageType == AGE_YOUNGER_LITTLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_younger_sister));
                    }else if(ageType == AGE_YOUNGER_MIDDLE){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_younger_sister_or_daughter));
                    }else if(ageType == AGE_YOUNGER_HIGH){
                        tvValueCallMe.setText(mContext.getResources().getString(R.string.text_daughter));
                    }else {
                        tvLabelCallMe.setVisibility(View.GONE);
                        tvValueCallMe.setVisibility(View.GONE);
                    }
                }
            }else{
                tvLabelAge.setVisibility(View.GONE);
                tvValueAge.setVisibility(View.GONE);
                tvLabelCallMe.setVisibility(View.GONE);
                tvValueCallMe.setVisibility(View.GONE);
            }

        }else{
            tvLabelAge.setVisibility(View.GONE);
            tvValueAge.setVisibility(View.GONE);
            tvLabelCallMe.setVisibility(View.GONE);
            tvValueCallMe.setVisibility(View.GONE);
        }

        // With both values present the line reads "city , district". With only one present, that
        // one is shown alone. With neither, the row is hidden.
        if ((userData.getDist() != null && !userData.getDist().isEmpty()) || (userData.getCity() != null  && !userData.getCity().isEmpty())) {
            if(userData.getDist() != null && !userData.getDist().isEmpty() && userData.getCity() != null  && !userData.getCity().isEmpty()){
                tvValueHomeTown.setText(String.format("%s , %s", userData.getCity(), userData.getDist()));
            }else if(userData.getDist() != null && !userData.getDist().isEmpty()){
                tvValueHomeTown.setText(userData.getDist());
            }else if(userData.getCity() != null && !userData.getCity().isEmpty()){
                tvValueHomeTown.setText(userData.getCity());
            }
        }else{
            tvLabelHomeTown.setVisibility(View.GONE);
            tvValueHomeTown.setVisibility(View.GONE);
        }

        // The picture loads, and zooms on tap, only for a non-empty URL; otherwise the view keeps
        // its layout default.
        if (userData.getUimg() != null && !userData.getUimg().isEmpty()) {
            GlideApp.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_profile)))
                    .load(userData.getUimg())
                    .into(imgviewProPic);

            imgviewProPic.setOnClickListener(view -> {
                Utils.startImageZoomActivity((Activity) mContext, imgviewProPic, userData.getUimg());
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_interaction", "sithalu_show_profile_pic", CLASS_NAME, "");
            });

        }

        // These are the same conditions that hid every detail row above, so the "not updated" note
        // appears exactly when no detail row shows.
        if ((userData.getSts() == null || userData.getSts().isEmpty())
                && (userData.getDist() == null || userData.getDist().isEmpty())
                && (userData.getCity() == null  || userData.getCity().isEmpty())
                && (userData.getBy() == 0 || userData.getBm() == 0)) {
           dialogLayout.findViewById(R.id.tv_detail_not_update).setVisibility(View.VISIBLE);
        }

       AlertDialog dialog = builder.create();
        dialog.show();

        // Same sizing as the edit dialog: applied after show(), 90% of screen width, transparent
        // window background.
        float popUpWidthFactor = 0.9f;
        int width = (int) (AppHandler.getWidth(mContext) * popUpWidthFactor);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Compares the viewer's birth data with the other user's and returns a category for the other
     * user. Year decides first, through getAgeTypeWithAgeGap; in the same year, month and then day
     * decide, with a gap of one unit counting as little. A 0 month or day means unknown and gives
     * AGE_EQUAL.
     */
    private int isElder(int myYear, int myMonth, int myDate, int otherYear, int otherMonth, int otherDate){
        if(myYear > otherYear){
            return getAgeTypeWithAgeGap(myYear, otherYear, true);
        }else if (myYear < otherYear){
            return getAgeTypeWithAgeGap(otherYear, myYear, false);
        }else{
            if(myMonth != 0 && otherMonth != 0){
                if(myMonth > otherMonth){
                    return AGE_ELDER_LITTLE;
                }else if (myMonth < otherMonth){
                    return AGE_YOUNGER_LITTLE;
                }else{
                    if(myDate != 0 && otherDate != 0){
                        if(myDate > otherDate){
                            return AGE_ELDER_LITTLE;
                        }else if (myDate < otherDate){
                            return AGE_YOUNGER_LITTLE;
                        }else{
                            return AGE_EQUAL;
                        }
                    }else{
                        return AGE_EQUAL;
                    }
                }
            }else{
                return AGE_EQUAL;
            }
        }
    }



    /**
     * The gap in birth years picks the size. For example, a gap of 20 gives the middle category,
     * 10 gives little and 30 gives high.
     */
    private int getAgeTypeWithAgeGap(int olderAge, int youngerAge, boolean isElder){
        int ageGap = olderAge - youngerAge;

        if(ageGap < 15){
            if(isElder){ // elder
                return AGE_ELDER_LITTLE;
            }else{ // younger
                return AGE_YOUNGER_LITTLE;
            }
        } else if(ageGap > 15 && ageGap < 25){
            if(isElder){
                return AGE_ELDER_MIDDLE;
            }else{
                return AGE_YOUNGER_MIDDLE;
            }
        } else{
            if(isElder){
                return AGE_ELDER_HIGH;
            }else{
                return AGE_YOUNGER_HIGH;
            }
        }
    }

    /**
     * A sithalu login goes straight to the follow flow. Otherwise a confirmation alert names the
     * user. On confirm, missing app login starts LoginActivity with REQUEST_CODE_FOLLOW so the
     * activity can resume, and an existing app login continues with the follow flow directly.
     */
    public void onFollowButtonClicked(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData) {


        if (ApiUtil.isSithaluLogged(mContext)) {

            proceedFollowButtonClick(viewHolder, userData);
        } else {

            String message = String.format("%s %s", userData.getNm(), mContext.getResources().getString(R.string.msg_sign_in_to_like));
            String imageUrl = userData.getUimg();
            Utils.onConfirmationSithaluLoginAlert(mContext, message, imageUrl, new Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {

                    if(!loginSupport.checkIfUserLogged()){

                        if(mContext instanceof SithaluProfileActivity){
                            Intent loginIntent = new Intent(mContext, LoginActivity.class);
                            loginIntent.putExtra("skip_phone_auth", true);
                            ((SithaluProfileActivity)mContext).startActivityForResult(loginIntent, REQUEST_CODE_FOLLOW);
                        } else{
                            Intent loginIntent = new Intent(mContext, LoginActivity.class);
                            loginIntent.putExtra("skip_phone_auth", true);
                            ((SithaluOtherProfileActivity) mContext).startActivityForResult(loginIntent, REQUEST_CODE_FOLLOW);
                        }
                    }else{
                        proceedFollowButtonClick(viewHolder, userData);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Ensures the viewer is logged in and activated for sithalu before following. Each path
     * refreshes userID after activation and then calls followSithaluWriter with the follow state
     * and follower count read from userData when the callback runs. Failed activation or login
     * ends silently.
     */
    public void proceedFollowButtonClick(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData) {
        if (!ApiUtil.isSithaluLogAndActivated(mContext)) {

            if (ApiUtil.isSithaluLogged(mContext)) {
                Utils.activateSithaluUser((Activity) mContext, new Utils.onActivateListener() {
                    @Override
                    public void onActivateSuccess() {
                        userID = ApiUtil.getSithaluUserId(mContext);

                        followSithaluWriter(userID, userData.getUid(), viewHolder, userData.isIs_flw(), userData.getUflwr_cnt());
                    }

                    @Override
                    public void onActivateFailed() {

                    }
                });
            } else { // sign in first, then activate if needed

                // This branch casts the context to SithaluOtherProfileActivity, so it needs that
                // host activity.
                Utils.logSithaluUser((SithaluOtherProfileActivity) mContext, true, new Utils.onLoginListener() {
                    @Override
                    public void onLoginSuccess(boolean isAlreadySkipActivation) {

                        if (isAlreadySkipActivation) {

                            userID = ApiUtil.getSithaluUserId(mContext);

                            followSithaluWriter(userID, userData.getUid(), viewHolder, userData.isIs_flw(), userData.getUflwr_cnt());
                        } else {
                            Utils.activateSithaluUser((Activity) mContext, new Utils.onActivateListener() {
                                @Override
                                public void onActivateSuccess() {
                                    userID = ApiUtil.getSithaluUserId(mContext);

                                    followSithaluWriter(userID, userData.getUid(), viewHolder, userData.isIs_flw(), userData.getUflwr_cnt());
                                }

                                @Override
                                public void onActivateFailed() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginFailed() {

                    }
                });
            }
        } else {
            // Already activated: the stored userID is used as is.
            followSithaluWriter(userID, userData.getUid(), viewHolder, userData.isIs_flw(), userData.getUflwr_cnt());
        }
    }

    /**
     * Toggles the bell before the server replies. postNotify is 1 to turn notifications on and 0
     * to turn them off, and it is sent together with follow value 1, so the follow stays in place.
     * On success the local DB and the push topic subscription follow the new setting; on an error
     * status, exception or failure userDataObject's flag is flipped back.
     */
    private void onNotificationIconClicked(ProfileHeaderViewHolder viewHolder, ProfileDetailObject userData) {
        int postNotify = !userData.isIs_ntfy() ? 1 : 0;

        if (userData.isIs_ntfy()) {
            viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
        } else {
            viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_on));
        }

        // The new value is written to userDataObject before the call, so it already holds it while
        // the request is in flight.
        userDataObject.setIs_ntfy(!userData.isIs_ntfy());

        int userID = ApiUtil.getSithaluUserId(mContext);
        ServerRespond.createNewAuthKey(mContext);
        Call<SithaluDashboardResponce> followCall = ServiceGenerator.createService(mContext, SithaluClient.class, true).followUser("https://api.example/v4/user/follow", Utils.getAvailableFollowCallListParams(userID, userData.getUid(), 1, postNotify));
        followCall.enqueue(new ServerRespond<SithaluDashboardResponce>(mContext) {
            @Override
            public void onSuccess(Object response) {

                try {
                    Response<SithaluDashboardResponce> parseOb = (Response<SithaluDashboardResponce>) response;
                    if (parseOb.body() != null && parseOb.body().getSts() != null && parseOb.body().getSts().getCd() == 200) {


                        Utils.updateNotificationEnableDataOnDb(mContext, userData.getUid(), userData.isIs_ntfy());
                        Utils.topicSubscribeWithFollowRequest(mContext, postNotify == 1 ? true : false, String.valueOf(userData.getUid()));

                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();

                        if (userData.isIs_ntfy()) {
                            viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_on));
                        } else {
                            viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
                        }

                        userDataObject.setIs_ntfy(!userDataObject.isIs_ntfy());
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();

                    if (userData.isIs_ntfy()) {
                        viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_on));
                    } else {
                        viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
                    }

                    userDataObject.setIs_ntfy(!userDataObject.isIs_ntfy());
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();

                if (userData.isIs_ntfy()) {
                    viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_on));
                } else {
                    viewHolder.imgNotification.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notification_off));
                }

                userDataObject.setIs_ntfy(!userDataObject.isIs_ntfy());
            }
        });
    }

    /**
     * Follow value 0 unfollows and 1 follows, chosen from the current state. The button text is
     * cleared while the spinner shows. On success the header is updated from the old state and
     * count; on failure the old button text comes back.
     */
    private void followSithaluWriter(int userID, int uid, ProfileHeaderViewHolder viewHolder, boolean isFollowing, int followCount) {

        int followValue = isFollowing ? 0 : 1;

        viewHolder.progressBarFollow.setVisibility(View.VISIBLE);
        viewHolder.tvFollowButton.setText("");

        Utils.sendFollowerRequest((Activity) mContext, userID, uid, null, followValue, -1, new Utils.onFollowingListener() {
            @Override
            public void onFollowingSuccess() {
                updateUiWithFollowResponce(viewHolder ,isFollowing, followCount);
                viewHolder.progressBarFollow.setVisibility(View.GONE);
            }

            @Override
            public void onFollowingFailed() {
                Toast.makeText(mContext, mContext.getString(R.string.error_common), Toast.LENGTH_LONG).show();

                setFollowButtonTextOnFail(viewHolder, isFollowing);
                viewHolder.progressBarFollow.setVisibility(View.GONE);
            }
        });
    }

    private void setFollowButtonTextOnFail(ProfileHeaderViewHolder viewHolder, boolean isFollowing) {

        if (isFollowing) {
            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_following));
        } else {
            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_follow));
        }
    }

    /**
     * Updates the header and userDataObject from the state before the request. For example,
     * following with 10 followers becomes 11 with the Following look and notifications on;
     * unfollowing 10 becomes 9, turns notifications off and removes the bell handler. The full
     * refresh then rebinds the header from userDataObject.
     */
    private void updateUiWithFollowResponce(ProfileHeaderViewHolder viewHolder, boolean isFollowing, int followCount) {
        int followCountOther = followCount;
        if (isFollowing) {
            followCountOther = followCountOther - 1;
            userDataObject.setIs_flw(false);

            userDataObject.setIs_ntfy(false);
            userDataObject.setUflwr_cnt(followCountOther);

            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_follow));
            viewHolder.tvFollowButton.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.tvFollowButton.setBackground(mContext.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
            viewHolder.imgNotification.setOnClickListener(null);

        } else {
            followCountOther = followCountOther + 1;

            userDataObject.setIs_flw(true);

            userDataObject.setIs_ntfy(true);
            userDataObject.setUflwr_cnt(followCountOther);

            viewHolder.tvFollowButton.setText(mContext.getResources().getString(R.string.text_button_following));
            viewHolder.tvFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvFollowButton.setBackground(mContext.getResources().getDrawable(R.drawable.button_following));
            viewHolder.imgNotification.setOnClickListener(view -> {
                onNotificationIconClicked(viewHolder, userDataObject);
            });
        }

        viewHolder.tvFollowCount.setText(String.valueOf(followCountOther));
        notifyDataSetChanged();
    }

    /**
     * Binds one post row. Writer name and picture come from the profile, not the post. All tap,
     * long-press, like and share handlers are attached again on every bind, so a recycled holder
     * always acts on the current item.
     */
    private void setDataToCommentRaw(ProfileRawViewHolder vHolder, SithaluBody commentData) {

        // Posts reported by others are dimmed to 30% only when the viewer owns this profile. The
        // alpha is reset otherwise because recycled rows keep it.
        if (commentData.getIs_reported() == 1 && userDataObject.getUid() == ApiUtil.getSithaluUserId(mContext)) {
            vHolder.parentView.setAlpha(0.3f);
        } else {
            vHolder.parentView.setAlpha(1f);

        }

        String userImage = userDataObject.getUimg();
        // Glide refuses to start a load for a destroyed activity, so binds that arrive after the
        // host is destroyed skip the avatar.
        if (!((Activity) mContext).isDestroyed()) {
            GlideApp
                    .with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_profile)))
                    .load(userImage)
                    .into(vHolder.imgUser);
        }

        if(userDataObject.getUnm()!= null ){
            String writerName = userDataObject.getUnm();
            // On the viewer's own profile the locally saved nickname replaces the profile name, so
            // a freshly edited name shows at once.
            if(ApiUtil.getSithaluNickName(mContext) != null && userDataObject.getUid() == ApiUtil.getSithaluUserId(mContext)){
                writerName = ApiUtil.getSithaluNickName(mContext);
            }

            // Only the first word is kept, capitalized and followed by a suffix. For example,
            // "JOHN SMITH" becomes "John" plus the suffix. Leading spaces are ignored and a blank
            // name is skipped.
            String[] userNameAppendName = writerName.trim().split(" ");
            // A name that trims to empty splits into one empty word and leaves the writer label as
            // it was.
            if (!userNameAppendName[0].isEmpty()) {
                writerName = String.format("%s %s", userNameAppendName[0].substring(0,1).toUpperCase() + userNameAppendName[0].substring(1).toLowerCase()
                , mContext.getResources().getString(R.string.name_append_text_detail_view));
                vHolder.tvCommentReplyWriter.setText(writerName);
            }
        }

        Utils.setViewAndImageVisibility(mContext, commentData, vHolder.imgCoverNidahasSithalu, vHolder.imgPost, vHolder.tvComment);

        // Zero replies shows an empty label, matching the payload bind.
        if (commentData.getRpl_cnt() == 0) {
            vHolder.tvCommentCount.setText("");
        } else {
            vHolder.tvCommentCount.setText(String.valueOf(commentData.getRpl_cnt()));
        }

        vHolder.tvTimeCommentPosted.setText(Utils.getRelativeTimeInSithalu(mContext, commentData.getPub_tm()));

        vHolder.viewShare.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "sithalu_share", "direct_on_list", commentData.getId());
            Utils.shareUrl(mContext, commentData.getS_link());
        });

        // Tapping the post image opens the main feed at the referenced post and then closes this
        // profile screen.
        vHolder.imgPost.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "click_nimithi_image", "direct_on_list", commentData.getId());

            startSithaluMainActivity(commentData.getRef().getId());
        });

        vHolder.viewLike.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_like", CLASS_NAME, Constants.TYPE_SITHALU);

            if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(mContext)) {
                onLikeButtonClicked(vHolder, commentData);
            } else {
                Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });

        // Plain SithaluBody items are wrapped with is_lk false, so their heart always starts out
        // as not liked.
        if(commentData instanceof FeedResponseBody){
            Utils.setLikeInfo(mContext, vHolder.imgLikeProfileRaw, vHolder.tvLikeCount, commentData, ((FeedResponseBody) commentData).isIs_lk(), false);
        }else{
            FeedResponseBody responseBody = createObjectFromSithaluBodyObject(commentData);
            Utils.setLikeInfo(mContext, vHolder.imgLikeProfileRaw, vHolder.tvLikeCount, responseBody, responseBody.isIs_lk(), false);
        }


        Utils.setTextOnCommentOnFeed(mContext, vHolder.tvComment, vHolder.tvSeeMore, commentData, vHolder.viewSithalu);
        // Links are added after the comment text is set, so they match the final text.
        Linkify.addLinks(vHolder.tvComment, Linkify.ALL);

        // A tap opens the detail screen with the post and its reference; wrapped items pass the
        // wrapper's fields.
        vHolder.itemView.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "sithalu_detail_for_reply", "direct_on_list", commentData.getId());

            if(commentData instanceof FeedResponseBody){
                openDetailActivity((FeedResponseBody) commentData, commentData.getId(), commentData.getRef().getId(), commentData.getRef().getFirstImage(), 0);
            }else{
                FeedResponseBody responseBody = createObjectFromSithaluBodyObject(commentData);
                openDetailActivity(responseBody, responseBody.getId(), responseBody.getRef().getId(), responseBody.getRef().getFirstImage(), 0);
            }
        });

        vHolder.itemView.setOnLongClickListener(view -> {
            if(commentData instanceof FeedResponseBody){
                showBottomSheetDialog(vHolder, (FeedResponseBody) commentData);
            }else{
                showBottomSheetDialog(vHolder, createObjectFromSithaluBodyObject(commentData));
            }
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            return true;
        });
    }

    /**
     * Builds a FeedResponseBody from a SithaluBody by copying the post fields. is_lk is forced to
     * false, and the writer is taken from the profile shown: name prefers unm over nm, is_flw is
     * false and the follower count comes from the profile.
     */
    private FeedResponseBody createObjectFromSithaluBodyObject(SithaluBody sithaluBody){
        FeedResponseBody responseBody = new FeedResponseBody();
        responseBody.setId(sithaluBody.getId());
        responseBody.setLk_cnt(sithaluBody.getLk_cnt());
        responseBody.setPst(sithaluBody.getPst());
        responseBody.setIs_lk(false);
        responseBody.setPub_tm(sithaluBody.getPub_tm());
        responseBody.setS_link(sithaluBody.getS_link());
        responseBody.setStype(sithaluBody.getStype());
        responseBody.setRef(sithaluBody.getRef());
        responseBody.setRpl_cnt(sithaluBody.getRpl_cnt());

        SithaluUser user = new SithaluUser();
        user.setUid(userDataObject.getUid());
        String writerName = null;
        if(userDataObject.getUnm() != null){
            writerName = userDataObject.getUnm();
        }else{
            writerName = userDataObject.getNm();
        }
        user.setUnm(writerName);
        user.setUimg(userDataObject.getUimg());
        user.setIs_flw(false);
        user.setUflw_cnt(userDataObject.getUflwr_cnt());



        responseBody.setUsr(user);
        return responseBody;
    }

    /**
     * Returns the item itself when it already is a FeedResponseBody, and a new wrapper otherwise,
     * so changes made to a wrapper are not seen by the list item.
     */
    private FeedResponseBody asFeedResponseBody(SithaluBody sithaluBody) {
        return sithaluBody instanceof FeedResponseBody ? (FeedResponseBody) sithaluBody : createObjectFromSithaluBodyObject(sithaluBody);
    }

    /**
     * Shows per-post options. Report appears for an activated viewer on someone else's post. The
     * owner, compared with userID, gets delete, edit, copy and share; everyone else gets like,
     * reply and share.
     */
    private void showBottomSheetDialog(ProfileRawViewHolder vHolder, FeedResponseBody commentData) {

        View sheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.component_option_layout, null);

        if (sheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
            sheetView.setVisibility(View.VISIBLE);

            View viewDelete = sheetView.findViewById(R.id.view_delete);
            View viewCopy = sheetView.findViewById(R.id.view_copy);
            View viewShare = sheetView.findViewById(R.id.view_share);
            View viewUpdate = sheetView.findViewById(R.id.view_edit);
            View viewLike = sheetView.findViewById(R.id.view_like);
            View viewComment = sheetView.findViewById(R.id.view_reply);
            View viewReport = sheetView.findViewById(R.id.view_report);

            int myUserId = ApiUtil.getSithaluUserId(mContext);

            if (ApiUtil.isSithaluLogAndActivated(mContext) && commentData.getUsr().getUid() != userID) {
                viewReport.setVisibility(View.VISIBLE);
                viewReport.setOnClickListener(view -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "sithalu_report", "from_bottom_sheet", commentData.getId());
                    mBottomSheetDialog.dismiss();
                    Utils.showReportBottomSheet(mContext, commentData.getId(), commentData.getUsr().getUid(), Constants.REPORT_TYPE_SITHALU, mContext.getResources().getStringArray(R.array.report_list_sithalu));
                });
            }


            if (commentData.getUsr().getUid() == userID) {
                viewDelete.setVisibility(View.VISIBLE);
                viewUpdate.setVisibility(View.VISIBLE);
                viewCopy.setVisibility(View.VISIBLE);
                viewShare.setVisibility(View.VISIBLE);
                viewLike.setVisibility(View.GONE);
                viewComment.setVisibility(View.GONE);
            } else {
                viewDelete.setVisibility(View.GONE);
                viewUpdate.setVisibility(View.GONE);
                viewCopy.setVisibility(View.GONE);
                viewLike.setVisibility(View.VISIBLE);
                viewComment.setVisibility(View.VISIBLE);
                viewShare.setVisibility(View.VISIBLE);
            }


            viewDelete.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_delete", CLASS_NAME, "sithalu");

                onDeleteButtonClicked(commentData);
                mBottomSheetDialog.dismiss();
            });

            viewCopy.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_copy", CLASS_NAME, "sithalu");

                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies getFirstText() as plain text; the clipboard service lookup may return
                // null, in which case nothing is copied.
                ClipData clip = ClipData.newPlainText("Sithalu Comment", commentData.getFirstText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                mBottomSheetDialog.dismiss();
            });

            viewShare.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_share", CLASS_NAME, "sithalu");

                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, commentData.getS_link());
                // The system chooser lets the user pick any app that accepts plain text for the
                // post's share link.
                mContext.startActivity(Intent.createChooser(i, "Share via"));
                mBottomSheetDialog.dismiss();
            });

            viewUpdate.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_share", CLASS_NAME, "sithalu");

                startReplyActivityForEditSithalu(commentData);
                mBottomSheetDialog.dismiss();
            });

            // Here the dialog closes only when the like starts; without a network the toast shows
            // and the sheet stays open.
            viewLike.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_like", CLASS_NAME, Constants.TYPE_SITHALU);

                if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(mContext)) {
                    onLikeButtonClicked(vHolder, commentData);
                    mBottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                }
            });

            viewComment.setOnClickListener(view -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_profile_view", "sithalu_detail_for_reply", "from_bottom_sheet", commentData.getId());

                openDetailActivity(commentData, commentData.getId(), commentData.getRef().getId(), commentData.getFirstImage(), 0);
                mBottomSheetDialog.dismiss();
            });
        }
        // Logged on every long press, even if the sheet could not be inflated.
        lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_technical", "long_tap", CLASS_NAME, "sithalu");

    }

    /**
     * Opens the main feed at the given post id, notifies closeActivityListener when set, and
     * finishes the current host, which must be one of the two profile activities.
     */
    private void startSithaluMainActivity(int id) {
        Intent i = new Intent(mContext, SithaluMainActivity.class);
        i.putExtra("extras_post_id_feed", id);
        mContext.startActivity(i);

        if (SithaluProfileActivity.closeActivityListener != null) {
            SithaluProfileActivity.closeActivityListener.onCloseActivity();
        }
        if(mContext instanceof SithaluProfileActivity){
            ((SithaluProfileActivity) mContext).finish();

        }else{
            ((SithaluOtherProfileActivity) mContext).finish();

        }
    }

    /**
     * Opens the reply screen in edit mode with the post id, comment id, current text, the whole
     * item and the thumbnail, using request code 543 so the host can handle the result.
     */
    private void startReplyActivityForEditSithalu(FeedResponseBody commentData) {
        Intent intent = new Intent(mContext, SithaluReplyActivity.class);
        intent.putExtra("sithalu_post_id", commentData.getRef().getId());
        intent.putExtra("sithalu_comment_id", commentData.getId());
        intent.putExtra("extra_edit_comment", commentData.getFirstText());
        intent.putExtra("extra_edit_sithalu_object", commentData);
        intent.putExtra("sithalu_post_thumb_url", commentData.getRef().getFirstImage());

        if(mContext instanceof SithaluProfileActivity){
            ((SithaluProfileActivity) mContext).startActivityForResult(intent, 543);

        }else{
            ((SithaluOtherProfileActivity) mContext).startActivityForResult(intent, 543);

        }
    }

    /**
     * The confirmation shows the first word of the saved nickname, or no name when none is saved.
     */
    private void onDeleteButtonClicked(FeedResponseBody comment) {
        String name = ApiUtil.getSithaluFirstName(mContext);
        // The name is prepended directly, so the message starts with it or with nothing when none
        // is saved.
        String message = name + mContext.getResources().getString(R.string.text_message_conformation_alert_delete_sithalu);
        Utils.showConformationPopup(mContext, message, null, () -> {
            deleteComment(userID, comment);
        });
    }

    /**
     * After the server confirms the delete, the post is removed from the shared list and the list
     * is refreshed on the UI thread, while the local DB is updated off the main thread.
     */
    private void deleteComment(int userID, FeedResponseBody comment) {
        Utils.sendDeleteRequest(mContext, userID, comment.getStype(), comment.getId(), new Utils.onDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                new Thread(() -> {
                    // Room runs queries off the main thread by default, hence the separate thread;
                    // its result is only logged.
                    int deleteCount = SithaluRoomDB.getInstance(mContext).mySithaluDAO().deleteSithaluMatchWithId(comment.getId());
                    Log.d(CLASS_NAME, "delete sithalu id: " + comment.getId() + " reult: " + deleteCount);
                }).start();

                ((Activity)mContext).runOnUiThread(() ->{
                    // The list is searched by id rather than by adapter position, so the right
                    // item is removed even if rows moved while the dialog was open.
                    int removeId = -1;

                    for(int i = 0; i < originalProfileCommentList.size(); i++){
                        if(comment.getId() == originalProfileCommentList.get(i).getId()){
                            removeId = i;
                            break;
                        }
                    }

                    // removeId stays -1 when the post is no longer in the list, and then nothing
                    // is removed; the list is refreshed either way.
                    if(removeId >= 0 && removeId < originalProfileCommentList.size()){
                        originalProfileCommentList.remove(removeId);
                    }

                    notifyDataSetChanged();
                });
            }

            @Override
            public void onDeleteFailed() {
                Log.d(CLASS_NAME, "delete vithalu id: " + comment.getId() + " reult: " + "fail");

            }
        });
    }


    /**
     * Liking needs a sithalu login. When the login prompt is needed, commentData is read as a
     * FeedResponseBody, wrapping a plain SithaluBody first.
     */
    public void onLikeButtonClicked(ProfileRawViewHolder vHolder, SithaluBody commentData) {

        if (ApiUtil.isSithaluLogged(mContext)) {
            proceedLikeButtonClicked(vHolder, commentData);
        } else {

            FeedResponseBody items = asFeedResponseBody(commentData);
            String message = String.format("%s %s", items.getUsr().getUnm(), mContext.getResources().getString(R.string.msg_sign_in_to_like));
            String imageUrl = items.getUsr().getUimg();


            Utils.onConfirmationSithaluLoginAlert(mContext, message, imageUrl, new Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {

                    if(!loginSupport.checkIfUserLogged()) {
                        if (mContext instanceof SithaluProfileActivity || mContext instanceof SithaluOtherProfileActivity) {
                            // The holder and item are kept so the host, after the login result for
                            // REQUEST_CODE_PROFILE_LIKE, can read them back through the getters
                            // and retry the like.
                            tempRawViewHolder = vHolder;
                            tempCommentData = commentData;

                            if (mContext instanceof SithaluProfileActivity) {
                                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                                loginIntent.putExtra("skip_phone_auth", true);
                                ((SithaluProfileActivity) mContext).startActivityForResult(loginIntent, REQUEST_CODE_PROFILE_LIKE);
                            } else {
                                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                                loginIntent.putExtra("skip_phone_auth", true);
                                ((SithaluOtherProfileActivity) mContext).startActivityForResult(loginIntent, REQUEST_CODE_PROFILE_LIKE);
                            }
                        }
                    }else{
                        proceedLikeButtonClicked(vHolder, commentData);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * On the viewer's own profile a like tap does not like; it opens the list of users who liked
     * the post. Otherwise it ensures sithalu login and activation and then runs onLikeProcess,
     * refreshing userID after activation.
     */
    public void proceedLikeButtonClicked(ProfileRawViewHolder vHolder, SithaluBody commentData) {
        int sithaluUserId = ApiUtil.getSithaluUserId(mContext);

        if(sithaluUserId == userDataObject.getUid()){
            Utils.startFollowersActivity(mContext, sithaluUserId, true, false, commentData.getId(), Constants.TYPE_SITHALU);
        }else {

            if (!ApiUtil.isSithaluLogAndActivated(mContext)) {

                if (ApiUtil.isSithaluLogged(mContext)) {
                    Utils.activateSithaluUser((Activity) mContext, new Utils.onActivateListener() {
                        @Override
                        public void onActivateSuccess() {
                            userID = ApiUtil.getSithaluUserId(mContext);
                            onLikeProcess(userID, vHolder, asFeedResponseBody(commentData));
                        }

                        @Override
                        public void onActivateFailed() {

                        }
                    });
                } else { // sign in first, then activate if needed

                    Utils.logSithaluUser((Activity) mContext, true, new Utils.onLoginListener() {
                        @Override
                        public void onLoginSuccess(boolean isAlreadySkipActivation) {
                            if (isAlreadySkipActivation) {

                                userID = ApiUtil.getSithaluUserId(mContext);
                                onLikeProcess(userID, vHolder, asFeedResponseBody(commentData));
                            } else {
                                Utils.activateSithaluUser((Activity) mContext, new Utils.onActivateListener() {
                                    @Override
                                    public void onActivateSuccess() {
                                        userID = ApiUtil.getSithaluUserId(mContext);

                                        onLikeProcess(userID, vHolder, asFeedResponseBody(commentData));
                                    }

                                    @Override
                                    public void onActivateFailed() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoginFailed() {

                        }
                    });
                }
            } else {
                onLikeProcess(sithaluUserId, vHolder, asFeedResponseBody(commentData));
            }
        }
    }

    /**
     * The heart and count change at once through Utils.changeLikeCount, and the server request
     * follows 500 ms later on a Handler tied to the current thread.
     */
    private void onLikeProcess(int userID, ProfileRawViewHolder vHolder, FeedResponseBody commentData) {

        int commentId = commentData.getId();
        Utils.changeLikeCount(mContext, vHolder.imgLikeProfileRaw, vHolder.tvLikeCount, vHolder.tvMoveLikeCount, commentData);
        new Handler().postDelayed(() -> {
            addLikeOnComment(vHolder, commentId, userID, commentData);
        }, 500);

    }

    /**
     * Computes the count the server should store. It starts from reacts.lks when reacts is
     * present, otherwise from lk_cnt, then goes down one when the item is liked and up one when
     * not; for example, 7 likes on a liked post sends 6. A failure calls changeLikeCount again on
     * the UI thread to undo the earlier change.
     */
    private void addLikeOnComment(final ProfileRawViewHolder vHolder, int commentId, int userID, FeedResponseBody commentData) {
        int commentLikesPrev;
        if (commentData.getReacts() != null) {
            commentLikesPrev = commentData.getReacts().getLks();
        } else {
            commentLikesPrev = commentData.getLk_cnt();
        }

        if (commentData.isIs_lk()) {
            commentLikesPrev--;
        } else {
            commentLikesPrev++;
        }

        Utils.sendLikeRequest(mContext, userID, commentData.getStype(), commentId, commentData.getUsr().getUid(), commentLikesPrev, commentData.isIs_lk(), new Utils.onLikeListener() {
            @Override
            public void onLikeSuccess() {
                readLikeResult(vHolder, commentData);
            }

            @Override
            public void onLikeFailed() {
                ((Activity) mContext).runOnUiThread(() -> {
                    Utils.changeLikeCount(mContext, vHolder.imgLikeProfileRaw, vHolder.tvLikeCount, vHolder.tvMoveLikeCount, commentData);
                });
            }
        });
    }

    /**
     * The detail screen gets an empty comment list with position 0, so it works from the single
     * item and ids passed here; the host's slide animations are then applied.
     */
    private void openDetailActivity(FeedResponseBody item, int commentID, int thisPostID, String thisPostImageUrl, int giveEditReplyId) {
        Intent i = new Intent(mContext, SithaluDetailActivity.class);
        i.putExtra("comment_position", 0);
        i.putExtra("comment_list", new ArrayList<FeedResponseBody>());
        i.putExtra("comment_data_item", item);
        i.putExtra("sithalu_comment_id", commentID);
        i.putExtra("sithalu_post_id", thisPostID);
        i.putExtra("sithalu_post_thumb_url", thisPostImageUrl);
        i.putExtra("extra_edit_reply_id", giveEditReplyId);
        mContext.startActivity(i);


        if(mContext instanceof SithaluProfileActivity){
            ((SithaluProfileActivity) mContext).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
        }else{
            ((SithaluOtherProfileActivity) mContext).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
        }
    }


    /**
     * Runs the UI change on the main thread because the like callback may arrive elsewhere. The
     * final argument true, unlike the bind-time calls that pass false, is passed only for a like
     * result.
     */
    private void readLikeResult(ProfileRawViewHolder vH, FeedResponseBody commentData) {
        try {

            ((Activity) mContext).runOnUiThread(() -> {
                Utils.setLikeInfo(mContext, vH.imgLikeProfileRaw, vH.tvLikeCount, commentData, commentData.isIs_lk(), true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies follow changes made on the followers screen to the remembered header. A label that is
     * not a plain integer, such as "1.2k", falls back to the stored count. Results never go below 0.
     */
    public void updateUiWithChangeActionInFollowActivity(boolean isUnfollowAnyone, boolean isFollow) {
        if (tempHeaderViewHolder != null) {
            // Unfollows lower the follower label and anything else changes the following label. In
            // both cases the label is parsed with parseCount, and the result is clamped at 0.
            if (isUnfollowAnyone) {
                String countFollower = tempHeaderViewHolder.tvFollowCount.getText().toString();
                // An empty follower label leaves the count as it is.
                if (countFollower != null && !countFollower.isEmpty()) {
                    String afterCount = "0";
                    int followers = parseCount(countFollower, userDataObject.getUflwr_cnt());
                    if (followers > 0) {
                        afterCount = String.valueOf(followers - 1);
                    } else {
                        afterCount = "0";
                    }

                    if (Integer.parseInt(afterCount) > 0) {
                        tempHeaderViewHolder.tvFollowCount.setText(afterCount);
                    } else {
                        tempHeaderViewHolder.tvFollowCount.setText("0");
                    }
                }

            } else {
                String countFollowing = tempHeaderViewHolder.tvFollowingCount.getText().toString();
                String afterCount = null;

                int following = parseCount(countFollowing, userDataObject.getUflwing_cnt());
                // Following adds one and unfollowing subtracts one. For example, a label of "12"
                // becomes "13" after a follow, and "0" stays "0" after an unfollow.
                if (isFollow) {
                    afterCount = String.valueOf(following + 1);
                } else {
                    afterCount = "0";
                    if (following > 0) {
                        afterCount = String.valueOf(following - 1);
                    }
                }

                if (Integer.parseInt(afterCount) > 0) {
                    tempHeaderViewHolder.tvFollowingCount.setText(afterCount);
                } else {
                    tempHeaderViewHolder.tvFollowingCount.setText("0");
                }
            }
        }
    }


    /**
     * Returns the fallback whenever the label is not a plain decimal integer, such as a shortened
     * rough count.
     */
    private int parseCount(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public ProfileDetailObject getUserDataObject() {
        return userDataObject;
    }

    public ProfileRawViewHolder getTempRawViewHolder() {
        return tempRawViewHolder;
    }

    public SithaluBody getTempCommentData() {
        return tempCommentData;
    }

    public ProfileHeaderViewHolder getTempHeaderViewHolder() {
        return tempHeaderViewHolder;
    }

    public List<SithaluBody> getProfileCommentList() {
        return originalProfileCommentList;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for rows to change.
     */
    public void setProfileCommentList(List<SithaluBody> profileCommentList) {
        this.originalProfileCommentList = profileCommentList;
    }

    public ProgressBar getProgressBarImageUpload() {
        return progressBarImageUpload;
    }

    public void setProgressBarImageUpload(ProgressBar progressBarImageUpload) {
        this.progressBarImageUpload = progressBarImageUpload;
    }

    public ImageView getImgHeaderProPic() {
        return imgHeaderProPic;
    }

    public void setImgHeaderProPic(ImageView imgHeaderProPic) {
        this.imgHeaderProPic = imgHeaderProPic;
    }

    /**
     * Replaces the header's data without a refresh; the next header bind uses it.
     */
    public void updateUserData(ProfileDetailObject profileDetailObject) {
        userDataObject = profileDetailObject;
    }

    public void setForUpdateProfile(boolean forUpdateProfile) {
        isForUpdateProfile = forUpdateProfile;
    }

    /**
     * Static nested holder for post rows; it resolves its views once, and the bind code fills
     * them.
     */
    public static class ProfileRawViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        ImageView imgUser, imgPost;
        TextViewPlus tvCommentReplyWriter;
        TextViewPlus tvTimeCommentPosted;
        TextViewPlus tvComment;
        TextView tvSeeMore, tvLikeCount, tvMoveLikeCount;
        TextView tvCommentCount;
        View viewLike, viewComment, viewShare;

        ImageView imgLikeProfileRaw;
        ConstraintLayout viewSithalu;
        ImageView imgCoverNidahasSithalu;


        public ProfileRawViewHolder(@NonNull View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parent_component_comment_profile_row);
            imgUser =  itemView.findViewById(R.id.img_user_sithalu_profile_raw);
            imgPost =  itemView.findViewById(R.id.img_post_sithalu_profile_raw);
            tvCommentReplyWriter = itemView.findViewById(R.id.tv_writer_name_sithalu_profile_raw);
            tvTimeCommentPosted = itemView.findViewById(R.id.tv_write_time);
            tvComment =  itemView.findViewById(R.id.txt_comment_view_comment_text);
            tvSeeMore = itemView.findViewById(R.id.tv_see_more);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count_view);
            tvMoveLikeCount = itemView.findViewById(R.id.tv_move_like_count);
            tvCommentCount =  itemView.findViewById(R.id.tv_comment_count);
            viewLike =  itemView.findViewById(R.id.view_like_back_sithalu_profile_raw);
            viewComment = itemView.findViewById(R.id.view_comment_count_back);
            viewShare =  itemView.findViewById(R.id.view_share_back_sithalu_profile_raw);

            imgLikeProfileRaw = itemView.findViewById(R.id.iv_like_count_view);
            viewSithalu = itemView.findViewById(R.id.view_sithalu);
            imgCoverNidahasSithalu = itemView.findViewById(R.id.img_nidahas_sithalu);
        }


    }


    /**
     * Inner rather than static because the constructor reads mContext to tint the loading spinner
     * white.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarEndless;
        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }




    /**
     * Inner class for the header, since its constructor uses mContext for the spinner tints. Its
     * itemView field hides the base class field of the same name and holds the same view.
     */
    public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView imgProfileHeader, imgEditProfileName;
        TextViewPlus tvUserName, tvAboutMe;
        TextView tvFollowButton, tvFollowCount, tvFollowingCount, tvLabelFollowers, tvLabelFollowing;
        ProgressBar progressBarFollow;
        ImageView imgNotification;
        ProgressBar progressBarImageUpload;
        ProgressBar progressBarCatProfile;

        public ProfileHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgProfileHeader =  itemView.findViewById(R.id.img_user_sithalu_profile);
            tvUserName =  itemView.findViewById(R.id.tv_user_name_sithalu_profile);
            tvFollowButton = itemView.findViewById(R.id.tv_button_follow_sithalu_profile);
            tvFollowCount = itemView.findViewById(R.id.tv_follow_count);
            tvLabelFollowers = itemView.findViewById(R.id.tv_label_follow);
            tvFollowingCount = itemView.findViewById(R.id.tv_following_count);
            tvLabelFollowing = itemView.findViewById(R.id.tv_label_following);
            imgEditProfileName = itemView.findViewById(R.id.img_edit_pro_name);
            progressBarFollow = itemView.findViewById(R.id.progress_bar_follow);
            tvAboutMe = itemView.findViewById(R.id.tv_about_me);
            imgNotification = itemView.findViewById(R.id.img_notification_on_off);
            progressBarImageUpload = itemView.findViewById(R.id.progress_bar_image_upload);
            progressBarCatProfile = itemView.findViewById(R.id.progress_bar_cat_profile);


            progressBarImageUpload.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);
            progressBarCatProfile.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);

        }

        public ProgressBar getProgressBarCatProfile() {
            return progressBarCatProfile;
        }
    }

    /**
     * Updates the follow state and follower count only in userDataObject; the header changes at
     * its next bind.
     */
    public void updateFollowDetails(boolean is_flw, int uflwr_cnt) {
        userDataObject.setIs_flw(is_flw);
        userDataObject.setUflwr_cnt(uflwr_cnt);

    }
}
