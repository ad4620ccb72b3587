/*
 * A text field that works as a searchable dropdown: enoughToFilter always returns true, so any
 * text, including none, is enough to filter and show the list. Gaining focus or a click while the
 * flag is clear re-sets the current text, which runs the filter and opens the list; a click while
 * the list is showing closes it. The focused flag records that the list was opened by focus and is
 * cleared whenever the list closes or focus changes otherwise.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import lk.bhasha.sdk.SettUtil;

public class SearchSpinnerView extends AppCompatAutoCompleteTextView {

    boolean focused = false;

    public SearchSpinnerView(Context context) {
        super(context);
        setTypeface(SettUtil.getCustomFont(getContext()));
        // A click on an open list closes it in a posted call; otherwise it reopens the list unless
        // focus has just done so.
        setOnClickListener(v -> {
            if (isPopupShowing()) {
                post(() -> dismissDropDown());
                return;
            }

            if (!focused) {
                setText(getText());
            }
        });
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public SearchSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(SettUtil.getCustomFont(getContext()));
        setOnClickListener(v -> {
            if (isPopupShowing()) {
                post(() -> dismissDropDown());
                return;
            }

            if (!focused) {
                setText(getText());
            }
        });
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public SearchSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(SettUtil.getCustomFont(getContext()));
        setOnClickListener(v -> {
            if (isPopupShowing()) {
                post(() -> dismissDropDown());
                return;
            }

            if (!focused) {
                setText(getText());
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * A closed list, for example after an item is picked, clears the flag so the next click opens
     * it again.
     */
    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        focused = false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The parameter shadows the field, hence this.focused. Only the first gain of focus opens
        // the list; any other change, including loss of focus, clears the flag and posts a close.
        if (focused && !this.focused) {
            this.focused = true;
            setText(getText());
        } else {
            this.focused = false;
            post(() -> dismissDropDown());
        }
    }
}
