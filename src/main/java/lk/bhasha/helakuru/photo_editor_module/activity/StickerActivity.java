/*
 * Shows a full-screen, transparent-window bottom sheet holding a four-column grid of stickers
 * fetched page by page from a web API through Retrofit. initView builds the sheet and the grid,
 * then requests page 1 if the network is up. The grid's scroll listener asks for later pages when
 * the user drags to the end. getStickers sets isLoading before each request and clears it in both
 * callbacks, and a short page sets isLastPage, so these two flags together gate every
 * scroll-driven request. Hiding the sheet finishes the activity.
 */
package lk.bhasha.helakuru.photo_editor_module.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.adapter.StickerListAdapter;
import lk.bhasha.helakuru.photo_editor_module.api.PhotoEditorClient;
import lk.bhasha.helakuru.photo_editor_module.model.ImageList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity for displaying the sticker list.
 */
public class StickerActivity extends HelakuruBaseActivity {

    private ProgressBar progressBarSticker;
    /**
     * Page size used both to work out the next page number and to detect the last page: a reply
     * with fewer items ends paging.
     */
    private final int DEFAULT_PAGE_LENGTH = 10;
    /**
     * First page number, also added in returnPageIndex, so pages count from 1.
     */
    private final int PAGE_ONE = 1;


    /**
     * Handed to the adapter at creation; its size is what the scroll listener turns into the next
     * page number.
     */
    private List<ImageList.ImageModel> imageModelList;
    private StickerListAdapter stickerListAdapter;
    /**
     * Set only when a reply brings fewer than DEFAULT_PAGE_LENGTH items and never cleared here, so
     * after that no scroll requests another page for this activity.
     */
    private boolean isLastPage;
    /**
     * True from the start of getStickers until onResponse or onFailure runs.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds content, which is
        // why it comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker);

        // Touches outside the window do not close it; the activity closes only when the bottom
        // sheet is hidden.
        setFinishOnTouchOutside(false);
        // A transparent background with a full-size window lets the bottom sheet layout fill the
        // screen while uncovered areas show no window color.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initView();
    }

    /**
     * Initializing view methods.
     */
    private void initView() {
        // The sheet is set up first; it looks up view_parent in the layout set in onCreate.
        initBottomSheetBehavior();

        progressBarSticker = findViewById(R.id.progress_bar_sticker);

        final RecyclerView rvCategoryList = findViewById(R.id.rv_sticker_category_list);
        // Four stickers per row, scrolling vertically.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvCategoryList.setHasFixedSize(true);
        rvCategoryList.setLayoutManager(layoutManager);
        rvCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Example: 8 children visible from position 12 of 20 items gives 8 + 12 >= 20, so
                // a downward scroll (dy > 0) loads the next page. Upward scrolls and an empty grid
                // (first position -1) never do.
                if (!isLastPage && !isLoading) {
                    if ((dy > 0 && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0)) {
                        // The next page number comes from the list size; isLoading keeps a scroll
                        // that fires again before the response arrives from requesting it again.
                        int nextPage = returnPageIndex(imageModelList.size());
                        loadMoreItems(nextPage);
                    }
                }
            }
        });

        // Created before the first getStickers call; the scroll listener reads its size to pick
        // the next page.
        imageModelList = new ArrayList<>();
        stickerListAdapter = new StickerListAdapter(this, this, imageModelList);
        rvCategoryList.setAdapter(stickerListAdapter);

        // Offline at start, only a toast shows and the grid stays empty.
        if (Utils.isNetworkAvailable(this)) {
            getStickers(PAGE_ONE);
        } else {
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
        }
    }

    /**
     * Maps the loaded item count to the next page: 10 items gives 10/10 + 1 = 2, and 20 gives 3. A
     * partial count such as 15 rounds down to page 2 through integer division.
     */
    private int returnPageIndex(int itemCount) {
        return (itemCount / DEFAULT_PAGE_LENGTH) + PAGE_ONE;
    }

    /**
     * Same network check as the first load; offline, isLoading stays false, so a later scroll can
     * try again.
     */
    private void loadMoreItems(int pageNumber) {
        if (Utils.isNetworkAvailable(this)) {
            getStickers(pageNumber);
        } else {
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
        }
    }

    /**
     * Initializing Bottom widget.
     */
    private void initBottomSheetBehavior() {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_parent));
        // The sheet opens fully expanded. skipCollapsed makes a downward drag go straight to
        // hidden instead of stopping at the collapsed height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet ends the activity; overridePendingTransition(0, 0) removes the
                // exit animation so the window goes with the sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Getting All Sticker List.
     *
     * @param page - which page should be sending to get more items
     */
    private void getStickers(int page) {
        // Set before the call is queued so scroll events during the request are ignored.
        isLoading = true;
        if (progressBarSticker != null) {
            progressBarSticker.setVisibility(View.VISIBLE);
        }
        // A Retrofit service is built through ServiceGenerator for each request. Retrofit runs
        // enqueue callbacks on the main thread, which is why they touch views directly.
        PhotoEditorClient service = ServiceGenerator.createService(this, PhotoEditorClient.class, true);
        service.getImageList("https://app.example/modules/photoedit/api/Stickers/", page).enqueue(new Callback<ImageList>() {
            @Override
            public void onResponse(Call<ImageList> call, Response<ImageList> response) {

                // Checks run in order and stop at the first gap, each with its own toast: HTTP
                // failure, no body, no status, no data.
                if (!response.isSuccessful()) {
                    Toast.makeText(StickerActivity.this,
                            "response success fail" , Toast.LENGTH_LONG).show();
                } else if (response.body() == null) {
                    Toast.makeText(StickerActivity.this,
                            "response body null" , Toast.LENGTH_LONG).show();
                } else if (response.body().getStatus() == null) {
                    Toast.makeText(StickerActivity.this,
                            "response body get status null" , Toast.LENGTH_LONG).show();
                } else if (response.body().getData() == null) {
                    Toast.makeText(StickerActivity.this,
                            "response body get data null" , Toast.LENGTH_LONG).show();
                } else if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    Log.e("StickerActivity", "Sticker List Downloaded");
                    // A page shorter than DEFAULT_PAGE_LENGTH, such as 7 items, marks the last
                    // page. A full page of 10 leaves paging open, so an exactly full final page
                    // costs one more request.
                    if (response.body().getData().size() < DEFAULT_PAGE_LENGTH) {
                        isLastPage = true;
                    }
                    // The page's data goes to the adapter, then the whole grid is redrawn.
                    stickerListAdapter.setStickerList(response.body().getData());
                    stickerListAdapter.notifyDataSetChanged();
                } else {
                    Log.e("StickerActivity", "Sticker List Download Fail");
                    Utils.showToast(StickerActivity.this,
                                R.string.text_sticker_download_fail, null);
                }
                // Cleared on every onResponse path, the error toasts included, so a failed page
                // can be requested again on the next scroll.
                isLoading = false;
                if (progressBarSticker != null) {
                    progressBarSticker.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ImageList> call, Throwable t) {

                Log.e("StickerActivity", "Sticker List Download Fail" + t.getMessage());
                // Network or conversion failure: loading is cleared and the progress bar hidden as
                // in onResponse, and isLastPage is left as it was.
                isLoading = false;
                Toast.makeText(StickerActivity.this, "Sticker List Download Fail" , Toast.LENGTH_SHORT).show();
                if (progressBarSticker != null) {
                    progressBarSticker.setVisibility(View.GONE);
                }
            }
        });

    }

}
