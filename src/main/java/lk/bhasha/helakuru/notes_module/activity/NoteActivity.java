/*
 * Shows the user's saved notes in a RecyclerView, with pinned notes first and a single ad
 * placeholder row at the top. It keeps three lists in step: notes (unpinned), pinNotes, and the
 * combined showingNoteList, whose categorized form showingNoteListNew is what the adapter draws.
 * onCreate loads both lists from files before building views. Adding and editing go through
 * NoteComposerActivity, and delete confirmation goes through DeleteNoteActivity; both results come
 * back through onActivityResult. A left swipe asks to delete and a right swipe toggles pinning,
 * and pin changes and deletions rebuild showingNoteList and write both lists back to files. Search
 * puts one filtered group into the adapter and sets adapter.filtering, which changes how adapter
 * positions map back into notes and pinNotes.
 */
package lk.bhasha.helakuru.notes_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.notes_module.R;
import lk.bhasha.helakuru.notes_module.adapter.NoteAdapter;
import lk.bhasha.helakuru.notes_module.model.Note;
import lk.bhasha.helakuru.notes_module.util.RecyclerItemTouchHelper;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Listens for clicks on the add button, and receives swipe and child-draw callbacks from the two
 * RecyclerItemTouchHelper instances attached in initializeViews.
 */
public class NoteActivity extends MainModuleBaseActivity implements View.OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Used both as the saved-instance-state key for module and as the extra name that carries the
     * module name to DeleteNoteActivity.
     */
    private static final String MODULE = "module";
    private static final int REQUEST_CODE_NEW_NOTE = 1;
    private static final int REQUEST_CODE_EDIT_NOTE = 2;
    /**
     * Results for this code are handled in their own branch of onActivityResult, apart from new
     * and edit results.
     */
    public static final int REQUEST_CODE_DELETE_NOTE = 313;

    /**
     * Marks "no note": openNoteComposerActivity treats it as a new note, and results carrying it
     * as deletedIndex or note_index are ignored.
     */
    private static final int NO_INDEX = -1;

    private RecyclerView recyclerView;
    private TextViewPlus tvMsg;
    private NoteAdapter adapter;
    private FloatingActionButton fab;
    private Module module;
    /**
     * notes holds unpinned notes and pinNotes holds pinned ones; pinNote puts each newly pinned
     * note at index 0 of pinNotes.
     */
    private ArrayList<Note> notes, pinNotes;
    /**
     * Flat list shown when not searching: the ad row at index 0, then every pinned note, then
     * every unpinned note. It is rebuilt by addAll(notes), then addAll(0, pinNotes), then
     * positionBannerAd.
     */
    public ArrayList<Note> showingNoteList;
    /**
     * Set by openNoteComposerActivity to the adapter index that was opened. updateNote removes
     * showingNoteList at this index before inserting the edited note.
     */
    private int clickIndex = -5;
    /**
     * Grouped form of showingNoteList made by categorizeNoteList. The adapter renders it when not
     * filtering, and filter() searches it.
     */
    private ArrayList<List<Note>> showingNoteListNew;
    private Typeface sinhalaFont, engFont;
    private SharedPreferences mPrefs;
    private NoteAdapter.NoteViewHolder noteViewHolder;
    private EditText searchEditText;
    private ImageView search_icon_delete;
    /**
     * Position of the row that was swiped last. A cancelled delete and each new swipe reset that
     * row.
     */
    private int itemPosition = 0;
    /**
     * Is need to add a &quot;place holder&quot; note for the banner ad
     */
    private boolean applyAd = false;
    /**
     * One placeholder Note with isAd set. positionBannerAd creates it on first use and reuses the
     * same object each time it inserts the ad row.
     */
    private Note adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity is first built under the chosen
        // mode.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // After recreation the module comes from saved state, otherwise from the launching intent.
        if (savedInstanceState != null) {
            module = (Module) savedInstanceState.getSerializable(MODULE);
        } else {
            getExtrasFromIntent(getIntent());
        }
        // Must run before initializeViews, because initializeViews categorizes showingNoteList,
        // which readDataFromFile creates.
        readDataFromFile();
        initializeViews();
    }

    @Override
    protected String getInterstitialAdId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity restore module in onCreate without rereading the intent.
        outState.putSerializable(MODULE, module);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_activity_note) {
            Utils.sendViewToAnalytics(this, "note_module_open_new_note");
            // A new note has no index and no shared views, so the composer result is handled as
            // REQUEST_CODE_NEW_NOTE.
            openNoteComposerActivity(NO_INDEX, null, null);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the selected language before super so resources resolve
        // in that language. SplitCompat.install runs afterwards so the activity can reach code and
        // resources of an on-demand module.
        base = ContextWrapper.wrap(base, Utils.setLanguage(base));
        super.attachBaseContext(base);
        SplitCompat.install(base);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 212 only leads to removeAd, which redraws the
        // adapter.
        if (212 == requestCode && resultCode == RESULT_OK) {
            removeAd();
        } else if (requestCode == REQUEST_CODE_DELETE_NOTE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        // deletedIndex is the adapter position sent by showDeletePopUp.
                        // Bundle.getInt returns 0 when the key is absent.
                        int deletedIndex = data.getExtras().getInt("deletedIndex");
                        if (deletedIndex != NO_INDEX) {
                            // For non-pro users, when not filtering, the position is lowered by
                            // one before deleteNote. Example: with 2 pinned notes, position 3
                            // becomes deleteNote(2); 2 is not below 2, so notes.remove(0) removes
                            // the first unpinned note.
                            if (!isProUser) {
                                if (adapter.filtering)
                                    deleteNote(deletedIndex);
                                else
                                    deleteNote(deletedIndex - 1);
                            } else {
                                deleteNote(deletedIndex);
                            }
                            updateMessages();
                        }
                    }
                }
            } else {
                // The delete screen was cancelled, so the row left open at itemPosition is reset.
                resetItemAfterSwiped(itemPosition);
            }

        } else {
            // Results from the composer for new or edited notes, and any other request code, end
            // up here.
            if (resultCode == RESULT_OK && data != null) {
                // The composer can also report a deletion. It uses the same position mapping as
                // the delete branch above, then returns so the lists below are not replaced.
                if (data.hasExtra("deletedIndex")) {
                    int deletedIndex = data.getExtras().getInt("deletedIndex");
                    if (deletedIndex != NO_INDEX) {
                        if (!isProUser) {
                            // As in the delete request above, the non-pro offset of 1 is applied
                            // only when not filtering, because filtered results have no ad row.
                            if (adapter.filtering)
                                deleteNote(deletedIndex);
                            else
                                deleteNote(deletedIndex - 1);
                        } else {
                            deleteNote(deletedIndex);
                        }
                        updateMessages();
                        return;
                    }
                }
                int index = data.getIntExtra("note_index", NO_INDEX);
                // The composer sends back the whole updated notes and pinNotes lists, which
                // replace the activity's lists. These extras can be null, hence the null checks in
                // later methods.
                notes = (ArrayList<Note>) data.getSerializableExtra("notes");
                pinNotes = (ArrayList<Note>) data.getSerializableExtra("extra_pin_notes");
                boolean isPin = data.getBooleanExtra("extra_is_pin", false);
                // Without an index from the composer nothing is inserted or replaced, and the
                // message view is not refreshed.
                if (index != NO_INDEX) {
                    switch (requestCode) {
                        case REQUEST_CODE_NEW_NOTE:
                            addNewNote(isPin, index);
                            break;
                        case REQUEST_CODE_EDIT_NOTE:
                            updateNote(isPin, index);
                            break;
                    }
                    updateMessages();
                }
            }
        }
    }

    /**
     * Replaces the edited row: removes the old entry at clickIndex, then inserts element 0 of the
     * returned pinNotes or notes list. Pinned notes go right after the ad row; unpinned notes go
     * after every pinned note (plus one for the ad). Example: with applyAd and 2 pinned notes, an
     * edited unpinned note lands at index 3.
     */
    private void updateNote(boolean isPin, int index) {
        // clickIndex is the adapter position from openNoteComposerActivity and is used directly as
        // an index into showingNoteList.
        showingNoteList.remove(clickIndex);
        if (isPin) {
            if (pinNotes != null && !pinNotes.isEmpty()) {
                if (applyAd)
                    showingNoteList.add(1, pinNotes.get(0));
                else
                    showingNoteList.add(0, pinNotes.get(0));
                showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
                adapter.setShowingNoteListNew(showingNoteListNew);
                adapter.getAllList();
            }
        } else {
            // Pinned count is the offset that puts unpinned notes after every pinned one; it stays
            // 0 if pinNotes is null or empty.
            int pinNoteCount = 0;
            if (pinNotes != null && !pinNotes.isEmpty())
                pinNoteCount = pinNotes.size();
            if (notes != null && !notes.isEmpty()) {
                if (applyAd)
                    showingNoteList.add(pinNoteCount + 1, notes.get(0));
                else
                    showingNoteList.add(pinNoteCount, notes.get(0));
                showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
                adapter.setShowingNoteListNew(showingNoteListNew);
                adapter.getAllList();
            }
        }
        // Puts exactly one ad row back at index 0 after the insertion.
        positionBannerAd();
        // notifyDataSetChanged afterwards redraws every row, not only the changed one.
        adapter.notifyItemChanged(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * adds a note recently created to the list shown in recycler view
     */
    private void addNewNote(boolean isPin, int index) {
        // If the list was empty, positionBannerAd first adds the ad row and sets applyAd, so the
        // insert at index 1 below has a valid position.
        if (isPin) {
            if (pinNotes != null && !pinNotes.isEmpty()) {
                if (showingNoteList.isEmpty()) {
                    applyAd = true;
                    positionBannerAd();
                }
                // In the pinned branch isProUser chooses the slot: non-pro users get index 1 after
                // the ad, pro users get index 0. The positionBannerAd call after the branch moves
                // the ad back to the front if a note took index 0.
                if (!isProUser)
                    showingNoteList.add(1, pinNotes.get(0));
                else
                    showingNoteList.add(0, pinNotes.get(0));
                showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
                adapter.setShowingNoteListNew(showingNoteListNew);
                adapter.getAllList();
            }
        } else {
            int pinNoteCount = 0;
            if (pinNotes != null && !pinNotes.isEmpty())
                pinNoteCount = pinNotes.size();
            if (notes != null && !notes.isEmpty()) {
                if (showingNoteList.isEmpty()) {
                    applyAd = true;
                    positionBannerAd();
                }
                // Unpinned notes go after every pinned note, plus one more place for the ad when
                // it is applied. Example: 3 pinned notes with the ad gives index 4.
                if (applyAd)
                    showingNoteList.add(pinNoteCount + 1, notes.get(0));
                else
                    showingNoteList.add(pinNoteCount, notes.get(0));
                showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
                adapter.setShowingNoteListNew(showingNoteListNew);
                adapter.getAllList();
            }
        }
        // Runs even when nothing was inserted, so the single ad row at index 0 still holds after
        // any add.
        positionBannerAd();
        // Notifies the insert, then refreshes every row's binding and the whole data set.
        adapter.notifyItemInserted(index);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        adapter.notifyDataSetChanged();
    }

    /**
     * Records clickIndex for updateNote and sends the composer both raw lists, the adapter's
     * grouped list, the module and applyAd. The request code is REQUEST_CODE_NEW_NOTE only for
     * NO_INDEX.
     */
    public void openNoteComposerActivity(int index, View view, View shadow) {
        clickIndex = index;
        Intent intent = new Intent(this, NoteComposerActivity.class);
        intent.putExtra("note_index", index);
        intent.putExtra("notes", notes);
        intent.putExtra("extra_pin_notes", pinNotes);
        // The grouped list the adapter currently shows, so the composer can see positions as they
        // appear on screen.
        intent.putExtra("extra_sorted_notes", adapter.getShowingNoteListNew());
        intent.putExtra("selected_module", module);
        intent.putExtra("applyAd", applyAd);

        int requestCode = 0;
        if (index == NO_INDEX)
            requestCode = REQUEST_CODE_NEW_NOTE;
        else
            requestCode = REQUEST_CODE_EDIT_NOTE;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the toolbar, the list with its adapter and swipe handlers, the add button, and the
     * search box with its clear button.
     */
    private void initializeViews() {
        Toolbar mToolbar = findViewById(R.id.toolbar_activity_component_notes);
        setToolbar(mToolbar, ContextCompat.getColor(this, R.color.note_color_primary));
        recyclerView = findViewById(R.id.recycler_view_component_notes);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        // The adapter is built from the grouped form of the list that readDataFromFile prepared.
        showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
        adapter = new NoteAdapter(this, showingNoteListNew, module);
        adapter.setShowingNoteListNew(showingNoteListNew);
        recyclerView.setAdapter(adapter);

        // Each direction gets its own callback and ItemTouchHelper, both reporting to onSwiped
        // here. Drag directions are 0, so rows cannot be reordered.
        ItemTouchHelper.SimpleCallback deleteTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, NoteActivity.this);
        ItemTouchHelper.SimpleCallback pinTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, NoteActivity.this);
        new ItemTouchHelper(deleteTouchCallback).attachToRecyclerView(recyclerView);
        new ItemTouchHelper(pinTouchCallback).attachToRecyclerView(recyclerView);

        tvMsg = findViewById(R.id.tv_msg_component_notes);

        fab = findViewById(R.id.fab_activity_note);
        fab.setOnClickListener(this);

        // Fonts for the search box, picked below by the selected language.
        sinhalaFont = ResourcesCompat.getFont(this, R.font.bindumathi);
        engFont = ResourcesCompat.getFont(this, R.font.product_sans_regular);

        // search view
        ConstraintLayout search_view = findViewById(R.id.search_view);
        ImageView searchIcon = search_view.findViewById(R.id.img_search_icon);
        search_icon_delete = search_view.findViewById(R.id.iv_delete_component_search_view_note);
        searchEditText = search_view.findViewById(R.id.et_search_box_component_search_view);
        // Called only after tvMsg, recyclerView, search_icon_delete and searchEditText are
        // assigned, because updateMessages uses all of them.
        updateMessages();
        // A selected language of "si" gets the Sinhala font, and any other language gets the
        // English font.
        if (Utils.getSelectedLanguage(NoteActivity.this).equals("si")) {
            searchEditText.setTypeface(sinhalaFont);
        } else {
            searchEditText.setTypeface(engFont);
        }
        searchEditText.setTextSize(15f);

        int color;
        // Icons are picked by dark-mode status so they stand out against the search bar in either
        // mode.
        if (Utils.getDarkModeStatus(this) != AppCompatDelegate.MODE_NIGHT_YES) {
            color = ContextCompat.getColor(this, R.color.noteSearchViewIconColorLight);
            searchIcon.setImageDrawable(getDrawable(R.drawable.ic_search));
            search_icon_delete.setImageDrawable(getDrawable(R.drawable.ic_search_delete));
        } else {
            color = ContextCompat.getColor(this, R.color.noteSearchViewIconColorDark);
            searchIcon.setImageDrawable(getDrawable(R.drawable.ic_search_dark));
            search_icon_delete.setImageDrawable(getDrawable(R.drawable.ic_search_delete_light));
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed newline is stripped instead of searched. setText fires onTextChanged
                // again with the cleaned text, which then reaches processInput, and the cursor is
                // moved to the end.
                if (s.toString().contains("\n")) {
                    String replacedText = s.toString().replace("\n", "");
                    searchEditText.setText(replacedText);
                    searchEditText.setSelection(replacedText.length());
                } else {
                    processInput(s, search_icon_delete);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing the text also fires onTextChanged, which goes to processInput's empty branch.
        // The lambda then rebuilds the full list again and turns filtering off.
        search_icon_delete.setOnClickListener(v -> {
            searchEditText.setText("");
            showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
            adapter.setShowingNoteListNew(showingNoteListNew);
            adapter.getAllList();
            adapter.filtering = false;
        });
    }

    /**
     * This is called while typing the search word in Search View
     *
     * @param s                  current search text
     * @param search_icon_delete clear button shown while there is search text
     */
    private void processInput(CharSequence s, View search_icon_delete) {
        // Non-empty text shows the clear button and filters. Empty text hides it and puts back the
        // full grouped list with filtering off.
        if (s.length() > 0) {
            search_icon_delete.setVisibility(View.VISIBLE);
            filter(s.toString());
        } else {
            search_icon_delete.setVisibility(View.GONE);
            showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
            adapter.setShowingNoteListNew(showingNoteListNew);
            adapter.getAllList();
            adapter.filtering = false;
        }
    }

    /**
     * search a note in note list
     *
     * @param searchText text matched against note body and title, ignoring case
     */
    private void filter(String searchText) {
        // Flattens every group of showingNoteListNew into one list of notes whose body or title
        // contains the search text, ignoring case. Example: "milk" matches the title "Buy Milk".
        // All matches go into a single group, so filtered positions index filterList.get(0).
        ArrayList<List<Note>> filterList = new ArrayList<>();
        ArrayList<Note> filteredNoteList = new ArrayList<>();
        for (List<Note> noteList : showingNoteListNew) {
            for (int i = 0; i < noteList.size(); i++) {
                Note note = noteList.get(i);
                if (note.getNote().toLowerCase().contains(searchText.toLowerCase()) || note.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredNoteList.add(note);
                }
            }
        }

        // Keeps the filtered group non-empty, so the adapter has a row to show for "no results".
        if (filteredNoteList.size() <= 0) {
            // placeholder item shown when nothing matches
            Note note = new Note();
            note.setType(9);
            filteredNoteList.add(note);
        }

        filterList.add(filteredNoteList);
        // While filtering is true, deleteNote, onSwiped, pinNote and unPinNote map positions
        // through the filtered group instead of through the pinned/unpinned offsets.
        adapter.filtering = true;
        adapter.filterList(filterList);
        adapter.setFilterText(searchText);
    }

    /**
     * Module is set only when the extra is present, otherwise the field keeps its current value.
     */
    private void getExtrasFromIntent(Intent intent) {
        if (intent.hasExtra("selected_module"))
            module = (Module) intent.getSerializableExtra("selected_module");
    }

    private void readDataFromFile() {
        mPrefs = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");

        // readFromFile returns an Object. A null read becomes an empty list, so notes and pinNotes
        // are non-null after this method.
        Object savedNotes = Utils.readFromFile(this, "notes");
        if (savedNotes != null)
            notes = (ArrayList<Note>) savedNotes;
        else {
            notes = new ArrayList<>();
        }

        Object savedPinNotes = Utils.readFromFile(this, "file_pin_notes");
        if (savedPinNotes != null)
            pinNotes = (ArrayList<Note>) savedPinNotes;
        else
            pinNotes = new ArrayList<>();

        // Pinned notes are put in front of unpinned ones, and positionBannerAd then puts the ad
        // row in front of both.
        showingNoteList = new ArrayList<>();
        if (notes != null && !notes.isEmpty()) {
            showingNoteList.addAll(notes);
        }
        if (pinNotes != null && !pinNotes.isEmpty()) {
            showingNoteList.addAll(0, pinNotes);
        }

        positionBannerAd();

        // Both lists are written back only when they hold notes.
        if (notes.size() > 0)
            Utils.writeOnFile(this, "notes", notes);
        if (pinNotes.size() > 0)
            Utils.writeOnFile(this, "file_pin_notes", pinNotes);
    }

    /**
     * Makes index 0 the ad row, then removes every later ad row. Example: [A, B, ad] becomes [ad,
     * A, B, ad] and then [ad, A, B]. The i-- after a removal keeps the loop from skipping the
     * element that moved into slot i. applyAd is set true whenever the ad is inserted here.
     */
    private void positionBannerAd() {
        if (adView == null) {
            adView = new Note();
            adView.setAd(true);
        }
        if (showingNoteList.isEmpty()) {
            showingNoteList.add(adView);
            applyAd = true;
        } else if (!showingNoteList.get(0).isAd()) {
            showingNoteList.add(0, adView);
            applyAd = true;
        }
        boolean skipFirst = false;
        for (int i = 0; i < showingNoteList.size(); i++) {
            if (showingNoteList.get(i).isAd()) {
                if (skipFirst) {
                    showingNoteList.remove(i);
                    i--;
                } else {
                    skipFirst = true;
                }
            }
        }
    }

    /**
     * Only redraws the adapter, and only once initializeViews has created it.
     */
    private void removeAd() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A list that is empty or holds only the ad row counts as empty. That shows the message, hides
     * the list, and ends any search by turning filtering off and clearing the text.
     */
    private void updateMessages() {
        if (showingNoteList.isEmpty() || (showingNoteList.size() == 1 && showingNoteList.get(0).isAd())) {
            tvMsg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            search_icon_delete.setVisibility(View.GONE);
            adapter.filtering = false;
            if (searchEditText.getText().length() > 0) {
                searchEditText.setText("");
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The ad row is left out of the note count.
            int count = 0;
            for (Note note : showingNoteList) {
                if (!note.isAd()) {
                    count++;
                }
            }
            String countText = getString(R.string.note_count, String.valueOf(count));
            tvMsg.setVisibility(View.GONE);
            Utils.getSelectedLanguage(NoteActivity.this).equals("si");
        }
    }

    /**
     * Callback method to be invoked when an item in this RecyclerView has
     * been swiped by user by left  or right.
     * A left swipe asks for deletion, a right swipe pins or unpins the note.
     *
     * @param viewHolder The ViewHolder which has been swiped by the user.
     * @param direction  The direction to which the ViewHolder is swiped,
     *                   {@link ItemTouchHelper#LEFT} or {@link ItemTouchHelper#RIGHT}.
     * @param position   The current position of the viewHolder.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // A left swipe opens the delete screen. A right swipe toggles the note's pinned state and
        // saves both lists.
        Note pinnedItem;
        int index;
        switch (direction) {
            case ItemTouchHelper.LEFT:
                // Only one swiped row stays open at a time: a row left open by an earlier swipe is
                // reset first, using the static flags in NoteAdapter.
                if (NoteAdapter.rightSwiped || NoteAdapter.leftSwiped) {
                    resetItemAfterSwiped(itemPosition);
                }
                itemPosition = position;
                NoteAdapter.leftSwiped = true;
                if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
                    noteViewHolder = (NoteAdapter.NoteViewHolder) viewHolder;
                    // The adapter position and swipe position are stored in NoteAdapter's static
                    // fields and also sent to the delete screen, whose result is handled in
                    // onActivityResult.
                    int deleteIndex = viewHolder.getAdapterPosition();
                    NoteAdapter.deleteIndex = deleteIndex;
                    NoteAdapter.deleteItemPosition = position;
                    showDeletePopUp(deleteIndex, position);
                }
                break;
            case ItemTouchHelper.RIGHT:
                if (NoteAdapter.rightSwiped || NoteAdapter.leftSwiped) {
                    resetItemAfterSwiped(itemPosition);
                }
                itemPosition = position;
                NoteAdapter.rightSwiped = true;
                if (viewHolder instanceof NoteAdapter.NoteViewHolder) {

                    pinnedItem = new Note();
                    index = viewHolder.getAdapterPosition();

                    // When not filtering, the swiped note is found by re-grouping and flattening
                    // showingNoteList with getSortedNoteList and indexing it by adapter position.
                    // When filtering, it is read from the single filtered group.
                    if (!adapter.filtering) {
                        ArrayList<List<Note>> tempShowingNoteList = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
                        ArrayList<Note> tempShowingNotesSorted = lk.bhasha.helakuru.notes_module.util.Utils.getSortedNoteList(tempShowingNoteList);
                        pinnedItem = tempShowingNotesSorted.get(viewHolder.getAdapterPosition());
                    } else {
                        pinnedItem = adapter.getFilterList().get(0).get(viewHolder.getAdapterPosition());
                    }
                    NoteAdapter.pinnedItem = pinnedItem;
                    NoteAdapter.pinnedIndex = index;
                    NoteAdapter.pinnedItemPosition = position;

                    // When not filtering, the row is removed from the adapter at once. When
                    // filtering, the row is only slid back and is updated in place later by
                    // pinNote or unPinNote.
                    if (!adapter.filtering) {
                        adapter.removeItem(index);
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        adapter.notifyDataSetChanged();
                    } else {
                        resetItemAfterSwiped(index);
                    }
                    // The note's current pinned flag chooses the direction of the toggle.
                    if (pinnedItem.isIspined()) {
                        unPinNote(pinnedItem, index);
                        Toast.makeText(this, "Note unpinned", Toast.LENGTH_SHORT).show();
                    } else {
                        pinNote(pinnedItem, index);
                        Toast.makeText(this, "Note pinned", Toast.LENGTH_SHORT).show();
                    }
                    // Both lists are saved after every right-swipe toggle.
                    Utils.writeOnFile(this, "notes", notes);
                    Utils.writeOnFile(this, "file_pin_notes", pinNotes);
                }
                break;
        }
    }

    /**
     * find the index of selected note from showing list
     * and remove it from the list
     *
     * @param note  selected note
     * @param index selected note index
     */
    private void unPinNote(Note note, int index) {
        // The type is recomputed by setNoteType before the pinned flag is cleared.
        note.setType(lk.bhasha.helakuru.notes_module.util.Utils.setNoteType(note));
        note.setIspined(false);

        // The note is removed from pinNotes by equals first. When filtering, the fallback compares
        // content with isSameNote. Otherwise it uses the position less one for the ad row, so
        // adapter position 1 removes pinNotes.get(0).
        if (pinNotes.contains(note)) {
            pinNotes.remove(note);
        } else if (adapter.filtering) {
            // Only the first match is removed, and the loop stops right after removing it.
            for (Note pinNote : pinNotes) {
                if (isSameNote(pinNote, note)) {
                    pinNotes.remove(pinNote);
                    break;
                }
            }
        } else {
            pinNotes.remove(index - 1);
        }
        // An unpinned note goes back among the ordinary notes by its time, newest first, the order
        // they are shown in (the positions of delete and edit count on it).
        int at = 0;
        while (at < notes.size() && notes.get(at).getLastUpdateTime() > note.getLastUpdateTime()) at++;
        notes.add(at, note);

        // The combined list is rebuilt from scratch: pinned notes first, then the ad row at index
        // 0.
        showingNoteList = new ArrayList<>();
        if (notes != null && !notes.isEmpty()) {
            showingNoteList.addAll(notes);
        }
        if (pinNotes != null && !pinNotes.isEmpty()) {
            showingNoteList.addAll(0, pinNotes);
        }

        positionBannerAd();
        showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
        adapter.setShowingNoteListNew(showingNoteListNew);
        if (!adapter.filtering) {
            adapter.getAllList();
        } else {
            // When filtering, the matching filtered row is updated in place so the search results
            // stay on screen instead of reverting to the full list.
            Note tempNote = adapter.getFilterList().get(0).get(index);
            tempNote.setIspined(false);
            tempNote.setType(lk.bhasha.helakuru.notes_module.util.Utils.setNoteType(tempNote));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * compare 2 notes
     * if these 2 notes are the same return true
     * else return false
     *
     * @param note1 first note object
     * @param note2 second note object
     * @return return true if these 2 notes are same otherwise return false
     */
    private boolean isSameNote(Note note1, Note note2) {
        // Compares note text, description and title with equals, so a different object with the
        // same content still matches.
        boolean isSameNote = false;
        if (note1.getNote().equals(note2.getNote())
                && note1.getDescription().equals(note2.getDescription())
                && note1.getTitle().equals(note2.getTitle())) {
            isSameNote = true;
        }
        return isSameNote;
    }

    /**
     * find the selected note from showing list
     * and remove it from the showing list.
     *
     * @param note  selected note
     * @param index selected note's index
     */
    private void pinNote(Note note, int index) {

        // Only the first note pinned into an empty pinNotes gets showDate true; later pins get
        // false.
        note.setIspined(true);
        note.setType(lk.bhasha.helakuru.notes_module.util.Utils.NOTE_PINNED_TYPE);

        if (pinNotes.size() > 0) {
            note.setShowDate(false);
        } else {
            note.setShowDate(true);
        }

        // The note is removed from notes by equals first, then by content while filtering.
        // Otherwise the index skips the ad row and every pinned row: with 2 pinned notes, adapter
        // position 4 removes notes.get(1).
        if (notes.contains(note)) {
            notes.remove(note);
        } else if (adapter.filtering) {
            for (Note tempNote : notes) {
                if (isSameNote(tempNote, note)) {
                    notes.remove(tempNote);
                    break;
                }
            }
        } else {
            notes.remove(index - 1 - (pinNotes.size()));
        }
        // New pins go to the head of pinNotes, so the most recently pinned note is shown first.
        pinNotes.add(0, note);

        showingNoteList = new ArrayList<>();
        if (notes != null && !notes.isEmpty()) {
            showingNoteList.addAll(notes);
        }
        if (pinNotes != null && !pinNotes.isEmpty()) {
            showingNoteList.addAll(0, pinNotes);
        }

        positionBannerAd();
        showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
        adapter.setShowingNoteListNew(showingNoteListNew);
        if (!adapter.filtering) {
            adapter.getAllList();
        } else {
            // When filtering, the filtered row at the swiped index is marked pinned in place, and
            // the adapter is redrawn without leaving the search.
            Note tempNote = adapter.getFilterList().get(0).get(index);
            tempNote.setIspined(true);
            tempNote.setType(lk.bhasha.helakuru.notes_module.util.Utils.NOTE_PINNED_TYPE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the delete confirmation screen with the module name and both positions. Its result
     * arrives in onActivityResult under REQUEST_CODE_DELETE_NOTE.
     */
    private void showDeletePopUp(int deleteIndex, int position) {
        Intent intent = new Intent(this, DeleteNoteActivity.class);
        intent.putExtra(MODULE, module.getModule());
        intent.putExtra("deletedIndex", deleteIndex);
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_CODE_DELETE_NOTE);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Shows the pin background while the item is dragged to the right and the
     * delete background while it is dragged to the left, then draws the item.
     *
     * @param c                 The canvas which RecyclerView is drawing its children
     * @param recyclerView      The RecyclerView whose item is being swiped.
     * @param itemView          The view that is drawn at the swipe offset.
     * @param viewHolder        The ViewHolder which is being interacted by the User.
     * @param dX                The amount of horizontal displacement caused by user's action
     * @param dY                The amount of vertical displacement caused by user's offset
     * @param actionState       The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or it is
     *                          just a result of an animation
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, View itemView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Every swiped holder is cast to NoteViewHolder to reach its background views.
        View pinBackground;
        View deleteBackground;
        ImageView ivDelete;
        pinBackground = (((NoteAdapter.NoteViewHolder) viewHolder).getPinBackgroundView());
        deleteBackground = (((NoteAdapter.NoteViewHolder) viewHolder).getDeleteBackgroundView());
        ivDelete = (((NoteAdapter.NoteViewHolder) viewHolder).getIvDelete());
        // A positive dX (dragging right) shows the pin background, and a negative dX shows the
        // delete background and icon. At dX 0 visibility stays as it was.
        if (dX > 0) {
            pinBackground.setVisibility(View.VISIBLE);
            deleteBackground.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
        } else if (dX < 0) {
            pinBackground.setVisibility(View.INVISIBLE);
            deleteBackground.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);

        }
        // The default UI helper then translates the item view by dX and dY.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Delete the selected note
     *
     * @param deleteIndex selected item index which should be delete
     */
    public void deleteNote(int deleteIndex) {
        // While filtering, the note comes from the filtered group and is removed by equals from
        // pinNotes or notes, as its pinned flag says. Otherwise the index is mapped through the
        // pinned count.
        Note noteToRemove = new Note();
        if (adapter.filtering) {
            noteToRemove = adapter.getFilterList().get(0).get(deleteIndex);
            if (noteToRemove.isIspined()) {
                pinNotes.remove(noteToRemove);
            } else {
                notes.remove(noteToRemove);
            }
        } else {
            if (isProUser) {
                // Pro mapping treats index 0 as the ad row. Example: with 2 pinned notes, index 2
                // removes pinNotes.get(1) and index 3 removes notes.get(0).
                if (deleteIndex <= pinNotes.size()) {
                    pinNotes.remove(deleteIndex - 1);
                } else {
                    notes.remove((deleteIndex) - (pinNotes.size()) - 1);
                }
            } else {
                // Non-pro mapping takes an index already lowered by one in onActivityResult.
                // Example: with 2 pinned notes, index 1 removes pinNotes.get(1) and index 2
                // removes notes.get(0).
                if (deleteIndex < pinNotes.size()) {
                    pinNotes.remove(deleteIndex);
                } else {
                    notes.remove((deleteIndex) - (pinNotes.size()));
                }
            }

        }

        showingNoteList = new ArrayList<>();
        if (notes != null && !notes.isEmpty()) {
            showingNoteList.addAll(notes);
        }
        if (pinNotes != null && !pinNotes.isEmpty()) {
            showingNoteList.addAll(0, pinNotes);
        }

        positionBannerAd();
        // While filtering, the note is also taken out of the filtered group, so the search results
        // stay on screen without it.
        if (adapter.filtering) {
            adapter.getFilterList().get(0).remove(noteToRemove);
            showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
            adapter.setShowingNoteListNew(showingNoteListNew);
            adapter.notifyDataSetChanged();
        } else {
            showingNoteListNew = lk.bhasha.helakuru.notes_module.util.Utils.categorizeNoteList(showingNoteList);
            adapter.setShowingNoteListNew(showingNoteListNew);
            adapter.getAllList();
        }
        // Both lists are saved, and the empty-list message is rechecked after each deletion.
        Utils.writeOnFile(this, "notes", notes);
        Utils.writeOnFile(this, "file_pin_notes", pinNotes);
        updateMessages();
        Toast.makeText(this, "Note deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reset the selected item after swipe action to initial state
     *
     * @param position selected item position which should be reset
     */
    public void resetItemAfterSwiped(int position) {
        // Delegates to the adapter, which returns the row at this position to its unswiped state.
        adapter.resetSwipeState(position);
    }

}
