/*
 * Shows a news dashboard made of a top-story card, a horizontal strip of most-engaged stories, and
 * a tabbed pager with one page per news category. On creation it reads the cached categories,
 * top-news list and engaged list from files on a background thread and shows them. It then sends
 * three network requests whose responses refresh the same views and rewrite those cache files.
 * newsCategories feeds both the pager adapter and the tab titles, enagageList backs the engagement
 * adapter, and topNewsObj decides what a tap on the card opens. Views must be found before the
 * cached data is posted to them, and a back press may offer a home-screen shortcut before the
 * screen closes.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnModuleLoadListener;
import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.adapter.EngagementAdapter;
import lk.bhasha.helakuru.news_module.adapter.ViewPagerAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.news_module.fragment.CategorizeNewsList;
import lk.bhasha.helakuru.news_module.listener.ServiceCallback;
import lk.bhasha.helakuru.news_module.model.NewsCategoryResponse;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the top-news list through the ServiceCallback methods, with getPuvath passing this as
 * the callback. Receives module-loading results through moduleLoadSuccess and moduleLoadFailed,
 * and both of those re-enter initWithModuleColor with a colour string.
 */
public class NewsActivity extends MainModuleBaseActivity implements ServiceCallback, OnModuleLoadListener {

	/**
	 * Message code handled by handler. The background loader and the engaged-news callback send it
	 * so that the adapter refresh runs on the looper the handler was built on, which is the thread
	 * that ran onCreate.
	 */
	private static final int NOTIFY_ADAPTER = 1;
	private static final String SHORT_CUT_ID = "esana_shortcut";
	private int MAX_SHOW_COUNT_FOR_SHORT_CUT = 5;

	private ViewPager viewPager;
	private TabLayout categoryTitleTabs;
	private final ArrayList<NewsCategoryResponse.NewsCategory> newsCategories = new ArrayList<>();
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Static list that initVariables replaces on every creation. updateNewsObject writes into it
	 * by position, and fetchDataFromServer uses its size to work out the page number.
	 */
	public static ArrayList<BaseFeature> data;
	/**
	 * Status bar height plus action bar height in pixels, computed in setStatusBarHeight.
	 */
	public static int topHeight;
	private RecyclerView mostEngagmentNewsList;
	private EngagementAdapter adapter;
	/**
	 * Backing list for EngagementAdapter, filled from the cache file and from the network. Every
	 * change must be followed by a NOTIFY_ADAPTER message so the strip redraws.
	 */
	private final ArrayList<BaseFeature> enagageList = new ArrayList<>();
	private RelativeLayout messageLayout;
	private ButtonPlus retryBtn;
	private ProgressBar progressBar;
	private ImageView ivLogo;
	private Handler handler;
	private FirebaseRemoteConfig config;
	private RequestManager requestManager;
	private ImageView topNewsImage;
	private TextView topNewsTitle;
	private News topNewsObj;
	private CardView topNewsCard;
	private AppBarLayout appBarLayout;
	private int sideMargins;
	private int bottomMargin;
	private MotionLayout motionLayout;
	private TextViewPlus tvMsg;
	private Button btnRetry;
	private CoordinatorLayout mainContent;
	private ImageView ivError;
	private boolean hasRequestSent;
	/**
	 * Set to true by getModuleData before its first fetch, so fetchDataFromServer asks for page 0
	 * instead of deriving a page from newsCount.
	 */
	private boolean isFirstLoad;
	private ImageView fakeBg;
	/**
	 * Static count used for paging. getModuleData resets it to 0, and fetchDataFromServer then
	 * refills it lazily from data.size().
	 */
	private static int newsCount;
	/**
	 * Page size, used both as the request limit and as the divisor in the page calculation.
	 */
	private static final int LENGTH = 20;
	private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
	private boolean hasMoreData = true;
	/**
	 * Holds whether the toolbar is in its shown state. The app bar listener flips it, so each
	 * collapse or expand plays its animation only once rather than on every offset change.
	 */
	private boolean animate = true;
	/**
	 * One-shot flag: the first NOTIFY_ADAPTER triggers the strip slide, and animateTopNewsList
	 * clears the flag.
	 */
	private boolean animateTopNews = true;
	/**
	 * Decided once in onCreate. onBackPressed clears it after the shortcut prompt has been shown
	 * once.
	 */
	private boolean isShowShortcutDialog;
	private int showCountForShortcut;
	/**
	 * Set when the shortcut prompt is launched, so that onResume finishes the pending back
	 * navigation when the user returns.
	 */
	private boolean isShowingShortCutDialog;
	/**
	 * Passing CREATE_METHOD_ONE to setNewsPagerAdapter builds a new pager adapter and tabs.
	 * CREATE_METHOD_TWO only refreshes newsCategories and leaves the existing pager as it is.
	 */
	private final int CREATE_METHOD_ONE = 1;
	private final int CREATE_METHOD_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The night mode and window flags are applied before setContentView. The window is laid
		// out under a transparent status bar, and setStatusBarHeight later pushes the toolbar down
		// by the status bar height.
		AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);

		setContentView(R.layout.activity_news);

		// Built on the thread running onCreate. Returning false lets Handler.handleMessage run as
		// well, which does nothing for a plain Handler.
		handler = new Handler(message -> {
			if (message.what == NOTIFY_ADAPTER) {
				adapter.notifyDataSetChanged();

				if (animateTopNews) {
					animateTopNewsList();
				}
			}
			return false;
		});

		// Runs first so a deep link can open the detail screen at once. It also sets moduleId.
		getExtras(getIntent());

		// The order matters: initVariables creates data and requestManager, and initializeViews
		// finds the views. Both must be done before getModuleData starts its background thread,
		// which posts results into those views and fields.
		initVariables();
		initializeViews();
		getModuleData();

		// The shortcut decision is taken once here from the stored attempt count; later back
		// presses use this cached flag.
		isShowShortcutDialog = checkShowDialog();
		checkAndCleanFile();
		deleteAllData();
		cleanData();
		Utils.sendViewToAnalytics(this, "Esana_Home_Page");
	}

	private void checkAndCleanFile() {
		// When no user is logged in, the stored news reactions are cleared so none carry over from
		// a previous session.
		if (!((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
			lk.bhasha.helakuru.news_module.util.Utils.clearUserReactions(this);
		}
	}

	/**
	 * Picks the dark or light top-news icon to match the current night mode. The drawable read on
	 * the first line does not affect the result.
	 */
	private void changeTopNewsIconColor(ImageView imgView) {
		Drawable imgViewDrawable = imgView.getDrawable();
		if (Utils.getDarkModeStatus(this) == AppCompatDelegate.MODE_NIGHT_YES) {
			imgView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_top_news_dark, null));
		} else {
			imgView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_top_news, null));
		}
	}

	private boolean checkShowDialog() {
		// The attempt count comes from the same preference file that promptShortCutDialog
		// increments, defaulting to 0 when it has never been written. The base class decides from
		// this count whether to offer the shortcut.
		return isShowShortcutDialog(SHORT_CUT_ID, Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004").getInt("accessAttempt", 0));
	}

	@Override
	public void onAttachFragment(@NonNull Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof CategorizeNewsList) {
			CategorizeNewsList categorizeNewsList = (CategorizeNewsList) fragment;
			// Code 1 carries a news item for the top card. It is applied when no card is set yet,
			// or when its id differs from the current one. For example, with id 42 on the card,
			// another id 42 is ignored, while id 43 reloads the card.
			categorizeNewsList.setFragmentCallBack((code, obj) -> {

				if (code == 1) {
					if (topNewsObj == null) {
						setTopNewsData(obj);
					} else {
						if (obj.getId() != topNewsObj.getId()) {
							setTopNewsData(obj);
						}
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		Utils.resetShowAlertPopup(this);
		// The first back press while the prompt is eligible shows the shortcut prompt instead of
		// leaving. The flag is then cleared, so the next press takes the else branch, clears the
		// category map held by the application object and closes the screen.
		if (isShowShortcutDialog) {
			promptShortCutDialog();
			isShowShortcutDialog = false;
		} else {
			((HelakuruApplication) getApplication()).resetNewsCategoryMap();
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 212 is the one showPopupDialog uses. After activation, isProUser is true, so loadAd
		// hides the banner and each category page removes its ad items.
		if (resultCode == RESULT_OK && (requestCode == 200 || requestCode == 212 || requestCode == 214)) {
			isProUser = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
			if (isProUser) {
				loadAd();
				for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
					Fragment fragment = viewPagerAdapter.getFragment(i);
					if (fragment != null && fragment instanceof CategorizeNewsList) {
						CategorizeNewsList categorizeNewsList = (CategorizeNewsList) fragment;
						categorizeNewsList.removeAdObjects();
					}

				}
			}
		}
	}

	private void getExtras(Intent intent) {
		// Two link shapes are accepted. The first has a newsid query parameter. The second
		// contains the news path: splitting on slashes puts the scheme, an empty string and the
		// host at indices 0 to 2, so index 5 is the third path segment. Any query after "?" is cut
		// off, so "123?x=1" becomes "123". A link with five or fewer pieces opens nothing.
		moduleId = 1;
		if (intent.hasExtra("link")) {
			String url = intent.getStringExtra("link");
			Uri uri = Uri.parse(url);
			String id = uri.getQueryParameter("newsid");

			if (id != null) {
				openDetailActivity(id, url);
			} else if (url != null && url.contains("www.news-portal.example/news")) {
				String[] parts = url.split("/");
				if (parts.length > 5) {
					id = parts[5].split("\\?")[0];
					openDetailActivity(id, url);
				}
			}
		}
	}

	private void openDetailActivity(String id, String url) {
		try {
			// Long.parseLong runs before the intent is built. A non-numeric id throws
			// NumberFormatException, which is caught, so the detail screen is not opened for it.
			Utils.sendActionToAnalytics(this, "news_dashboard_view", "news_deep_link", url, Long.parseLong(id));
			Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
			intent.putExtra("news_id", id);
			intent.putExtra("selected_module", module);
			startActivity(intent);
			overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isQuitting comes from the base class. The shared news list is released only when the
		// screen is really leaving, not on every pause.
		if (isQuitting) {
			HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
		}
	}

	@Override
	protected void onResume() {
		Utils.resetShowAlertPopup(this);
		invalidateOptionsMenu();
		super.onResume();
		// Returning from the shortcut prompt: isShowShortcutDialog is forced to false so
		// onBackPressed takes its leaving branch. The screen then closes with the back animation.
		if (isShowingShortCutDialog) {
			isShowShortcutDialog = false;
			onBackPressed();
			overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the application-wide news list so it can be reclaimed. It is rebuilt the next time
		// it is needed.
		HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
	}

	@Override
	protected void onDestroy() {
		Utils.resetShowAlertPopup(this);
		super.onDestroy();
		HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
	}

	private void initVariables() {
		//firebase remote config variable initialize in the NewsActivity
		config = AppUtil.getRemoteConfig(this);
		data = new ArrayList<>();
		// Glide request manager with automatic disk caching and the placeholder image.
		// setTopNewsData uses it to load the top-card thumbnail.
		requestManager = GlideApp.with(this).setDefaultRequestOptions(new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.placeholder(R.drawable.esana_default_placeholder));
		// Converts dp to pixels and truncates. At a density of 2.75, the side margin of 10 dp
		// gives 27 px and the bottom margin of 16 dp gives 44 px.
		sideMargins = (int) convertDpToPx(10.0f);
		bottomMargin = (int) convertDpToPx(16.0f);
		// 1: SUBSCRIBED, 2: NOT SUBSCRIBED, 3: CRITICAL NEWS PUSH TURNED OFF
		int mode = !Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004")
				.getBoolean("critical_news_push_off", false) ?
				(subscribedTopics.contains(topicName) ? 1 : 2) : 3;

		// Mode 1 means push is not turned off and the topic is already in subscribedTopics. Only
		// in that case is the subscription renewed; modes 2 and 3 change nothing here.
		if (mode == 1) {
			AppUtil.subscribeTopic(this,topicName);
		}
	}

	private void initializeViews() {
		motionLayout = findViewById(R.id.motion_layout_activity_news);
		retryBtn = findViewById(R.id.btn_try_again_activity_news);
		retryBtn.setText(Utils.getString(this, getString(lk.bhasha.helakuru.R.string.btn_try_again)));
		tvMsg = findViewById(R.id.tv_message_activity_news);
		progressBar = findViewById(R.id.progressbar_activity_news);
		fakeBg = findViewById(R.id.img_top_background);
		mainContent = findViewById(R.id.activity_news_main_content_parent);

		appBarLayout = findViewById(R.id.news_activity_appbar);
		topNewsImage = findViewById(R.id.iv_pic_module_news_data_row);
		topNewsTitle = findViewById(R.id.tv_title_module_data_row);
		mostEngagmentNewsList = findViewById(R.id.engagement_recycler_view);
		categoryTitleTabs = findViewById(R.id.news_activity_title_header_tabbar);
		viewPager = findViewById(R.id.news_categoer_pager);
		messageLayout = findViewById(R.id.message_layout);
		ivLogo = findViewById(R.id.toolbar_logo);
		topNewsCard = findViewById(R.id.activity_news_top_row_news);
		toolbar = findViewById(R.id.toolbar_activity_news);

		// Runs after the views are found, because it colours retryBtn and progressBar and sets up
		// the toolbar. When there is no module yet, the colour arrives later through the
		// module-load callbacks.
		initWithModuleColor(module == null ? null : module.getColor());

		setTopNewsHeight();

		initEngagmentAdapter();

		loadAd();

		// Hides the content and shows the spinner until cached or fetched engaged news makes it
		// visible.
		handleMainContentVisibility(false);

		topNewsImage.setOnClickListener(v -> handleTopNewsClick());

		// Checks the preference again instead of using the cached flag. It calls the base
		// onBackPressed directly, so the override's shortcut and category-map branches do not run
		// on this path.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkShowDialog()) {
					Utils.resetShowAlertPopup(NewsActivity.this);
					promptShortCutDialog();
					isShowShortcutDialog = false;
				} else {
					NewsActivity.super.onBackPressed();
				}
			}
		});

		// Only acts when the network is available. It rebuilds the pager, shows the spinner and
		// re-requests all three data sets.
		retryBtn.setOnClickListener(v -> {
			if (Utils.isNetworkAvailable(NewsActivity.this)) {
				runOnUiThread(() -> {
					getNewsCategory(false, CREATE_METHOD_ONE);
					handleMainContentVisibility(false);
					fetchDataFromServer();
					getMostEnagagedNews();
				});
			}
		});

		appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
			// A negative offset means the app bar is collapsing, and the toolbar hides once. The
			// toolbar is restored only when the offset returns exactly to 0, so partial expansions
			// do not flicker it.
			if (verticalOffset < 0) {
				if (animate) {
					animate = false;
					animate(true);
				}
			} else {
				if (!animate && verticalOffset == 0) {
					animate = true;
					animate(false);
				}
			}
		});

		changeTopNewsIconColor(findViewById(R.id.img_engagement_icon));
	}

	private void animate(boolean reverse) {
		final float alpha;
		final float scale;
		final float translationValue;
		if (reverse) {
			// Hiding slides the toolbar and logo up by an eighth of the screen height and fades
			// and shrinks the logo. On a 2000 px screen the views move to -250 px. Showing returns
			// everything to 0 offset and full size.
			translationValue = -(float) Utils.getScreenHeight(NewsActivity.this) / 8f;
			alpha = 0.0f;
			scale = 0.0f;
		} else {
			translationValue = 0.0f;
			alpha = 1.0f;
			scale = 1.0f;
		}
		toolbar.animate().translationY(translationValue).setDuration(300).start();
		ivLogo.animate().
				translationY(translationValue).
				alpha(alpha).
				scaleY(alpha).
				setDuration(300).
				scaleX(scale).
				start();
	}

	private void setTopNewsHeight() {
		// The toolbar height is only known after layout, so this waits for the first global layout
		// and then removes itself so it runs once. The card's top margin becomes the toolbar
		// height plus 30 dp.
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				ConstraintLayout.LayoutParams topNewsCardLauoutParam = (ConstraintLayout.LayoutParams) topNewsCard.getLayoutParams();
				topNewsCardLauoutParam.setMargins(sideMargins, toolbar.getHeight() + (int) convertDpToPx(30),
						sideMargins, bottomMargin);
				topNewsCard.setLayoutParams(topNewsCardLauoutParam);
			}
		});
	}

	public float convertDpToPx(final float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	private void initWithModuleColor(String mode) {
		if (mode != null) {
			// Expects a colour string such as "#960100". The retry button's background must be a
			// GradientDrawable for the cast to succeed.
			int colorResId = Color.parseColor(mode);

			setToolbar(toolbar, Color.WHITE);

			// Posted so it runs after the toolbar is attached, when the window's visible frame
			// reports the status bar inset.
			toolbar.post(this::setStatusBarHeight);
			((GradientDrawable) retryBtn.getBackground()).setColor(colorResId);
			progressBar.getIndeterminateDrawable().setColorFilter(colorResId, PorterDuff.Mode.SRC_IN);
		} else {
			loadModuleFromDb(this);
		}
	}

	private void setStatusBarHeight() {
		Rect rectangle = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int toolbarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// A frame top above 30 px is taken as a real status bar inset. Otherwise the system
		// status_bar_height resource is used. For example, a top of 63 with an action bar of 147
		// gives topHeight 210.
		if (rectangle.top > 30) {
			topHeight = rectangle.top + toolbarHeight;
		} else {
			topHeight = getStatusBarHeight() + toolbarHeight;
		}

		SharedPreferences sharedPreferences = getDefaultSharedPreferences("my_preference", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The combined height is stored only when the action bar size resolved to more than 100
		// px.
		if (toolbarHeight > 100) {
			editor.putInt("actionbar_height", NewsActivity.topHeight).apply();
		}
		// A valid inset is saved and used as the toolbar's top margin. When the inset is not
		// valid, the last saved inset is used, falling back to the system resource value.
		if (rectangle.top > 30) {
			editor.putInt("statusbar_height", rectangle.top).apply();
			ConstraintLayout.LayoutParams toolbarParams = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
			toolbarParams.topMargin = rectangle.top;

		} else {
			ConstraintLayout.LayoutParams toolbarParams = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
			toolbarParams.topMargin = sharedPreferences.getInt("statusbar_height", getStatusBarHeight());
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Returns 0 when the platform does not define the resource.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void handleTopNewsClick() {
		// Does nothing until a top story has been set. The intent identifies the story by the
		// top_news flag and category 1, not by a news id. Ads are shown only when the module is
		// known, allows ads and the user is not pro.
		if (topNewsObj != null) {
			Utils.sendActionToAnalytics(NewsActivity.this, "news_dashboard_view", "news_item_click", topNewsObj.getTitleSi(), topNewsObj.getId());
			Utils.sendActionToAnalytics(NewsActivity.this, "Esana_Latest_News_Clicked", "news_item_click", topNewsObj.getTitleSi(), topNewsObj.getId());
			Intent adDetail = new Intent(getApplicationContext(), NewsDetailActivity.class);

			adDetail.putExtra("top_news", true);
			adDetail.putExtra("cat_id", 1);
			if (module != null) {
				adDetail.putExtra("module_title", module.getModule());
				adDetail.putExtra("selected_module", module);
			}
			boolean showAd = module != null && module.isShowAds() && !isProUser;
			adDetail.putExtra("ad_visibility", showAd);

			startActivity(adDetail);
			overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
		}
	}

	private void initEngagmentAdapter() {
		adapter = new EngagementAdapter(this, enagageList, module, mostEngagmentNewsList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal list. handleErrorMessage(null) shows the spinner and hides any earlier
		// message.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mostEngagmentNewsList.setLayoutManager(linearLayoutManager);
		mostEngagmentNewsList.setAdapter(adapter);
		handleErrorMessage(null);
		mainContent.setVisibility(View.VISIBLE);
	}

	private void handleErrorMessage(String msg) {
		// A non-null message replaces the content with the message layout and hides the spinner. A
		// null message shows the spinner and hides the message but leaves mainContent as it is.
		if (msg != null) {
			tvMsg.setText(Utils.getString(this, msg));
			progressBar.setVisibility(View.GONE);
			mainContent.setVisibility(View.INVISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
		}
	}

	public void fetchDataFromServer() {

		if (Utils.isNetworkAvailable(NewsActivity.this)) {

			hasRequestSent = true;
			int pageNo = 0;
			// After the first load, the page is newsCount divided by 20 with integer division. For
			// example, 45 items gives page 2 and sets the load-more argument, while 30 gives page
			// 1 and does not.
			if (!isFirstLoad) {
				if (newsCount == 0) {
					newsCount = data.size();
				}
				pageNo = newsCount / LENGTH;
			}
			getPuvath(this, 1, LENGTH, pageNo > 1);

		} else {
			int size = data.size();
		}

	}

	@Override
	public void onResponse(ArrayList responseObj) {
		// An empty or null list leaves the current top card unchanged; otherwise the first post
		// becomes the card.
		if (responseObj != null && responseObj.size() > 0) {
			News posts = (News) responseObj.get(0);
			setTopNewsData(posts);
		}
	}

	public static void updateNewsObject(News posts, int position) {
		if (data != null) {
			// ArrayList.set throws IndexOutOfBoundsException when the position is not below the
			// current size.
			data.set(position, posts);
		}
	}

	@Override
	public void onFailure(String msg) {
		// Clears the in-flight flag so a later fetch can be recorded again.
		hasRequestSent = false;
		int size = data.size();
	}

	//LOADS THE SAVED CATEGORIES AND NEWS FROM FILES, THEN REFRESHES THEM FROM THE SERVER
	@SuppressWarnings("unchecked")
	private void getModuleData() {

		// File reads run off the main thread. Every view update from here goes through
		// runOnUiThread or handler, and setTopNewsData posts to the UI thread itself.
		new Thread(() -> {
			Object mPuvathSaved = Utils.readFromFile(NewsActivity.this, "puvath_offline");
			Object mEngagedSaved = Utils.readFromFile(NewsActivity.this, "enagaged_news_offline");
			ArrayList<NewsCategoryResponse.NewsCategory> offlineTitleList = (ArrayList<NewsCategoryResponse.NewsCategory>) Utils.readFromFile(NewsActivity.this, "categorys");
			if (offlineTitleList != null) {
				// Cached categories build the pager at once. This also rewrites the categories
				// file through saveTitleToFile.
				sortNewsCategoryResponse(offlineTitleList, CREATE_METHOD_ONE);
			}

			if (mPuvathSaved != null) {
				List<BaseFeature> posts = (List<BaseFeature>) mPuvathSaved;
				if (posts.size() > 0) {
					BaseFeature mPuvathObject = posts.get(0);
					setTopNewsData(mPuvathObject);
				}
			}

			if (mEngagedSaved != null) {
				List<BaseFeature> savedEngagedObject = (List<BaseFeature>) mEngagedSaved;
				if (savedEngagedObject.size() != 0) {
					// Cached items may include ads saved under different pro or module settings,
					// so they are filtered with the current ones before display.
					removeAdObjects(savedEngagedObject);
					enagageList.addAll(savedEngagedObject);
					handler.sendEmptyMessage(NOTIFY_ADAPTER);
					runOnUiThread(() -> handleMainContentVisibility(true));
				}
			}

			// Paging restarts from the first page for this session.
			newsCount = 0;
			isFirstLoad = true;

			runOnUiThread(() -> {
				// Without cached categories, the network result must build the pager. With them,
				// it only refreshes the category list, because the pager already exists.
				getNewsCategory(false, offlineTitleList == null ? CREATE_METHOD_ONE : CREATE_METHOD_TWO);
				getMostEnagagedNews();
				fetchDataFromServer();
			});

		}).start();
	}

	/**
	 * Results come back through Retrofit's enqueue callbacks. A body's posts go to the callback
	 * and are written to puvath_offline for the next launch's top card. A null body reports
	 * ERROR_MSG_NULL_RESPONSE, and a network failure passes the throwable's message.
	 */
	@SuppressWarnings("unchecked")
	private void getPuvath(final ServiceCallback serviceCallback, int range, int limit, final boolean isLoadMore) {

		NewsClient apiInterface = ServiceGenerator.createService(this, NewsClient.class, true);
		Call<NewsResponse> call = apiInterface.getNewsListByCategory(String.format(Locale.getDefault(), "https://api.news-portal.example/api/4.0/news/category/%d", 1));

		call.enqueue(new Callback<NewsResponse>() {
			@Override
			public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

				if (response.body() != null) {
					serviceCallback.onResponse((ArrayList) response.body().getPosts());
					Utils.writeOnFile(NewsActivity.this, "puvath_offline", (ArrayList<BaseFeature>) response.body().getPosts());
				} else {
					serviceCallback.onFailure(ERROR_MSG_NULL_RESPONSE);
				}
			}

			@Override
			public void onFailure(Call<NewsResponse> call, Throwable t) {
				serviceCallback.onFailure(t.getMessage());
			}
		});
	}

	//GETS THE MOST ENAGAGED NEWS FROM SERVER
	private void getMostEnagagedNews() {
		// Only a body with status code 200 replaces the list. The list is cleared, ads are
		// filtered out, the new posts are added and saved to the cache file. Because the list was
		// just cleared, the content is made visible on every such refresh. On failure or no
		// network, an error is shown only when there is no cached list to fall back on.
		if (Utils.isNetworkAvailable(NewsActivity.this)) {
			NewsClient apiInterface = ServiceGenerator.createService(this, NewsClient.class, true);
			Call<NewsResponse> call = apiInterface.getMostEnagagedNews("https://api.news-portal.example/api/4.0/news/top-engaged");

			call.enqueue(new Callback<NewsResponse>() {
				@Override
				public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
					if (response.body() != null) {
						if (response.body().getStatus() != null) {
							if (response.body().getStatus().getCode() == 200) {
								if (enagageList != null) {
									if (enagageList.size() > 0) {
										enagageList.clear();
									}
								}
								List<BaseFeature> savedEngagedObject = response.body().getPosts();
								removeAdObjects(savedEngagedObject);
								if (enagageList.size() == 0) {
									enagageList.addAll(savedEngagedObject);
									handleMainContentVisibility(true);

								} else {
									enagageList.addAll(savedEngagedObject);
								}
								handler.sendEmptyMessage(NOTIFY_ADAPTER);
								Utils.writeOnFile(NewsActivity.this, "enagaged_news_offline", enagageList);
							}
						}
					}
				}

				@Override
				public void onFailure(Call<NewsResponse> call, Throwable t) {
					if (enagageList.size() == 0) {
						runOnUiThread(() -> handleErrorMessage(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data)));

					}
				}
			});
		} else if (enagageList.size() == 0) {
			runOnUiThread(() -> handleErrorMessage(getString(lk.bhasha.helakuru.R.string.msg_no_internet)));
		}
	}

	private void removeAdObjects(List<BaseFeature> data) {
		int i = 0;
		while (i < data.size()) {
			Object mObj = data.get(i);
			// The test reads as "ads are off for a known module, or the user is pro", combined
			// with the item being an ad. The index advances only when nothing is removed, so
			// adjacent ads are all removed: [news, ad, ad, news] becomes [news, news]. With no
			// module and a non-pro user, nothing is removed.
			if ((module != null && !module.isShowAds() || isProUser) && mObj instanceof AdView) {
				data.remove(i);
				continue;
			}
			i++;
		}
	}

	public void showPopupDialog() {
		Utils.sendActionToAnalytics(this, "remove_ads_inside_module", "news_module", "news_dashboard", 1L);
		// Request code 212 is one of the codes onActivityResult accepts to re-check pro status.
		AppUtil.showProActivationScreen(this, 212, AppUtil.getProParamsBundle(1, 7, moduleId, null));
	}

	//PARAMS : MODULE OBJECT WHICH LOADING FROM LOCAL DB SUCCESSFULLY
	@Override
	public void moduleLoadSuccess(Module module) {
		// A null module is ignored, and the toolbar keeps its default colours.
		if (module != null) {
			this.module = module;
			initWithModuleColor(module.getColor());
		}
	}

	@Override
	public void moduleLoadFailed() {
		// Fallback colour used when the module cannot be loaded.
		initWithModuleColor("#960100");
	}

	//PARAMS: CONTIANS THE TOP NEWS OBJECT .
	private void setTopNewsData(BaseFeature posts) {
		// The cast requires a News item. topNewsObj is updated at once, even on a background
		// thread, so the card's click and duplicate check see it before the views change.
		News topNewsObject = (News) posts;
		topNewsObj = topNewsObject;
		if (topNewsObject != null) {
			runOnUiThread(() -> {
				findViewById(R.id.latest_news_textview).setVisibility(View.VISIBLE);

				// The voice icon is hidden for any category other than 3, and this method does not
				// make it visible again.
				if (topNewsObject.getCategory() != 3) {
					findViewById(R.id.img_icon_voice_news).setVisibility(View.GONE);
				}

				// SETTING THE TOP NEWS IMAGE USING THE REQUEST MANAGER
				requestManager.asBitmap().load(topNewsObject.getThumb()).into(new CustomTarget<Bitmap>() {

					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						topNewsImage.setImageBitmap(resource);

						// The thumbnail shows first. After 200 ms the full image is loaded into
						// the same view along with the title.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lk.bhasha.helakuru.news_module.util.Utils.loadOrginalImage(NewsActivity.this, topNewsObject, topNewsImage, topNewsTitle);

							}
						}, 200);

					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						topNewsImage.setImageResource(R.drawable.esana_default_placeholder);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {

					}
				});

				//SETTING THE TITLE WITH CUSTOM FONT
				topNewsTitle.setText(lk.bhasha.helakuru.news_module.util.Utils.getNewsTitle(this, topNewsObject));
				topNewsTitle.setTypeface(AppUtil.getTypeface(this,true));

				// Clips the image to its background outline so it follows the card's shape.
				topNewsImage.setClipToOutline(true);
			});
		}
	}

	//GET NEWS CATEGORY FROM SERVER
	private void getNewsCategory(boolean isOptimizedCall, int mCreateMethod) {
		// Nothing is sent when offline, and a response is used only when its status code is 200.
		if (Utils.isNetworkAvailable(this)) {
			NewsClient apiInterface = ServiceGenerator.createService(this, NewsClient.class, true);
			Call<NewsCategoryResponse> call = apiInterface.getNewsCategory("https://api.news-portal.example/api/4.0/news/category");

			call.enqueue(new Callback<NewsCategoryResponse>() {
				@Override
				public void onResponse(Call<NewsCategoryResponse> call, Response<NewsCategoryResponse> response) {

					if (response.body() != null) {
						if (response.body().getStatus().getCode() == 200) {
							sortNewsCategoryResponse(response.body().getData(), mCreateMethod);
						}
					}
				}

				@Override
				public void onFailure(Call<NewsCategoryResponse> call, Throwable t) {
					String message = t.getMessage();

				}
			});

		}

	}

	private void sortNewsCategoryResponse(ArrayList<NewsCategoryResponse.NewsCategory> categoryArrayList, int mCreateMethod) {
		// A null list is ignored, so the previous categories stay in place. Otherwise the list is
		// cleared and refilled in place, the new list is saved to file in the background, and the
		// pager is rebuilt only for CREATE_METHOD_ONE.
		if (categoryArrayList != null) {
			//CLEARING DUPILICATE VALUES IN TITLE AND ID ARRAY
			if (newsCategories != null) {
				if (!newsCategories.isEmpty()) {
					newsCategories.clear();
				}
			}

			//ADDS THE RESPONSE VALUE TO THE NewsCategoryResponse ARRAY LIST
			saveTitleToFile(categoryArrayList);
			newsCategories.addAll(categoryArrayList);
			setNewsPagerAdapter(mCreateMethod);
		}
	}

	//SAVES THE NEWS CATEGORYS TO LOCAL STORAGE
	private void saveTitleToFile(ArrayList<NewsCategoryResponse.NewsCategory> categoryArrayList) {
		// Runs on its own thread. It replaces the stored list's contents with the new categories
		// and writes the file again.
		new Thread() {
			public void run() {
				ArrayList<NewsCategoryResponse.NewsCategory> offlineTitleList = (ArrayList<NewsCategoryResponse.NewsCategory>) Utils.readFromFile(NewsActivity.this, "categorys");
				if (offlineTitleList != null) {
					offlineTitleList.clear();
				} else {
					offlineTitleList = new ArrayList<>();
				}
				offlineTitleList.addAll(categoryArrayList);
				Utils.writeOnFile(NewsActivity.this, "categorys", offlineTitleList);
			}
		}.start();
	}

	//PARAMS: CONTAINS THE CREATE METHOD.
	//          1: CREATES THE VIEW PAGER WITH DIFERENT FRAGMENTS IN A TAB LAYOUT
	//          OTHER VALUES: KEEPS THE CURRENT VIEW PAGER

	private void setNewsPagerAdapter(int condition) {

		// The language is read once here and passed to the adapter for its pages.
		final String mLanguagePreference = Utils.getSelectedLanguage(this);

		if (condition == CREATE_METHOD_ONE) {
			//CREATE VIEW_PAGER AND ASSIGNING WITH NEWS FRAGMENTS
			runOnUiThread(() -> {
				// The adapter is built over newsCategories. setupWithViewPager then creates one
				// tab per page, so the custom tab views must be applied after it.
				viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 1, NewsActivity.this, newsCategories, module, mLanguagePreference);
				viewPager.setAdapter(viewPagerAdapter);

				//ADDING THE FRAGMENT VIEW PAAGER TO TAB LAYOUT
				categoryTitleTabs.setupWithViewPager(viewPager);

				//ADDING THE STYLE TO TAB ITEMS
				setCustomTab(categoryTitleTabs);
			});
		}
	}

	private void setCustomTab(TabLayout tabLayout) {
		//LOOP THROUGH ALL THE ITEMS IN TAB
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// Tab i is styled with getTabView(i), which reads newsCategories.get(i), so the tab
			// count must match the category count.
			TabLayout.Tab tab = tabLayout.getTabAt(i);

			//CHECKING NULL VALUE
			if (tab != null) {
				//ADDING LAYOUT TO TAB
				tab.setCustomView(getTabView(i));
			}
		}
	}

	//SETTING THE SPECIAL STYLE
	//PARAMS : POSITION OF THE TAB
	//RETURNS : VIEW
	public View getTabView(int position) {
		// Inflated with no parent. The text is the category's Sinhala name when the selected
		// language is "si", and its English name otherwise.
		View view = LayoutInflater.from(this).inflate(R.layout.component_custom_tab, null);
		TextView tv = view.findViewById(R.id.tv_custom_tab_title);
		Utils.setTypeface(this, tv);
		//SETTING THE TEXT ACCORDING TO THE LANGUAGE
		String mLangPreference = Utils.getSelectedLanguage(this);
		if (mLangPreference.equals("si")) {
			tv.setText(newsCategories.get(position).getNameSi());
		} else {
			tv.setText(newsCategories.get(position).getNameEn());
		}

		return view;
	}

	/**
	 * Get called when activity is finishing
	 */
	@Override
	protected void onFinish() {
		// Called by the base class when the screen is finishing. It clears the application-wide
		// category map.
		super.onFinish();
		//REMOVING CATEGORY MAP VALUES WHEN ACTIVITY FINISHED
		((HelakuruApplication) getApplication()).resetNewsCategoryMap();
	}

	private void handleMainContentVisibility(boolean visible) {
		// Both branches show the spinner and hide the message; only mainContent's visibility
		// differs. runOnUiThread lets background callers use this method, and on the main thread
		// it runs at once.
		runOnUiThread(() -> {
			if (visible) {
				handleErrorMessage(null);
				mainContent.setVisibility(View.VISIBLE);
			} else {
				handleErrorMessage(null);
				mainContent.setVisibility(View.GONE);
			}
		});

	}

	private void animateTopNewsList() {
		// Clears the flag first so the slide happens only once. The strip moves left by one screen
		// width over 1.2 seconds.
		animateTopNews = false;
		int screenWidth = Utils.getScreenWidth(NewsActivity.this);

		mostEngagmentNewsList.animate().
				translationX(-screenWidth).
				setDuration(1200).
				start();
	}

	@Override
	protected String getInterstitialAdId() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	private void changeIconColor(ImageView imgView) {
		Drawable imgViewDrawable = imgView.getDrawable();
		// Tints the sponsored icon in place with the secondary grey colour.
		imgViewDrawable.setColorFilter(getResources().getColor(R.color.light_grey_text_secondary), PorterDuff.Mode.SRC_IN);
	}

	private void loadAd() {
		ConstraintLayout adParent = findViewById(R.id.news_list_add_parent);

		// For a non-pro user, a new banner is built on each call. The parent is shown at
		// wrap-content height when the ad loads, and hidden with height 0 when it fails. Tapping
		// the background opens the pro screen. A pro user only gets the parent hidden.
		if (!isProUser) {
			changeIconColor(findViewById(R.id.img_sponsored_icon));
			LinearLayout container = findViewById(R.id.layout_container_news_ad_row);
			View bg = findViewById(R.id.view_bg_news_ad_row);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adParent.getLayoutParams();

			com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
			AdRequest adRequest = new AdRequest.Builder().build();
			AdSize adSize = Utils.getGoogleAdSize(this);

			if (adSize != null) {
				adView.setAdSize(adSize);
			} else {
				adView.setAdSize(Utils.getAdSize(this));
			}
			adView.setAdUnitId("YOUR_NEWS_TOP_BANNER_AD_UNIT_ID");
			adView.loadAd(adRequest);

			adView.setAdListener(new AdCommonLoadListener(this, new AdCommonLoadListener.AdHelakuruListener() {
				@Override
				public void onAdLoad() {
					adParent.setVisibility(View.VISIBLE);
					params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				}

				@Override
				public void onAdFailed() {
					adParent.setVisibility(View.GONE);
					params.height = 0;
				}

				@Override
				public void onAdClosed() {

				}

				@Override
				public String onAdOpened() {
					return "news_top_banner_ad";
				}
			}));

			bg.setOnClickListener(view -> showPopupDialog());

			// Detaches the banner from any existing parent, since a view can only be added to one
			// parent.
			ViewParent parent = adView.getParent();
			if (parent instanceof ViewManager) {
				ViewManager viewManager = (ViewManager) parent;
				viewManager.removeView(adView);
			}
			container.addView(adView);
		} else {
			adParent.setVisibility(View.GONE);
		}
	}

	private void promptShortCutDialog() {
		SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
		// Increments the stored attempt count that checkShowDialog reads. Setting
		// isShowingShortCutDialog makes onResume complete the exit when the user returns.
		showCountForShortcut = sharedPreferences.getInt("accessAttempt", 0);
		isShowingShortCutDialog = true;
		sharedPreferences.edit().putInt("accessAttempt", ++showCountForShortcut).apply();
		Intent intent = new Intent(this, EsanaShortcutSplashActivity.class);

		addShortCut(SHORT_CUT_ID, intent, R.drawable.esana_shortcut_icon, "Esana");
	}


	public void deleteAllData() {
		HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
		// Without a profile id, all stored news data is deleted. Otherwise only that profile's
		// data is deleted.
		String profileId = helakuruUser == null ? null : helakuruUser.getProfileId();
		if (profileId == null) {
			NewsDbService.deleteAllData(NewsActivity.this);
		} else {
			NewsDbService.deleteAllDataByUserId(NewsActivity.this, profileId);
		}
	}

	private void cleanData() {
		lk.bhasha.helakuru.news_module.util.Utils.cleanData(this);

	}

}
