/*
 * Backs a RecyclerView dictionary list in which letter headings, parent words and child definition
 * rows all sit in one flat list, mWordList, and each row's class picks its view type and layout.
 * Tapping a parent word first collapses any other open parent, then expands the tapped one by
 * inserting one child row per comma-separated piece of its definition directly below it;
 * oldPosition remembers which parent is open. Search goes through ValueFilter, which asks the
 * fragment for matches on the filter's worker thread and replaces mWordList when results are
 * published. changeListWithLanguage swaps between the Sinhala and English lists, and
 * getTextToShowInBubble labels the fast scroller from the same rows.
 */
package lk.bhasha.helakuru.dictionary_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.dictionary_module.R;
import lk.bhasha.helakuru.dictionary_module.activity.DictionaryActivity;
import lk.bhasha.helakuru.dictionary_module.fragment.DictionaryFragment;
import lk.bhasha.helakuru.dictionary_module.model.DictionaryBaseModel;
import lk.bhasha.helakuru.dictionary_module.model.DictionarySingleLetter;
import lk.bhasha.helakuru.dictionary_module.model.Word;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.RecyclerViewFastScroller;
import lk.bhasha.sdk.SettRenderingEngine;

public class ExpandableDictionaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, RecyclerViewFastScroller.BubbleTextGetter {
    private final Context mContext;
    /**
     * View types. getItemViewType returns only 1, 2 and 4, and onCreateViewHolder sends every type
     * other than 1 and 4 to the parent layout; onBindViewHolder sets the open or folded look.
     */
    private final int TYPE_MAIN_LETTER = 1;
    private final int TYPE_PARENT_VIEW = 2;
    private final int TYPE_EXPANDED_PARENT_VIEW = 3;
    private final int TYPE_CHILD_VIEW = 4;
    private final ArrayList<DictionaryBaseModel> sinhalaWordList;
    private final ArrayList<DictionaryBaseModel> englishWordList;
    /**
     * Rows now shown. Binding, view types, expanding and collapsing all index into this list, and
     * the filter and the language switch replace it.
     */
    private ArrayList<DictionaryBaseModel> mWordList;
    /**
     * Full unfiltered list for the current language; the filter hands it back when the search text
     * is empty.
     */
    private ArrayList<DictionaryBaseModel> mFilteredList;
    /**
     * Adapter position of the open parent row, or -2 when none is open. expandRow and collapseRow
     * return at once for negative positions, so -2 passes through them harmlessly.
     */
    private int oldPosition = -2;
    private ExpandableDictionaryAdapter.ValueFilter valueFilter;
    private final DictionaryFragment fragment;

    public ExpandableDictionaryAdapter(Context context, ArrayList<DictionaryBaseModel> wordList, ArrayList<DictionaryBaseModel> englishWordList, DictionaryFragment fragment) {
        mContext = context;
        // All three fields start as the same list object, so until changeListWithLanguage or a
        // filter result replaces mWordList, expanding rows inserts into the list passed in as
        // wordList.
        mWordList = wordList;
        mFilteredList = wordList;
        sinhalaWordList = wordList;
        this.englishWordList = englishWordList;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_MAIN_LETTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_letter_raw, parent, false);
            holder = new DictionarySingleLetterViewHolder(view);
        } else if (viewType == TYPE_CHILD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_child_word_raw, parent, false);
            holder = new DictionaryChildResultViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_expanded_parent_raw, parent, false);
            holder = new DictionaryExpandedParentWordViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DictionarySingleLetterViewHolder) {
            DictionarySingleLetterViewHolder holder1 = ((DictionarySingleLetterViewHolder) holder);
            // Reads the holder's adapter position rather than the position argument; the cast
            // holds because getItemViewType chose this holder only for a DictionarySingleLetter.
            DictionarySingleLetter letterCon = (DictionarySingleLetter) mWordList.get(holder.getAdapterPosition());
            holder1.tvLetter.setText(letterCon.getLetter());

        } else if (holder instanceof DictionaryExpandedParentWordViewHolder) {
            DictionaryExpandedParentWordViewHolder holder1 = (DictionaryExpandedParentWordViewHolder) holder;
            final Word wordContainer1 = (Word) mWordList.get(holder.getAdapterPosition());

            if (DictionaryActivity.selectedLang.equals("Sin")) {
                holder1.tvWord.setText(Utils.getString(mContext, wordContainer1.getWord()));
            } else {
                // English words get their first letter upper-cased for display. This needs a
                // non-empty word, since substring(0, 1) throws on an empty string.
                String CapitalizedString = wordContainer1.getWord().substring(0, 1).toUpperCase();
                String TString = wordContainer1.getWord().substring(1);
                holder1.tvWord.setText(Utils.getString(mContext, CapitalizedString + TString));
            }

            // Holders are recycled, so both branches set every styled view to match the word's
            // expanded flag.
            if (wordContainer1.isExpanded()) {
                holder1.viewRaw.setBackgroundColor(mContext.getResources().getColor(R.color.color_expanded_parent_word_raw));
                holder1.imgUpDownIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.icon_dictionary_up, null));
                holder1.imgUpDownIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                holder1.tvWord.setTextColor(mContext.getResources().getColor(R.color.txt_color_expanded_parent_raw));
                holder1.imgSpeaker.setVisibility(View.VISIBLE);

            } else {
                holder1.imgSpeaker.setVisibility(View.GONE);
                holder1.viewRaw.setBackgroundColor(mContext.getResources().getColor(R.color.color_parent_word_raw));
                holder1.imgUpDownIcon.setImageResource(R.drawable.icon_dictionary_down);
                holder1.imgUpDownIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.txt_color_parent_word_raw));
                holder1.tvWord.setTextColor(mContext.getResources().getColor(R.color.txt_color_parent_word_raw));
            }

            holder1.itemView.setOnClickListener(view -> {
                // tempOldPosition holds the previously open row and oldPosition becomes the tapped
                // one. rowsAdjusted counts child rows removed above the tapped row.
                int tempOldPosition = oldPosition;
                oldPosition = holder.getAdapterPosition();
                int rowsAdjusted = 0;

                // Collapse the previously open parent first if it is a different row still inside
                // the list. Its removed children are counted so that the tapped row's index can be
                // corrected.
                if ((tempOldPosition != -2) && (tempOldPosition != oldPosition) && mWordList.size() > tempOldPosition) {
                    DictionaryBaseModel model = mWordList.get(tempOldPosition);
                    model.setExpanded(false);
                    rowsAdjusted = collapseRow(tempOldPosition);
                    // rows removed below the clicked row don't shift its position
                    if (tempOldPosition >= oldPosition) {
                        rowsAdjusted = 0;
                    }
                }

                // Tapping the open row again folds it, removes its children and resets oldPosition
                // to -2, so the next tap starts with nothing open.
                if (wordContainer1.isExpanded()) {
                    wordContainer1.setExpanded(false);
                    holder1.imgSpeaker.setVisibility(View.GONE);
                    holder1.viewRaw.setBackgroundColor(mContext.getResources().getColor(R.color.color_parent_word_raw));
                    holder1.imgUpDownIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.txt_color_parent_word_raw));
                    holder1.imgUpDownIcon.setImageResource(R.drawable.icon_dictionary_down);
                    holder1.tvWord.setTextColor(mContext.getResources().getColor(R.color.txt_color_parent_word_raw));
                    collapseRow(oldPosition);
                    oldPosition = -2;

                } else {
                    wordContainer1.setExpanded(true);
                    holder1.viewRaw.setBackgroundColor(mContext.getResources().getColor(R.color.color_expanded_parent_word_raw));
                    holder1.imgUpDownIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.icon_dictionary_up, null));
                    holder1.imgUpDownIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                    holder1.tvWord.setTextColor(mContext.getResources().getColor(R.color.txt_color_expanded_parent_raw));
                    holder1.imgSpeaker.setVisibility(View.VISIBLE);

                    //when onclick on raw,the previous opened raw fold back and newly clicked onen expand.This manage those two activities.
                    if (tempOldPosition == -2) { // when it is the first time calling
                        expandRow(oldPosition);
                    } else {
                        // Example: the parent at 3 was open with children at 4 and 5, and row 8 is
                        // tapped. collapseRow removes 2 rows, so the tapped word now sits at 6 and
                        // its children are inserted from 7.
                        oldPosition = oldPosition - rowsAdjusted;
                        expandRow(oldPosition);
                    }
                }

                // Rows were inserted and removed without per-row notifications, so the whole list
                // is redrawn.
                notifyDataSetChanged();
                Utils.hideKeyboard(holder.itemView);

            });

            // The cast requires mContext to be a DictionaryActivity; the parent word itself is
            // spoken.
            holder1.imgSpeaker.setOnClickListener(view -> ((DictionaryActivity) mContext).speakText(wordContainer1.getWord()));

        } else if (holder instanceof DictionaryChildResultViewHolder) {
            DictionaryChildResultViewHolder viewHolder1 = (DictionaryChildResultViewHolder) holder;
            final Word wordContainer1 = (Word) mWordList.get(holder.getAdapterPosition());
            // The definition is shown and copied as stored unless Sinhala is selected. In that
            // case its first letter is upper-cased for both display and copy, which needs a
            // non-empty definition.
            if (!DictionaryActivity.selectedLang.equals("Sin")) {
                viewHolder1.tvWord.setText(Utils.getString(mContext, wordContainer1.getDefinition()));
                viewHolder1.imgCopy.setOnClickListener(view -> ((DictionaryActivity) mContext).copyWord(wordContainer1.getDefinition()));
            } else {
                String CapitalizedString = wordContainer1.getDefinition().substring(0, 1).toUpperCase();
                String TString = wordContainer1.getDefinition().substring(1);
                viewHolder1.tvWord.setText(Utils.getString(mContext, CapitalizedString + TString));
                viewHolder1.imgCopy.setOnClickListener(view -> ((DictionaryActivity) mContext).copyWord(CapitalizedString + TString));
            }
            viewHolder1.imgSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DictionaryActivity) mContext).speakText(wordContainer1.getDefinition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Letter headings give type 1, child Words type 4, and every other row, open or folded,
        // type 2.
        if (mWordList.get(position) instanceof DictionarySingleLetter) {
            return TYPE_MAIN_LETTER;
        } else if (mWordList.get(position) instanceof Word && ((Word) mWordList.get(position)).isChild()) {
            return TYPE_CHILD_VIEW;
        } else {
            return TYPE_PARENT_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mWordList != null ? mWordList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * This method used to expand child rows of clicked parent row.
     *
     * @param position current position
     */
    private void expandRow(int position) {
        // Negative positions, including -2 for none open, add nothing.
        if (position < 0) {
            return;
        }

        Word item = (Word) mWordList.get(position);
        // Only a parent with a non-empty definition expands; child rows and words without a
        // definition add nothing.
        if (!item.isChild() && item.getDefinition() != null && !item.getDefinition().isEmpty()) {
            String[] words = item.getDefinition().split(","); // split definitions by comma
            for (String word : words) {
                if (!word.trim().isEmpty()) {
                    // Each kept piece goes straight after the previous one, so children keep their
                    // definition order. Example: 'run, sprint,, dash' on a parent at 5 inserts
                    // three children at 6, 7 and 8, skipping the blank piece.
                    position++;
                    mWordList.add(position,
                            new Word("", word.trim(), "", true));
                }
            }
        }
    }

    /**
     * This method used to collapse child rows of clicked parent row.
     *
     * @param position current position
     */
    private int collapseRow(int position) {
        int rowsAdjusted = 0;
        if (position < 0) {
            return rowsAdjusted;
        }
        int nextChildPosition = position + 1;
        // Removing at the same index pulls the next row into its place. The loop therefore deletes
        // the run of child rows right after position, stops at the list end or at the first
        // non-child row, and returns how many it removed.
        while (nextChildPosition != mWordList.size() && mWordList.get(nextChildPosition).isChild()) {
            mWordList.remove(nextChildPosition);
            rowsAdjusted++;
        }
        return rowsAdjusted;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every search.
        if (valueFilter == null) {
            valueFilter = new ExpandableDictionaryAdapter.ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        char singleCharWord;
        // The bubble reads mWordList, the same list the rows come from, so the bubble matches the row.
        if (mWordList.get(pos) instanceof Word) {
            // Letter heading rows get an empty label. A Word needs non-empty text, since charAt(0)
            // throws on an empty string.
            singleCharWord = ((Word) mWordList.get(pos)).getWord().charAt(0);
        } else {
            return "";
        }
        // When the first character equals the engine's rendering of that sign, the label becomes
        // the engine's rendering of the word's first two characters instead of one.
        if (Character.toString(singleCharWord).equals(new SettRenderingEngine(mContext).getSettString("\u0dd9"))) {
            return new SettRenderingEngine(mContext).getSettString(((Word) mWordList.get(pos)).getWord().substring(0, 2));
        }
        return Character.toString(singleCharWord);
    }

    public void changeListWithLanguage(boolean isSinhala) {
        if (isSinhala) {
            // Copies are made so that rows inserted or removed by expanding and collapsing change
            // only the copies, leaving the stored language lists as they were.
            mWordList = new ArrayList<>(sinhalaWordList);
            mFilteredList = new ArrayList<>(sinhalaWordList);
        } else {
            mWordList = new ArrayList<>(englishWordList);
            mFilteredList = new ArrayList<>(englishWordList);
        }
        notifyDataSetChanged();
    }

    // ViewHolder Classes
    // Child Words
    static class DictionaryChildResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWord;
        private final ImageView imgCopy;
        private final ImageView imgSpeak;

        DictionaryChildResultViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tv_word);
            imgCopy = view.findViewById(R.id.img_icon_copy);
            imgSpeak = view.findViewById(R.id.img_icon_speak);
        }
    }

    // Expended Parent Words
    static class DictionaryExpandedParentWordViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWord;
        private final ImageView imgSpeaker;
        private final ImageView imgUpDownIcon;
        private final ConstraintLayout viewRaw;

        DictionaryExpandedParentWordViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tv_word);
            imgSpeaker = view.findViewById(R.id.img_icon_speaker);
            imgUpDownIcon = view.findViewById(R.id.img_icon_down);
            viewRaw = view.findViewById(R.id.view_raw);
        }
    }

    // Letters
    static class DictionarySingleLetterViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLetter;

        DictionarySingleLetterViewHolder(View view) {
            super(view);
            tvLetter = view.findViewById(R.id.tv_letter);
        }
    }

    // Parent(default) Words
    static class DictionaryParentWordViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWord;
        private final ImageView imgUpDownIcon;
        private final ConstraintLayout viewRaw;

        DictionaryParentWordViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tv_word);
            imgUpDownIcon = view.findViewById(R.id.img_icon_down);

            viewRaw = view.findViewById(R.id.view_raw);
        }
    }

    // Filter class
    private class ValueFilter extends Filter {
        /**
         * Guards the reads and writes of mFilteredList inside performFiltering.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence cons) {

            FilterResults results = new FilterResults();
            // performFiltering runs on Filter's worker thread. If no full list is kept, one is
            // copied from the rows now shown.
            if (mFilteredList == null) {
                synchronized (lock) {
                    mFilteredList = new ArrayList<>(mWordList);
                }
            }
            // An empty query hands back the full list and hides the no-results message. After
            // publishing, mWordList is the same object as mFilteredList.
            if (cons == null || cons.length() == 0) {

                synchronized (lock) {
                    fragment.showMessage(false, null);
                    results.values = mFilteredList;
                    results.count = mFilteredList.size();
                }
            } else {
                // The query is lower-cased and matching is left to the fragment. Its result is
                // copied into a new list, which becomes mWordList on publish.
                String prefixString = cons.toString().toLowerCase();
                ArrayList<DictionaryBaseModel> oArrayList = new ArrayList<>(fragment
                        .getDictionaryWords(prefixString));
                results.values = oArrayList;
                results.count = oArrayList.size();
                // No matches shows the fragment's message with the lower-cased query; any match
                // hides it.
                if (results.count == 0) {
                    fragment.showMessage(true, cons.toString().toLowerCase());
                } else {
                    fragment.showMessage(false, null);
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Runs on the UI thread, and the cast matches the ArrayList stored by
                // performFiltering. On an exception the stack trace is printed, and the earlier
                // rows stay in place if the cast itself failed.
                mWordList = (ArrayList<DictionaryBaseModel>) results.values;
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
