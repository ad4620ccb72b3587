/*
 * Lays out one page of emojis as a GridView sized so the items fill at most three rows, spreading
 * sideways in blocks of seven columns per 21 emojis. The constructor measures the screen, derives
 * the column width and row height, fixes the view's width, and hands those sizes and the emoji
 * array to an EmojiAdapter. Later calls push new heights, fonts, typefaces or emoji sizes into
 * that shared adapter and ask it to redraw.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import lk.bhasha.helakuru.SinhalaKeyboard;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.util.Utils;

import unnamed.EmojiAdapter;

public class EmojiGrid extends GridView {

    private final Context mContext;
    private String[] emojiArray;
    EmojiAdapter adapter;
    int index;
    int itemHeight;
    DisplayMetrics displayMetrics;

    public EmojiGrid(Context context, int index, String[] emojiArray) {
        super(context);
        mContext = context;
        this.index = index;
        this.emojiArray = emojiArray;
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        int numColumns = 7;
        int emojiGridLineCount = (emojiArray.length+20)/21; // one block per 21 emojis, rounded up.
        // Despite its name this is a column count, seven columns per block; for example, 50 emojis
        // give 3 blocks and 21 columns.
        int numRows = emojiGridLineCount*numColumns;

        // Calculate column width and height dynamically.
        int horizontalSpacing = screenWidth/100; // 1% of screen width.
        int columnWidth = (screenWidth/numColumns)-horizontalSpacing;
        float emojiFontSize = getEmojiFontSize();
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                SinhalaKeyboard.normalKeyHeights[SinhalaSoftKeyboard.keyboardHeight],
                displayMetrics);
        itemHeight = rowHeight;
        int verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);

        // Set layout params for the GridView.
        Log.d("EmojiGrid", "Horizontal Spacing : "+horizontalSpacing);
        // Worked example at 1080 px wide: the spacing is 10 and the column width 144, so 21
        // columns give 154*21 = 3234, minus 10 = 3224 px. AUTO_FIT then fits (3224+10)/154 = 21
        // columns, and 50 emojis wrap into 3 rows.
        int layoutWidth = (columnWidth+horizontalSpacing)*numRows;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layoutWidth-horizontalSpacing,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalSpacing/2,
                verticalSpacing/2,
                horizontalSpacing/2,
                verticalSpacing/2);
        this.setLayoutParams(params);

        setHorizontalSpacing(horizontalSpacing);
        setNumColumns(GridView.AUTO_FIT);
        setStretchMode(GridView.NO_STRETCH);
        setColumnWidth(columnWidth);

        adapter = new EmojiAdapter(context, index, this.emojiArray, columnWidth, rowHeight, emojiFontSize);
        setAdapter(adapter);
    }

    /**
     * Swaps only the adapter's array; the view width stays as sized for the constructor's array,
     * and no redraw is requested.
     */
    public void setEmojiArray(String[] emojiArray){
        this.emojiArray = emojiArray;
        adapter.emojis = this.emojiArray;
    }


    public void updateHeight(int layoutHeight) {

        int normalKeyHeight = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SinhalaKeyboard.normalKeyHeights[SinhalaSoftKeyboard.keyboardHeight],
                displayMetrics);
        // Rereads the key height setting, so a changed keyboard height reaches the rows before the
        // gaps are recomputed from it.
        this.itemHeight = normalKeyHeight;
        adapter.itemHeight = normalKeyHeight;
        setVerticalGap(layoutHeight);
        adapter.notifyDataSetChanged();
    }


    private void setVerticalGap(int layoutHeight) {
        // Spreads the height left over after three rows across four gaps, two between rows plus
        // one above and one below. For example, 600 px with 150 px rows gives (600-450)/4 = 37.
        int verticalPadding = (layoutHeight - (itemHeight * 3)) / 4;
        // set vertical spacing
        setVerticalSpacing(verticalPadding);
        // top and bottom margins
        ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, verticalPadding, 0, verticalPadding);
        this.invalidate();
    }


    public void updateFont() {
        adapter.updateFont();
        adapter.notifyDataSetChanged();
    }

    public void updateEmojiCompatFont(Typeface typeFace){
        adapter.typeface = typeFace;
        adapter.notifyDataSetChanged();
    }

    /**
     * Get font size from preferences and return
     * @return integer
     */
    private int getEmojiFontSize(){
        // Uses the same preference file and emoji_size key that FontSizePreference writes, with
        // the same default of 25.
        SharedPreferences mPrefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        int textSize = mPrefs.getInt("emoji_size", 25);
        return textSize;
    }

    public void updateEmojiSize(){
        adapter.emojiSize = getEmojiFontSize();
        adapter.notifyDataSetChanged();
    }

    @Override
    public EmojiAdapter getAdapter(){
        return adapter;
    }
}
