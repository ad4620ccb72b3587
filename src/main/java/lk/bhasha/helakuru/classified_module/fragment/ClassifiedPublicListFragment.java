/*
 * Shows a horizontal strip of ad categories above a vertically paged list of recent ads, and
 * switches into a filtered search mode on request. onCreateView wires the views, seeds both lists
 * from cached files or saved state, starts the category fetch and then calls refreshRecentItems,
 * which requests page 1 through getRecentItem. Each response passes through removeInactiveItems
 * and then either replaces or extends the adapter's list, depending on the shared loadingMore
 * flag, which every callback clears at its end. Search mode works through showSearchView,
 * setCategory, setLocationText and setSearchResult, which share the
 * searchKeyword/categoryId/subCategoryId/areaId fields. Error and empty states are drawn by
 * showMessageView into contentContainer, which tracks the one message view through
 * previousChildCount and messageChildIndex.
 */
package lk.bhasha.helakuru.classified_module.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedAreaAdapter;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedArrayAdapter;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedCategoryListAdapter;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedCategorySpinnerAdapter;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedListAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.NDSpinner;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppBarOffsetListener;
import unnamed.PublicListBackClickListener;
import unnamed.CategoryCallback;
import unnamed.CategoryClickListener;
import unnamed.CategoryIconClickListener;
import unnamed.CategorySpinnerCallback;
import unnamed.ErrorLogger;
import unnamed.LocationClickListener;
import unnamed.RecentItemsScrollListener;
import unnamed.RecentRefreshListener;
import unnamed.PublicListRetryClickListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchIconClickListener;
import unnamed.SearchOpenClickListener;
import unnamed.SearchTextWatcher;

/**
 * This component currently works as
 * 1. a container view which hold list of item categories as a top component.
 * 2. a main content that render list of recently uploaded ads.
 */
public class ClassifiedPublicListFragment extends Fragment {
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Items kept across re-creation: written to the instance-state bundle and read back in
	 * onCreateView. The list adapter is handed a copy of this list, not the list itself.
	 */
	public List<SellingItemList.SellingItem> savedItems;
	public ClassifiedListAdapter listAdapter;
	/**
	 * Replaced in onCreateView by the cached category list, with the synthetic "All" entry at
	 * index 0 when that cache exists.
	 */
	public List<CategoryList.Category> categories = new ArrayList<>();
	/**
	 * categoryRecyclerView is the horizontal category strip that slides off screen when search
	 * mode opens; mainRecyclerView holds the ads.
	 */
	public RecyclerView mainRecyclerView, categoryRecyclerView;
	/**
	 * When true, responses are appended to the shown list instead of replacing it; both request
	 * callbacks reset it to false when they finish.
	 */
	public boolean loadingMore = false;
	public ProgressBar progressBar;
	public SwipeRefreshLayout swipeRefresh;
	// Category id chosen in the search dialog
	public int selectedCategoryId;
	// reachedEnd: fewer items than a full page were returned; searched: the search view is open
	public boolean reachedEnd = false, searched = false;
	// Layout that display the location and category selection in search window
	public ConstraintLayout locationLayout, categoryLayout, filterLayout;
	// use for saving category search result
	public String categoryId, subCategoryId, searchKeyword, areaId;
	/**
	 * Container that receives the message views added by showMessageView.
	 */
	public ConstraintLayout contentContainer;
	/**
	 * Used as the action button of the message views, so that a retry can be made from an empty or
	 * error state.
	 */
	public View.OnClickListener retryClickListener;
	/**
	 * Child count of contentContainer just before the message view was added; a value below
	 * messageChildIndex means a message view is present.
	 */
	public int previousChildCount;
	/**
	 * One past the index of the current message view, or 0 when none is tracked. For example, with
	 * 3 children the message lands at index 3 and this becomes 4.
	 */
	public int messageChildIndex;
	public TextViewPlus noDataText;
	public TextView locationText, categoryText;
	public ImageView headerImage;
	public EditText searchEditText;
	public ImageView categoryOpenIcon;
	public TextView resultsText;
	public Activity activity;
	public SettRenderingEngine renderingEngine;
	public boolean categorySelected = false;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them;
	 * arguments go through getInstance instead.
	 */
	public ClassifiedPublicListFragment() {

	}

	/**
	 * Stores the module under "selected_module", which onCreateView reads back and hands to the
	 * search-open listener. A null module leaves the fragment without arguments, so that listener
	 * receives null.
	 */
	public static ClassifiedPublicListFragment getInstance(Module selectedModule) {
		ClassifiedPublicListFragment fragment = new ClassifiedPublicListFragment();
		if (selectedModule != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected_module", selectedModule);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * The context is cast to Activity, so callers must pass an Activity. Nothing is shown while it
	 * is finishing. The dialog can only be closed with its cancel button because
	 * setCancelable(false) is set, and its labels are resolved through fragment.activity.
	 */
	public static void showErrorDialog(ClassifiedPublicListFragment fragment, Context context, String errorMessage) {
		if (!((Activity) context).isFinishing()) {
			BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(context);
			builder.setTitle(Utils.getString(fragment.activity, R.string.str_error))
					.setCancelable(false)
					.setMessage(errorMessage).setNegativeButton
					(
							Utils.getString(fragment.activity, lk.bhasha.helakuru.R.string.btn_label_cancel), dialog -> {
								dialog.cancel();
							}
					);
			builder.create().show();
		}

	}

	/**
	 * Prepends a synthetic category with id -1 that is marked selected and has the same text for
	 * both languages. This mutates the categories list in place, so it must run after that list
	 * has been assigned.
	 */
	public final void addAllCategory() {
		CategoryList cl = new CategoryList();
		CategoryList.Category all = cl.new Category();
		all.setName_en(activity.getResources().getString(R.string.text_all_category));
		all.setName_si(activity.getResources().getString(R.string.text_all_category));
		all.setId(-1);
		all.setSelected(true);
		categories.add(0, all);
	}

	/**
	 * This method handle the back press in search view
	 */
	public void backPress() {
		// Inside search mode, back leaves the search instead of the screen; outFromSearchView also
		// starts the unfiltered reload.
		if (searched) {
			outFromSearchView();
			filterLayout.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			// Reverses showSearchView using the screen width as the slide distance. The strip ends
			// at 0 (back in place), while the results text ends at -w and the open icon at +w,
			// both off screen.
			int w = AppHandler.getWidth(activity);
			categoryRecyclerView.animate().setDuration(500
			).translationXBy(w)
					.translationX(0).start();
			resultsText.animate().setDuration(1000
			).translationXBy(-0).translationX(-w).start();
			categoryOpenIcon.animate().setDuration(1000
			).translationXBy(0).translationX(w).start();
			// The filter fields are reset here as well because setSearchResult only stores its
			// arguments when the network is available, so an offline exit would otherwise keep the
			// old filters.
			subCategoryId = null;
			categoryId = null;
			categoryText.setText(getResources().getText(R.string.text_all_category));
			areaId = null;
			locationText.setText(getResources().getText(R.string.text_all_district));
			searchKeyword = null;
			categoryId = null;
			subCategoryId = null;
			areaId = null;
			// Clearing the text fires the SearchTextWatcher attached in onCreateView.
			searchEditText.setText("");
		} else {
			activity.onBackPressed();
		}
	}

	/**
	 * Online: requests page 1, then removes any tracked message view at once and resets the
	 * bookkeeping, without waiting for the asynchronous response. Offline: stops both indicators
	 * and shows a no-internet message only when nothing is listed.
	 */
	public final void refreshRecentItems() {
		if (Utils.isNetworkAvailable(activity)) {
			getRecentItem(1);
			if (previousChildCount < messageChildIndex) {
				contentContainer.removeViewAt(messageChildIndex - 1);
				messageChildIndex = 0;
				previousChildCount = 0;
			}

		} else {
			Utils.showToast(activity, lk.bhasha.helakuru.R.string.msg_no_internet, null);
			progressBar.setVisibility(View.GONE);
			swipeRefresh.setRefreshing(false);
			if (listAdapter.getItemList().isEmpty()) {
				showMessageView(activity, contentContainer,
						renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.msg_no_internet)),
						renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_try_again)),
						retryClickListener
				);
			}
		}
	}

	/**
	 * Removes the items whose id is 0 when the activation status is ACTIVE
	 */
	public final void removeInactiveItems(List<SellingItemList.SellingItem> items) {
		// Filtering applies only when the stored activation status is "ACTIVE". Stepping i back
		// after a removal re-checks the element that shifted into slot i. For example, ids [0,0,5]
		// become [0,5] and then [5], and 5 is kept. The list is changed in place.
		if (Utils.getActivationStatusFromPreference(activity).equals("ACTIVE")) {
			for (int i = 0; i < items.size(); i++) {

				if (items.get(i).getId() == 0) {
					items.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Update selling item list
	 *
	 * @param sellingItemList selling item list
	 */
	public final void updateItemList(List<SellingItemList.SellingItem> sellingItemList) {
		// refresh the current item list
		if (loadingMore) {
			// A page load adds to the existing list; any other load replaces it.
			listAdapter.getItemList().addAll(sellingItemList);
		} else {
			listAdapter.setItemList(sellingItemList);
		}
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * This method animate search view
	 */
	public final void showSearchView() {
		// Both search flags are set before the animation. The strip slides right by one screen
		// width, while the results text and open icon are made visible and slide in from -w to 0.
		categorySelected = true;
		searched = true;
		filterLayout.setVisibility(View.VISIBLE);
		headerImage.setVisibility(View.GONE);
		int w = AppHandler.getWidth(activity);
		categoryRecyclerView.animate().setDuration(500
		).translationXBy(0)
				.translationX(w).start();
		resultsText.setVisibility(View.VISIBLE);
		categoryOpenIcon.setVisibility(View.VISIBLE);
		resultsText.animate().setDuration(500
		).translationXBy(-w).translationX(0).start();
		categoryOpenIcon.animate().setDuration(500
		).translationXBy(-w).translationX(0).start();
	}

	/**
	 * Display an error message to the user
	 *
	 * @param context           activity context
	 * @param containerView     this container is used to attach the error view
	 * @param errorMessage      error message
	 * @param actionButtonLabel label of the action button
	 * @param clickListener     action button listener, the button is hidden when null
	 */
	public final void showMessageView(Context context, ViewGroup containerView, String errorMessage,
								 String actionButtonLabel,
								 View.OnClickListener clickListener) {
		// Only one message view is tracked, so any earlier one is removed first. Removal and
		// counting use contentContainer, not containerView, so callers must pass contentContainer
		// as the container; every call in this class does.
		if (previousChildCount < messageChildIndex) {
			contentContainer.removeViewAt(messageChildIndex - 1);
			messageChildIndex = 0;
		}
		previousChildCount = contentContainer.getChildCount();
		// The view is inflated without attaching so that it can be added and constrained below.
		View v = LayoutInflater.from(context).inflate(lk.bhasha.helakuru.R.layout.component_message, containerView, false);
		if (containerView instanceof ConstraintLayout) {
			ConstraintSet set = new ConstraintSet();
			// The view is added before cloning so that the ConstraintSet knows about it.
			// Connecting top to the parent's top and bottom to the parent's bottom with 0 margin
			// centres it vertically.
			containerView.addView(v);
			set.clone((ConstraintLayout) containerView);
			set.connect(v.getId(), ConstraintSet.TOP, containerView.getId(), ConstraintSet.TOP, 0);
			set.connect(v.getId(), ConstraintSet.BOTTOM, containerView.getId(), ConstraintSet.BOTTOM, 0);
			set.applyTo((ConstraintLayout) containerView);
			TextView tv = v.findViewById(lk.bhasha.helakuru.R.id.tv_message_component_message);
			Button btn = v.findViewById(lk.bhasha.helakuru.R.id.btn_try_again_component_message);
			// The rounded background is set first so that its GradientDrawable can be given a
			// semi-transparent white fill.
			btn.setBackground(ContextCompat.getDrawable(activity, lk.bhasha.helakuru.R.drawable.rounded_button));
			GradientDrawable shape = (GradientDrawable) btn.getBackground();
			shape.setColor(Color.parseColor("#80ffffff"));
			// A null listener hides the button, leaving only the message text.
			if (clickListener == null) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setText(actionButtonLabel);
				btn.setOnClickListener(clickListener);
			}
			tv.setText(errorMessage);
			// addView appended the message at index previousChildCount, so this stores that index
			// plus one. When the container is not a ConstraintLayout, nothing is attached and the
			// bookkeeping stays unchanged.
			messageChildIndex = previousChildCount + 1;
		}
	}

	/**
	 * The full-screen progress bar appears only when the list is empty; later pages rely on the
	 * other indicators. Pages are requested 10 items at a time.
	 */
	public void getRecentItem(int page) {
		if (listAdapter.getItemList() == null || listAdapter.getItemList().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
		}
		ClassifiedClient client = ServiceGenerator.createService(activity, ClassifiedClient.class, true);
		client.getResentItem("https://api.example/modules/classifieds/api/1.0/addata/recentAds", page, 10).enqueue(new Callback<SellingItemList>() {
			@Override
			public void onResponse(@NonNull Call<SellingItemList> call, @NonNull Response<SellingItemList> response) {
				if (response.body() != null) {
					// Success is judged by the status code inside the body, not by the HTTP
					// status.
					if (response.body().getStatus() != null && response.body().getStatus().getCode() == 200) {
						List<SellingItemList.SellingItem> temp = new ArrayList<>(savedItems);
						// Remove the no data message view
						noDataText.setVisibility(View.GONE);
						List<SellingItemList.SellingItem> list = response.body().getSellingItemList();
						// A short page, for example 7 of 10 items, marks the last page.
						if (list.size() < 10) {
							reachedEnd = true;
						}
						// Inactive items are removed before display, so the adapter never shows
						// id-0 items while the status is "ACTIVE".
						removeInactiveItems(list);
						if (loadingMore) {
							listAdapter.getItemList().addAll(list);
						} else {
							listAdapter.setItemList(list);
						}
						listAdapter.notifyDataSetChanged();
						// Page 1 resets savedItems and rewrites the "file_recent_ads" cache that
						// onCreateView falls back to; later pages only extend savedItems.
						if (page == 1) {
							savedItems = new ArrayList<>(response.body().getSellingItemList());
							Utils.writeOnFile(activity, "file_recent_ads", response.body().getSellingItemList());

						} else {
							savedItems.addAll(response.body().getSellingItemList());
						}
					} else if (listAdapter.getItemList().isEmpty()) {
						showMessageView(activity, contentContainer,
								renderingEngine.getSettString(activity.getResources().getString(R.string.text_error_ads_not_found)),
								renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_try_again)),
								retryClickListener
						);
					}
				} else if (listAdapter.getItemList().isEmpty()) {
					showMessageView(activity, contentContainer,
							renderingEngine.getSettString(activity.getResources().getString(R.string.text_error_ads_not_found)),
							renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_try_again)),
							retryClickListener
					);
				}
				// Every outcome clears the indicators and loadingMore, which allows the next page
				// request.
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				loadingMore = false;
				swipeRefresh.setRefreshing(false);
			}

			@Override
			public void onFailure(@NonNull Call<SellingItemList> call, @NonNull Throwable t) {
				// The failure is logged, and an error dialog is posted to the UI thread. The
				// no-internet message view is also added only when the list is empty.
				ErrorLogger.logError(t, ErrorLogger.startMessage("Recent Selling List Download Fail"), ClassifiedPublicListFragment.class.getSimpleName());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("ErrorRun", String.valueOf(t.getMessage()));
						showErrorDialog(ClassifiedPublicListFragment.this, activity, activity.getResources().getString(R.string.text_error_something_wrong));
					}
				});
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				loadingMore = false;
				swipeRefresh.setRefreshing(false);
				if (listAdapter.getItemList().isEmpty()) {
					showMessageView(activity, contentContainer,
							renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.msg_no_internet)),
							renderingEngine.getSettString(activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_try_again)),
							retryClickListener
					);
				}
			}
		});

	}

	/**
	 * Get the string value of the category or area (i.e., getting an ID as string)
	 *
	 * @param arrayObject either CategoryList.Category.SubCategory or ClassifiedArea.Area object
	 * @return return id as string, empty for null or id -1
	 */
	public final String getIdString(Object arrayObject) {
		// Returns the id as text. For example, a sub-category with id 7 gives "7", while the -1
		// placeholders and null give "". Any non-null object that is not a SubCategory is cast to
		// Area, so other types throw a ClassCastException.
		String result = "";
		if (arrayObject != null) {
			if (arrayObject instanceof CategoryList.Category.SubCategory) {
				CategoryList.Category.SubCategory objectArray = (CategoryList.Category.SubCategory) arrayObject;
				if (objectArray.getId() != -1) {
					result = String.valueOf(objectArray.getId());
				}
			} else {
				ClassifiedArea.Area objectArray = (ClassifiedArea.Area) arrayObject;
				if (objectArray.getId() != -1) {
					result = String.valueOf(objectArray.getId());
				}
			}
		}
		return result;
	}

	public boolean isCategorySelect() {
		return categorySelected;
	}

	public boolean isSearched() {
		return searched;
	}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every method here uses this reference, so they all assume the fragment is attached.
        this.activity = getActivity();
    }

    @Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.layout_fragment_main_ad_list, container, false);
		// Initiate saveInstance variables
		if (savedInstanceState != null) {
			// A restored list marks a re-creation: later the swipe indicator is turned off and no
			// full-screen progress bar is shown.
			savedItems = (List<SellingItemList.SellingItem>) savedInstanceState.getSerializable("save_data_list");
		}
		// Used to convert every user-facing string before it is shown.
		renderingEngine = new SettRenderingEngine(activity);
		Module selectedModule = null;
		if (getArguments() != null) {
			selectedModule = (Module) getArguments().getSerializable("selected_module");
		}
		Toolbar toolbar = rootView.findViewById(R.id.toolbar_activity_ikman_main);
		TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(renderingEngine.getSettString(activity.getResources().getString(R.string.text_toolbar_title_recent_ads)));
		toolbarTitle.setVisibility(View.GONE);
		toolbar.setTitle("");
		TextView save = toolbar.findViewById(R.id.tv_save);
		save.setVisibility(View.GONE);
		ImageView savePost = toolbar.findViewById(R.id.img_save_ad_post);
		savePost.setVisibility(View.GONE);
		ImageView searchToolbar = toolbar.findViewById(R.id.img_search_toolbar);
		searchToolbar.setVisibility(View.VISIBLE);
		searchToolbar.setOnClickListener(new SearchOpenClickListener(this, selectedModule));
		// Click listener for back navigation button
		ImageView backNavButton = toolbar.findViewById(R.id.img_back);
		backNavButton.setOnClickListener(new PublicListBackClickListener(this));
		progressBar = rootView.findViewById(R.id.progress_bar_list_activity);
		noDataText = rootView.findViewById(R.id.tv_no_data_available_main_list);
		progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.color_classified_primary), android.graphics.PorterDuff.Mode.MULTIPLY);

		swipeRefresh = rootView.findViewById(R.id.swipe_container);
		// The indicator starts on and is turned off by the restore branch below or by the request
		// callbacks.
		swipeRefresh.setRefreshing(true);

		// Category menu recycler view
		categoryRecyclerView = rootView.findViewById(R.id.recycle_view_list_category);
		resultsText = rootView.findViewById(R.id.results_textView);
		categoryOpenIcon = rootView.findViewById(R.id.category_list_open_icon);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		categoryRecyclerView.setLayoutManager(layoutManager);
		// Categories come from the file cache first. The "All" entry is added only when that cache
		// exists; otherwise the adapter starts empty and the category fetch result goes to
		// CategoryCallback.
		List<CategoryList.Category> savedList = (List<CategoryList.Category>) Utils.readFromFile(activity, "file_category");
		if (savedList != null) {
			categories = savedList;
			addAllCategory();
		} else {
			categories = new ArrayList<>();
		}
		ClassifiedCategoryListAdapter categoryAdapter = new ClassifiedCategoryListAdapter(activity, this, categories);
		categoryRecyclerView.setAdapter(categoryAdapter);
		// Categories are requested only when online; offline, only a toast is shown.
		if (Utils.isNetworkAvailable(activity)) {
			ClassifiedClient client = ServiceGenerator.createService(activity, ClassifiedClient.class, true);
			client.getCategories("https://api.example/modules/classifieds/api/1.0/addata/categories").enqueue(new CategoryCallback(this, categoryAdapter));
		} else {
			Utils.showToast(activity, lk.bhasha.helakuru.R.string.msg_no_internet, null);
		}
		//------------------------end of category code
		// Search view Edit text
		searchEditText = rootView.findViewById(R.id.tv_top_search);
		ImageView iconInside = rootView.findViewById(R.id.img_search_icon_inside_appbar);
		// In night mode the search icon is switched to its light variant.
		if (Utils.getDarkModeStatus(activity.getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
			iconInside.setImageResource(R.drawable.search_light);
		} else {
			iconInside.setImageResource(R.drawable.classified_search_icon_appbar_inside);
		}

		iconInside.setOnClickListener(new SearchIconClickListener(this));
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
		contentContainer = rootView.findViewById(R.id.view_inner_recent_ads);

		// Created before refreshRecentItems runs, because the offline path and the request
		// callbacks pass it to showMessageView.
		retryClickListener = new PublicListRetryClickListener(this);

		// With no restored list, this is a first open, so the progress bar is shown.
		if (savedItems == null) {
			savedItems = new ArrayList<>();
			// Show progressBar when user open the app or view first time
			progressBar.setVisibility(View.VISIBLE);
		} else {
			swipeRefresh.setRefreshing(false);
		}
		mainRecyclerView = rootView.findViewById(R.id.layout_main_content).findViewById(R.id.recycler_view_main_content);
		LinearLayoutManager llm = new LinearLayoutManager(activity);
		mainRecyclerView.setLayoutManager(llm);
		// With no restored items, the cached recent ads are shown immediately (filtered the same
		// way as server data) and the progress bar is hidden again.
		if (savedItems.isEmpty() && Utils.readFromFile(activity, "file_recent_ads") != null) {
			savedItems = (List<SellingItemList.SellingItem>) Utils.readFromFile(activity, "file_recent_ads");
			removeInactiveItems(savedItems);
			progressBar.setVisibility(View.GONE);
		}
		// The adapter receives a copy, so later changes to savedItems do not change the shown list
		// directly.
		listAdapter = new ClassifiedListAdapter(activity, new ArrayList<>(savedItems), activity, false);
		mainRecyclerView.setAdapter(listAdapter);
		AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_activity_ikman_main);
		appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener.INSTANCE);

		mainRecyclerView.addOnScrollListener(new RecentItemsScrollListener(this, llm));
		// Must run after listAdapter, contentContainer and retryClickListener exist, because both
		// of its branches read them.
		refreshRecentItems();
		swipeRefresh.setOnRefreshListener(new RecentRefreshListener(this));
		//--------------------------------------Category Change Code Start--------------------------------------------------------------------------------
		locationText = rootView.findViewById(R.id.tvLocation);
		categoryText = rootView.findViewById(R.id.tvCategory);
		headerImage = rootView.findViewById(R.id.img_header_text);
		filterLayout = rootView.findViewById(R.id.constraint_filter_layout);
		locationLayout = rootView.findViewById(R.id.location_constraint_lay);
		categoryLayout = rootView.findViewById(R.id.category_constraint_lay);
		locationLayout.setOnClickListener(new LocationClickListener(this));
		categoryLayout.setOnClickListener(new CategoryClickListener(this));
		categoryOpenIcon.setOnClickListener(new CategoryIconClickListener(this));

		//--------------------------------------Dark Theme Set Code Start----------------------------------------------------------------------------------
		if (Utils.getDarkModeStatus(activity.getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
			getActivity().setTheme(R.style.DarkTheme);
		} else {
			getActivity().setTheme(R.style.AppTheme);
		}
		//--------------------------------------Dark Theme Set Code End----------------------------------------------------------------------------------
		return rootView;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (savedItems != null) {
			// Copied into an ArrayList so that the bundle holds a Serializable list.
			outState.putSerializable("save_data_list", new ArrayList<>(savedItems));
		}
	}

	/**
	 * This method clears the search state and reloads the unfiltered list
	 */
	public void outFromSearchView() {
		// Both flags are cleared, and page 1 is requested with every filter null, which means the
		// unfiltered search.
		searched = false;
		categorySelected = false;
		setSearchResult(null, null, null, null, 1);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Set the selected category and reload the search result
	 */
	public void setCategory(String selectedCategoryName, String selectedSubCategoryName,
							String selectedCategoryId, String selectedSubCategoryId) {
		// Stores both ids and shows the sub-category name when there is one, then reloads page 1
		// keeping the current keyword and area.
		subCategoryId = selectedSubCategoryId;
		categoryId = selectedCategoryId;
		if (selectedSubCategoryName != null) {
			categoryText.setText(selectedSubCategoryName);
		} else {
			categoryText.setText(selectedCategoryName);
		}
		setSearchResult(searchKeyword, categoryId, subCategoryId, areaId, 1);
	}

	/**
	 * Set to show search view after select category
	 */
	public void setCategorySelect(boolean categorySelect) {
		categorySelected = categorySelect;
	}

	/**
	 * Set the location name
	 */
	public void setLocationText(String selectedDistrictName, String selectedDistrictId) {
		// Stores the district id and reloads page 1 with the current keyword and category filters.
		areaId = selectedDistrictId;
		locationText.setText(selectedDistrictName);
		setSearchResult(searchKeyword, categoryId, subCategoryId, areaId, 1);
	}

	public void setSearchResult(String keyword, String selectCategoryId, String selectSubCategoryId, String selectAreaId, int pageNumber) {
		// Clears the shown list first, even offline, unless loadingMore is set; in that case the
		// empty list is appended and nothing changes.
		updateItemList(new ArrayList<>());
		if (Utils.isNetworkAvailable(activity)) {
			// The filter fields are stored only when online.
			searchKeyword = keyword;
			categoryId = selectCategoryId;
			subCategoryId = selectSubCategoryId;
			areaId = selectAreaId;
			progressBar.setVisibility(View.VISIBLE);
			// The device's ANDROID_ID is sent with every search request.
			@SuppressLint("HardwareIds") String device_id = android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			ClassifiedClient client = ServiceGenerator.createService(activity, ClassifiedClient.class, true);
			client.getSearchItem("https://api.example/modules/classifieds/api/1.0/addata/searchAds",
					keyword,
					selectCategoryId,
					selectSubCategoryId,
					selectAreaId,
					pageNumber,
					10,
					device_id
			).enqueue(new Callback<SellingItemList>() {
				@Override
				public void onResponse(@NonNull Call<SellingItemList> call, @NonNull Response<SellingItemList> response) {
					if (response.body() != null) {
						if (response.body().getStatus() != null && response.body().getStatus().getCode() == 200) {
							// A keyword, area or sub-category sets searched; otherwise
							// categorySelected is set. For example, setCategory with only a
							// category id "3" sets categorySelected. The all-null reload from
							// outFromSearchView also sets categorySelected to true once it
							// succeeds.
							if (keyword != null || selectAreaId != null || selectSubCategoryId != null) {
								searched = true;
							} else {
								categorySelected = true;
							}
							ArrayList<SellingItemList.SellingItem> searchList = response.body().getSellingItemList();
							removeInactiveItems(searchList);
							// A page load extends savedItems; any other load makes the search
							// results the new saved list.
							if (loadingMore) {
								savedItems.addAll(searchList);
							} else {
								savedItems = searchList;
							}
							noDataText.setVisibility(View.GONE);
							updateItemList(searchList);
						} else {
							noDataText.setVisibility(View.VISIBLE);
						}
					}
					// Runs for any response so that the next request and indicators are not left
					// blocked.
					loadingMore = false;
					progressBar.setVisibility(View.GONE);
					swipeRefresh.setRefreshing(false);
				}

				@Override
				public void onFailure(@NonNull Call<SellingItemList> call, @NonNull Throwable t) {
					showErrorDialog(ClassifiedPublicListFragment.this, activity, activity.getResources().getString(R.string.text_error_something_wrong));
					loadingMore = false;
					progressBar.setVisibility(View.GONE);
					swipeRefresh.setRefreshing(false);
				}
			});
		} else {
			// Offline, the list stays cleared, the filters stay unchanged and only a toast is
			// shown.
			Utils.showToast(activity, lk.bhasha.helakuru.R.string.msg_no_internet, null);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the spinner view(all component) and behaviour
	 *
	 * @param searchDialog dialog
	 */
	public void setSpinnerView(Dialog searchDialog) {
		// Both the category and area caches are needed. If either is missing, categories are
		// fetched and CategorySpinnerCallback receives the dialog instead.
		List<CategoryList.Category> categoryList = (List<CategoryList.Category>) Utils.readFromFile(activity, "file_category");
		List<ClassifiedArea.Area> areaList = (ArrayList<ClassifiedArea.Area>) Utils.readFromFile(activity, "file_classified_area");
		if (categoryList != null && areaList != null) {
			CategoryList cl = new CategoryList();
			CategoryList.Category cAll = cl.new Category();
			cAll.setName_en(activity.getResources().getString(R.string.text_all_category));
			cAll.setName_si(activity.getResources().getString(R.string.text_all_category));
			cAll.setId(-1);
			// The "All" entry with id -1 goes into this freshly read list, not into the categories
			// field.
			categoryList.add(0, cAll);

			NDSpinner spinnerCategory = searchDialog.findViewById(R.id.spinner_category);
			Spinner spinnerSubCategory = searchDialog.findViewById(R.id.spinner_sub_category);
			spinnerSubCategory.setVisibility(View.GONE);
			Drawable drawableCategory = spinnerCategory.getBackground();
			drawableCategory.setColorFilter(getResources().getColor(R.color.color_separate_line_shade), PorterDuff.Mode.SRC_ATOP);
			Drawable drawableSubCategory = spinnerSubCategory.getBackground();
			drawableSubCategory.setColorFilter(getResources().getColor(R.color.color_separate_line_shade), PorterDuff.Mode.SRC_ATOP);
			View separateLine = searchDialog.findViewById(R.id.separate_line_under_sub_cat);
			separateLine.setVisibility(View.GONE);
			ClassifiedCategorySpinnerAdapter adapterCategory = new ClassifiedCategorySpinnerAdapter(activity, R.layout.component_clasified_spinner_custom_layout, categoryList, true);

			spinnerCategory.setAdapter(adapterCategory);
			spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// selectedPosition is a static field of the spinner adapter. A value of -1
					// skips the handling, and it is overwritten with the current position
					// afterwards. Spinner position p reads categoryList entry p + 1, so position 0
					// gives the first entry after the "All" placeholder.
					if (ClassifiedCategorySpinnerAdapter.selectedPosition != -1) {
						adapterCategory.notifyDataSetChanged();
						CategoryList.Category category = categoryList.get(position + 1);
						ArrayList<CategoryList.Category.SubCategory> subLIstSelected = category.getSub_categories();
						if (subLIstSelected != null && subLIstSelected.size() > 0) {
							// The sub-category spinner starts with a placeholder of id -1, which
							// getIdString turns into "". It is shown only when the chosen category
							// has sub-categories.
							CategoryList.Category.SubCategory sCategory = cl.new Category().new SubCategory();
							sCategory.setId(-1);
							sCategory.setName_en(activity.getResources().getString(R.string.text_select_sub_category));
							sCategory.setName_si(activity.getResources().getString(R.string.text_select_sub_category));
							subLIstSelected.add(0, sCategory);
							spinnerSubCategory.setVisibility(View.VISIBLE);
							separateLine.setVisibility(View.VISIBLE);
							ClassifiedArrayAdapter adapterSubCategory = new ClassifiedArrayAdapter(
									activity, R.layout.component_clssified_search_spinner, subLIstSelected, true);
							spinnerSubCategory.setAdapter(adapterSubCategory);
						} else {
							spinnerSubCategory.setVisibility(View.GONE);
							separateLine.setVisibility(View.GONE);
						}
						// Stored in a field so that later reads of the chosen category can convert
						// it into categoryId.
						selectedCategoryId = category.getId();
					}
					ClassifiedCategorySpinnerAdapter.selectedPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			Spinner spinnerLocation = searchDialog.findViewById(R.id.spinner_district);
			Drawable drawableLocation = spinnerLocation.getBackground();
			drawableLocation.setColorFilter(getResources().getColor(R.color.color_separate_line_shade), PorterDuff.Mode.SRC_ATOP);
			ClassifiedArea.Area dAll = new ClassifiedArea().new Area();
			dAll.setId(-1);
			dAll.setName_en(activity.getResources().getString(R.string.text_all_district));
			dAll.setName_si(activity.getResources().getString(R.string.text_all_district));
			// The district list also starts with an "All" entry of id -1.
			areaList.add(0, dAll);

			ClassifiedAreaAdapter adapterLocation = new ClassifiedAreaAdapter(activity, R.layout.component_clssified_search_spinner, areaList, true);
			spinnerLocation.setAdapter(adapterLocation);
			// These are computed from the selections current at setup time. A selectedCategoryId
			// of 0 (the field's default) becomes "", and a missing or -1 spinner item also gives
			// "".
			categoryId = selectedCategoryId == 0 ? "" : String.valueOf(selectedCategoryId);
			subCategoryId = getIdString(spinnerSubCategory.getSelectedItem());
			areaId = getIdString(spinnerLocation.getSelectedItem());
		} else {
			// Get the category list from server if there no any saved item
			ClassifiedClient client = ServiceGenerator.createService(activity, ClassifiedClient.class, true);
			client.getCategories("https://api.example/modules/classifieds/api/1.0/addata/categories").enqueue(new CategorySpinnerCallback(this, searchDialog));
		}
	}

	/**
	 * Allow to show search popup view
	 */
	public void showSearchPopupView(Context context) {
		// A title-less dialog sized to 6/7 of the screen width. Multiplying before dividing keeps
		// the precision: for 1080 px this gives 925, where 6 * (1080 / 7) would give 924.
		Dialog searchDialog = new Dialog(context);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setContentView(R.layout.component_classified_search);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		Objects.requireNonNull(searchDialog.getWindow()).setLayout(6 * width / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Must follow setContentView, because setSpinnerView looks up the spinners inside the
		// dialog.
		setSpinnerView(searchDialog);
		searchDialog.setCancelable(true);
		searchDialog.show();
	}
}
