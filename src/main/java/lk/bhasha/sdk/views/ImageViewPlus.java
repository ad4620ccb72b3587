/*
 * Sizes itself from the space offered and its drawable: one dimension comes from the measure spec
 * and the other from the drawable's aspect ratio or from a fixed ratio. The preference picks which
 * dimension is filled. Without a drawable the view measures 0 by 0.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewPlus extends AppCompatImageView {

    public static final int AUTO_RESIZE = 1;
    public static final int FULL_WIDTH = 2;
    public static final int FULL_HEIGHT = 3;

    private int preference = AUTO_RESIZE;
    /**
     * 1 means use the drawable's own aspect ratio; any other value is the height-to-width
     * multiplier when filling width and width-to-height when filling height.
     */
    private float ration = 1;

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreference(int preference){
        this.preference = preference;
    }

    public void setPreference(int preference, float ration){
        this.preference = preference;
        this.ration = ration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getDrawable();
        if (drawable != null){
            setSize(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }

    }

    private void setSize(int widthMeasureSpec, int heightMeasureSpec){
        Drawable drawable = getDrawable();
        switch (preference){
            // Cases 1 to 3 match AUTO_RESIZE, FULL_WIDTH and FULL_HEIGHT. In auto mode a
            // taller-than-wide drawable fills the height; a square or wide one fills the width.
            case 1:
                if (drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()){
                    setFullHeight(drawable, heightMeasureSpec);
                } else {
                    setFullWidth(drawable, widthMeasureSpec);
                }
                break;
            case 2:
                setFullWidth(drawable, widthMeasureSpec);
                break;
            case 3:
                setFullHeight(drawable, heightMeasureSpec);
                break;
        }
    }

    private void setFullWidth(Drawable drawable, int widthMegureSpec){
        int width = MeasureSpec.getSize(widthMegureSpec);
        int height = 0;
        if (ration == 1){
            // The 1.0f forces float division; a 400x200 drawable at width 300 gives ceil(200 * 300
            // / 400) = 150.
            height = (int) Math.ceil(drawable.getIntrinsicHeight() * width * 1.0f / drawable.getIntrinsicWidth());
        } else {
            // E.g. ration 0.5 at width 300 gives height 150.
            height = (int) Math.ceil(width * ration);
        }
        setMeasuredDimension(width, height);
    }

    private void setFullHeight(Drawable drawable, int heightMegureSpec){
        int height = MeasureSpec.getSize(heightMegureSpec);
        int width = 0;
        if (ration == 1){
            // A 200x400 drawable at height 600 gives ceil(200 * 600 / 400) = 300.
            width = (int) Math.ceil(drawable.getIntrinsicWidth() * height * 1.0f / drawable.getIntrinsicHeight());
        } else {
            // E.g. ration 0.75 at height 400 gives width 300.
            width = (int) Math.ceil(height * ration);
        }
        setMeasuredDimension(width, height);
    }

}
