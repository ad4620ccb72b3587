/*
 * Shows the signed-in user's profile and that user's own classified ads, loaded from the server
 * into a RecyclerView. onAttach requires the host activity to implement both SendEditAd and
 * DeleteAd. onCreateView builds the views, reads the module argument and starts the first fetch.
 * downloadMyAccountAds checks connectivity before calling fetchMyAccountAds, whose callback fills
 * the adapter, caches the list to a file and switches the empty-state views on or off. When the
 * device is offline or the call fails, showMessage adds a retry message to the inner layout, and
 * childCount and messageChildIndex track it so a later call can remove it. setViewAfterLogin,
 * userLogout, onUpdateClick and the delete flow are entry points driven from outside, by the click
 * listeners and the adapter.
 */
package lk.bhasha.helakuru.classified_module.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedListAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.model.AdPostResponse;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.MyAccountBackClickListener;
import unnamed.ErrorLogger;
import unnamed.LogoutCompleteListener;
import unnamed.MyAccountRetryClickListener;
import unnamed.SearchClickListener;
import unnamed.LogoutClickListener;
import unnamed.PostAdClickListener;

public class ClassifiedMyAccountFragment extends Fragment {
    public ImageView profilePic;
    public TextViewPlus userNameText;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<SellingItemList.SellingItem> sellingItems;
    public ClassifiedListAdapter adapter;
    public Activity activity;
    public SendEditAd sendEditListener;
    public DeleteAd deleteListener;
    public ConstraintLayout innerLayout;
    public View.OnClickListener retryListener;
    public SettRenderingEngine renderingEngine;
    public Module selectedModule;
    public RequestOptions requestOptions;
    /**
     * Number of innerLayout children recorded just before showMessage appends its message view, so
     * it is also the index that view ends up at.
     */
    public int childCount;
    /**
     * One more than the index of the message view added by showMessage, or 0 when no message is
     * attached; a value above childCount means a message is still in innerLayout.
     */
    public int messageChildIndex;
    public TextViewPlus logoutText;
    public RecyclerView recyclerView;
    public ImageView noPostsImage;
    public TextView postNotFoundText;
    public Button postAdButton;
    public FirebaseAuth firebaseAuth;
    public ConstraintLayout parentLayout;

    /**
     * When a module is given, it is stored under "selected_module" so onCreateView can colour the
     * toolbar with it; with null no arguments bundle is set, and selectedModule stays null.
     */
    public static ClassifiedMyAccountFragment getInstance(Module selectedModule) {
        ClassifiedMyAccountFragment classifiedMyAccountFragment = new ClassifiedMyAccountFragment();
        if (null != selectedModule) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_module", selectedModule);
            classifiedMyAccountFragment.setArguments(bundle);
        }
        return classifiedMyAccountFragment;
    }

    /**
     * Requests all of the current user's ads, passing "all" as the filter and the Firebase uid as
     * the user id, and handles the answer in Retrofit's enqueue callback. It touches adapter,
     * progressBar, swipeRefresh and the empty-state views, so it must not run before onCreateView
     * has assigned them.
     */
    public final void fetchMyAccountAds() {
        String baseUrl = "https://api.example/modules/classifieds/api/1.0/addata/myAds";
        // getUid gives null when nobody is signed in, and that value is passed to the request
        // unchanged.
        String myUserId = FirebaseAuth.getInstance().getUid();

        String args = "all";

        // The spinner appears only when nothing is listed yet; on a refresh of a filled list only
        // the swipe indicator shows progress.
        if (adapter.getItemList() == null || adapter.getItemList().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        ClassifiedClient downloadAdsAPI = ServiceGenerator.createService(this.activity,
                ClassifiedClient.class, true);
        downloadAdsAPI.getMyAccountAds(baseUrl, myUserId, args).enqueue(new Callback<SellingItemList>() {
            @Override
            public void onResponse(@NonNull Call<SellingItemList> call, @NonNull Response<SellingItemList> response) {
                // Any non-null body is handled as a result, even when its list is null or empty;
                // the empty-state views are hidden first and shown again below if the adapter ends
                // up with nothing.
                if (null != response.body()) {
                    noPostsImage.setVisibility(View.GONE);
                    postNotFoundText.setVisibility(View.GONE);
                    postAdButton.setVisibility(View.GONE);

                    sellingItems = response.body().getSellingItemList();
                    // Pull-to-refresh stays enabled only while there are ads; with none it is
                    // disabled and the post-ad button is left as the way forward. The refreshing
                    // flag set here is cleared again at the end of onResponse.
                    if (null != sellingItems && sellingItems.size() > 0) {
                        swipeRefresh.setRefreshing(true);
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setEnabled(false);
                    }

                    adapter.setItemList(sellingItems);
                    adapter.notifyDataSetChanged();
                    // The entry animation runs only while the fragment is resumed, so a response
                    // that arrives while it is paused updates the list without animating.
                    if (null != sellingItems && isResumed()) {
                        recyclerView.scheduleLayoutAnimation();
                    }

                    Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "MyAccountAds Download success.");

                    // The same list is cached under "file_my_ads", and setViewAfterLogin reads
                    // that file to show ads before the network answers.
                    Utils.writeOnFile(activity, "file_my_ads", response.body().getSellingItemList());

                    recyclerView.setVisibility(View.VISIBLE);
                    // The check goes through the adapter rather than sellingItems, so a null list
                    // and an empty list both lead to the empty state.
                    if (adapter.getItemList() == null || adapter.getItemList().isEmpty()) {
                        noPostsImage.setVisibility(View.VISIBLE);
                        postNotFoundText.setVisibility(View.VISIBLE);
                        postAdButton.setVisibility(View.VISIBLE);
                    } else {
                        // Moves the profile picture to the top once ads are listed
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(parentLayout);
                        constraintSet.setVerticalBias(profilePic.getId(), 0.0F);
                        // A bias of 0.0 pins the picture to the top of the parent, and the margin
                        // is given in pixels as ConstraintSet expects.
                        constraintSet.setMargin(profilePic.getId(), ConstraintSet.TOP, 40);
                        constraintSet.applyTo(parentLayout);
                    }
                } else {
                    // With a null body, items already on screen are kept, and the empty state
                    // appears only if the adapter holds nothing.
                    if (adapter.getItemList() == null || adapter.getItemList().isEmpty()) {
                        noPostsImage.setVisibility(View.VISIBLE);
                        postNotFoundText.setVisibility(View.VISIBLE);
                        postAdButton.setVisibility(View.VISIBLE);
                    }
                }

                // This runs after both branches, so every response stops the refresh indicator and
                // the spinner.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<SellingItemList> call, @NonNull Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The retry message is added only when the adapter list exists and is empty; when
                // items are already on screen, a failed refresh just stops the indicators.
                if (adapter.getItemList() != null && adapter.getItemList().isEmpty()) {
                    showMessage(activity, innerLayout, renderingEngine.getSettString(activity.getResources()
                            .getString(R.string.msg_no_internet)), renderingEngine.getSettString(activity.getResources()
                            .getString(R.string.btn_try_again)), retryListener);
                }
                swipeRefresh.setRefreshing(false);
                // Pull-to-refresh is disabled after a failure, so the next attempt comes through
                // the retry button's listener or another caller of downloadMyAccountAds.
                swipeRefresh.setEnabled(false);
            }
        });
    }

    /**
     * Inflates the shared message layout, pins it to the top and bottom of parent, and wires the
     * retry button to listener, or hides the button when listener is null. Any message added by an
     * earlier call is removed from innerLayout first, and shown callers pass innerLayout as
     * parent. Example: innerLayout with 3 children gives childCount 3, the message is appended at
     * index 3 and messageChildIndex becomes 4; on the next call 3 < 4, so index 3 is removed and
     * messageChildIndex reset to 0.
     */
    public final void showMessage(Context context, ViewGroup parent,
                             String message, String retryMessage, View.OnClickListener listener) {
        if (childCount < messageChildIndex) {
            innerLayout.removeViewAt(messageChildIndex - 1);
            messageChildIndex = 0;
        }
        // Read before the new view is added, so childCount equals the index the appended message
        // will take.
        childCount = innerLayout.getChildCount();
        View noInternetLayout = LayoutInflater.from(context).inflate(R.layout.component_message, parent, false);

        // For any other parent type the view is inflated but never added, and messageChildIndex
        // keeps its old value.
        if (parent instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            // The view is added before clone so the cloned set includes it and the top and bottom
            // connections can be applied to it.
            parent.addView(noInternetLayout);
            constraintSet.clone((ConstraintLayout) parent);
            constraintSet.connect(noInternetLayout.getId(), ConstraintSet.TOP, parent.getId(), ConstraintSet.TOP, 0);
            constraintSet.connect(noInternetLayout.getId(), ConstraintSet.BOTTOM, parent.getId(), ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo((ConstraintLayout) parent);

            TextViewPlus noInternetText = noInternetLayout.findViewById(R.id.tv_message_component_message);
            Button tryAgainButton = noInternetLayout.findViewById(R.id.btn_try_again_component_message);

            Drawable btnDrawable = ContextCompat.getDrawable(activity, R.drawable.rounded_button);
            tryAgainButton.setBackground(btnDrawable);

            if (null == listener) {
                tryAgainButton.setVisibility(View.GONE);
            } else {
                tryAgainButton.setText(retryMessage);
                tryAgainButton.setOnClickListener(listener);
            }

            noInternetText.setText(message);
            // Adds one so that messageChildIndex - 1 is the message's index and the value is above
            // childCount while the message is attached.
            messageChildIndex = childCount + 1;
        }
    }

    /**
     * Called by pull-to-refresh, after login and after a delete. With a connection it starts the
     * fetch and drops any message left by showMessage; without one it shows a toast, stops the
     * indicator and, if the list is empty, adds the retry message.
     */
    public void downloadMyAccountAds() {
        if (Utils.isNetworkAvailable(activity)) {
            fetchMyAccountAds();
            // Removes the message view added by showMessage
            if (childCount < messageChildIndex) {
                innerLayout.removeViewAt(messageChildIndex - 1);
                messageChildIndex = 0;
                // Resetting both to 0 makes childCount < messageChildIndex false until showMessage
                // adds a new message, so the same index is never removed twice.
                childCount = 0;
            }
        } else {
            Utils.showToast(activity, R.string.msg_no_internet, null);
            swipeRefresh.setRefreshing(false);
            // Unlike fetchMyAccountAds, this also tolerates a null adapter, and a null list shows
            // no message.
            if (null != adapter && null != adapter.getItemList() && adapter.getItemList().isEmpty()) {
                showMessage(activity, innerLayout, renderingEngine.getSettString(activity.getResources()
                        .getString(R.string.msg_no_internet)), renderingEngine.getSettString(activity.getResources()
                        .getString(R.string.btn_try_again)), retryListener);
            }
        }
    }

    /**
     * Callbacks the host activity must provide; onUpdateClick hands the chosen ad to sendInfo.
     */
    public interface SendEditAd {
        void sendInfo(SellingItemList.SellingItem ad);

        void clearEditView();
    }

    public SendEditAd getSendEditAd() {
        return sendEditListener;
    }

    /**
     * Host callback fired after the server confirms a deletion, once the reload of the user's ads
     * has been started.
     */
    public interface DeleteAd {
        void onDeleteSuccess();
    }

    public DeleteAd getmDeleteAd() {
        return deleteListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        try {
            sendEditListener = (SendEditAd) activity;
            deleteListener = (DeleteAd) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The circle-crop option built here is reused by every profile picture load in this
        // fragment.
        firebaseAuth = FirebaseAuth.getInstance();
        requestOptions = new RequestOptions();
        requestOptions.apply(RequestOptions.circleCropTransform());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(lk.bhasha.helakuru.classified_module.R.layout.layout_fragment_my_account,
                container, false);

        parentLayout = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.parent_my_account);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // The module is read here rather than in onCreate, and only when getInstance stored
            // one.
            selectedModule = (Module) bundle.getSerializable("selected_module");
        }

        Toolbar toolbar = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.toolbar_fragment_my_account);

        if (null != selectedModule) {
            // Color.parseColor throws IllegalArgumentException if the module's colour is not a
            // valid colour string.
            toolbar.setBackgroundColor(Color.parseColor(selectedModule.getColor()));
        }

        // setDefaultNightMode is static, so the saved dark-mode choice applies to the whole app,
        // not only this screen.
        AppCompatDelegate
                .setDefaultNightMode(Utils.getDarkModeStatus(getContext()));

        ImageView back = toolbar.findViewById(lk.bhasha.helakuru.classified_module.R.id.img_back);
        back.setOnClickListener(new MyAccountBackClickListener(this));

        ImageView searchAdToolbar = toolbar.findViewById(lk.bhasha.helakuru.classified_module.R.id.img_search_toolbar);
        searchAdToolbar.setVisibility(View.VISIBLE);
        searchAdToolbar.setOnClickListener(new SearchClickListener(this));

        renderingEngine = new SettRenderingEngine(activity);

        userNameText = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.tv_user_name);
        profilePic = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.img_pro_pic);
        logoutText = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.tv_logout);

        // With a stored user, the name, picture and a logout label are shown; without one, the
        // label reads login and the placeholder picture is loaded.
        HelakuruUser user = Utils.getHelakuruUser(activity);

        if (null != user) {
            String[] fName = user.getName().trim().split("\\s+");
            final String firstName = fName[0];
            userNameText.setText(user.getName());
            // An empty picture string falls back to the placeholder drawable, while a null one
            // skips the load and leaves the image view as inflated.
            if (null != user.getProfilePic()) {
                GlideApp.with(activity)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(user.getProfilePic().equals("")
                                ? Integer.valueOf(lk.bhasha.helakuru.classified_module.R.drawable.user_place_holder_white)
                                : user.getProfilePic())
                        .into(profilePic);
            }
            ErrorLogger.setSettText(activity.getResources(),
                    lk.bhasha.helakuru.classified_module.R.string.text_logout, renderingEngine, logoutText);
        } else {
            ErrorLogger.setSettText(activity.getResources(),
                    lk.bhasha.helakuru.classified_module.R.string.text_login, renderingEngine, logoutText);
            userNameText.setText("");
            GlideApp.with(activity)
                    .setDefaultRequestOptions(requestOptions)
                    .load(lk.bhasha.helakuru.classified_module.R.drawable.user_place_holder_white)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profilePic);
        }

        logoutText.setOnClickListener(new LogoutClickListener(this));

        TextViewPlus toolbarTitle = toolbar.findViewById(lk.bhasha.helakuru.classified_module.R.id.toolbar_title);
        toolbarTitle.setText(activity.getResources()
                .getString(lk.bhasha.helakuru.classified_module.R.string.text_toolbar_title_my_account));

        toolbar.findViewById(lk.bhasha.helakuru.classified_module.R.id.tv_save).setVisibility(View.GONE);
        toolbar.findViewById(lk.bhasha.helakuru.classified_module.R.id.img_save_ad_post).setVisibility(View.GONE);

        progressBar = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.progress_my_ad);
        innerLayout = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.view_inner_my_ads);
        retryListener = new MyAccountRetryClickListener(this);
        swipeRefresh = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.swipe_refresh_my_ad);
        // The indicator starts out refreshing before the first fetch, and fetchMyAccountAds clears
        // it when its call finishes.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::downloadMyAccountAds);

        // The adapter starts with an empty, non-null list, so the isEmpty checks elsewhere read
        // true until the first response replaces it.
        sellingItems = new ArrayList<>();
        recyclerView = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.recycler_history_list);
        adapter = new ClassifiedListAdapter(activity, activity, sellingItems,
                true, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        noPostsImage = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.no_posts_image);
        postNotFoundText = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.post_not_found_text);
        postAdButton = view.findViewById(lk.bhasha.helakuru.classified_module.R.id.post_a_add_btn);
        postAdButton.setOnClickListener(new PostAdClickListener(this));

        // The first fetch calls fetchMyAccountAds directly, without the connectivity check in
        // downloadMyAccountAds, so an offline start ends in onFailure.
        fetchMyAccountAds();

        // The host activity's theme follows the saved dark-mode setting each time the view is
        // created.
        if (Utils.getDarkModeStatus(activity.getApplicationContext()) ==
                AppCompatDelegate.MODE_NIGHT_YES) {
            getActivity().setTheme(lk.bhasha.helakuru.classified_module.R.style.DarkTheme);
        } else {
            getActivity().setTheme(lk.bhasha.helakuru.classified_module.R.style.AppTheme);
        }

        return view;
    }

    /**
     * Shows the ads cached in "file_my_ads" at once, then requests fresh ones and fills in the
     * stored user's name, picture and the logout label. The unchecked cast assumes the file holds
     * the list that fetchMyAccountAds wrote.
     */
    public void setViewAfterLogin() {
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set View After Login.");

        List<SellingItemList.SellingItem> myAds = (List<SellingItemList.SellingItem>)
                Utils.readFromFile(activity, "file_my_ads");
        // If nothing has been cached yet, the adapter keeps its current list until the download
        // answers.
        if (myAds != null) {
            adapter.setItemList(myAds);
            adapter.notifyDataSetChanged();
        }
        downloadMyAccountAds();
        HelakuruUser user = Utils.getHelakuruUser(activity);
        if (null != user) {
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set View After Login User details.");

            String[] fName = user.getName().trim().split("\\s+");
            final String firstName = fName[0];
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(user.getName());
            // The picture rules match onCreateView: an empty string loads the placeholder, and
            // null leaves the current image.
            if (null != user.getProfilePic()) {
                GlideApp.with(activity)
                        .setDefaultRequestOptions(requestOptions)
                        .load(user.getProfilePic().equals("")
                                ? Integer.valueOf(lk.bhasha.helakuru.classified_module.R.drawable.user_place_holder_white)
                                : user.getProfilePic())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profilePic);
            }
            ErrorLogger.setSettText(activity.getResources(),
                    lk.bhasha.helakuru.classified_module.R.string.text_logout, renderingEngine, logoutText);
        }
    }

    /**
     * Signs out through FirebaseUI's AuthUI and shows the spinner; the rest of the logout is
     * handled by a LogoutCompleteListener that receives this fragment.
     */
    public void userLogout() {
        progressBar.setVisibility(View.VISIBLE);
        Task<Void> signOut = AuthUI.getInstance().signOut(this.activity);
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set View After Login Logout called. ");

        signOut.addOnCompleteListener(new LogoutCompleteListener(this));
    }

    /**
     * Edit on one of the user's ads: the host loads it into the post page.
     */
    public void onUpdateClick(SellingItemList.SellingItem item) {
        // The editing flag is set only when the host is ClassifiedMainActivity, and always before
        // the ad is handed to sendInfo.
        if (activity instanceof ClassifiedMainActivity) {
            ((ClassifiedMainActivity) activity).setEditing(true);
        }
        sendEditListener.sendInfo(item);
    }

    /**
     * Asks before deleting one of the user's ads; on yes the server removes it, the user's ads are
     * loaded again and the host refreshes the recent ads.
     */
    public void showDeleteConfirmDialog(SellingItemList.SellingItem item, int position,
                                        ClassifiedListAdapter.ItemViewHolder holder) {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(activity);
        builder.setTitle(activity.getString(lk.bhasha.helakuru.classified_module.R.string.text_delete_ad_title))
                .setCancelable(true)
                .setMessage(activity.getString(lk.bhasha.helakuru.classified_module.R.string.text_delete_ad_message))
                .setNegativeButton(activity.getString(R.string.btn_label_no), Dialog::dismiss)
                .setPositiveButton(activity.getString(R.string.btn_label_yes), dialog -> {
                    // The dialog closes before the request starts; cancelling or choosing no
                    // deletes nothing.
                    dialog.dismiss();
                    deleteAd(item, holder);
                });
        builder.create().show();
    }

    /**
     * Sends the ad id, the stored phone number with any "+" removed, and the uid to the removal
     * endpoint, showing the row's own progress bar while waiting. Example: a phone of "+123" is
     * sent as "123"; with no stored user or phone an empty string is sent.
     */
    public final void deleteAd(SellingItemList.SellingItem item, ClassifiedListAdapter.ItemViewHolder holder) {
        HelakuruUser user = Utils.getHelakuruUser(activity);
        String msisdn = user != null && user.getPhone() != null ? user.getPhone().replace("+", "") : "";
        holder.progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(activity, ClassifiedClient.class, true)
                .deleteAd("https://api.example/modules/classifieds/api/1.0/addata/adRemove", item.getId(), msisdn,
                        FirebaseAuth.getInstance().getUid())
                .enqueue(new Callback<AdPostResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AdPostResponse> call, @NonNull Response<AdPostResponse> response) {
                        holder.progressBar.setVisibility(View.GONE);
                        // A deletion counts as done only when the body and its status are present
                        // and the code is 200; a null body, a null status or any other code shows
                        // the generic error toast.
                        if (response.body() != null && response.body().getStatus() != null
                                && response.body().getStatus().getCode() == 200) {
                            // The list is reloaded before the host is told, so both this screen
                            // and the host refresh after a successful delete.
                            downloadMyAccountAds();
                            deleteListener.onDeleteSuccess();
                        } else {
                            Utils.showToast(activity, lk.bhasha.helakuru.classified_module.R.string.text_error_something_wrong, null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AdPostResponse> call, @NonNull Throwable t) {
                        // A failed call hides the row's progress bar and shows the same toast as a
                        // rejected delete, leaving the list as it was.
                        holder.progressBar.setVisibility(View.GONE);
                        Utils.showToast(activity, lk.bhasha.helakuru.classified_module.R.string.text_error_something_wrong, null);
                    }
                });
    }
}
