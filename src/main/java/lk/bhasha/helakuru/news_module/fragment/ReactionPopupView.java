package lk.bhasha.helakuru.news_module.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.util.GlideApp;

/**
 * Shows up to six reaction counts above an anchor view, most frequent first, each as an animated
 * gif that reports a tap.
 */
public class ReactionPopupView {

    private PopupWindow popupWindow;
    private DetailNewsFragment detailNewsFragment;

    public ReactionPopupView showPopupWindow(final View anchorView, ArrayList<ReactionItem> reactions, DetailNewsFragment fragment, int intersectionReaction, ReactionListener l) {
        detailNewsFragment = fragment;

        // Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_detail_reaction_news_popup, null);

        float density = anchorView.getResources().getDisplayMetrics().density;

        // Specify the length and width through constants
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        // Create a window with our parameters
        popupWindow = new PopupWindow(popupView, width, height, focusable);

        // A null list creates the window but never shows it, so dismiss has nothing to close.
        if(reactions == null) {
            popupWindow.dismiss();
            return this;
        }

        int[] location = new int[2];

        // Get the View's(the one that was clicked in the Fragment) location
        anchorView.getLocationOnScreen(location);

        // Using location, the PopupWindow will be displayed above and to the right of anchorView
        int x = location[0] + anchorView.getWidth();
        // Places the popup one anchor height plus 70dp above the anchor; at density 2.0 that is
        // 140 pixels more.
        int y = location[1] - anchorView.getHeight() - (int)(70*density);

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation(50.f);

        View[] viewList = {popupView.findViewById(R.id.view_reaction_one_news),
                            popupView.findViewById(R.id.view_reaction_two_news),
                            popupView.findViewById(R.id.view_reaction_three_news),
                            popupView.findViewById(R.id.view_reaction_four_news),
                            popupView.findViewById(R.id.view_reaction_five_news),
                            popupView.findViewById(R.id.view_reaction_six_news)};
        // Descending by count. Ties return -1 whichever way round, breaking the comparator
        // contract, so order among equal counts is not fixed.
        Collections.sort(reactions, (o1, o2) -> {
            int result = o2.getCount()-o1.getCount();
            if (result == 0) {
                result = -1;
            }
            return result;
        });

        int i = 0;
        for (ReactionItem item: reactions) {
            // Unboxes the map value, so a reaction text with no gif entry throws here.
            int gifResource = detailNewsFragment.getGifMap().get(item.getText());
            // Only six slots exist, so more than six reactions overflow the array.
            setReactions(viewList[i++], item.getReaction(), item.getCount(), gifResource, item.getReaction()== intersectionReaction, l);
        }

        return this;
    }

    private void setReactions(View view, int reaction, int count, int gifResource, boolean userSelected, ReactionListener l) {
        if(count > 0) {
            view.setVisibility(View.VISIBLE);
            ImageView imageView = view.findViewById(R.id.img_reactiomn_item_news);
            TextView textView = view.findViewById(R.id.txt_reactiomn_item_news);

            GlideApp.with(view.getContext()).asGif()
                    .load(gifResource)
                    .into(imageView);

            // Groups thousands by locale, e.g. 12345 as "12,345", and appends a dot for the user's
            // own reaction.
            textView.setText(String.format(Locale.getDefault(), userSelected ? "%,d "+'\u25CF' : "%,d", count));

            imageView.setOnTouchListener((v, e) -> {
                // Important for bring the gif view to the front
                ((View)v.getParent()).bringToFront();
                scaleView(v);
                // Returning false lets the click listener still receive the tap.
                return false;
            });
            imageView.setOnClickListener(v -> {
                if(l != null) {
                    l.onReactionSelected(reaction);
                }
                // Waits 500 ms, matching the scale animation, so the grow effect is seen before
                // the popup closes.
                new Handler().postDelayed(() -> popupWindow.dismiss(),500);
            });
        } else {
            // Zero-count reactions take no space in the row.
            view.setVisibility(View.GONE);
        }
    }

    private void scaleView(View v) {
        Animation anim = new ScaleAnimation(
                1f, 2f, // Start and end values for the X axis scaling
                1f, 2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling

        anim.setFillAfter(false); // The view returns to its original size after the animation
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    public interface  ReactionListener {
        void onReactionSelected(int reaction);
    }
}
