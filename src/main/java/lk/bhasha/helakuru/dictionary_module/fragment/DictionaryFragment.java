/*
 * Shows a scrollable dictionary word list, grouped under letter headers, read from the host
 * DictionaryActivity's database, and filters it as the user types. Once the activity is created,
 * fetchDataFromDb starts a background thread that fills the English and Sinhala lists with about a
 * hundred rows each and then posts to dictionaryHandler, which reveals the list on the handler's
 * thread. Search text arrives through the listener registered in onAttach and goes to
 * processInput. That method either switches the adapter's language through the static position (1
 * Sinhala, 0 English) or filters the current list. Pausing during the load stops it and sets
 * loadInterrupted, so onResume runs the load again.
 */
package lk.bhasha.helakuru.dictionary_module.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.helakuru.dictionary_module.R;
import lk.bhasha.helakuru.dictionary_module.activity.DictionaryActivity;
import lk.bhasha.helakuru.dictionary_module.adapter.ExpandableDictionaryAdapter;
import lk.bhasha.helakuru.dictionary_module.model.DictionaryBaseModel;
import lk.bhasha.helakuru.dictionary_module.model.DictionarySingleLetter;
import lk.bhasha.helakuru.dictionary_module.model.Word;
import lk.bhasha.helakuru.dictionary_module.util.CustomLinearLayoutManager;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.view.RecyclerViewFastScroller;
import lk.bhasha.sdk.views.TextViewPlus;

public class DictionaryFragment extends Fragment {
    /**
     * Argument key for the position given to getInstance; onCreate copies the value into the
     * static position.
     */
    private static final String POSITION = "position";
    private static final String TABLE_SINHALA = "siDictionary";
    private static final String TABLE_ENGLISH = "enDictionary";
    public static final String[] MSG_ARRAY = {"Did you mean?", "ඔබ අදහස් කළේ?"};
    /**
     * Static, so every instance shares it: 1 selects the Sinhala list and 0 the English list, as
     * processInput switches them, and each onCreate with arguments overwrites it.
     */
    public static int position = 1;


    private Activity mActivity;

    /**
     * Both lists are handed to the adapter in initializeViews and filled by the loading thread.
     * The adapter shows their new contents once notifyDataSetChanged runs.
     */
    private ArrayList<DictionaryBaseModel> wordListSinhala;
    private ArrayList<DictionaryBaseModel> wordListEnglish;

    private ExpandableDictionaryAdapter adapter;
    private ConstraintLayout viewOuterList;
    private CardView cardRecyclerList;
    private TextViewPlus tvMsg;
    private ProgressBar progressBar;
    private RecyclerViewFastScroller fastScroller;


    private Group groupNoData;
    private TextView tvNoData;
    /**
     * Set by processInput and cleared by filterData; while it is true, layout does not hide the
     * fast scroller.
     */
    public boolean isSearching;
    /**
     * Read by the loading thread before each row; once it is true, the loop stops reading.
     */
    private boolean isPaused = false;
    /**
     * Written by the loading thread when a pause cut the load short and read by onResume on
     * another thread, hence volatile.
     */
    private volatile boolean loadInterrupted = false;

    /**
     * The position only takes effect when onCreate reads it back from the arguments.
     */
    public static DictionaryFragment getInstance(int fragPosition) {
        DictionaryFragment fragment = new DictionaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, fragPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The system needs a public no-argument constructor to recreate the fragment; getInstance is
     * the way to pass a position.
     */
    public DictionaryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        ((DictionaryActivity) mActivity).setSearchListener(new DictionaryActivity.onSearchTextEntered() {
            @Override
            public void onTextEntered(CharSequence text, boolean isSinhala) {
                processInput(text, isSinhala);
            }

            @Override
            public void onCleared() {
                filterData("");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the static position keeps whatever value it already had, 1 at start.
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
        }

        // The lists must exist before onCreateView builds the adapter around them and before
        // fetchDataFromDb checks them.
        wordListSinhala = new ArrayList<>();
        wordListEnglish = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loading starts only after the views exist, because the loader and its handler use
        // progressBar, cardRecyclerList, fastScroller and the adapter.
        super.onActivityCreated(savedInstanceState);
        fetchDataFromDb();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Reruns the whole first load, which clears both lists before refilling them, when the
        // previous run stopped because of a pause.
        if (loadInterrupted) {
            loadInterrupted = false;
            SQLiteDatabase mDb = ((DictionaryActivity) mActivity).getmDatabase();
            if (mDb != null) {
                getDictionaryWordsFirstTime(mDb);
            }
        }
    }

    /**
     * Initialize all the views in all the xml
     *
     * @param view this view object is passed from onCreateView
     */
    private void initializeViews(View view) {
        tvMsg = view.findViewById(R.id.tv_msg_fragment_dictionary);
        progressBar = view.findViewById(R.id.progress_bar_fragment_dictionary);
        fastScroller = view.findViewById(R.id.fast_scroller_fragment_dictionary);
        cardRecyclerList = view.findViewById(R.id.layout_recycler);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view_fragment_dictionary);
        viewOuterList = view.findViewById(R.id.view_outer_list);

        tvNoData = view.findViewById(R.id.tv_no_data);
        groupNoData = view.findViewById(R.id.group_no_data);

        // The spinner is shown and tinted only when a dictionary is installed; fetchDataFromDb
        // makes the same check before loading.
        if (DictionaryActivity.hasDictionary) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.dictionary_color_primary), PorterDuff.Mode.SRC_IN);
        }

        // Layout exceptions are caught and logged instead of crashing. When not searching and
        // nothing is laid out, findFirstVisibleItemPosition returns NO_POSITION and the fast
        // scroller is hidden.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                    if (!isSearching) {
                        final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition != 0) {
                            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                                fastScroller.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "meet a dictionary in RecyclerView");
                }
            }
        });


        // Any scroll of the list closes the activity's bottom sheet.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((DictionaryActivity) mActivity).hideBottomSheet();
            }
        });
        // The fast scroller follows this RecyclerView and builds its bubble and handle from the
        // app-level layout and ids.
        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(lk.bhasha.helakuru.R.layout.recycler_view_fast_scroller,
                lk.bhasha.helakuru.R.id.fastscroller_bubble, lk.bhasha.helakuru.R.id.fastscroller_handle);

        // While the fast scroller handle is dragged, the activity's outer scroll view is told not
        // to intercept touches, so the drag moves the list. The flag is cleared again when
        // scrolling ends.
        fastScroller.setOnScrollListener(new RecyclerViewFastScroller.OnScrollListener() {
            @Override
            public void onScrollingStart() {
                ((DictionaryActivity) mActivity).scrollView.requestDisallowInterceptTouchEvent(true);
                Log.d("DictionaryFragment", "NESTED SCROLL DISABLED");
            }

            @Override
            public void onScrollingEnd() {
                ((DictionaryActivity) mActivity).scrollView.requestDisallowInterceptTouchEvent(false);
                Log.d("DictionaryFragment", "NESTED SCROLL ENABLED");
            }

            @Override
            public void onScrollProgress() {
                ((DictionaryActivity) mActivity).scrollView.requestDisallowInterceptTouchEvent(true);
                Log.d("DictionaryFragment", "NESTED SCROLL DISABLED");
            }
        });
        // The adapter gets both lists and this fragment; which list it shows is switched later
        // through changeListWithLanguage.
        adapter = new ExpandableDictionaryAdapter(mActivity, wordListSinhala, wordListEnglish, this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * fetch data for first run.
     */
    public void fetchDataFromDb() {
        // Loading needs a dictionary installed, an attached activity and the lists from onCreate.
        // A null database closes the activity instead.
        if (DictionaryActivity.hasDictionary) {
            if (mActivity != null) {
                if (wordListSinhala != null) {
                    progressBar.setVisibility(View.VISIBLE);

                    SQLiteDatabase mDb = ((DictionaryActivity) mActivity).getmDatabase();
                    if (mDb != null) {
                        getDictionaryWordsFirstTime(mDb);
                        //if user click a word preview notification from notification bar open it in preview dialog
                        if (((DictionaryActivity) mActivity).getWordFromNotification() != null) {
                            // The preview opens 1000 ms after the load thread starts, without
                            // waiting for it, so the list can still be filling when the sheet
                            // appears.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((DictionaryActivity) mActivity).openBottomSheet(((DictionaryActivity) mActivity).getWordFromNotification(), 0);
                                }
                            }, 1000);
                        }
                    } else {
                        mActivity.finish();
                    }
                }
            }
        }
    }

    private boolean checkIfTableExits(SQLiteDatabase mDb, String table) {
        // Looks the name up in sqlite_master; any matching row means the table exists.
        String checkTablesSql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table + "'";
        Cursor checkTables = mDb.rawQuery(checkTablesSql, null);
        boolean hasTable = false;
        if (checkTables != null) {
            // moveToNext is true only when at least one row matched.
            hasTable = checkTables.moveToNext();
        }
        checkTables.close();
        return hasTable;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the views are changed
     * there rather than on the loader thread. A message with what 0 marks a finished load: hide
     * the spinner, show the card, re-enable the language button, refresh the adapter and notify a
     * FragmentCommunicator host with 0.
     */
    private final Handler dictionaryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                progressBar.setVisibility(View.GONE);
                cardRecyclerList.setVisibility(View.VISIBLE);
                ((DictionaryActivity) mActivity).languageButtonEnableAndDisable(true);
                adapter.notifyDataSetChanged();
                // obj must be a Boolean. The loader in this class sends only true, so each
                // completed load shows the fast scroller.
                if ((boolean) msg.obj) {
                    fastScroller.setVisibility(View.VISIBLE);
                }
                if (mActivity instanceof FragmentCommunicator) {
                    ((FragmentCommunicator) mActivity).communicate(0);
                }
            }
        }
    };

    /**
     * Runs the queries on a new thread so the UI is not blocked. The lists change on that thread,
     * and the adapter only learns of it through the handler message. When either table is missing,
     * nothing is sent and the spinner stays.
     */
    private void getDictionaryWordsFirstTime(SQLiteDatabase mDb) {
        try {
            new Thread(() -> {
                SQLiteDatabase db = mDb;
                // A closed database is reopened through the activity before querying.
                if (!db.isOpen()) {
                    ((DictionaryActivity) mActivity).initDb();
                    db = ((DictionaryActivity) mActivity).getmDatabase();
                }

                Cursor c;
                Cursor sinhalaCursor;
                String word;
                String definition;

                // Clearing first lets a rerun from onResume start from empty lists instead of
                // appending duplicates.
                wordListSinhala.clear();
                wordListEnglish.clear();

                // Both tables must exist; otherwise the thread ends with empty lists and no
                // message.
                if (checkIfTableExits(db, TABLE_ENGLISH) && checkIfTableExits(db, TABLE_SINHALA)) {
                    String selectQuery = "SELECT word,definition, tamil_def FROM " + TABLE_ENGLISH + " WHERE word not in ('N-valve') " + "ORDER BY word";
                    // limit counts only kept words, and the break comes after the add. So words at
                    // counts 0 to 101 are kept: 102 English words plus their letter headers.
                    int limit = 0;


                    c = db.rawQuery(selectQuery, null);
                    while (!isPaused && c.moveToNext()) {
                        word = c.getString(0);
                        definition = c.getString(1);
                        // words without a definition are skipped and not counted
                        if (definition.equals("")) {
                            continue;
                        }
                        Word word1 = new Word(word, definition, c.getString(2));
                        //add header letter to the list
                        addHeadLetterToList(word1, wordListEnglish);
                        wordListEnglish.add(word1);
                        if (limit > 100) {
                            break;
                        }
                        limit++;
                    }

                    selectQuery = "SELECT word,definition, tamil_def FROM " + TABLE_SINHALA + " WHERE word not in ('N-valve') " + "ORDER BY word";
                    // Here limit counts every row. Rows 0 to 8 are skipped, rows 9 to 101 are
                    // added, and the break at row 101 leaves 93 Sinhala words.
                    limit = 0;

                    sinhalaCursor = db.rawQuery(selectQuery, null);
                    while (!isPaused && sinhalaCursor.moveToNext()) {
                        Word word1 = new Word(sinhalaCursor.getString(0), sinhalaCursor.getString(1), sinhalaCursor.getString(2));

                        // the first 9 rows are skipped
                        if (limit >= 9) {
                            addHeadLetterToList(word1, wordListSinhala);
                            wordListSinhala.add(word1);
                        }
                        if (limit > 100) {
                            break;
                        }
                        limit++;
                    }
                    // If paused, the cursors are closed and no message is sent. The load is then
                    // run again on resume.
                    if (isPaused) {
                        c.close();
                        sinhalaCursor.close();
                        loadInterrupted = true;
                        return;
                    }
                    c.close();
                    sinhalaCursor.close();
                    // Sent through dictionaryHandler so the UI changes run on its looper thread
                    // and not on this one.
                    Message message = new Message();
                    message.obj = true;
                    message.what = 0;
                    dictionaryHandler.sendMessage(message);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the words that begin with item, from the table chosen by its first character:
     * Sinhala Unicode selects the Sinhala table, anything else the English one. Empty input, a
     * null database or a missing table give an empty list. An exception while reading is printed,
     * and the rows gathered so far are returned. English rows with an empty definition are
     * dropped, Sinhala rows are kept, and no letter headers are added.
     */
    public ArrayList<DictionaryBaseModel> getDictionaryWords(CharSequence item) {
        String query;
        String[] values;
        String table = null;
        SQLiteDatabase mDb = null;
        Cursor c;

        mDb = ((DictionaryActivity) mActivity).getmDatabase();
        if (mDb != null) {
            ArrayList<DictionaryBaseModel> filteredWordList = new ArrayList<>();
            if (item.length() == 0) {
                return new ArrayList<>();
            }
            char uniCode = item.toString().charAt(0);

            if (((DictionaryActivity) mActivity).isValidSinhalaUnicode(uniCode)) {
                table = TABLE_SINHALA;
            } else {
                table = TABLE_ENGLISH;
            }

            try {
                String definition;
                query = "SELECT word, definition, tamil_def FROM "
                        + table
                        + " WHERE word NOT IN "
                        + "('N-valve') AND word"
                        + " LIKE ?"
                        + "ORDER BY word";

                // words that begin with the input
                values = new String[]{item + "%"};

                // A closed database is reopened through the activity, as in the first load.
                if (!mDb.isOpen()) {
                    ((DictionaryActivity) mActivity).initDb();
                    mDb = ((DictionaryActivity) mActivity).getmDatabase();
                }
                // check if tables exists in target dictionary
                if (!checkIfTableExits(mDb, table)) {
                    return new ArrayList<>();
                }

                c = mDb.rawQuery(query, values);
                while (c.moveToNext()) {
                    if (table.equals(TABLE_ENGLISH)) {
                        definition = c.getString(1);
                        if (!definition.equals("")) {
                            filteredWordList.add(new Word(c.getString(0), definition, c.getString(2)));
                        }
                    } else {
                        filteredWordList.add(new Word(c.getString(0), c.getString(1), c.getString(2)));
                    }
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return filteredWordList;
        }
        return new ArrayList<>();
    }

    /**
     * add the head letter used by the expandable list to the given data list
     * compare the first letter with first letter of the last word and if has change add the head letter to list
     * before adding the word to the list
     */
    private void addHeadLetterToList(Word word, ArrayList<DictionaryBaseModel> wordList) {
        // A header is added when the list is empty, at index 0, or when the last entry is a Word
        // whose first character differs. For example, "Banana" after "apple" adds a "B" header,
        // while "avocado" after "apple" adds none. No header is added while the last entry is
        // itself a header.
        String headLetter = word.getWord().substring(0, 1);
        if (wordList.isEmpty()) {
            wordList.add(0, new DictionarySingleLetter(headLetter.toUpperCase(Locale.ROOT)));
        } else if (wordList.get(wordList.size() - 1) instanceof Word) {
            DictionaryBaseModel baseModel = wordList.get(wordList.size() - 1);
            if (baseModel instanceof Word) {
                if (!headLetter.equals(((Word) baseModel).getWord().substring(0, 1))) {
                    wordList.add(new DictionarySingleLetter(headLetter.toUpperCase(Locale.ROOT)));
                }
            }
        }
    }

    /**
     * change the size of the list "MATCH_PARENT" if need and "WRAP_CONTENT" if not
     * if no data box has shown then the list size must be Match_parent and visa visa
     * change the Visibility and  set the size with height of the card view using this
     *
     * @param fullSize determine the recycler view list need to be in full screen or not
     */
    private void changeListSizeWithCardView(boolean fullSize) {
        if (fullSize) {
            cardRecyclerList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewOuterList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            cardRecyclerList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewOuterList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A height changed on existing LayoutParams is only applied after requestLayout runs on
        // each view.
        viewOuterList.requestLayout();
        cardRecyclerList.requestLayout();
    }


    /**
     * this method used to process the input character sequence in the main edit text
     * isSinhalaPress is used to check the language and switch the word list if it changed
     *
     * @param item        CharSequence item entered
     * @param isSinhalaPress whether the input is Sinhala
     */
    private void processInput(CharSequence item, boolean isSinhalaPress) {
        // Stays true after a language switch on empty text, because filterData, which clears it,
        // is not called then.
        isSearching = true;
        // position holds the current list language. A switch happens only when the typed language
        // differs from it; otherwise the current list is filtered.
        if (isSinhalaPress && position == 0) {//sinhala
            position = 1;
            changeWordListLanguage(item, true);

        } else if (!isSinhalaPress && position == 1) {//english
            position = 0;
            changeWordListLanguage(item, false);
        } else {
            filterData(item);
        }
        ((DictionaryActivity) mActivity).languageButtonEnableAndDisable(true);
    }

    /**
     * method to change word list from english to sinhala or vise versa
     */
    private void changeWordListLanguage(CharSequence item, boolean isSinhala) {
        adapter.changeListWithLanguage(isSinhala);
        if (item.length() > 0) {
            filterData(item);
        }
    }

    /**
     * after editing the main edit text filter data
     *
     * @param item char sequence entered
     */
    private void filterData(CharSequence item) {
        // Filter.filter runs asynchronously, so isSearching is cleared as soon as the request is
        // made, before the results arrive.
        adapter.getFilter().filter(item.toString());
        isSearching = false;
        tvMsg.setVisibility(View.GONE);
        // Only an item equal to the empty String, as onCleared passes, shows the fast scroller;
        // other text hides it.
        if (item.equals("")) {
            fastScroller.setVisibility(View.VISIBLE);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }


    /**
     * Posted to the search field's message queue so the views change on the UI thread from any
     * caller. Showing the no-data group also makes the list full size; hiding it returns the list
     * to wrap content.
     */
    @SuppressLint("SetTextI18n")
    public void showMessage(boolean show, String editTextValue) {
        ((DictionaryActivity) mActivity).etSearch.post(() -> {
            if (show) {
                groupNoData.setVisibility(View.VISIBLE);
                String message = String.format(Locale.getDefault(), mActivity.getResources().getString(R.string.no_data_message_dictionary), editTextValue);
                tvNoData.setText(message);
                changeListSizeWithCardView(true);
            } else {
                groupNoData.setVisibility(View.GONE);
                changeListSizeWithCardView(false);
            }
        });
    }

    /**
     * Returns the static position shared by all instances, not a value stored per fragment.
     */
    public int getPosition() {
        return position;
    }
}
