/*
 * Shows dictionary words and their meanings in a RecyclerView, narrows the rows by word prefix
 * when a search constraint is given, and supplies the first-letter label for a fast-scroll bubble.
 * The constructor stores the same list in mWordList, which drives what is displayed, and in
 * mFilteredList, which every filter run scans. ValueFilter builds a new list on the Filter's
 * worker thread, and publishResults swaps that list into mWordList before redrawing. Row text
 * depends on the static DictionaryActivity.selectedLang, row taps go to the DictionaryActivity
 * context, and empty-result messages go to the DictionaryFragment passed in.
 */
package lk.bhasha.helakuru.dictionary_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.dictionary_module.R;
import lk.bhasha.helakuru.dictionary_module.activity.DictionaryActivity;
import lk.bhasha.helakuru.dictionary_module.fragment.DictionaryFragment;
import lk.bhasha.helakuru.dictionary_module.model.Word;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.RecyclerViewFastScroller;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.DictionaryViewHolder> implements Filterable, RecyclerViewFastScroller.BubbleTextGetter {

    private final Context mContext;
    private final DictionaryFragment fragment;
    /**
     * The list currently displayed; each published filter result replaces it, and
     * onBindViewHolder, getItemCount and getTextToShowInBubble all read from it.
     */
    private ArrayList<Word> mWordList;
    /**
     * Keeps the list passed to the constructor and is the only list filtering reads, so narrowing
     * to "ab" and then widening back to "a" still searches every word.
     */
    private final ArrayList<Word> mFilteredList;
    private ValueFilter valueFilter;

    public DictionaryAdapter(Context context, ArrayList<Word> wordList, DictionaryFragment fragment) {
        mContext = context;
        mWordList = wordList;
        mFilteredList = wordList;
        this.fragment = fragment;
    }

    @Override
    public DictionaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.component_dictionary_row, parent, false);

        return new DictionaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DictionaryViewHolder holder, int position) {

        // The lambda below captures obj, so a tap opens the word that was bound here.
        Word obj = mWordList.get(holder.getAdapterPosition());

        holder.tvWord.setText(Utils.getString(mContext, obj.getWord()));

        // Example for the last branch: definition "a" with other "b" gives "a,b"; definition ""
        // with other "b" gives "b" with no leading comma; a null or blank other definition leaves
        // just "a". Under "Ta" only the other definition is shown, or "" when it is null or blank.
        if (DictionaryActivity.selectedLang.equals("Sin")) {

            holder.tvMeaning.setText(Utils.getString(mContext, obj.getDefinition()));
        } else if (DictionaryActivity.selectedLang.equals("Ta")) {
            holder.tvMeaning.setText(Utils.getString(mContext, obj.getOther_definition()!=null && !obj.getOther_definition().trim().equals("") ? obj.getOther_definition() : ""));


        } else {
            holder.tvMeaning.setText(Utils.getString(mContext, obj.getDefinition() + (obj.getOther_definition()!=null && !obj.getOther_definition().trim().equals("")  ? (obj.getDefinition().equals("") ? "" : ",") + obj.getOther_definition() : "")));
        }

        // The context must be a DictionaryActivity, or the cast throws ClassCastException; the
        // sheet receives the bound Word and the fragment's current position.
        holder.itemView.setOnClickListener(view -> ((DictionaryActivity) mContext).openBottomSheet(obj, fragment.getPosition()));
    }

    @Override
    public int getItemCount() {

        if (mWordList != null) {
            return mWordList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {

        return super.getItemId(i);
    }

    @Override
    public Filter getFilter() {

        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    @Override
    public String getTextToShowInBubble(int pos) {

        // When the word's first character equals the getSettString result for a single prefix
        // character, the first two characters are passed through getSettString for the bubble;
        // otherwise the raw first character is shown. An empty word makes charAt(0) throw, and a
        // one-character word in the first branch makes substring(0, 2) throw.
        if (Character.toString(mWordList.get(pos).getWord().charAt(0)).equals(new SettRenderingEngine(mContext).getSettString("ෙ"))) {
            return new SettRenderingEngine(mContext).getSettString(mWordList.get(pos).getWord().substring(0, 2));
        } else {
            return Character.toString(mWordList.get(pos).getWord().charAt(0));
        }
    }

    static class DictionaryViewHolder extends RecyclerView.ViewHolder {
        private final TextViewPlus tvWord;
        private final TextViewPlus tvMeaning;

        DictionaryViewHolder(View view) {
            super(view);

            tvWord = view.findViewById(R.id.tv_word_component_dictionary_row);
            tvMeaning = view.findViewById(R.id.tv_meaning_component_dictionary_row);
        }
    }

    private class ValueFilter extends Filter {

        /**
         * A non-empty constraint keeps the words whose lowercased text starts with the lowercased
         * constraint, so "Ab" matches "abacus" but not "cab"; a null or empty constraint returns
         * the whole of mFilteredList.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                ArrayList<Word> words = new ArrayList<>();

                for (int i = 0; i < mFilteredList.size(); i++) {

                    if (mFilteredList.get(i).getWord().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        // Each match is rebuilt as a new Word from three values (word, definition
                        // and other definition), so the displayed rows are separate objects from
                        // the ones in the full list.
                        Word word = new Word(mFilteredList.get(i).getWord(), mFilteredList.get(i).getDefinition(), mFilteredList.get(i).getOther_definition());

                        words.add(word);
                    }
                }

                results.count = words.size();

                results.values = words;

                // With no matches, the fragment's showMessage receives false and the lowercased
                // constraint; this call runs here on the filtering thread, not in publishResults.
                if (results.count == 0) {
                    fragment.showMessage(false, constraint.toString().toLowerCase());
                }

            } else {

                results.count = mFilteredList.size();
                results.values = mFilteredList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            try {

                // The unchecked cast relies on performFiltering storing an ArrayList<Word>, which
                // both of its branches do; notifyDataSetChanged then rebinds every row from the
                // new list.
                mWordList = (ArrayList<Word>) results.values;
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
