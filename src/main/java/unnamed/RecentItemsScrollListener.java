/*
 * Loads the next page of the public list when the user scrolls down near its end. It picks the
 * search request or the recent request from the fragment's state. The fragment's loadingMore and
 * reachedEnd flags gate it, and this listener only ever sets loadingMore to true, so the fragment
 * must clear it when the page arrives.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * Paging: scrolling near the end of the list loads the next page of 10, of the search when one is
 * shown, else of the recent ads, until a short page says there are no more.
 */
public class RecentItemsScrollListener extends RecyclerView.OnScrollListener {
    public final ClassifiedPublicListFragment fragment;
    public final LinearLayoutManager layoutManager;

    public RecentItemsScrollListener(ClassifiedPublicListFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        // Only downward scrolls count, and only once the last visible item is within the final
        // two. With 20 items, position 18 or 19 triggers a load.
        if (dy <= 0 || fragment.loadingMore || fragment.reachedEnd || layoutManager.findLastVisibleItemPosition() < count - 2) {
            return;
        }
        fragment.loadingMore = true;
        // Pages are taken as 10 items each: 20 loaded items give page 3, and 25 also give page 3
        // after integer division.
        int page = count / 10 + 1;
        // A search or a picked category reuses the fragment's stored keyword and ids, so paging
        // keeps the same filters.
        if (fragment.isSearched() || fragment.isCategorySelect()) {
            fragment.setSearchResult(fragment.searchKeyword, fragment.categoryId, fragment.subCategoryId, fragment.areaId, page);
        } else {
            fragment.getRecentItem(page);
        }
    }
}
