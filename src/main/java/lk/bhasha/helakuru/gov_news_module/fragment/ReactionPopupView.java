package lk.bhasha.helakuru.gov_news_module.fragment;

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

import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.GlideApp;

/**
 * Reaction pop up view
 */
public class ReactionPopupView {
    /**
     * One popup per instance; a later showPopupWindow call replaces this field, and older click
     * handlers then dismiss the newer window.
     */
    private PopupWindow popupWindow;
    private DetailGovFragment detailGovFragment;

    /**
     * Show pop up
     *
     * @param detailGovFragment instance
     * @param anchorView                 anchor view
     * @param reactionTermsCounter       terms counter
     * @param selectedItem               select position
     * @param onClickItem                listener
     * @return current instance
     */
    public ReactionPopupView showPopupWindow(final DetailGovFragment detailGovFragment,
                                             View anchorView,
                                             ArrayList<ReactionItem> reactionTermsCounter,
                                             int selectedItem,
                                             ReactionListener onClickItem) {
        this.detailGovFragment = detailGovFragment;

        LayoutInflater layoutInflater             = (LayoutInflater) anchorView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView                            = layoutInflater.inflate(R.layout.layout_detail_reaction_news_popup, null);
        // Density is the pixels-per-dp factor, not a text size; 70 dp at density 3 is 210 px.
        float textSize                            = anchorView.getResources().getDisplayMetrics().density;

        popupWindow                               = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        );
        // A null list shows nothing; the window was never shown, so dismiss does no visible work.
        if (reactionTermsCounter == null) {
            popupWindow.dismiss();
            return this;
        }

        int[] location            = new int[2];
        anchorView.getLocationOnScreen(location);
        int x                     = location[0];
        x                         += anchorView.getWidth();
        int y                     = location[1];
        // The popup is lifted above the anchor by its height plus 70 dp and lined up with its
        // right edge.
        y -= (anchorView.getHeight() + ((int)(textSize * 70)));

        popupWindow.showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                x,
                y
        );
        // Background and elevation are set after the window is shown.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation(50);

        /* Pop up layout have only six images*/
        View[] viewArray =  new View[]{
                popupView.findViewById(R.id.view_reaction_one_news),
                popupView.findViewById(R.id.view_reaction_two_news),
                popupView.findViewById(R.id.view_reaction_three_news),
                popupView.findViewById(R.id.view_reaction_four_news),
                popupView.findViewById(R.id.view_reaction_five_news),
                popupView.findViewById(R.id.view_reaction_six_news)
        };

        // sort items according to the reaction count
        Collections.sort(reactionTermsCounter, (o1, o2) -> {
            // Higher counts come first. Returning -1 on ties makes the comparator inconsistent, so
            // the order of equal counts is not stable.
            int compareOrder = o2.getCount() - o1.getCount();
            if(compareOrder == 0)
                return -1;
            return compareOrder;
        });

        // set Reactions
        int index=0;
        // The layout has six slots, so a list longer than six throws
        // ArrayIndexOutOfBoundsException. Slots past the list size keep their layout visibility.
        for(ReactionItem reactionItem : reactionTermsCounter) {
            // The gif map is keyed by reaction text; a missing key yields null, and unboxing it
            // into int throws.
            setReactions(viewArray[index++],
                    reactionItem.getReaction(),
                    reactionItem.getCount(),
                    this.detailGovFragment.getGifMap().get(reactionItem.getText()),
                    reactionItem.getReaction() == selectedItem,
                    onClickItem
                    );
        }

        return this;
    }

    /**
     * Set reaction one by one
     *
     * @param view view one
     * @param reaction      reaction index
     * @param count         count of reaction
     * @param resId         drawable id
     * @param isSelected    is item selected
     * @param reactionListener listener
     */
    private void setReactions(View view, final int reaction, int count, int resId,
                              boolean isSelected, final ReactionListener reactionListener) {

        // check and display views
        if(count > 0) {
            // Only reactions with a positive count are shown; zero or negative counts hide the
            // slot.
            view.setVisibility(View.VISIBLE);

            ImageView imageView   = view.findViewById(R.id.img_reactiomn_item_news);
            TextView  textview    = view.findViewById(R.id.txt_reactiomn_item_news);

            // set reaction gif
            GlideApp.with(view.getContext())
                    .asGif()
                    .load(resId)
                    .into(imageView);

            // reaction count value
            textview.setText(String.format(Locale.getDefault(), isSelected ? "%,d \u25cf" : "%,d", count));

            // scale the image on touch
            imageView.setOnTouchListener((v, event) -> {
                ((View) v.getParent()).bringToFront();
                // Returning false lets the click listener still receive the tap after the
                // animation starts.
                scaleView(v);
                return false;
            });

            // notify the listener and close the popup
            imageView.setOnClickListener(v -> {
                // The listener may be null; the popup still closes after the delay.
                if(reactionListener != null)
                    reactionListener.onReactionSelected(reaction);

                // The 500 ms delay matches the scale animation, so the bounce finishes before the
                // window closes.
                new Handler().postDelayed(
                        () -> popupWindow.dismiss(),
                        500);
            });

        } else { // set gone
            // A hidden slot keeps no listeners from earlier, because these views are inflated new
            // on each call.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Bounce image on touch
     *
     * @param v source view
     */
    private void scaleView(View v) {
        // The scale grows to twice the size around the bottom centre, so the image seems to rise
        // upward.
        Animation anim = new ScaleAnimation(
                1f, 2f, // Start and end values for the X axis scaling
                1f, 2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling

        anim.setFillAfter(false); // Don't keep the result after the animation ends
        anim.setDuration(500);
        v.startAnimation(anim);

    }

    /**
     * On reaction select listener
     */
    public interface ReactionListener {
        void onReactionSelected(int reactionIndex);
    }
}
