/*
 * A Lottie animation view that adds a drag flag, read through isDrag() and starting as false. Its
 * three constructors pass straight to the matching LottieAnimationView constructors, so the view
 * can be created in code or inflated from a layout.
 */
package lk.bhasha.helakuru.fact_module.views;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class CustomLottieImage extends LottieAnimationView {
    private boolean isDrag = false;

    public CustomLottieImage(Context context) {
        super(context);
    }

    public CustomLottieImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLottieImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isDrag() {
        return isDrag;
    }
}
