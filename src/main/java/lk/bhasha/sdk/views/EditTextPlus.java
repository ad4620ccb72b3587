/*
 * Hides its own text and shows it through a companion TextViewPlus placed over it in the same
 * parent. Each constructor builds the companion with matching arguments; init() sets the font and
 * adds a watcher that copies the text into the companion after every change. On the first attach,
 * initTextView adds the companion to the parent with the same layout params, brings the field
 * forward, makes its text, background and hint transparent and copies its padding. Text colors set
 * on the field go to the companion while the field's own color stays transparent.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import lk.bhasha.sdk.SettRenderingEngine;

public class EditTextPlus extends AppCompatEditText {

    private static final String TAG =
            EditTextPlus.class.getSimpleName();

    /**
     * Static, so shared by every instance: set just before initTextView calls setTextColor so that
     * call leaves the companion's color alone, and cleared by every setTextColor(int).
     */
    private static boolean isProgramically;

    private TextViewPlus textView = null;
    private SettRenderingEngine sett;
    /**
     * Guards against adding the companion twice when the view is attached again; adding a view
     * that already has a parent throws.
     */
    private boolean isAdded = false;

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    public EditTextPlus(Context context) {
        super(context);
        // The companion is assigned before init() because the watcher and the color overrides
        // write to it.
        textView = new TextViewPlus(context);
        init();
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextViewPlus(context, attrs);
        init();
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextViewPlus(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (textView != null){
            if (!isAdded){
                isAdded = initTextView();
            }
        }
    }

    private void init(){
        sett = new SettRenderingEngine(getContext());
        setCustomFont(getContext(), SettRenderingEngine.getFontName(getContext()));
        // Mirrors the edited text into the overlay text view
        addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String tempText = "";
                        // Below API 21 the text is converted with getSettString before it is
                        // shown; from API 21 on it is copied unchanged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            tempText = sett.getSettString(getText().toString());
                        } else {
                            tempText = getText().toString();
                        }
                        textView.setText(tempText);
                    }
                }
        );
    }

    public TextViewPlus getTextView(){
        return textView;
    }

    // Places the overlay text view in the parent and makes this field's own text invisible.
    private boolean initTextView(){
        // With no ViewGroup parent the companion is not added, yet the field is still made
        // transparent and the method reports success.
        if (getParent() != null){
            if (getParent() instanceof ViewGroup){
                ((ViewGroup)getParent()).addView(textView, getLayoutParams());
                // Puts the field last in the parent's drawing order, so it stays above the
                // companion and keeps receiving touches and input.
                bringToFront();
            }
        }
        isProgramically = true;
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setHintTextColor(Color.TRANSPARENT);
        textView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // A tap that reaches the companion moves focus to the field so typing goes to it.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusableInTouchMode(true);
                requestFocus();
            }
        });
        return true;
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(typeface);
        // Subpixel and linear text flags give smoother glyph positioning and scaling with the
        // custom font.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The companion shares the field's layout params so it occupies the same place.
        textView.setLayoutParams(params);
    }

    @Override
    public void setTextColor(int color) {
        // The field's own text is always transparent; only the companion shows the chosen color.
        super.setTextColor(Color.TRANSPARENT);
        // textView is still null while the superclass constructor runs, since the field is
        // assigned after super(), so colors set then are not forwarded.
        if (textView != null){
            if (!isProgramically){
                textView.setTextColor(color);
            }
        }
        isProgramically = false;
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Unlike the int overload, a color list is forwarded regardless of the shared flag; a null
        // list is ignored.
        super.setTextColor(Color.TRANSPARENT);
        if (textView != null && colors != null){
            textView.setTextColor(colors);
        }
    }
}
