/*
 * A horizontal row that wraps one SuggestionButton between a hidden upgrade label and a hidden
 * delete icon, and routes taps to the SinhalaSoftKeyboard that owns it. A tap picks the suggestion
 * at its index, or, while delete mode is on, turns delete mode off. A long press asks the keyboard
 * to turn delete mode on for that index, and tapping the visible icon deletes the button's
 * originalString. enableDeleteMode and disableDeleteMode set the flag the tap handler reads and
 * switch the button between wrapped and full width.
 */
package lk.bhasha.helakuru;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public class SuggestionView extends LinearLayout {

    private final SuggestionButton suggestionButton;
    private boolean deleteMode = false;
    private final Runnable shakeRunnable;
    private final ImageView deleteIcon;
    private Animation shakeAnimation;
    private TextView upgradeText;

    public SuggestionView(Context context, SuggestionButton suggestionButton, final int index) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        // Animates children as they appear or vanish, so showing the delete icon and changing the
        // button width are animated.
        LayoutTransition layoutTransition = new LayoutTransition();
        this.setLayoutTransition(layoutTransition);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Weight 1 with wrap width lets sibling suggestion views split the strip's spare width
        // evenly.
        lp.weight = 1;
        this.setLayoutParams(lp);

        this.suggestionButton = suggestionButton;
        // Shows the icon and loads the shake animation only if disableDeleteMode cleared it. It
        // then starts the shake and removes any other queued copy of itself from the handler.
        shakeRunnable = new Runnable() {
            @Override
            public void run() {
                deleteIcon.setVisibility(View.VISIBLE);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
                }
                SuggestionView.this.startAnimation(shakeAnimation);
                SuggestionView.this.removeCallbacks(this);
            }
        };


        deleteIcon = new ImageView(context);
        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));

        deleteIcon.setPadding(0, 4, 4, 2);
        int wh = this.getResources().getDimensionPixelSize(R.dimen.iv_suggestions_delete_icon_width_height);
        deleteIcon.setLayoutParams(new FrameLayout.LayoutParams(wh, wh));

        LayoutParams lp_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        upgradeText = new TextView(context);
        upgradeText.setText("Upgrade to PRO");
        Typeface montserratMediumFont = ResourcesCompat.getFont(context, R.font.product_sans_regular);
        upgradeText.setTypeface(montserratMediumFont);
        upgradeText.setTextColor(ResourcesCompat.getColor(this.getResources(),
                R.color.white, null));
        upgradeText.setTextSize(13);
        upgradeText.setPadding(25, 16, 25, 16);
        upgradeText.setGravity(Gravity.CENTER);
        upgradeText.setLayoutParams(lp_1);
        upgradeText.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.keyboard_suggestion_bg, null));
        upgradeText.setVisibility(View.GONE);

        // Child order fixes the visual order: label, then button, then the delete icon on the
        // right.
        addView(upgradeText);
        addView(suggestionButton);
        addView(deleteIcon);

        // Returning true consumes the long press, so the click listener below does not also fire.
        setOnLongClickListener(view -> {
            if (context instanceof SinhalaSoftKeyboard) {
                ((SinhalaSoftKeyboard) context).turnSuggestionsDeleteModeOn(index);
            }
            return true;
        });

        deleteIcon.setOnClickListener(v -> {
            // Only a visible icon deletes. The word sent is the button's originalString, which is
            // null if it was never set.
            if(v.getVisibility() == View.VISIBLE) {
                if (context instanceof SinhalaSoftKeyboard) {
                    ((SinhalaSoftKeyboard) context).deleteSuggestion(suggestionButton.originalString);
                }
            }
        });

        this.setOnClickListener(v -> {
            // While delete mode is on, a tap only leaves delete mode rather than picking the
            // suggestion.
            if(deleteMode) {
                if (context instanceof SinhalaSoftKeyboard) {
                    ((SinhalaSoftKeyboard) context).turnSuggestionsDeleteModeOff();
                }
            }else {
                if (context instanceof SinhalaSoftKeyboard) {
                    ((SinhalaSoftKeyboard) context).pickSuggestionManually(index);
                }
            }
        });
    }

    public SuggestionButton getSuggestionButton() {
        return suggestionButton;
    }

    /**
     * Nulling shakeAnimation makes the next shake reload it. Restoring full width undoes the wrap
     * that enableDeleteMode applied.
     */
    public void disableDeleteMode() {

        this.clearAnimation();
        this.shakeAnimation = null;

        this.deleteMode = false;
        setLayoutParams(false);
        this.deleteIcon.setVisibility(View.GONE);
    }

    /**
     * The flag is set even when the view is hidden or animate is false; those paths only hide the
     * icon and stop any shake. The animate path needs an attached view, since getHandler() returns
     * null otherwise. It posts the shake after 150 ms unless one is already queued, so repeated
     * calls shake once.
     */
    public void enableDeleteMode(Context context, boolean animate) {
        this.deleteMode = true;

        if (this.getVisibility() == VISIBLE) {
            if(animate) {
                setLayoutParams(true);
                if(!this.getHandler().hasCallbacks(this.shakeRunnable)) {
                    this.getHandler().postDelayed(this.shakeRunnable, 150);
                }
            }else{
                this.deleteIcon.setVisibility(View.GONE);
                if (this.shakeAnimation != null) {
                    this.clearAnimation();
                }
            }
        } else {
            this.deleteIcon.setVisibility(View.GONE);
            if (this.shakeAnimation != null) {
                this.clearAnimation();
            }
        }
    }

    /**
     * Overloads View.setLayoutParams by argument type. It resizes the inner button, not this view,
     * and relies on the button holding LinearLayout.LayoutParams.
     */
    public void setLayoutParams(boolean wrapped) {
        LayoutParams layoutParams = (LayoutParams) suggestionButton.getLayoutParams();
        if (wrapped) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        suggestionButton.setLayoutParams(layoutParams);
        this.requestLayout();
    }
}
