/*
 * Lists words read from a local suggestions database, keeping either words whose first character
 * falls in one numeric range or all the others, depending on the position the fragment was created
 * for. Loading starts once the activity is created: getSuggestions checks that the database
 * exists, reads it on a background thread and posts the list to SuggestionsHandler. The handler
 * runs on the main thread and passes the list to setAdapterToRecyclerView. A missing database or
 * any read failure is reported to the host with communicate(1), and an empty result shows a
 * message instead of the list.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.PredictionListAdapter;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.RecyclerViewFastScroller;
import lk.bhasha.sdk.views.TextViewPlus;

public class PredictionListFragment extends Fragment {

    /**
     * Set by both onAttach overloads; also used from the loader thread for the application
     * context.
     */
    private Activity activity;

    private FragmentCommunicator communicator;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private SuggestionsHandler handler;

    private TextViewPlus messageView;

    private ConstraintLayout parentLayout;

    /**
     * Filled only by SuggestionsHandler; null until the first load finishes.
     */
    private ArrayList<CustomWord> words;

    /**
     * True when created for position 0; decides which side of the character-range test in
     * getSuggestions keeps a word.
     */
    private boolean sinhalaMode;

    private RecyclerViewFastScroller fastScroller;

    public static PredictionListFragment getInstance(int position) {
        PredictionListFragment fragment = new PredictionListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Requires the host to implement FragmentCommunicator, which receives code 1 when the words
     * cannot be loaded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        try {
            communicator = (FragmentCommunicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("PredictionListActivity must be instance of FragmentCommunicator");
        }
    }

    /**
     * Activity overload; it only stores the activity, while the Context overload does the cast.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Applies the stored dark mode setting app-wide before super.onCreate runs.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(getActivity()));
        super.onCreate(savedInstanceState);
        // The handler is created here on the main thread, so the loader thread's message is
        // handled there.
        handler = new SuggestionsHandler(this);
        if (getArguments() != null) sinhalaMode = getArguments().getInt("position") == 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prediction_list, container, false);
        progressBar = view.findViewById(R.id.progressbar_fragment_prediction_list);
        recyclerView = view.findViewById(R.id.recycler_view_fragment_prediction_list);
        fastScroller = view.findViewById(R.id.fast_scroller_fragment_prediction);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        parentLayout = view.findViewById(R.id.parent_fragment_prediction_list);
        messageView = view.findViewById(R.id.tv_msg_fragment_prediction_list);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after onCreateView has set the views, so the handler's callback
        // finds them in place.
        getSuggestions();
    }

    /**
     * Sets the loaded words to the recycler view, or shows a message when there are none.
     */
    public void setAdapterToRecyclerView() {
        // A non-empty list gets a new adapter and the fast scroller is bound to the recycler view;
        // null or empty shows the no-words message, but only while the fragment is still added,
        // since getString needs it.
        if (words != null && words.size() > 0) {
            messageView.setVisibility(View.GONE);
            PredictionListAdapter adapter = new PredictionListAdapter(activity, words);
            recyclerView.setAdapter(adapter);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
            return;
        }
        if (isAdded())
            showMessage(getString(R.string.msg_no_words_in_dictionary));
    }

    /**
     * Replaces the adapter with one built from the current words; words and the recycler view must
     * already be set.
     */
    public void refreshAdapterView() {
        PredictionListAdapter adapter = new PredictionListAdapter(activity, words);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the progress bar and shows the given message.
     */
    public void showMessage(String msg) {
        // Does nothing when detached, so a late callback cannot touch views of a fragment that is
        // gone.
        if (activity != null && isAdded()) {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Utils.getString(activity, msg));
        }
    }

    /**
     * One row: the word text and the usage value parsed from the usage column.
     */
    public class CustomWord {
        String word;
        int usage;

        public CustomWord(String word, int usage) {
            this.word = word;
            this.usage = usage;
        }

        public int getUsage() {
            return usage;
        }

        public String getWord() {
            return word;
        }
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive; if
     * it has been collected the message is dropped.
     */
    static final class SuggestionsHandler extends Handler {

        private final WeakReference<PredictionListFragment> fragmentRef;

        SuggestionsHandler(PredictionListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            PredictionListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Only what 100, the value the loader thread sends, is handled; obj is cast back
                // to the list that thread built.
                if (msg.what == 100) {
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.words = (ArrayList<CustomWord>) msg.obj;
                    fragment.setAdapterToRecyclerView();
                }
            }
        }

    }

    /***
     * Reads the words on a background thread and sends them back via the handler
     */
    public void getSuggestions() {
        // Without the database the host is told with code 1 and nothing is loaded.
        if (!Utils.isDatabaseExist(activity)) {
            if (communicator != null) communicator.communicate(1);
            Log.d("PredictionListActivity", "helakuru - Read suggestions database not exits");
            return;
        }
        new Thread(() -> {
            ArrayList<CustomWord> customWords = new ArrayList<>();
            try {
                SQLiteDatabase dbReadable = SuggestionsDBHelper.getInstance(activity.getApplicationContext()).getReadableDatabase();
                String[] frequentWords = {"word", "usage"};
                // Bound in order: frequency = 0, and usage not in 1 and 0.
                String[] frequentWordConditionArgs = {"0", "1", "0"};
                int lastTable = 122;
                // Table suffixes run 97 to 122, then the jump below moves i on to 3461 through
                // 3526; tables absent from sqlite_master are skipped rather than queried.
                for (int i = 97; i <= lastTable; i++) {
                    String tableName = "suggestionsTable_" + i;
                    String SELECT_FROM_SUGGESTIONS_TABLE = "SELECT * FROM sqlite_master where tbl_name='" + tableName + "'";
                    Cursor suggestionTableCursor = dbReadable.rawQuery(SELECT_FROM_SUGGESTIONS_TABLE, new String[0]);
                    boolean isSuggestionTableExists = suggestionTableCursor.moveToNext();
                    suggestionTableCursor.close();
                    if (isSuggestionTableExists) {
                        Cursor cursor = dbReadable.query(tableName, frequentWords, "frequency=? and usage not in (?,?)", frequentWordConditionArgs, null, null, null);
                        while (cursor.moveToNext()) {
                            String word = cursor.getString(0);
                            // usage is read as text and parsed, so a non-numeric value throws into
                            // the catch below, as does an empty word at charAt(0).
                            int usage = Integer.parseInt(cursor.getString(1));
                            char sinhalaChar = word.charAt(0);
                            // A first character strictly between 3456 and 3583 is kept only in
                            // Sinhala mode; any other word is kept only outside it.
                            if (sinhalaChar < 3583 && sinhalaChar > 3456) {
                                if (sinhalaMode)
                                    customWords.add(new CustomWord(word, usage));
                            } else if (!sinhalaMode)
                                customWords.add(new CustomWord(word, usage));
                        }
                        cursor.close();
                    }
                    // after the latin tables continue with the Sinhala tables 3461 to 3526
                    if (i == 122) {
                        // Set to 3460 because the loop increment runs next, making the next suffix
                        // 3461.
                        i = 3460;
                        lastTable = 3526;
                    }
                }
                // The whole list is posted once, after every table has been read.
                Message message = new Message();
                message.what = 100;
                message.obj = customWords;
                handler.sendMessage(message);
            } catch (Exception e) {
                Log.d("PredictionListActivity", "helakuru - Read suggestions failed " + e.getLocalizedMessage());
                // Reports the failure on the main thread with the same code 1 used for a missing
                // database.
                activity.runOnUiThread(() -> {
                    if (communicator != null) communicator.communicate(1);
                });
                e.printStackTrace();
            }
        }).start();
    }

}
