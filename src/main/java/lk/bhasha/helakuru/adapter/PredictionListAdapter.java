/*
 * Lists the user's learned prediction words and lets the user remove one with its close button.
 * Removing a word does not delete a row: it sets that word's usage to 0 in the table named by
 * Utils.getSuggestionWordTableName. Only when exactly one row is updated is the word dropped from
 * the in-memory list and the RecyclerView notified. The adapter also supplies each word's first
 * character as the fast scroller's bubble text.
 */
package lk.bhasha.helakuru.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.fragment.PredictionListFragment;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.RecyclerViewFastScroller;
import lk.bhasha.sdk.views.TextViewPlus;

public class PredictionListAdapter extends RecyclerView.Adapter implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Context context;
    private final ArrayList<PredictionListFragment.CustomWord> words;

    public PredictionListAdapter(Context context, ArrayList<PredictionListFragment.CustomWord> words) {
        this.context = context;
        this.words = words;
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.component_prediction_row, parent, false);
        return new PredictionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PredictionViewHolder predictionViewHolder = (PredictionViewHolder) holder;
        predictionViewHolder.wordView.setText(words.get(position).getWord());
        // A fresh listener replaces the old one on each bind. It reads the holder's position when
        // clicked rather than capturing position, so removing a row above this one cannot leave it
        // pointing at the wrong word.
        predictionViewHolder.closeButton.setOnClickListener(v -> {
            // NO_POSITION occurs while the item is being removed or a layout is pending; a click
            // then does nothing.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                int itemPosition = holder.getAdapterPosition();
                String word = words.get(itemPosition).getWord();
                SQLiteDatabase db = SuggestionsDBHelper.getInstance(context).getWritableDatabase();
                String tableName = Utils.getSuggestionWordTableName(word);
                // An empty table name means there is no table for this word, and the click ends
                // silently with no toast.
                if (!tableName.equals("")) {
                    ContentValues values = new ContentValues();
                    values.put("usage", 0);
                    // The bound argument matches the exact word, and only the usage column is
                    // changed.
                    int updateCount = db.update(tableName, values, "word=?", new String[]{word});
                    // Any other count, such as 0 for a missing word or 2 for duplicates, shows the
                    // failure toast and leaves the list untouched.
                    if (updateCount == 1) {
                        Utils.showToast(context, R.string.msg_delete_prediction, word);
                        words.remove(itemPosition);
                        notifyItemRemoved(itemPosition);
                        // This rebinds the rows that shifted up. Example: with 10 words, removing
                        // index 3 leaves 9, so rows 3 to 8 (a count of 6) are refreshed.
                        notifyItemRangeChanged(itemPosition, getItemCount() - itemPosition);
                    } else {
                        Toast.makeText(context, "Could not delete the word.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns the first character, e.g. "amma" gives "a"; each word is expected to be
        // non-empty.
        return String.valueOf(words.get(pos).getWord().toCharArray()[0]);
    }

    final class PredictionViewHolder extends RecyclerView.ViewHolder {

        private final TextViewPlus wordView;
        private final ImageView closeButton;

        PredictionViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tv_word_component_prediction_row);
            closeButton = itemView.findViewById(R.id.iv_close_component_prediction_row);
        }
    }
}
