/*
 * Shows a searchable list whose items, title, matching rule and result packing all come from a
 * SearchActions object passed in the intent. Picking an item writes it into the result intent and
 * closes the screen. Each edit to the search box filters the list: non-empty text rebuilds the
 * shown list from the full list using isValueConsists, and empty text restores everything.
 * readExtras must run before initView, because the title comes from searchActions, and loadData
 * needs the views that initView finds.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.SearchListAdapter;
import lk.bhasha.sdk.views.TextViewPlus;

public class SearchListActivity extends HelakuruBaseActivity {

    /*Extras*/
    public static final String EXTRA_ACTION_OBJECT = "search_action";
    public static final String EXTRA_SELECTED_OBJECT = "selected_object";

    /*Local Variables*/
    private List<Object> source, data;
    private SearchActions searchActions;

    /*Views*/
    private RecyclerView recyclerView;
    private EditText edtSearchKey;
    private TextView txtNoResults;
    private SearchListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);

        readExtras(getIntent());
        initView();
        loadData();
    }

    private void readExtras(Intent intent) {
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_ACTION_OBJECT)) {
                // Without this extra searchActions stays null, and initView would fail when it
                // reads the title.
                searchActions = (SearchActions) intent.getExtras().getSerializable(EXTRA_ACTION_OBJECT);
                source = searchActions.getDataObject();
                data = searchActions.getDataObject();
            }
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextViewPlus txtTitle = toolbar.findViewById(R.id.toolbar_search_toolbar_title);
        txtTitle.setText(searchActions.getTitle());

        recyclerView = findViewById(R.id.recycler_search_list);
        edtSearchKey = findViewById(R.id.edt_search_list_key);
        txtNoResults = findViewById(R.id.txt_search_no_result);
        edtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is lowercased before matching, so isValueConsists always receives a
                // lowercase key.
                filterData(editable.toString().toLowerCase());
            }
        });
    }

    private void loadData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same data list that filterData changes in place, so
        // notifyDataSetChanged is enough to refresh it.
        adapter = new SearchListAdapter(this, searchActions, data);
        recyclerView.setAdapter(adapter);
        // Hidden at start whether or not the list is empty. Only filtering updates it.
        txtNoResults.setVisibility(View.GONE);
        adapter.setOnItemSelectedListener(item -> {
            Intent intent = new Intent();
            // The caller's SearchActions decides which extras describe the chosen item.
            searchActions.setIntentData(intent, item);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going up sets no result, so the caller gets RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void filterData(final String name) {
        // When no action extra was given, data is null and typing does nothing.
        if (data == null) {
            return;
        }
        if (name.length() > 0) {
            Thread thread = new Thread(() -> {
                // If source is empty, the shown list and the no-results view are left as they
                // were.
                if (source != null && source.size() > 0 && searchActions != null) {
                    // The list is rebuilt from scratch on each edit. For example, a three-item
                    // source with two matches leaves data with those two, in source order.
                    data.clear();
                    for (Object item : source) {
                        if (searchActions.isValueConsists(item, name)) {
                            data.add(item);
                        }
                    }
                    // Because run() keeps this on the UI thread, the view can be touched directly
                    // here.
                    txtNoResults.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                }
            });
            // Runs synchronously on the calling thread
            thread.run();
        } else {
            // Empty text restores the full list and shows the no-results view only if source
            // itself is empty.
            data.clear();
            data.addAll(source);
            adapter.notifyDataSetChanged();
            txtNoResults.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Supplied by the caller to describe the list contents, the title, how items match a key, and
     * how a chosen item is packed into the result.
     */
    public interface SearchActions {
        List<Object> getDataObject();

        String getTitle();

        String getName(Object object);

        String getValue(Object object);

        /**
         * Receives an item from the full list and the lowercase search text, and returns whether
         * that item should stay visible.
         */
        boolean isValueConsists(Object object, String value);

        /**
         * Called once with the picked item, just before the activity sets RESULT_OK and finishes.
         */
        void setIntentData(Intent intent, Object data);

    }
}
