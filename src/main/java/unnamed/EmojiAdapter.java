/*
 * Supplies the cells of an emoji grid page to an AbsListView. getCount counts emojis up to the
 * first null slot, and getView builds or reuses a TextView per emoji, sized to the column width
 * and row height. The typeface comes from the keyboard's emojiFont path through updateFont, which
 * the constructor calls and which can be called again after the setting changes. Tapping a cell
 * hands its emoji to the keyboard service when the context is one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

import lk.bhasha.helakuru.SinhalaSoftKeyboard;

/**
 * The cells of one emoji page (model.EmojiGrid): one emoji each, in the emoji font, typed into the
 * field when tapped. A page lists its emojis up to the first empty slot (the recent page has empty
 * slots until used).
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Page index, used only to keep item ids distinct across pages.
     */
    private final int index;
    private final int columnWidth;
    public String[] emojis;
    public int itemHeight;
    public Typeface typeface;
    public float emojiSize;

    public EmojiAdapter(Context context, int index, String[] emojis, int columnWidth, int rowHeight, float emojiSize) {
        this.context = context;
        this.index = index;
        this.emojis = emojis;
        this.columnWidth = columnWidth;
        this.itemHeight = rowHeight;
        this.emojiSize = emojiSize;
        updateFont();
    }

    /** Takes the emoji font chosen in the settings, if its file is there. */
    public void updateFont() {
        String font = SinhalaSoftKeyboard.emojiFont;
        // If the path is null or its file is missing, typeface becomes null and cells keep the
        // default font.
        typeface = font != null && new File(font).exists() ? Typeface.createFromFile(font) : null;
    }

    @Override
    public int getCount() {
        int count = 0;
        while (emojis != null && count < emojis.length && emojis[count] != null) count++;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids combine page and position: page 2, position 5 gives 2005. They stay unique only
        // while a page has fewer than 1000 cells.
        return index * 1000L + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced with a new one.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(columnWidth, itemHeight));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, emojiSize);
        if (typeface != null) cell.setTypeface(typeface);
        String emoji = emojis[position];
        cell.setText(emoji);
        // The listener captures this cell's emoji, so a reused view gets a fresh listener on every
        // bind. Typing happens only when the adapter was built with the keyboard service as its
        // context.
        cell.setOnClickListener(v -> {
            if (context instanceof SinhalaSoftKeyboard) ((SinhalaSoftKeyboard) context).typeEmoji(emoji);
        });
        return cell;
    }
}
