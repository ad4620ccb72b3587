/*
 * ViewPager page transformer that shifts one child view, looked up by id, against the swipe for a
 * parallax effect and shrinks pages that are off-centre. border and speed are adjustable through
 * the setters and are read on every transformPage call.
 */
package lk.bhasha.helakuru.news_module.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    /**
     * Pages that lack a view with this id are left untransformed.
     */
    private final int id;
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(id);

        if (parallaxView != null) {
            // Only pages strictly between -1 and 1 are changed; pages outside keep whatever
            // translation and scale they last had.
            if (position > -1 && position < 1) {
                int width = parallaxView.getWidth();
                // Example: child width 400, speed 0.2 and position 0.5 give a translation of -40.
                parallaxView.setTranslationX(-(position * width * speed));

                // Example: page width 1000 and border 100 give a scale of 0.9.
                float sc = (view.getWidth() - this.border) / (float)view.getWidth();

                // Only the exactly centred page returns to full size, so pages mid-swipe stay
                // shrunk.
                if(position == 0){
                    view.setScaleX(1F);
                    view.setScaleY(1F);
                }
                else{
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
