/*
 * Runs the animations once, from the constructor; nothing is kept, so creating the object is the
 * whole call.
 */
package lk.bhasha.helakuru.news_module.util;

import android.app.Activity;
import android.view.View;

import lk.bhasha.helakuru.news_module.R;

/**
 * Entry animation of an article page: the article slides up into place, and for voice news
 * (category 3) the player fades in after it.
 */
public class ViewAnimation {

    private static final int DURATION = 300;

    public ViewAnimation(Activity activity, View root, View content, int category) {
        View article = content.findViewById(R.id.linearlayout_all);
        if (article != null) {
            // 40dp turned into pixels: at density 2.0 the article starts 80px lower and slides
            // back to 0.
            float offset = activity.getResources().getDisplayMetrics().density * 40;
            article.setTranslationY(offset);
            article.animate().translationY(0).setDuration(DURATION).start();
        }
        View player = root.findViewById(R.id.layout_player);
        if (category == 3 && player != null) {
            // Alpha is zeroed first so the player stays hidden during the start delay, which
            // equals DURATION so the fade begins as the slide ends.
            player.setAlpha(0f);
            player.animate().alpha(1f).setStartDelay(DURATION).setDuration(DURATION).start();
        }
    }
}
