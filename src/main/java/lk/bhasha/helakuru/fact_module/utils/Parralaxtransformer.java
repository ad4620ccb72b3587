/*
 * Page transformer for a ViewPager that slides one child view, found by id, sideways at a fraction
 * of the swipe to give a parallax effect. Pages other than the centred one are also shrunk by the
 * border amount.
 */
package lk.bhasha.helakuru.fact_module.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Parralaxtransformer implements ViewPager.PageTransformer{
    private final int id;
    private int border=0;
    private float speed=0.2f;

    public  Parralaxtransformer(int id){
        this.id=id;
    }
    @Override
    public void transformPage(View page, float position) {
        View imageview = page.findViewById(id);
        if(imageview!=null){
            // Only pages less than one page width from centre are changed; pages further out keep
            // their last transform.
            if(position>-1 && position<1){
                // The child moves opposite to the swipe; with width 1000, position 0.5 and speed
                // 0.2 it shifts -100 pixels.
                imageview.setTranslationX(-(imageview.getWidth()*position*speed));
                // With border 0 the scale is 1, so nothing shrinks; with page width 1000 and
                // border 100 the scale is 0.9.
                float scale_value =(page.getWidth()-border)/(float)(page.getWidth());
                if(position==0){
                    page.setScaleX(1);
                    page.setScaleY(1);
                }
                else {
                    page.setScaleX(scale_value);
                    page.setScaleY(scale_value);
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
