/*
 * Shows the topics as rows of up to three in a vertical RecyclerView, first from a cached copy on
 * disk, then from server pages fetched as the user scrolls. onCreate loads the cache and always
 * requests page 1; each successful page updates topics and has showRows rebuild rows, which is the
 * list the adapter shares. The isLoading, isLastPage and page fields gate the scroll listener, so
 * only one request runs at a time and none follows a short page.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.adapter.StaggeredViewAdapter;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.NimithiObject;
import lk.bhasha.helakuru.sithulu_module.model.StraggeredItem;
import lk.bhasha.helakuru.util.Utils;

/**
 * The topics as a grid of their images, three to a row, paged by scrolling; tapping one opens the
 * writing screen for a post on it.
 */
public class StaggertViewActivity extends HelakuruBaseActivity {

    /**
     * A page with fewer items than this ends paging: 10 items leave more to load, while 9 or fewer
     * set isLastPage.
     */
    private static final int PAGE_SIZE = 10;

    private final List<NimithiObject> topics = new ArrayList<>();
    private final List<StraggeredItem> rows = new ArrayList<>();
    private StaggeredViewAdapter adapter;
    private ProgressBar progressBar;
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The last page that loaded successfully, or 0 before any; a failed first request is therefore
     * retried as page 1.
     */
    private int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_list);
        Utils.sendViewToAnalytics(this, "sithalu_staggered_view");
        ((TextView) findViewById(R.id.tv_sithalu_list_title)).setText(R.string.sithalu_topics);
        progressBar = findViewById(R.id.progress_bar_sithalu_list);
        RecyclerView recyclerView = findViewById(R.id.rv_sithalu_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StaggeredViewAdapter(this, rows);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Needs a downward scroll with the final row in view, which is the loading row
                // when one is present; isLoading stops repeated scroll events from starting a
                // second request.
                if (dy > 0 && !isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= rows.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });

        // Cached topics are shown at once; a saved value that is not a List is ignored.
        Object saved = Utils.readFromFile(this, Constants.OFFLINE_SITHALU_NIMITHI);
        if (saved instanceof List) {
            topics.addAll((List<NimithiObject>) saved);
            showRows();
        }
        loadPage(1);
    }

    private void loadPage(int nextPage) {
        isLoading = true;
        // The progress bar appears only while nothing is on screen yet.
        if (topics.isEmpty()) progressBar.setVisibility(View.VISIBLE);
        lk.bhasha.helakuru.sithulu_module.util.Utils.getNimithiFromServer(this, nextPage, new lk.bhasha.helakuru.sithulu_module.util.Utils.onNimithiListener() {
            @Override
            public void onNimithiDownloadSuccess(List<NimithiObject> nimithiList) {
                // Page 1 replaces the topics instead of appending to them, and its unfiltered list
                // becomes the new cache.
                if (nextPage == 1) {
                    topics.clear();
                    Utils.writeOnFile(StaggertViewActivity.this, Constants.OFFLINE_SITHALU_NIMITHI, new ArrayList<>(nimithiList));
                }
                for (NimithiObject topic : nimithiList) {
                    if (topic.getPst() != null && !topic.getPst().isEmpty()) topics.add(topic);
                }
                page = nextPage;
                // Uses the raw count, before filtering: a page of 10 with 2 lacking pst adds 8
                // topics but leaves isLastPage false.
                isLastPage = nimithiList.size() < PAGE_SIZE;
                showRows();
                isLoading = false;
            }

            @Override
            public void onFail() {
                // page is left unchanged, so the next downward scroll retries the same page.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Groups the topics three to a row; a loading row closes the grid while more pages may follow.
     */
    private void showRows() {
        rows.clear();
        // Example: 7 topics give rows at i = 0, 3 and 6, and the last row holds only the seventh
        // topic; each row takes the id of its first topic.
        for (int i = 0; i < topics.size(); i += 3) {
            StraggeredItem row = new StraggeredItem();
            row.setId(topics.get(i).getId());
            row.setFirstItem(topics.get(i));
            if (i + 1 < topics.size()) row.setSecondItem(topics.get(i + 1));
            if (i + 2 < topics.size()) row.setThirdItem(topics.get(i + 2));
            rows.add(row);
        }
        if (!isLastPage && !rows.isEmpty()) {
            StraggeredItem loader = new StraggeredItem();
            loader.setId(-111);
            rows.add(loader);
        }
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.tv_sithalu_list_no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
