/*
 * Lets the user pick a classified area or category from an expandable list and returns the choice
 * to the launching screen as an activity result. The "category" string in the launching bundle
 * selects the list: "Area" shows areas, and any other value shows categories. onCreate first reads
 * both lists from local files and builds a FilterListAdapter with them. If the needed list is not
 * stored, it shows progress and requests that list from the classifieds API, passing this activity
 * to the callback. The two setActivityResult methods are the exits: each packs the selection into
 * an Intent under a result code that matches the request type, then finishes.
 */
package lk.bhasha.helakuru.classified_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.adapter.FilterListAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.sdk.views.TextViewPlus;
import lk.bhasha.helakuru.util.Utils;

import unnamed.AllClickListener;
import unnamed.AreaProgressRunnable;
import unnamed.AreasCallback;
import unnamed.SearchFilterBackClickListener;
import unnamed.CategoriesCallback;
import unnamed.CategoryProgressRunnable;

public class SearchFilterActivity extends HelakuruBaseActivity {
    /**
     * Read from the launching bundle. It is compared with "Area" to choose the list, used as the
     * key for the toolbar title, and sent back as "fType". It must be present, because onCreate
     * calls equals on it.
     */
    public String categoryName;
    public Activity activity;
    public ExpandableListView filterListView;
    public List<CategoryList.Category> categories;
    public ProgressBar progressBar;
    /**
     * Only FILTER_REQUEST_CODE and ADD_POST_FILTER_REQUEST_CODE are handled: they choose the
     * result code and whether the All button is shown. With any other value, both result methods
     * return without finishing.
     */
    public int filterRequestType;

    /**
     * Variable to hold current expanded group index
     */
    public static int expandedGroupIndex = -99;

    /**
     * This empty list is replaced in onCreate by whatever readFromFile returns, which may be null.
     */
    public List<ClassifiedArea.Area> areas = new ArrayList<ClassifiedArea.Area>();

    public FilterListAdapter filterAdapter;
    /**
     * Expand selected group and collapse last
     * expanded group
     */
    public void expandGroup(int groupPosition) {
        // Toggles the tapped group. Opening a group also collapses the group stored in the static
        // expandedGroupIndex, where -99 means none. For example, tap 2 (index -99) expands 2 and
        // stores 2; tap 5 expands 5, collapses 2 and stores 5; tap 5 again collapses it and leaves
        // the index at 5. Because the field is static, all instances share it and onCreate does
        // not reset it.
        if (filterListView.isGroupExpanded(groupPosition)) {
        filterListView.collapseGroup(groupPosition);
        } else {
            filterListView.expandGroup(groupPosition);
            if (expandedGroupIndex != -99 && expandedGroupIndex != groupPosition) {
                filterListView.collapseGroup(expandedGroupIndex);
            }
            expandedGroupIndex = groupPosition;
        }
    }

    /**
     * Returns whether the group was already expanded; expands it if it was not
     */
    public boolean isGroupExpanded(int groupPosition) {
        // Despite the query-like name, this has a side effect: a collapsed group is expanded
        // before false is returned. expandedGroupIndex is not updated, so expandGroup will not
        // collapse this group later.
        if (filterListView.isGroupExpanded(groupPosition)) {
            return true;
        } else {
            filterListView.expandGroup(groupPosition);
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);


        filterListView = (ExpandableListView) findViewById(R.id.filterListView);

        Intent intent = getIntent();
        if (intent != null) {
            // The caller nests a Bundle under the extra "category", holding the "category" string
            // and the "filterReqFrag" int. Clearing the group indicator only happens when this
            // bundle is present.
            Bundle bundle = intent.getBundleExtra("category");

            if (bundle != null) {
                categoryName = bundle.getString("category");
                filterRequestType = bundle.getInt("filterReqFrag");
                filterListView.setGroupIndicator(null);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        activity = this;

        categories = new ArrayList<>();

        // These casts replace the lists built above. A null result is how the code below decides
        // that a list is not stored and must be fetched.
        categories = (List<CategoryList.Category>) Utils.readFromFile(activity, "file_category");
        areas = (ArrayList<ClassifiedArea.Area>) Utils.readFromFile(activity, "file_classified_area");

        // The adapter is built before any download, so it may receive a null list. The callbacks
        // below get this activity, whose public fields include the adapter and both lists.
        filterAdapter = new FilterListAdapter(activity, categories,areas, categoryName, filterRequestType );

        filterListView.setAdapter(filterAdapter);

        // Only the list that will be shown is checked and fetched. For example, an "Area" screen
        // with stored areas makes no request, even if the category file is missing.
        if (categoryName.equals("Area")) {
            if (areas == null) {
                // onCreate runs on the UI thread, so runOnUiThread executes the progress runnable
                // immediately rather than posting it.
                runOnUiThread(new AreaProgressRunnable(this));

                // enqueue sends the request asynchronously, so onCreate continues to set up the
                // toolbar while the area list loads.
                ServiceGenerator.createService(activity, ClassifiedClient.class, true)
                        .getAreas("https://api.example/modules/classifieds/api/1.0/addata/areas").enqueue(new AreasCallback(this));

            }
        } else {
            if (categories == null) {
                runOnUiThread(new CategoryProgressRunnable(this));

                ServiceGenerator.createService(activity, ClassifiedClient.class, true)
                        .getCategories("https://api.example/modules/classifieds/api/1.0/addata/categories").enqueue(new CategoriesCallback(this));
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextViewPlus) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarBackImageView = (ImageView) toolbar.findViewById(R.id.img_back);

        Utils.setTypeface(this, toolbarTitle);
        // categoryName serves as the lookup key for the localized title, so the same value that
        // picks the list also names the screen.
        toolbarTitle.setText(Utils.getString(this, categoryName));
        setSupportActionBar(toolbar);

        Utils.setStatusBarColor(getWindow(), getResources().getColor(R.color.color_classified_primary));

        toolbarBackImageView.setOnClickListener(new SearchFilterBackClickListener(this));

        TextView allButton = (TextView) toolbar.findViewById(R.id.all_textView);
        // The All button is shown only for the plain filter request and hidden for ad-post
        // requests. Its click listener is attached in both cases.
        if (filterRequestType == Constants.FILTER_REQUEST_CODE) {
            allButton.setVisibility(View.VISIBLE);
        } else  {
            allButton.setVisibility(View.GONE);
        }
        allButton.setOnClickListener(new AllClickListener(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        int darkModeStatus = Utils.getDarkModeStatus(getApplicationContext());
        //For dark mode
        if (darkModeStatus == 2) {
            this.setTheme(R.style.DarkTheme);
        } else {
            this.setTheme(R.style.AppTheme);
        }
    }
    /**
     * Returns an area choice with "fType", "mCType" and "fMainCatCode". The result code mirrors
     * the request type: FILTER_RESPOND_CODE for a filter request, ADD_POST_FILTER_RESPOND_CODE for
     * an ad-post request.
     */
    public void setActivityResultForArea(String mainCType, String mainCatCode) {
        Intent resultIntent = new Intent();
        if (filterRequestType == Constants.FILTER_REQUEST_CODE) {
            resultIntent.putExtra("fType", categoryName);
            resultIntent.putExtra("mCType", mainCType);
            resultIntent.putExtra("fMainCatCode", mainCatCode);
            setResult(Constants.FILTER_RESPOND_CODE, resultIntent);
            finish();
        }  else if (filterRequestType == Constants.ADD_POST_FILTER_REQUEST_CODE) {
            resultIntent.putExtra("fType", categoryName);
            resultIntent.putExtra("mCType", mainCType);
            resultIntent.putExtra("fMainCatCode", mainCatCode);

            setResult(Constants.ADD_POST_FILTER_RESPOND_CODE, resultIntent);
            finish();
        }
    }
    /**
     * Same as the area version, but it also adds "subCType" and "fSubCatCode", so callers can read
     * both category levels.
     */
    public void setActivityResultForCategory(String mainCType, String subCType, String mainCatCode, String subCatCode) {
        Intent resultIntent = new Intent();
        if (filterRequestType == Constants.FILTER_REQUEST_CODE) {
            resultIntent.putExtra("fType", categoryName);
            resultIntent.putExtra("mCType", mainCType);
            resultIntent.putExtra("subCType", subCType);
            resultIntent.putExtra("fMainCatCode", mainCatCode);
            resultIntent.putExtra("fSubCatCode", subCatCode);

            setResult(Constants.FILTER_RESPOND_CODE, resultIntent);
            finish();
        } else if (filterRequestType == Constants.ADD_POST_FILTER_REQUEST_CODE) {
            resultIntent.putExtra("fType", categoryName);
            resultIntent.putExtra("mCType", mainCType);
            resultIntent.putExtra("subCType", subCType);
            resultIntent.putExtra("fMainCatCode", mainCatCode);
            resultIntent.putExtra("fSubCatCode", subCatCode);

            setResult(Constants.ADD_POST_FILTER_RESPOND_CODE, resultIntent);
            finish();
        }
    }
}
