/*
 * Chat screen between a buyer and a seller about one classified ad, backed by a Firestore document
 * in the HKClassifiedChats collection. onCreate builds a main-thread Handler and reads the intent:
 * it shows an ad passed as an extra, or fetches one by id and shows it when the response arrives.
 * showAdDetails fills the toolbar and ad card, copies the seller fields, then calls
 * checkUserLogin. checkUserLogin opens login, registers a classified user on a background thread,
 * or builds the message list and attaches a snapshot listener. Handler messages with what 2 append
 * a message locally and rewrite the whole chat document; other messages run the registration call.
 * onDestroy detaches the listener.
 */
package lk.bhasha.helakuru.classified_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatContent;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatHistory;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatUser;
import lk.bhasha.helakuru.classified_module.model.SellingItemList.SellingItem;
import lk.bhasha.helakuru.classified_module.model.SingleAdResponse;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AlertOkClickListener;
import unnamed.ChatSnapshotListener;
import unnamed.NavigationClickListener;
import unnamed.RegUserCallback;
import unnamed.RegisterUserRunnable;
import unnamed.SaveChatFailureListener;
import unnamed.SaveChatSuccessListener;
import unnamed.SendChatRunnable;
import unnamed.SendClickListener;
import unnamed.SendEditorActionListener;
import unnamed.SignOutCompleteListener;
import unnamed.UiRefreshRunnable;

/**
 * OnAuthenticateListener delivers the result of sending auth details to the server; both outcomes
 * post the same UiRefreshRunnable.
 */
public class ClassifiedChatActivity extends HelakuruBaseActivity implements OnAuthenticateListener {

    public static final int DEFAULT_CHAT_FLAG =0;

    public ChatAdapter chatAdapter;

    public SettRenderingEngine settEngine;

    public HelakuruUser user;

    public RecyclerView messagesList;

    public EditTextPlus messageInput;

    /**
     * Firebase uid of the signed-in user, set only in checkUserLogin's registered-user path; the
     * adapter compares message owners against it, so it must be set before any row binds.
     */
    public String currentUserId;

    /**
     * Chat token of the current user, written into every outgoing message and, when the user is
     * the buyer, into the chat document.
     */
    public String userChatToken;

    public String currentUserName;

    /**
     * Copied from the ad in showAdDetails; it is the first segment of a built chat id and is
     * stored as ad_id in the chat document.
     */
    public int adId;

    /**
     * Firestore document id of this conversation: taken from intent extras, or built by
     * buildChatId when absent.
     */
    public String chatId;

    /**
     * Created in onCreate on the main thread; what 2 carries a message text to send, and any other
     * what carries a token for the classified user registration.
     */
    public Handler messageHandler;

    public FirebaseFirestore firestore;

    /**
     * Kept so onDestroy can detach the Firestore listener.
     */
    private ListenerRegistration chatListenerRegistration;

    /**
     * Set when the screen is opened from a chat_ref_id extra; back press then reopens the detail
     * screen for the fetched ad.
     */
    public boolean returnToDetail = false;
    public SellingItem selectedItem;
    /**
     * Seller fields are copied from the ad in showAdDetails and written into the chat document on
     * every send.
     */
    public String sellerChatToken;
    public String adTitle;
    public String sellerName;
    public String sellerPlatform;
    public String sellerFuid;

    /**
     * Local message list shown by the adapter; recreated empty in checkUserLogin and stored whole
     * as the chat history on each send.
     */
    public List<ClassifiedChatContent> chatItems;
    /**
     * Details of the other participant when known: the seller path reads buyer fields from it, the
     * buyer path only its platform.
     */
    public ClassifiedChatUser chatUser;

    /**
     * Read from the intent; colours the toolbar and is passed back to the detail screen on back
     * press.
     */
    public Module module;


    /**
     * Uses two view types: 1 for messages owned by currentUserId, drawn with the right-hand row
     * layout, and 0 for all others, drawn with the left-hand one.
     */
    public class ChatAdapter extends RecyclerView.Adapter {

        public class ChatViewHolder extends RecyclerView.ViewHolder {

            public TextViewPlus messageView;
            public TextViewPlus timeView;

            public ChatViewHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.txt_time);
                messageView = itemView.findViewById(R.id.txt_message);
            }
        }

        @Override
        public int getItemCount() {
            // Before checkUserLogin creates the list, the adapter reports zero rows.
            if (chatItems != null) {
                return chatItems.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            ClassifiedChatContent chatItem = chatItems.get(position);
            // For example, with owner_fuid "u1" and currentUserId "u1" the type is 1;
            // currentUserId must be non-null here.
            if (currentUserId.equals(chatItem.getOwner_fuid())) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            ClassifiedChatContent chatContent = chatItems.get(position);
            // Both texts go through settEngine, which showAdDetails creates before the adapter
            // exists; the time is a short relative text from the message timestamp.
            chatViewHolder.messageView.setText(settEngine.getSettString(chatContent.getMessage()));
            chatViewHolder.timeView.setText(settEngine.getSettString(lk.bhasha.sdk.util.TimeFormatter.getRelativeShort(ClassifiedChatActivity.this,
                    chatContent.getTime_stamp().getTime())));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(ClassifiedChatActivity.this).inflate(R.layout.component_classified_chat_row_right, parent, false);
            } else {
                view = LayoutInflater.from(ClassifiedChatActivity.this).inflate(R.layout.component_classified_chat_row_left, parent, false);
            }
            return new ChatViewHolder(view);
        }
    }

    /**
     * For adId 42, currentUserId "abc" and sellerFuid "xyz" the id is "42_abc_xyz"; onCreate
     * parses the first segment back as the ad id.
     */
    public final String buildChatId() {
        StringBuilder id = new StringBuilder();
        id.append(adId).append("_").append(currentUserId).append("_").append(sellerFuid);
        return id.toString();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the language from Utils.setLanguage so resources resolve in
        // the chosen language.
        super.attachBaseContext(ContextWrapper.wrap(base, Utils.setLanguage(base)));
    }

    /**
     * Fills the toolbar and ad card from the item, copies its id, title and seller details into
     * fields, then runs checkUserLogin.
     */
    public final void showAdDetails(SellingItem item) {

        // An item without an owner uid gets an error dialog whose OK button is handled by
        // AlertOkClickListener.
        if (item == null || item.getOwner_fuid() == null || item.getOwner_fuid().isEmpty()) {
            String errorMsg = getResources().getString(R.string.text_error_cannot_open_chat);
            BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(ClassifiedChatActivity.this);
            builder.setTitle(Utils.getString(ClassifiedChatActivity.this, R.string.str_error)).setCancelable(false).setMessage(errorMsg);
            builder.setNegativeButton(Utils.getString(ClassifiedChatActivity.this, lk.bhasha.helakuru.R.string.btn_label_ok), new AlertOkClickListener(this));
            builder.create().show();
        }

        // Created here, so this method must run before any chat row is bound.
        settEngine = new SettRenderingEngine(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Without a module the toolbar keeps the colour from the theme.
        if (module != null) {
            toolbar.setBackgroundColor(Color.parseColor(module.getColor()));
        }

        setSupportActionBar(toolbar);

        TextViewPlus title = toolbar.findViewById(R.id.txt_title);

        title.setText(settEngine.getSettString(item.getTitle()));


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Utils.dpToPx(this, 56), 0);
        title.setLayoutParams(params);


        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        View itemView = findViewById(R.id.view_selected_ad);
        TextViewPlus tv_item_name = itemView.findViewById(R.id.tv_name_list_item);
        ImageView image = itemView.findViewById(R.id.img_list_item);
        TextViewPlus time = itemView.findViewById(R.id.tv_time_list_item);
        ImageView imgCategory = itemView.findViewById(R.id.img_category_item);
        TextViewPlus priceTv = itemView.findViewById(R.id.tv_price_list_item);
        TextViewPlus locationTv = itemView.findViewById(R.id.tv_address_list_item);

        // These fields must be set before checkUserLogin, because buildChatId and the chat
        // document read them.
        adId = item.getId();

        sellerFuid = item.getOwner_fuid();

        sellerChatToken = item.getOwner_iid_token();

        adTitle = item.getTitle();

        sellerName = item.getOwner_name();

        sellerPlatform = item.getOwner_platform();


        List<String> images = item.getImages();
        // Only the first image is loaded; the same placeholder shows while loading and on error.
        if (images != null && !images.isEmpty()) {
            String path = images.get(0);
            GlideApp.with(this).load(path).apply(new RequestOptions().error(R.drawable.place_holder_home_small).placeholder(R.drawable.place_holder_home_small)).into(image);
        }


        tv_item_name.setText(settEngine.getSettString(item.getTitle()));

        // The currency label from resources is joined before " %s", so a price of 1500 renders as
        // the label, a space and 1500.
        priceTv.setText(settEngine.getSettString(String.format(getResources().getString(R.string.text_currency_type) + " %s", item.getPrice())));

        int categorySrc;

        // Category ids 1 to 13 each map to their own icon; any other id, including 0, falls back
        // to the same icon as 13.
        switch (item.getCategory_id()) {

            case 1:
                categorySrc = R.drawable.cat_01_vehicles_dark;
                break;
            case 2:
                categorySrc = R.drawable.cat_02_electronics_dark;
                break;
            case 3:
                categorySrc = R.drawable.cat_03_property_dark;
                break;
            case 4:
                categorySrc = R.drawable.cat_04_fashion_dark;
                break;
            case 5:
                categorySrc = R.drawable.cat_05_hobby_dark;
                break;
            case 6:
                categorySrc = R.drawable.cat_06_garden_dark;
                break;
            case 7:
                categorySrc = R.drawable.cat_07_animals_dark;
                break;
            case 8:
                categorySrc = R.drawable.cat_08_industry_dark;
                break;
            case 9:
                categorySrc = R.drawable.cat_09_jobs_dark;
                break;
            case 10:
                categorySrc = R.drawable.cat_10_services_dark;
                break;
            case 11:
                categorySrc = R.drawable.cat_11_education_dark;
                break;
            case 12:
                categorySrc = R.drawable.cat_12_food_dark;
                break;
            case 13:
                categorySrc = R.drawable.cat_13_other_dark;
                break;
            default:
                categorySrc = R.drawable.cat_13_other_dark;
                break;
        }

        imgCategory.setImageResource(categorySrc);
        // The overlay colour is drawn over the icon with SRC_ATOP, tinting only its opaque pixels.
        imgCategory.setColorFilter(getResources().getColor(R.color.color_overlay_cat_item), PorterDuff.Mode.SRC_ATOP);


        Locale locale = getResources().getConfiguration().locale;
        // When the date string cannot be converted, the time view is left unchanged.
        Date date = TimeFormatter.convertStringToDate(item.getDate_time());

        if (date != null) {
            time.setText(settEngine.getSettString(lk.bhasha.sdk.util.TimeFormatter.getRelativeShort(this, locale, date.getTime())));
        }

        // When the display language reads "English" the area_en value is shown as is; otherwise
        // the area_si value goes through settEngine.
        if (getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
            locationTv.setText(item.getArea_en());
        } else {
            locationTv.setText(settEngine.getSettString(item.getArea_si()));
        }

        // Called last, since building the chat id needs sellerFuid.
        checkUserLogin();
    }

    /**
     * The send work runs on a new thread through SendChatRunnable; when offline only a toast is
     * shown and the message is not kept.
     */
    public final void postMessageAsync(Context context, String chatMessage) {
        if (AppHandler.isConnected(context)) {
            new Thread(new SendChatRunnable(this, chatMessage)).start();
        } else {
            Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Three outcomes: no Helakuru user opens login, a user without a stored classified id is
     * registered in the background, and a registered user gets the chat list and listener.
     */
    public final void checkUserLogin() {

        user = Utils.getHelakuruUser(this);

        if (user == null) {
            lk.bhasha.helakuru.classified_module.util.Utils.openLoginActivity(this);
        } else {

            // A stored classified_user value marks that registration with the classified backend
            // has happened; null means it has not.
            SharedPreferences prefixs = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);

            String userId = prefixs.getString("classified_user", null);

            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user");

            if (userId == null) {

                // The chat list and listener are not set up on this path.
                Thread registerUserThread = new Thread(new RegisterUserRunnable(this));
                registerUserThread.start();

                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user  null");
            } else {

                currentUserId = FirebaseAuth.getInstance().getUid();
                currentUserName = user.getName();

                messagesList = findViewById(R.id.recycler_messages);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                messagesList.setLayoutManager(layoutManager);
                // Stacking from the end keeps the newest messages at the bottom next to the input.
                layoutManager.setStackFromEnd(true);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                chatItems = new ArrayList<>();

                chatAdapter = new ChatAdapter();
                messagesList.setAdapter(chatAdapter);

                // messageInput is found in onCreate before showAdDetails runs, so it is available
                // here.
                messageInput.setHint(AppHandler.getString(this, lk.bhasha.helakuru.R.string.support_hint));
                messageInput.setOnEditorActionListener(new SendEditorActionListener(this));


                ImageView sendImage = findViewById(R.id.img_send);
                sendImage.setColorFilter(getResources().getColor(R.color.color_classified_primary), PorterDuff.Mode.SRC_ATOP);
                sendImage.setOnClickListener(new SendClickListener(this));

                // Offline, the list and input are ready but no Firestore listener is attached.
                if (Utils.isNetworkAvailable(this)) {

                    firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance();

                    // A chat id from the intent is kept; one is built only when none was given.
                    if (chatId == null) {
                        chatId = buildChatId();
                    }
                    DocumentReference ref = firestore.collection("HKClassifiedChats").document(chatId);
                    // The registration is stored so onDestroy can remove the listener.
                    chatListenerRegistration = ref.addSnapshotListener(new ChatSnapshotListener(this));
                } else {
                    Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
                }
            }
        }
    }

    /**
     * The text goes through SettRenderingEngine before storing, the timestamp is cut to whole
     * seconds by toDateFromMillis, and chat_id is the current time in milliseconds as text; "1" is
     * the platform value this client writes for its own user.
     */
    public ClassifiedChatContent createClassifiedChatObject(Context context, String message, String ownerFuid, String senderName, String chatToken) {
        ClassifiedChatContent chatContent = new ClassifiedChatContent();
        chatContent.setMessage(new SettRenderingEngine(context).getSettString(message));
        Date date = toDateFromMillis(System.currentTimeMillis());
        chatContent.setTime_stamp(date);
        chatContent.setOwner_fuid(ownerFuid);
        chatContent.setSender_chat_token(chatToken);
        chatContent.setChat_id(String.valueOf(System.currentTimeMillis()));
        chatContent.setPlatform("1");
        chatContent.setSender_name(senderName);
        return chatContent;
    }


    /**
     * Formats the time with second precision and parses it back, dropping milliseconds: a value
     * ending in 123 ms comes back ending in 000; the Z offset keeps the instant otherwise
     * unchanged. A parse failure returns the current time with full precision.
     */
    public final Date toDateFromMillis(long currentMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss Z");
        sdf.setLenient(false); //strict date parsing

        String currentDateString = sdf.format(currentMillis);
        try {
            return sdf.parse(currentDateString); //convert string to date object
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(); // if parsing fails
    }


    /**
     * The request is asynchronous, so the return value is the selectedItem field at call time; the
     * fetched ad arrives later in onResponse, which stores it and calls showAdDetails.
     */
    public SellingItem getAdById(int adId, String refId, boolean shouldOpenBuyerAndSellerChatFragment) {
        boolean isConnected = Utils.isNetworkAvailable(this);

        if (isConnected) {

            ClassifiedClient classifiedClient = ServiceGenerator.createService(this, ClassifiedClient.class, true);

            // The Firebase uid fills both the user argument and the token argument of the request.
            String token = FirebaseAuth.getInstance().getUid();

            Call<SingleAdResponse> call = classifiedClient.getAdById("https://api.example/modules/classifieds/api/1.0/addata/getAdById", FirebaseAuth.getInstance().getUid(), token, adId);

            call.enqueue(new Callback<SingleAdResponse>() {
                @Override
                public void onFailure(@NonNull Call<SingleAdResponse> call, @NonNull Throwable t) {

                    Utils.showToast(ClassifiedChatActivity.this, R.string.text_error_something_wrong, null);

                }

                @Override
                public void onResponse(@NonNull Call<SingleAdResponse> call, @NonNull Response<SingleAdResponse> response) {

                    // Only status code 200 with a non-null ad proceeds; every other response, like
                    // a network failure, shows the same generic error toast.
                    if (response.body() != null && (response.body().getStatus() != null)) {

                        if ((response.body().getStatus().getCode() == 200)) {

                            if (response.body().getAds() != null) {
                                ClassifiedChatActivity.this.selectedItem = response.body().getAds();
                                showAdDetails(selectedItem);

                            } else {
                                Utils.showToast(ClassifiedChatActivity.this, R.string.text_error_something_wrong, null);
                            }
                        } else {
                            Utils.showToast(ClassifiedChatActivity.this, R.string.text_error_something_wrong, null);
                        }

                    } else {
                        Utils.showToast(ClassifiedChatActivity.this, R.string.text_error_something_wrong, null);
                    }
                }
            });

        } else {
            // Offline, no request is made and the current selectedItem is returned.
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
        }
        return selectedItem;
    }

    /**
     * Request code 1: on success the user is reloaded and, when present, its auth details go to
     * the server with this activity as listener; a missing user is signed out; any other result
     * closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "OnActivity firebase auth success.");

                user = Utils.getHelakuruUser(this);
                if (user != null) {
                    ApiUtil.sendAuthDetailsToServer(this, user, this);
                } else {
                    AuthUI.getInstance()
                            .signOut(this)
                            .addOnCompleteListener(new SignOutCompleteListener(this));
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops snapshot callbacks into a destroyed activity; the field is
        // cleared so a second call does nothing.
        if (chatListenerRegistration != null) {
            chatListenerRegistration.remove();
            chatListenerRegistration = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAuthenticated(HelakuruUser user) {
        // runOnUiThread makes the refresh run on the main thread whichever thread calls back.
        runOnUiThread(new UiRefreshRunnable(this));
    }

    @Override
    public void onAuthenticationFailed(int errorCode) {
        runOnUiThread(new UiRefreshRunnable(this));
    }

    /**
     * The default back handling runs first; when opened from a chat reference, the detail screen
     * is then started with the module and the fetched ad, which is null if the fetch has not
     * returned.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (returnToDetail) {
            Intent intent = new Intent(ClassifiedChatActivity.this, ClassifiedDetailActivity.class);
            intent.putExtra("selected_module", module);
            intent.putExtra("extra_item", selectedItem);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The theme is set before super.onCreate so it applies to the views; messageInput is found
     * before showAdDetails because checkUserLogin configures it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Check the preferred theme
        if (Utils.getDarkModeStatus(getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        } else {
            // the module's light theme: like DarkTheme without a window action bar, as the toolbar
            // is the action bar here
            setTheme(R.style.ClassifiedTheme);
        }

        // Set the activity's content view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_chat);
        // Make the window background transparent
        Window window = getWindow();
        // A transparent window background leaves the layout to draw the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set the status bar color
        Utils.setStatusBarColor(window, getResources().getColor(R.color.color_classified_primary));

        // The no-argument Handler binds to the looper of the creating thread, the main thread
        // here, so its work may touch views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what 2 carries the message text in msg.obj.
                if (msg.what == 2) {
                    String chatMessage = ((String) msg.obj);
                    // add chat item locally
                    ClassifiedChatContent chatItem =
                            createClassifiedChatObject(ClassifiedChatActivity.this,
                                    chatMessage, currentUserId, currentUserName, userChatToken);
                    // add locally
                    chatItems.add(chatItem);
                    // The whole list is refreshed, then scrolled to the message just added.
                    chatAdapter.notifyDataSetChanged();
                    messagesList.scrollToPosition(chatItems.size() - 1);

                    // save to Firestore
                    ClassifiedChatHistory chatHistory = new ClassifiedChatHistory();
                    // The reference id pairs ad and seller, for example "42_xyz" for ad 42 and
                    // seller "xyz".
                    chatHistory.setReference_object_id(adId + "_" + sellerFuid);
                    Map<String, Object> chatDataMap = new HashMap<>();


                    // When the current user is the seller, buyer fields come from chatUser;
                    // without chatUser only the current user's name and a null platform are stored
                    // as buyer, with no buyer uid or token.
                    if (currentUserId.equals(sellerFuid)){
                        if (chatUser!=null) {

                            chatDataMap.put("firebase_buyer_fuid", chatUser.getUser_id());
                            chatDataMap.put("firebase_buyer_chat_token", chatUser.getUser_chat_token());
                            chatDataMap.put("firebase_buyer_name", chatUser.getUser_name());
                            chatDataMap.put("firebase_buyer_platform", chatUser.getUser_platform());
                        } else {

                            chatDataMap.put("firebase_buyer_name", currentUserName);
                            chatDataMap.put("firebase_buyer_platform", null);
                        }
                        chatDataMap.put("firebase_seller_platform", "1");
                    } else {
                        // When the current user is the buyer, the buyer fields describe this user
                        // and the seller platform comes from chatUser, else from the ad.
                        chatDataMap.put("firebase_buyer_fuid", currentUserId);
                        chatDataMap.put("firebase_buyer_chat_token", userChatToken);
                        chatDataMap.put("firebase_buyer_name", currentUserName);
                        chatDataMap.put("firebase_buyer_platform", "1");

                        if (chatUser!=null){
                            chatDataMap.put("firebase_seller_platform", chatUser.getUser_platform());
                        } else {
                            chatDataMap.put("firebase_seller_platform", sellerPlatform);
                        }
                    }

                    // The full local list becomes the stored history, so each save writes the
                    // whole conversation as this device holds it.
                    chatHistory.setChat_item_list(chatItems);
                    chatDataMap.put("ad_id", adId);
                    chatDataMap.put("ad_title", adTitle);
                    chatDataMap.put("firebase_seller_name", sellerName);
                    chatDataMap.put("firebase_seller_fuid", sellerFuid);
                    chatDataMap.put("firebase_seller_chat_token", sellerChatToken);
                    chatDataMap.put("reference_object", chatHistory);
                    // Second precision, like every message timestamp.
                    Date last_updated_time = toDateFromMillis(System.currentTimeMillis());
                    chatDataMap.put("last_updated_time", last_updated_time);

                    // A chat id is built here as well in case checkUserLogin never set one.
                    if (chatId == null) {
                        chatId = buildChatId();
                    }
                    if (firestore == null) {
                        firestore = FirebaseFirestore.getInstance();
                    }

                    // set replaces the whole document with this map; the success listener receives
                    // the sent text.
                    firestore.collection("HKClassifiedChats").document(chatId)
                            .set(chatDataMap)
                            .addOnSuccessListener(new SaveChatSuccessListener(ClassifiedChatActivity.this, chatMessage))
                            .addOnFailureListener(new SaveChatFailureListener(ClassifiedChatActivity.this));
                } else {
                    // msg.obj carries the token passed to the registration call, with platform "1"
                    // for this client.
                    String token = ((String) msg.obj);
                    String platform_id = "1";

                    String androidId = Settings.Secure.getString(ClassifiedChatActivity.this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String iidToken = lk.bhasha.helakuru.classified_module.util.Utils.getIIDtoken(ClassifiedChatActivity.this);

                    HelakuruUser user = Utils.getHelakuruUser(ClassifiedChatActivity.this);

                    if (user != null) {
                        String phone = user.getPhone();
                        if (phone != null) {
                            // A leading plus is removed, so "+12345" becomes "12345"; a missing
                            // phone is sent as an empty string.
                            phone = phone.replace("+", "");
                        } else {
                            phone = "";
                        }
                        String fbuid = FirebaseAuth.getInstance().getUid();
                        ClassifiedClient client = ServiceGenerator.createService(ClassifiedChatActivity.this, ClassifiedClient.class, true);
                        client.sendClassifiedRegCall("https://api.example/modules/classifieds/api/1.0/addata/regUser", phone, fbuid, user.getName(), user.getProfilePic(), iidToken, androidId, token, platform_id)
                                .enqueue(new RegUserCallback(ClassifiedChatActivity.this));
                    } else {
                        // Without a user the registration is skipped and only a log line is
                        // written.
                        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set error user null.");
                    }
                }
            }
        };
        messageInput = findViewById(R.id.edt_support_message);

        // This local shadows the selectedItem field.
        SellingItem selectedItem = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                module = (Module) getIntent().getSerializableExtra("selected_module");
                // The conversation extra takes priority; otherwise a chat_ref_id is read and its
                // first underscore-separated segment is the ad id, so "42_abc_xyz" fetches ad 42,
                // and a non-numeric segment throws NumberFormatException.
                chatId = extras.getString(Constants.EXTRA_CHAT_CONVERSATION_REFERENCE_ID, null);
                if (chatId == null) {
                    chatId = getIntent().getStringExtra("chat_ref_id");
                    if (chatId != null && !chatId.isEmpty()) {
                        String idParts[] = chatId.split("_");
                        returnToDetail = true;
                        // On a fresh activity this returns the field's null value, so the ad is
                        // shown only when onResponse calls showAdDetails.
                        selectedItem = getAdById(Integer.parseInt(idParts[0]), chatId, true);
                        this.selectedItem = selectedItem;
                    } else {
                        // Without any chat reference the ad comes serialized in the extras.
                        selectedItem = (SellingItem) extras.getSerializable(Constants.EXTRA_CHAT_SELECTED_ITEM);
                    }
                } else {
                    selectedItem = (SellingItem) extras.getSerializable(Constants.EXTRA_CHAT_SELECTED_ITEM);
                }
            }
        }
        // With no ad available, nothing is shown and checkUserLogin does not run from here.
        if (selectedItem != null) {
            showAdDetails(selectedItem);
        }
    }
}
