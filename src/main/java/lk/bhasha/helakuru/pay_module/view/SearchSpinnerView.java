package lk.bhasha.helakuru.pay_module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import lk.bhasha.sdk.SettUtil;

/**
 * Searchable dropdown view
 */
@SuppressLint("AppCompatCustomView")
public class SearchSpinnerView extends AppCompatAutoCompleteTextView {

    /**
     * Flag to check if the textview is focused
     */
    boolean isCurrentlyFocused = false;

    /** Progress bar view to display progress */
    private ProgressBar progressBar;

    /** Background view shown with the progress bar */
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

    /**
     * Set the progress view to display when loading data
     *
     * @param progressBar   Progress bar
     * @param prgBack   Background view
     */
    public void setProgressBar(ProgressBar progressBar, View prgBack){
        this.progressBar = progressBar;
        this.prgBack = prgBack;
        // Both views start hidden and must not be null here, unlike in setProgressView.
        this.progressBar.setVisibility(GONE);
        this.prgBack.setVisibility(GONE);
    }

    /**
     * Set visibility of the progress view
     *
     * @param isProgress    True if the progress should be visible
     */
    public void setProgressView(boolean isProgress){
        // Without a progress bar set, only the enabled state changes, so input is still blocked
        // while loading.
        if(prgBack!=null && progressBar!=null){
            prgBack.setVisibility((isProgress) ? VISIBLE : GONE);
            progressBar.setVisibility((isProgress) ? VISIBLE : GONE);
        }
        setEnabled(!isProgress);
    }

    /**
     * Initiate view
     */
    private void initView() {

        // Set custom language based font for older API versions
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            this.setTypeface(SettUtil.getCustomFont(getContext()));
        setClickListener();
    }

    /** Set click callback */
    private void setClickListener() {
        // A tap toggles: an open list closes, a closed one has its text cleared so the full list
        // can show.
        setOnClickListener(view -> {

            if (isPopupShowing())       // If the drop down view is visible, hide it
                post(()->dismissDropDown());
            else                        // If the drop down view is hidden, clear the text
                setText("");
        });
    }

    /**
     * Set focus changed callback
     *
     * @param gainFocus             Whether gaining focus
     * @param direction             Direction
     * @param previouslyFocusedRect Previous focused area
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The flag keeps repeated focus gains from clearing text a second time. Any other event,
        // including a gain while already focused, resets the flag and closes the list.
        if (gainFocus && !isCurrentlyFocused) {     // Clear text when gaining focus for the first time

            isCurrentlyFocused = true;
            setText("");
        } else {                                    // Hide drop down when losing focus

            isCurrentlyFocused = false;
            // Dismissal is posted so it runs after the current focus handling has finished.
            post(()->dismissDropDown());
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Always returning true lets the list filter and show with empty text, so all items appear
        // after clearing.
        return true;
    }
}
