/*
 * An auto-complete text field used as a searchable dropdown. enoughToFilter returning true lets
 * filtering run with no typed characters. Clicks and focus changes clear the text and close the
 * popup. setProgressView shows a progress overlay and disables input while it is visible. The
 * progress bar and its background are outside views passed in through setProgressBar. Until they
 * are set, setProgressView only toggles the enabled state.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.echannelling_module.R;

public class SearchSpinnerView extends AppCompatAutoCompleteTextView {

    /**
     * Tracks focus so the text is cleared once when focus arrives, not on every focused=true
     * callback.
     */
    boolean isCurrentlyFocused = false;
    private ProgressBar progressBar;
    private View prgBack;

    public SearchSpinnerView(Context context) {
        super(context);
        initView();
    }

    public SearchSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setProgressBar(ProgressBar progressBar, View prgBackground) {
        this.progressBar = progressBar;
        this.prgBack = prgBackground;
        // Both views start hidden, so the overlay appears only after setProgressView(true).
        progressBar.setVisibility(GONE);
        prgBackground.setVisibility(GONE);
    }

    public void setProgressView(boolean show) {

        if (prgBack != null && progressBar != null) {
            prgBack.setVisibility(show ? VISIBLE : GONE);
            progressBar.setVisibility(show ? VISIBLE : GONE);
        }

        // Input is disabled while loading, so the user cannot type or open the list until
        // setProgressView(false).
        if (show) {
            setEnabled(false);
        } else setEnabled(true);
    }

    private void initView() {

        Typeface sinhala = ResourcesCompat.getFont(getContext(), R.font.bindumathi);

        // On API 21 and above, this method does not set the font.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTypeface(sinhala);
        }

        setClickListener();
    }

    private void setClickListener() {
        // When the popup is open, it is closed now and again after the current event via post.
        // When the popup is closed, the text is cleared instead and the popup stays closed.
        setOnClickListener(view -> {
            if (isPopupShowing()) {
                post(this::dismissDropDown);
            } else {
                setText("");
            }

            dismissDropDown();
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On gaining focus the text is cleared and a dismissal is queued, so the user starts from
        // an empty field with no list open. Losing focus resets the flag and also queues a
        // dismissal.
        if (focused && !isCurrentlyFocused) {

            isCurrentlyFocused = true;

            post(this::dismissDropDown);

            setText("");

        } else {
            isCurrentlyFocused = false;
            post(this::dismissDropDown);
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
