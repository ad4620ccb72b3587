/*
 * Parallax page transformer for a ViewPager. For each page that is partly on screen, it looks up
 * one child by the id given at construction and shifts that child against the page's movement. It
 * also shrinks every page that is not settled by the border amount. Speed and border can be
 * changed at any time through the setters, and the new values apply on the next transform.
 */
package lk.bhasha.helakuru.gov_news_module.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private final int id;
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    public void transformPage(View view, float position) {

        View parallaxView = view.findViewById(id);

        if (parallaxView != null) {
            // Only pages strictly between fully off left (-1) and fully off right (1) are touched;
            // pages further out keep whatever translation and scale they last had.
            if (position > -1 && position < 1) {

                float width = parallaxView.getWidth();

                // Example: child width 400, position 0.5 and speed 0.2 give a translation of -40,
                // so the child lags behind its page.
                parallaxView.setTranslationX(-(width * position * speed));

                float sc;

                // Example: page width 1000 and border 100 give a scale of 0.9, while border 0
                // gives 1, which means no shrinking. A page width of 0 makes this NaN.
                sc = ((float) view.getWidth() - border) / (float) view.getWidth();

                // The settled page is reset to full size so that it does not keep the shrink from
                // its last swipe.
                if (position == 0) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else {
                    view.setScaleX(sc);
                    view.setScaleY(sc);
                }

            }
        }
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
