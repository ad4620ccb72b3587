/*
 * Turns the touch stream of one anchor view into a reaction choice. ACTION_DOWN shows a horizontal
 * bar of icons above the view, built once in the constructor from a ReactionsConfig. ACTION_MOVE
 * enlarges the icon under the finger, and ACTION_UP maps the lift point to an index, dismisses the
 * bar and hands the index to the listener. The bar's width and the hit test both assume each icon
 * takes exactly reactionSize pixels.
 */
package lk.bhasha.helakuru.view.reaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A bar of reactions over the view it is the touch listener of: pressing the view opens it,
 * sliding over it enlarges the reaction under the finger, and lifting the finger picks that
 * reaction (its position, from 0) or none (-1) for the listener.
 */
public class ReactionPopup extends PopupWindow implements View.OnTouchListener {

    /**
     * The boolean returned here becomes onTouch's result for ACTION_UP, so it decides whether that
     * event counts as consumed.
     */
    public interface ReactionSelectedListener {
        boolean invoke(int position);
    }

    private final ReactionsConfig config;
    private final ReactionSelectedListener listener;
    private final LinearLayout bar;

    public ReactionPopup(Context context, ReactionsConfig config, ReactionSelectedListener listener) {
        super(context);
        this.config = config;
        this.listener = listener;
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        ColorDrawable background = new ColorDrawable(config.popupColor);
        background.setAlpha(config.popupAlpha);
        bar.setBackground(background);
        for (int reaction : config.reactions) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(reaction);
            bar.addView(icon, new LinearLayout.LayoutParams(config.reactionSize, config.reactionSize));
        }
        setContentView(bar);
        // Every icon has a fixed reactionSize slot, so the popup is exactly as wide as the icons
        // together, with no padding; positionAt depends on this.
        setWidth(config.reactionSize * config.reactions.length);
        setHeight(config.reactionSize);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** The reaction under a point on the screen, or -1. */
    private int positionAt(float rawX, float rawY) {
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // Points above, below or left of the bar give -1. A point past the right end passes this
        // check and is rejected by the index bound on the next lines.
        if (rawY < at[1] || rawY > at[1] + config.reactionSize || rawX < at[0]) {
            return -1;
        }
        // Integer division of the offset by the slot width gives the index. For example, with the
        // bar at x=100 and size 144, rawX=400 gives 300/144 = 2, the third icon.
        int position = (int) ((rawX - at[0]) / config.reactionSize);
        return position < config.reactions.length ? position : -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A second ACTION_DOWN while the bar is already showing does not move it or show
                // it again.
                if (!isShowing()) {
                    int[] at = new int[2];
                    view.getLocationOnScreen(at);
                    // Puts the bar's right edge on the view's right edge, with its bottom on the
                    // view's top. For example, a view at x=500 that is 100 wide and a bar 432 wide
                    // give x=168. A result below 0 is clamped to the screen's left edge.
                    showAtLocation(view, Gravity.NO_GRAVITY, Math.max(0, at[0] - getWidth() + view.getWidth()),
                            at[1] - config.reactionSize);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int over = positionAt(event.getRawX(), event.getRawY());
                for (int i = 0; i < bar.getChildCount(); i++) {
                    // When over is -1, no index matches, so every icon returns to normal size.
                    float scale = i == over ? 1.3f : 1f;
                    bar.getChildAt(i).setScaleX(scale);
                    bar.getChildAt(i).setScaleY(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The index is read before dismiss(), while the bar still has its place on screen.
                // A lift outside the bar reaches the listener as -1.
                int picked = positionAt(event.getRawX(), event.getRawY());
                dismiss();
                return listener.invoke(picked);
            case MotionEvent.ACTION_CANCEL:
                dismiss();
                return true;
            // Other actions, such as a second pointer, are not consumed.
            default:
                return false;
        }
    }
}
