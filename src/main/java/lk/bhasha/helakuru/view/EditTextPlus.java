/*
 * A text field that keeps its own text invisible and shows a converted copy of it in a
 * TextViewPlus overlay placed in the same parent. The constructors create the overlay, and
 * initialize then builds the rendering engine and a text watcher that, after every edit, passes
 * the whole text through the engine and writes the result to the overlay. On first attach the
 * overlay is added to the parent with this view's layout params and padding, and this view's text
 * and background turn transparent. setLayoutParams keeps both views on the same params.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class EditTextPlus extends EditText {
    private static final String logTag = EditTextPlus.class.getSimpleName();

    /**
     * Set after the first attach so a later attach does not add the overlay to the parent again;
     * it is set even when the parent is not a ViewGroup and nothing was added.
     */
    private boolean overlayAttached = false;

    private SettRenderingEngine renderingEngine;

    /**
     * Assigned in every constructor before initialize runs, because the watcher registered there
     * writes to it on each edit.
     */
    private final TextViewPlus overlayText;

    public EditTextPlus(Context context) {
        super(context);
        overlayText = new TextViewPlus(context);
        initialize();
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayText = new TextViewPlus(context, attrs);
        initialize();
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayText = new TextViewPlus(context, attrs, defStyleAttr);
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        overlayText = new TextViewPlus(context, attrs, defStyleRes);
        initialize();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // addView appends the overlay after the parent's existing children and hands it the very
        // same LayoutParams object this field uses.
        if (overlayText != null && !overlayAttached) {
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) getParent();
                vg.addView(overlayText, getLayoutParams());
            }

            // Only the overlay's converted text stays visible, while this view still receives the
            // typing.
            setTextColor(Color.TRANSPARENT);
            setBackgroundColor(Color.TRANSPARENT);
            // Copying the padding lines the overlay's text up with this field's text area.
            overlayText.setPadding(
                    this.getPaddingLeft(),
                    this.getPaddingTop(),
                    this.getPaddingRight(),
                    this.getPaddingBottom());

            overlayAttached = true;
        }
    }

    private void initialize() {
        // The engine must exist before the watcher is added, since afterTextChanged calls it.
        renderingEngine = new SettRenderingEngine(getContext());
        // The boolean result is ignored; if the asset cannot be loaded the default typeface stays
        // in place.
        setCustomFont(getContext(), "BhashaSETTSinhalaTamilNew.dat");
        addTextChangedListener(new TextWatcher() {
            // The whole current text is converted again on each change, not just the edited span,
            // so the overlay always mirrors the full contents.
            public void afterTextChanged(Editable s) {
                // Show the SETT-rendered text in the overlay
                String converted = renderingEngine.getSettString(getText().toString());
                overlayText.setText(converted);
                // The overlay's colour is set here rather than copied, because this view's own
                // text colour is transparent after attach.
                overlayText.setTextColor(Color.BLACK);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Loads the typeface from the given context's assets; any exception is logged and returns
     * false with the current typeface left as it was, and true means the typeface was applied.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(logTag, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    /**
     * Same as the two-argument form but reads the assets from this view's own context.
     */
    public boolean setCustomFont(String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(getContext().getAssets(), asset);;
        } catch (Exception e) {
            Log.e(logTag, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        overlayText.setLayoutParams(params);
    }
}
