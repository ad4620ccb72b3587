/*
 * Shows a popup of reaction icons next to an anchor view, one slot per reaction with a non-zero
 * count, highest counts first. showPopupWindow builds and positions the window, sorts the
 * reactions and fills the fixed slots in order through setReactions. The popupWindow field is
 * shared with the click handlers, which dismiss it after a reaction is picked, and the listener
 * receives the chosen reaction id.
 */
package lk.bhasha.helakuru.fact_module.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.activity.FactDetailsFragment;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.GlideApp;

public class ReactionPopupDialogView {

    private PopupWindow popupWindow;
    private FactDetailsFragment detailNewsFragment;

    /**
     * Returns this so the caller can keep a handle on the dialog; the popup is created before the
     * null check, so a null list still leaves a dismissed window in the field.
     */
    public ReactionPopupDialogView showPopupWindow(final View anchorView, ArrayList<ReactionItem> mainreactionArrayList,
                                                   FactDetailsFragment detailsFragment,
                                                   int userReaction, ReactionListener listener) {
        detailNewsFragment = detailsFragment;
        // Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.component_reaction_dialog, null);
        float density = anchorView.getResources().getDisplayMetrics().density;

        // Specify the length and width through constants
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        // Create a window with our parameters
        popupWindow = new PopupWindow(popupView, width, height, focusable);

        // With no reactions the popup is dismissed before it is ever shown.
        if (mainreactionArrayList == null) {
            popupWindow.dismiss();
            return this;
        }

        int[] location = new int[2];


        // Get the anchor view's location on screen
        anchorView.getLocationOnScreen(location);

        // The x position is the anchor's right edge, and y lifts the popup the anchor's height
        // plus 70 dp above its top; at density 2 that extra gap is 140 pixels.
        int x_off = location[0] + anchorView.getWidth();
        int y_off = location[1] - anchorView.getHeight() - (int) (density * 70);

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x_off, y_off);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation(50);



        // The six slots are filled by position, so the nth sorted reaction goes into the nth slot.
        View[] reactionViews = {popupView.findViewById(R.id.view_reaction_one_news), popupView.findViewById(R.id.view_reaction_two_news),
                popupView.findViewById(R.id.view_reaction_three_news), popupView.findViewById(R.id.view_reaction_four_news), popupView.findViewById(R.id.view_reaction_five_news), popupView.findViewById(R.id.view_reaction_six_news)};
        int i = 0;

        // Sorts by count in descending order, so counts 3 and 7 are placed as 7 then 3.
        Collections.sort(mainreactionArrayList, (o1, o2) -> {
            int result = o2.getCount() - o1.getCount();
            if (result == 0) {
                return -1;
            } else {
                return result;
            }
        });

        for (ReactionItem item : mainreactionArrayList) {

            // The animation is looked up by the item's text name, and the user's own reaction is
            // marked by comparing reaction ids.
            setReactions(reactionViews[i], item.getReaction(), item.getCount(), Constans.setupGifMap().get(item.getText()), item.getReaction() == userReaction, listener);
            i++;
        }
        return this;
    }


    /**
     * A count of zero or less hides the slot, so it takes no space in the row.
     */
    private void setReactions(View reactionView, int id, int count, int gif, boolean isMy, ReactionListener listener) {
        if (count > 0) {
            reactionView.setVisibility(View.VISIBLE);
            ImageView reactionImg = reactionView.findViewById(R.id.img_reactiomn_item_news);
            TextView reactionCount = reactionView.findViewById(R.id.txt_reactiomn_item_news);

            GlideApp.with(reactionView.getContext())
                    .asGif()
                    .load(gif)
                    .into(reactionImg);

            // The "%,d" format groups thousands for the default locale, so 1234 shows as "1,234"
            // in English, and the dot is added only to the user's own reaction.
            reactionCount.setText(String.format(Locale.getDefault(), isMy ? "%,d ●" : "%,d", count));

            // Returning false lets the click listener still fire, and bringing the parent forward
            // keeps the enlarged icon drawn above its neighbours.
            reactionImg.setOnTouchListener((view, motionEvent) -> {
                ((View) view.getParent()).bringToFront();
                scaleView(view);
                return false;
            });

            reactionImg.setOnClickListener(view -> {
                if (listener != null)
                    listener.onReactionSelected(id);
                // The 500 ms delay matches the scale animation, so the popup stays open until the
                // icon has finished growing.
                new Handler().postDelayed(() -> popupWindow.dismiss(), 500);
            });
        } else reactionView.setVisibility(View.GONE);
    }

    /**
     * Doubles the view's size, pivoting on its bottom centre, over 500 ms; without fill-after the
     * view returns to normal size once the animation ends.
     */
    private void scaleView(View v) {

        Animation anim = new ScaleAnimation(
                1f, 2f, // Start and end values for the X axis scaling
                1f, 2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(false);
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * Implemented by the caller to receive the id of the reaction the user tapped.
     */
    public interface ReactionListener {
        void onReactionSelected(int id);
    }
}
