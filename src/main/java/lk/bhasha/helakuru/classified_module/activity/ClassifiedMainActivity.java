/*
 * Runs the classified section as a three-page tabbed pager. On create it fetches categories when
 * online, takes a status-bar color from the passed module or a bundled JSON asset, builds custom
 * tab views, creates a chat notification channel once, and retries platform registration for a
 * stored user whose registration flag is unset. Registration goes through the static
 * sendClassifiedRegisterCall, which stores its outcome in a shared preferences file and reports it
 * to an OnLoginStateListner unless the static suppressLoginCallbacks flag is set. Callbacks from
 * the page fragments and activity results switch pages and push data into the fragment the adapter
 * holds for a page index.
 */
package lk.bhasha.helakuru.classified_module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedPagerAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.classified_module.listener.OnLoginStateListner;
import lk.bhasha.helakuru.classified_module.model.ClassifiedRegistration;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.classified_module.util.Utils;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.CategoriesCallback;
import unnamed.ClassifiedPageChangeListener;
import unnamed.ClassifiedRegistrationTask;
import unnamed.ClassifiedTabSelectedListener;
import unnamed.ErrorLogger;

/**
 * Hosts the classified module's three-tab pager. Position 0 is cast to ClassifiedPublicListFragment,
 * position 1 to ClassifiedAdPostFragment and position 2 to ClassifiedMyAccountFragment, so the
 * adapter's page order must stay in step with those casts.
 */
public class ClassifiedMainActivity extends MainModuleBaseActivity implements ClassifiedMyAccountFragment.SendEditAd, ClassifiedAdPostFragment.AdPostListener, ClassifiedMyAccountFragment.DeleteAd, OnAuthenticateListener, OnLoginStateListner {

    public ViewPager viewPager;
    public ClassifiedPagerAdapter pagerAdapter;
    public HelakuruUser user;
    public Module module;
    public SettRenderingEngine renderingEngine;
    /**
     * Stays true only until getTabView builds the view for position 0, so the selected-tab
     * highlight is applied once, to the first tab.
     */
    public boolean firstTabPending = true;
    /**
     * True while an existing ad is being edited on the post page; onBackPressed then returns to
     * page 0 and clears it instead of leaving the activity.
     */
    public boolean editing = false;
    /**
     * Created in onCreate; each message's obj must be a String token, which is passed on to
     * sendClassifiedRegisterCall with this activity as the listener.
     */
    public Handler handler;
    /**
     * Matched in onActivityResult to handle the return from the login flow.
     */
    public final static int REQUEST_CODE_FIREBASE_AUTH_FROM_CLASSIFIED = 1;
    /**
     * Shared by every instance. While true, the next registration outcome is still stored but not
     * reported to the listener, and every outcome path of sendClassifiedRegisterCall sets it back
     * to false.
     */
    public static boolean suppressLoginCallbacks = false;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static ClassifiedMainActivity classifiedMainActivity;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the language from Utils.setLanguage, so resources of this
        // activity resolve in that language.
        super.attachBaseContext(ContextWrapper.wrap(newBase, lk.bhasha.helakuru.util.Utils.setLanguage(newBase)));
    }

    /**
     * The lint warning is suppressed because the anonymous Handler below holds a reference to this
     * activity.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ikman_main_list);

        // Categories are only requested when a network is available; the response is handled by
        // CategoriesCallback, which receives this activity for both its arguments.
        if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(this)) {
            String CATEGORY_API_AD = "https://api.example/modules/classifieds/api/1.0/addata/categories";
            ClassifiedClient categoryClient = ServiceGenerator.createService(
                    ClassifiedMainActivity.this,
                    ClassifiedClient.class,
                    true);
            categoryClient.getCategories(CATEGORY_API_AD).enqueue(new CategoriesCallback(this,this));
        }

        classifiedMainActivity = this;

        // Built on the main thread in onCreate, so the no-argument Handler uses the main looper
        // and handleMessage runs there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String token = (String) msg.obj;
                sendClassifiedRegisterCall(token,ClassifiedMainActivity.this, ClassifiedMainActivity.this);
            }
        };

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the intent lacks the extra; the color lookup below then falls back to
            // the assets file.
            this.module = (Module) intent.getSerializableExtra("selected_module");
        }

        Window window = this.getWindow();
        String color;
        if (module == null) {
            String json = lk.bhasha.helakuru.util.Utils.getJsonStringFromAssets(this, "modules.txt");
            // Default kept when the asset is empty, fails to parse, or has no entry with id 10.
            color = "#3CCF67";
            if (!json.equals("")) {
                try {
                    JSONObject moduleObject = new JSONObject(json);
                    JSONArray jsonArray = moduleObject.getJSONArray("modules");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerModuleObject = (JSONObject) jsonArray.get(i);
                        int id = innerModuleObject.getInt("id");
                        // The first entry with id 10 supplies the color and ends the scan.
                        if (id == 10) {
                            color = innerModuleObject.getString("color");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error leaves color at whatever it held, which is the default unless
                    // the matching entry was already read.
                    e.printStackTrace();
                }

            }
        } else {
            color = module.getColor();
        }

        // Color.parseColor throws IllegalArgumentException if the chosen string is not a valid
        // color such as "#3CCF67".
        lk.bhasha.helakuru.util.Utils.setStatusBarColor(window, Color.parseColor(color));

        // Must exist before the tab loop below, because getTabView renders titles through it.
        renderingEngine = new SettRenderingEngine(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_classified_main);

        viewPager = (ViewPager) findViewById(R.id.pager_classified_main);
        // With three pages, a limit of 2 keeps the other two pages' fragments created whichever
        // page is showing.
        viewPager.setOffscreenPageLimit(2);

        pagerAdapter = new ClassifiedPagerAdapter(getSupportFragmentManager(), module);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ClassifiedPageChangeListener(this,tabLayout));

        // setupWithViewPager rebuilds the tabs from the adapter, so custom views are set only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);


        // getTabView indexes a three-entry icon array by position, so this loop relies on the
        // adapter having at most three pages.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(i));
            }
        }

        tabLayout.addOnTabSelectedListener(new ClassifiedTabSelectedListener(this));

        viewPager.setCurrentItem(0); // Default first page

        //Check whether classified chat notification channel already created
        SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
        // The flag lives in the activity's preferences file, so channel creation runs once per
        // install rather than on every launch.
        Boolean isChannelCreated = sharedPreferences.getBoolean("pref_chat_channel_is_created", false);
        if (!isChannelCreated){
            //Create classified chat notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getString(R.string.notification_channel_name);
                String description = getString(R.string.notification_channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("channel_classified_chat", name, importance);
                channel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            //Mark notification channel as created
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("pref_chat_channel_is_created", true);
            editor.apply();
        }

        //If platform registration is not completed, do the registration
        SharedPreferences sharedPreference = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
        HelakuruUser helakuruUser = lk.bhasha.helakuru.util.Utils.getHelakuruUser(this);
        if (helakuruUser != null){
            // Only a stored user with no recorded registration triggers the retry; without a
            // stored user nothing is sent here.
            boolean isClassifiedRegistered = sharedPreference.getBoolean("classified_platform_registration", false);
            if (!isClassifiedRegistered){
                //Re-register classified platform one more time
                suppressLoginCallbacks = true;
                new Thread(new ClassifiedRegistrationTask(this)).start();
            }
        }


        // The theme follows the stored dark-mode status.
        if (lk.bhasha.helakuru.util.Utils.getDarkModeStatus(getApplicationContext())==AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.DarkTheme);

        } else {
            setTheme(R.style.AppTheme);
        }

    }

    /**
     * Inflates the custom view for tab position 0 to 2: the icon comes from tabIcons, the title
     * from the tab_title string array rendered through renderingEngine, and the icon is tinted
     * white by default. The first call for position 0 while firstTabPending is set instead tints
     * icon and text with the primary color (or the dark-mode primary), gives the rounded
     * background, and clears the flag.
     */
    public View getTabView(int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.component_classified_custom_tab, null);

        ImageView imgCustomTab = (ImageView) view.findViewById(R.id.img_custom_tab);
        TextViewPlus textViewPlus = (TextViewPlus) view.findViewById(R.id.tv_custom_tab_title);

        int tabIcons[] = {R.drawable.cart, R.drawable.wallet, R.drawable.myaccount};
        imgCustomTab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // The tab_title array must hold at least as many entries as there are tabs.
        String[] tabTitles = this.getResources().getStringArray(R.array.tab_title);

        if (firstTabPending && position == 0) {
            if (lk.bhasha.helakuru.util.Utils.getDarkModeStatus(getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES){
                imgCustomTab.setColorFilter(getResources().getColor(R.color.color_primary_dark), PorterDuff.Mode.SRC_ATOP);
                textViewPlus.setTextColor(getResources().getColor(R.color.color_primary_dark));
            } else {
                imgCustomTab.setColorFilter(getResources().getColor(R.color.color_classified_primary), PorterDuff.Mode.SRC_ATOP);
                textViewPlus.setTextColor(getResources().getColor(R.color.color_classified_primary));
            }

            ConstraintLayout constraintLayout = view.findViewById(R.id.custom_tab_background);
            constraintLayout.setBackground(this.getResources().getDrawable(R.drawable.custom_tab_rounded_background));
            firstTabPending = false;
        }

        imgCustomTab.setImageResource(tabIcons[position]);
        textViewPlus.setText(renderingEngine.getSettString(tabTitles[position]));

        return view;

    }

    /**
     * Sends the device ANDROID_ID, the fcmToken from Utils.getIIDtoken, the stored user's phone,
     * the Firebase uid, the user's name and profile picture, and the given token to the
     * registration endpoint. A body whose status code is 200 marks the user as registered in
     * preferences and counts as success; any other body, a network failure, or a missing stored
     * user counts as failure.
     */
    public static void sendClassifiedRegisterCall(String token, Context context, OnLoginStateListner listner) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String fcmToken = Utils.getIIDtoken(context);
        HelakuruUser helakuruUser = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
        if (helakuruUser != null){
            // Every '+' is stripped, so "+1234" is sent as "1234"; a null phone is sent as an
            // empty string.
            String mobileNo = helakuruUser.getPhone() ==  null ? "" : helakuruUser.getPhone().replace("+","");
            // Firebase returns null here when no user is signed in.
            String uid = FirebaseAuth.getInstance().getUid();
            ClassifiedClient categoryClient = ServiceGenerator.createService(
                    context,
                    ClassifiedClient.class,
                    true);
            String CLASSIFIED_API_REG = "https://api.example/modules/classifieds/api/1.0/addata/regUser";
            Call<ClassifiedRegistration> call = categoryClient.sendClassifiedRegCall(CLASSIFIED_API_REG, mobileNo, uid, helakuruUser.getName(), helakuruUser.getProfilePic(), fcmToken, deviceId, token, "1");
            call.enqueue(new retrofit2.Callback<ClassifiedRegistration>() {
                @Override
                public void onResponse(@NonNull Call<ClassifiedRegistration> call, @NonNull Response<ClassifiedRegistration> response) {
                    ClassifiedRegistration registration = response.body();
                    // Retrofit gives a null body for non-2xx responses, so an HTTP error falls
                    // into the failure branch.
                    if (registration != null && registration.getStatus().getCode() == 200) {
                            SharedPreferences prefs_classified = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                            SharedPreferences.Editor edt = prefs_classified.edit();
                            // Stored as the string "200"; checkUserLogin only tests whether this
                            // key is non-null.
                            edt.putString("classified_user", String.valueOf(200));
                            edt.putBoolean("classified_platform_registration", true);
                            edt.apply();
                            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set Register classified user success.");
                            if (!suppressLoginCallbacks){
                                listner.loginSuccess();
                            }
                    }else {
                        Log.e(ClassifiedAdPostFragment.class.getSimpleName(),  "Set User Reg Request Fail");
                        if (!suppressLoginCallbacks){
                            listner.loginFailed();
                        }
                    }
                    // Cleared after either branch, so suppression covers just one outcome.
                    suppressLoginCallbacks = false;
                }

                @Override
                public void onFailure(@NonNull Call<ClassifiedRegistration> call, @NonNull Throwable t) {
                    String CLASS_TAG = ClassifiedAdPostFragment.class.getSimpleName();
                   // Logs the throwable under the post fragment's class tag before reporting
                   // failure.
                   ErrorLogger.logError(t, ErrorLogger.decodeString("Set User Reg Request Fail"), CLASS_TAG);
                    if (!suppressLoginCallbacks){
                        listner.loginFailed();
                    }
                    suppressLoginCallbacks = false;
                }
            });
        }else {
            // With no stored user no request is made and failure is reported at once.
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set error user null.");
            if (!suppressLoginCallbacks){
                listner.loginFailed();
            }
            suppressLoginCallbacks =false;
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Switches to the post page before loading the ad into the post fragment. That fragment is
     * only updated if the adapter has already created it.
     */
    @Override
    public void sendInfo(SellingItemList.SellingItem item) {

        if (viewPager != null)
            viewPager.setCurrentItem(1, true);

        Fragment first_frag = pagerAdapter.getFragmentMap().get(1);
        if (first_frag != null) {
            ((ClassifiedAdPostFragment) first_frag).setEditInfoToView(item);
        }

    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            int currentTab = viewPager.getCurrentItem();
            // May be null if the adapter has not created this page yet; then no instanceof test
            // matches and the default back handling runs.
            Fragment fm = pagerAdapter.getFragmentMap().get(currentTab);

            // A public list showing search results clears the search first instead of leaving the
            // screen.
            if (fm instanceof ClassifiedPublicListFragment && ((ClassifiedPublicListFragment) fm).isSearched()) {
                ((ClassifiedPublicListFragment) fm).backPress();
            } else {
                if (fm instanceof ClassifiedMyAccountFragment) {
                    viewPager.setCurrentItem(0);
                } else if (fm instanceof ClassifiedAdPostFragment) {
                    // Back from the post page only returns to page 0 while an edit is in progress,
                    // and it ends that edit.
                    if (editing) {
                        viewPager.setCurrentItem(0);
                        editing = false;
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clearEditView() {
        // Opens the post page and clears its inputs, if the adapter has already created that
        // fragment.
        if (viewPager != null)
            viewPager.setCurrentItem(1, true);

        Fragment postAdFragment = pagerAdapter.getFragmentMap().get(1);
        if (postAdFragment != null) {
            ((ClassifiedAdPostFragment) postAdFragment).resetInputField();
        }
    }

    @Override
    public void onAdPostSuccess() {
        // After a post, the account page reloads its ads and is shown.
        showMyAccountTab();
    }

    @Override
    public void onDeleteSuccess() {
        // Refreshes the public list page after a deletion, but only if its fragment exists.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragmentMap().get(0);
            if (fragment != null) {
                ((ClassifiedPublicListFragment) fragment).getRecentItem(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code selects one of three branches; the filter result further down is
        // checked separately, whatever the request code.
        if (requestCode == REQUEST_CODE_FIREBASE_AUTH_FROM_CLASSIFIED) {
            if (resultCode == RESULT_OK) {
                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "OnActivity firebase auth success.");
                // The user is read again because login may have just stored a new one; if none is
                // found after a successful login, the activity closes.
                user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(this);
                if (user!= null) {
                    // This activity is passed as the OnAuthenticateListener, and its
                    // onAuthenticated and onAuthenticationFailed both run checkUserLogin.
                    ApiUtil.sendAuthDetailsToServer(this, user, this);

                    int currentTab = viewPager.getCurrentItem();
                    Fragment fragment = pagerAdapter.getFragmentMap().get(currentTab);
                    if (fragment instanceof ClassifiedMyAccountFragment)
                        ((ClassifiedMyAccountFragment) fragment).setViewAfterLogin();
                }
                else
                    finish();
            }
        } else if (requestCode == Constants.REQUEST_CODE_CLASSIFIED_EDIT_AD) {
            if (resultCode == RESULT_OK)
                showMyAccountTab();
        } else {
            // For any other request code, returning while on the account page moves to page 0.
            if (viewPager.getCurrentItem() == 2)
                // Going from my account fragmnet
                this.viewPager.setCurrentItem(0, true);
        }

        // Filter results are applied only when the current page is the public list; other pages
        // ignore them.
        if (data != null && resultCode == Constants.FILTER_RESPOND_CODE) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getFragmentMap().get(currentTab);
            String type = data.getStringExtra("fType");
            if (type != null) {
                if (type.equals("Category")) {
                    String mainCat = data.getStringExtra("mCType");
                    String mainCatCode = data.getStringExtra("fMainCatCode");
                    String subCat = data.getStringExtra("subCType");
                    String subCatCode = data.getStringExtra("fSubCatCode");
                    if (fragment instanceof ClassifiedPublicListFragment)
                        ((ClassifiedPublicListFragment) fragment).setCategory(mainCat, subCat, mainCatCode, subCatCode);
                } else {
                    // A type other than "Category" is treated as a location, reusing the mCType
                    // and fMainCatCode extras as district name and code.
                    String District = data.getStringExtra("mCType");
                    String DistrictCode = data.getStringExtra("fMainCatCode");
                    if (fragment instanceof ClassifiedPublicListFragment)
                        ((ClassifiedPublicListFragment) fragment).setLocationText(District, DistrictCode);
                }
            }
        }
    }


    /**
     * Reloads the account ads and switches to page 2 only when that page's fragment already
     * exists; otherwise it does nothing.
     */
    public final void showMyAccountTab() {
        if (pagerAdapter != null) {
            Fragment third_frag = pagerAdapter.getFragmentMap().get(2);
            if (third_frag != null) {
                ((ClassifiedMyAccountFragment) third_frag).downloadMyAccountAds();
                viewPager.setCurrentItem(2);
            }
        }
    }


    @Override
    public String getInterstitialAdId() {
        return null;
    }

    /**
     * Success and failure both end in checkUserLogin, which decides from stored state what to show
     * next.
     */
    @Override
    public void onAuthenticated(HelakuruUser helakuruUser) {
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set Helakuru user registration success.");
        checkUserLogin();
    }

    @Override
    public void onAuthenticationFailed(int errorCategory) {
        checkUserLogin();
    }

    @Override
    public void loginFailed() {
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "User logout.");
        Fragment fragmentFoundNow = null;
        // Searches the fragment manager's attached fragments rather than the adapter map, and does
        // nothing if no account fragment is attached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()){
            if (fragment instanceof ClassifiedMyAccountFragment){
                fragmentFoundNow = fragment;
                break;
            }
        }
        if (fragmentFoundNow != null)
            ((ClassifiedMyAccountFragment) fragmentFoundNow).userLogout();
    }

    @Override
    public void loginSuccess() {
        checkUserLogin();
    }

    /**
     * No stored user clears "classified_user" and opens login. A stored user without
     * "classified_user" retries registration. Otherwise the fragment for the current tab is
     * refreshed: tab 2 refreshes the account view and tab 1 resumes the image upload.
     */
    public void checkUserLogin(){
        SharedPreferences prefs_classified = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
        user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(this);
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(),"Set check user login ");

        if (user == null) {
            //User Not Logged
            SharedPreferences.Editor edt = prefs_classified.edit();
            // Putting null removes the key, so a later login must register again before
            // classified_user is set.
            edt.putString("classified_user", null);
            edt.apply();
            Utils.openLoginActivity(this);
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(),"Set Open fire base auth activity.");
        }
        else {
            //User logged
            String code = prefs_classified.getString("classified_user", null);
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(),"Set check preference classified user");

            // A stored user whose registration has not been recorded triggers the registration
            // task again on a separate thread.
            if (code == null) {
                /** If user is logged in but platform registration is missing: resend registration call */
                new Thread(new ClassifiedRegistrationTask(this)).start();
                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(),"Set check preference classified user  null");

            } else {
                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(),"Set check preference classified user not null");
                // Uses viewPager, so this must run after onCreate has built the pager.
                int currentTab = viewPager.getCurrentItem();
                if (currentTab ==2){
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    for (Fragment fragmentFound : fragmentList){
                        if (fragmentFound instanceof ClassifiedMyAccountFragment){
                            ((ClassifiedMyAccountFragment) fragmentFound).setViewAfterLogin();
                            break;
                        }
                    }
                } else {
                    if (currentTab == 1){
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        for (Fragment fragmentFound : fragmentList){
                            if (fragmentFound instanceof ClassifiedAdPostFragment){
                                ((ClassifiedAdPostFragment) fragmentFound).uploadImages();
                                break;
                            }
                        }
                    }
                }
            }

        }
    }



    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public Module getModule() {
        return module;
    }

    public ViewPager getPagerClassified() {
        return viewPager;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Hides the soft keyboard for whatever view has focus in the given activity, and does nothing
     * when no view has focus.
     */
    public static void hideKeyboard(ClassifiedMainActivity classifiedMainActivity, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (imm != null && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setPostAddFragment() {
        viewPager.setCurrentItem(1,true);
    }

    /**
     * Switches the account page into its logged-in view when the adapter reports at least two
     * pages and index 2 holds the account fragment.
     */
    public void setMyAccountFragmentAsLogged() {
        if (pagerAdapter != null  && pagerAdapter.getFragmentMap() != null){
            if (pagerAdapter.getCount() >= 2){
                Fragment third_frag = pagerAdapter.getFragmentMap().get(2);
                if (third_frag instanceof ClassifiedMyAccountFragment){
                    ((ClassifiedMyAccountFragment) third_frag).setViewAfterLogin();
                }
            }
        }
    }

    /**
     * Opens the page of an ad tapped in a list. The lists call this from a worker thread.
     */
    public void openAdItemView(SellingItemList.SellingItem item) {
        Intent intent = new Intent(this, ClassifiedDetailActivity.class);
        // The module travels under the same "selected_module" key this activity reads in onCreate.
        intent.putExtra("selected_module", module);
        intent.putExtra("extra_item", item);
        startActivity(intent);
    }
}
