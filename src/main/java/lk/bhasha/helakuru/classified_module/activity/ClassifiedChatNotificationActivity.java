/*
 * Shows the classifieds chat inbox: the signed-in user's chats as seller and as buyer, merged into
 * one list. onCreate sets up the views and calls checkUserLogin. That method either opens login,
 * starts ClassifiedUserSetupTask on a thread when no classified user is stored, or attaches two
 * Firestore snapshot listeners on HKClassifiedChats, filtered by seller uid and by buyer uid.
 * refreshChatList merges sellerChats and buyerChats, sorts them newest first and rebinds the
 * adapter. A launch intent carrying chat_ref_id fetches that ad and jumps straight to
 * ClassifiedChatActivity. Login results return through onActivityResult codes 444 and 555, and the
 * authentication callbacks rerun checkUserLogin.
 */
package lk.bhasha.helakuru.classified_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedChatListAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatListItem;
import lk.bhasha.helakuru.classified_module.model.ClassifiedRegistration;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.classified_module.model.SingleAdResponse;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.RegUserCallback;
import unnamed.SellerChatsListener;
import unnamed.BuyerChatsListener;
import unnamed.ClassifiedUserSetupTask;
import unnamed.SignOutCompleteListener;

public class ClassifiedChatNotificationActivity extends ModuleBaseActivity implements OnAuthenticateListener {

    /**
     * Rebuilt from scratch on every refreshChatList call and null until the first call.
     */
    public List<ClassifiedChatListItem> allChats;
    /**
     * Public so the seller and buyer listener objects, which receive this activity, can reach
     * them; refreshChatList reads both.
     */
    public List<ClassifiedChatListItem> sellerChats, buyerChats;
    public RecyclerView recyclerView;

    public SettRenderingEngine renderingEngine;
    public ProgressBar progressBar;
    public TextViewPlus noDataView;
    public FirebaseFirestore firestore;
    public Handler handler;
    public Module selectedModule;
    public HelakuruUser user;
    public String chatRefId;
    /**
     * Kept so checkUserLogin can drop an earlier listener before attaching a new one, and so
     * onDestroy can detach both.
     */
    private ListenerRegistration sellerChatsRegistration, buyerChatsRegistration;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped with the chosen language before super, so resources resolve in
        // that language for the whole activity.
        newBase = ContextWrapper.wrap(newBase, Utils.setLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the delegate applies it when the activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(lk.bhasha.helakuru.classified_module.R.layout.activity_classified_chat_notification);

        // Created before checkUserLogin runs, because refreshChatList adds both lists into
        // allChats.
        sellerChats = new ArrayList<>();
        buyerChats = new ArrayList<>();

        renderingEngine = new SettRenderingEngine(this);
        setToolbar(findViewById(lk.bhasha.helakuru.classified_module.R.id.toolbar),
                getString(lk.bhasha.helakuru.classified_module.R.string.text_toolbar_title_chat_inbox));
        Utils.setStatusBarColor(getWindow(),
                getResources().getColor(lk.bhasha.helakuru.classified_module.R.color.color_classified_primary));

        recyclerView = findViewById(lk.bhasha.helakuru.classified_module.R.id.recycle_view_chat_list);//recycler view

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(lk.bhasha.helakuru.classified_module.R.id.progress_bar_chat_inbox);
        noDataView = findViewById(lk.bhasha.helakuru.classified_module.R.id.tv_no_data_available_chat_list);


        // Runs after progressBar, recyclerView and noDataView are found, since checkUserLogin and
        // refreshChatList use them.
        checkUserLogin();

        selectedModule = (Module) getIntent().getSerializableExtra("selected_module");

        getIntent().getIntExtra(Constants.EXTRA_AD_ID_FOR_CHAT, 0);
        chatRefId = getIntent().getStringExtra("chat_ref_id");

        // The part of the chat reference before the first underscore is parsed as the ad id, so
        // "123_x" gives ad 123. A non-numeric prefix makes Integer.parseInt throw
        // NumberFormatException. Passing true makes startChatActivity finish this inbox.
        if (chatRefId != null && !chatRefId.isEmpty()) {
            getAdById(Integer.parseInt(chatRefId.split("_")[0]), chatRefId, true);
        }

        // Registers the classified user with the server, passing the message's chat reference
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be the chat reference String, because the cast fails on any other
                // type.
                String chatRefId = (String) msg.obj;
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String gcm_key = lk.bhasha.helakuru.classified_module.util.Utils
                        .getIIDtoken(ClassifiedChatNotificationActivity.this);
                HelakuruUser user = Utils.getHelakuruUser(ClassifiedChatNotificationActivity.this);
                if (user != null) {
                    ClassifiedClient apiInterface = ServiceGenerator.createService(
                            ClassifiedChatNotificationActivity.this, ClassifiedClient.class, true);
                    // A leading '+' is stripped, so "+123" is sent as "123"; a user with no phone
                    // is sent an empty string.
                    String phone = user.getPhone() != null ? user.getPhone().replace("+", "") : "";
                    String user_id = FirebaseAuth.getInstance().getUid();
                    Call<ClassifiedRegistration> call = apiInterface.sendClassifiedRegCall(
                            "https://app.example/modules/classifieds/api/1.0/addata/regUser",
                            phone, user_id, user.getName(), user.getProfilePic(), gcm_key, android_id, chatRefId, "1");
                    // The registration response is handled by RegUserCallback, which receives this
                    // activity.
                    call.enqueue(new RegUserCallback(ClassifiedChatNotificationActivity.this));
                } else
                    android.util.Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set error user null.");

            }
        };

        if (Utils.getDarkModeStatus(getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(lk.bhasha.helakuru.classified_module.R.style.DarkTheme);
        } else
            setTheme(lk.bhasha.helakuru.classified_module.R.style.AppTheme);
    }


    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, int dp) {
        // Density is the physical horizontal dpi divided by DENSITY_DEFAULT (160). With an xdpi of
        // 320 the density is 2, so dpToPx(ctx, 8) returns 16.
        float density = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }


    /**
     * Has three outcomes: no stored user opens login, no stored classified user starts the setup
     * task, otherwise the chat listeners are attached. On that last path, without a connection it
     * only shows a toast.
     */
    public final void checkUserLogin() {
        user = Utils.getHelakuruUser(this);
        if (user == null)
            lk.bhasha.helakuru.classified_module.util.Utils.openLoginActivity(this);
        else {
            progressBar.setVisibility(View.VISIBLE);
            // A null classified_user entry in this private preference file means the classified
            // account is not yet set up, so the setup task runs instead of the listeners.
            SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
            String classified_user = sharedPreferences.getString("classified_user", null);
            android.util.Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user");

            if (classified_user == null) {
                Thread thread = new Thread(new ClassifiedUserSetupTask(this));
                thread.start();
                android.util.Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user  null");
            } else {
                if (AppHandler.isConnected(this)) {
                    firestore = FirebaseFirestore.getInstance();
                    CollectionReference chatCollectionRef = firestore.collection("HKClassifiedChats");
                    // This method can run more than once, after login or re-authentication.
                    // Removing the old registration first keeps duplicate listeners from piling up
                    // and filling sellerChats twice.
                    if (sellerChatsRegistration != null) sellerChatsRegistration.remove();
                    // Selects chat documents whose firebase_seller_fuid equals the current
                    // Firebase uid. SellerChatsListener gets this activity to update its lists.
                    sellerChatsRegistration = chatCollectionRef.whereEqualTo("firebase_seller_fuid", FirebaseAuth.getInstance().getUid()).addSnapshotListener(new SellerChatsListener(this));

                    // The spinner is hidden as soon as the listeners are attached, not when their
                    // first snapshot arrives; refreshChatList hides it again.
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    CollectionReference chatCollectionRefBuyer = firestore.collection("HKClassifiedChats");
                    if (buyerChatsRegistration != null) buyerChatsRegistration.remove();
                    // Mirrors the seller query but matches firebase_buyer_fuid, so chats where the
                    // user is buying land in the second listener.
                    buyerChatsRegistration = chatCollectionRefBuyer.whereEqualTo("firebase_buyer_fuid", FirebaseAuth.getInstance().getUid()).addSnapshotListener(new BuyerChatsListener(this));
                } else {
                    Utils.showToast(this, R.string.msg_no_internet, null);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fetches one ad by id and, on success, hands it with the chat reference to startChatActivity.
     * Every failure path hides the spinner and shows a toast.
     */
    public void getAdById(int adId, String chatRefId, boolean goToChatActivity) {
        if (Utils.isNetworkAvailable(this)) {
            ClassifiedClient apiInterface = ServiceGenerator.createService(this, ClassifiedClient.class, true);
            // Both user parameters of the request carry the current Firebase uid.
            String user_uuid = FirebaseAuth.getInstance().getUid();

            Call<SingleAdResponse> call = apiInterface.getAdById(
                    "https://app.example/modules/classifieds/api/1.0/addata/getAdById",
                    FirebaseAuth.getInstance().getUid(), user_uuid, adId);
            call.enqueue(new Callback<SingleAdResponse>() {
                @Override
                public void onResponse(@NonNull Call<SingleAdResponse> call,
                                       @NonNull Response<SingleAdResponse> response) {
                    // The spinner is hidden for any response before the status is checked.
                    getProgressBarChatInbox().setVisibility(View.GONE);
                    // Success needs a body with a status whose code is 200 and a non-null ad. A
                    // missing ad or any other code shows the same generic error toast.
                    if (response.body() != null && response.body().getStatus() != null &&
                            response.body().getStatus().getCode() == 200) {
                        if (response.body().getAds() != null) {
                            startChatActivity(chatRefId, response.body().getAds(), goToChatActivity);
                        } else {
                            Utils.showToast(ClassifiedChatNotificationActivity.this,
                                    lk.bhasha.helakuru.classified_module.R.string.text_error_something_wrong,null);
                        }
                    } else {
                        Utils.showToast(ClassifiedChatNotificationActivity.this,
                                lk.bhasha.helakuru.classified_module.R.string.text_error_something_wrong,null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SingleAdResponse> call, @NonNull Throwable t) {
                    Utils.showToast(ClassifiedChatNotificationActivity.this,
                            lk.bhasha.helakuru.classified_module.R.string.text_error_something_wrong,null);
                    getProgressBarChatInbox().setVisibility(View.GONE);
                }
            });
        } else {
            getProgressBarChatInbox().setVisibility(View.GONE);
            Utils.showToast(this, R.string.msg_no_internet, null);
        }
    }

    /**
     * Passes the ad, the chat reference and the selected module to ClassifiedChatActivity. With
     * goToChatActivity true this inbox finishes, so back from the chat does not return here.
     */
    public void startChatActivity(String chatRefId, SellingItemList.SellingItem item, boolean goToChatActivity) {
        Intent intent = new Intent(this, ClassifiedChatActivity.class);
        intent.putExtra(Constants.EXTRA_CHAT_SELECTED_ITEM, item);
        intent.putExtra(Constants.EXTRA_CHAT_CONVERSATION_REFERENCE_ID, chatRefId);
        intent.putExtra("selected_module", selectedModule);
        startActivity(intent);
        if (goToChatActivity)
            finish();
    }

    public ProgressBar getProgressBarChatInbox() {
        return progressBar;
    }

    /**
     * Sorts descending by last update time. For times 2000 and 1000 it returns -1, so 2000 comes
     * first. Equal times return 1 rather than 0.
     */
    public static final Comparator<ClassifiedChatListItem> NEWEST_FIRST = new Comparator<ClassifiedChatListItem>() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public int compare(ClassifiedChatListItem lhs, ClassifiedChatListItem rhs) {
            return lhs.getLast_update_time().getTime() > rhs.getLast_update_time().getTime() ? -1 : 1;
        }
    };

    /**
     * Turns one chat's message maps into list items, one per message, sharing the chat's ids,
     * names and image. Null names become "Anonymous" and null messages give an empty list. Each
     * map needs a Firestore Timestamp under time_stamp, or the cast or toDate call throws.
     */
    public static List<ClassifiedChatListItem> buildChatItems(ClassifiedChatNotificationActivity activity , String chatId,
                                                               int itemId, String sellerFuid, String buyerFuid,
                                                               String buyerName, String sellerName,
                                                               String imagePath, List<HashMap<String, Object>> messages) {
        if (buyerName == null) buyerName = "Anonymous";
        if (sellerName == null) sellerName = "Anonymous";
        List<ClassifiedChatListItem> items = new ArrayList<>();
        if (messages != null) {
            for (HashMap<String, Object> message : messages){
                ClassifiedChatListItem listItem = new ClassifiedChatListItem(chatId, itemId, sellerFuid, buyerFuid, sellerName, buyerName, null,
                        ((Timestamp) message.get("time_stamp")).toDate(), (String) message.get("message"), imagePath);
                items.add(listItem);
            }
        }
        return items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 444 is the Firebase login. On success a user with an empty phone goes on to SMS
        // verification as request 555. Otherwise the user is saved and sent to the server, with
        // this activity as the listener. Cancel or a missing Firebase user finishes the inbox.
        if (requestCode == 444) {
            // Successfully signed in
            if (resultCode == RESULT_OK) {
                android.util.Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "OnActivity firebase auth success.");
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    user = AppUtil.createHelakuruUserObject(firebaseUser);
                    if (user.getPhone().equals(""))
                        Utils.openSmsAuthActivity(this, 555);
                    else {
                        Utils.saveHelakuruObject(this, user);
                        ApiUtil.sendAuthDetailsToServer(this, user, this);
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == 555) {
            if (resultCode == RESULT_OK) {
                android.util.Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "OnActivity sms auth success.");

                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                String phoneNo = null;
                if (firebaseUser != null) {
                    phoneNo = firebaseUser.getPhoneNumber();
                }
                if (phoneNo != null) {
                    // The builder starts from the current user object, so only the phone changes.
                    user = new HelakuruUser.Builder(this, user).setPhone(phoneNo).build();
                    Utils.saveHelakuruObject(this, user);
                    ApiUtil.sendAuthDetailsToServer(this, user, this);
                } else {
                    finish();
                }
            } else {
                AuthUI.getInstance().signOut(this).addOnCompleteListener(new SignOutCompleteListener(this));
                finish();
            }
        }
    }

    @Override
    public void onAuthenticated(HelakuruUser user) {
        // runOnUiThread makes sure checkUserLogin, which touches views, runs on the main thread
        // whichever thread delivers this callback.
        runOnUiThread(this::checkUserLogin);
    }

    @Override
    public void onAuthenticationFailed(int errorCode) {
        // Failure also reruns the check, so the stored user alone decides whether login opens
        // again or the chats load.
        runOnUiThread(this::checkUserLogin);
    }


    /**
     * Builds a fresh list on each call: seller chats, then buyer chats, then a newest-first sort.
     * It binds a new adapter with the current uid. noDataView is only ever hidden here, when the
     * merged list has items, never shown again.
     */
    public static void refreshChatList(ClassifiedChatNotificationActivity activity) {
        activity.allChats = new ArrayList<>();
        activity.allChats.addAll(activity.sellerChats);
        activity.allChats.addAll(activity.buyerChats);
        Collections.sort(activity.allChats, NEWEST_FIRST);

        ClassifiedChatListAdapter adapter = new ClassifiedChatListAdapter(activity, activity.allChats,
                activity.selectedModule, FirebaseAuth.getInstance().getUid());
        activity.recyclerView.setAdapter(adapter);
        activity.progressBar.setVisibility(View.GONE);
        if (activity.allChats != null && !activity.allChats.isEmpty()) {
            activity.noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching both listeners stops Firestore from delivering snapshots into a destroyed
        // activity.
        if (sellerChatsRegistration != null) sellerChatsRegistration.remove();
        if (buyerChatsRegistration != null) buyerChatsRegistration.remove();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to ClassifiedMainActivity with the same module, then finishes so the inbox is
        // not left on the stack.
        super.onBackPressed();
        Intent intent1 = new Intent(this, ClassifiedMainActivity.class);
        intent1.putExtra("selected_module", selectedModule);
        startActivity(intent1);
        finish();
    }
}
