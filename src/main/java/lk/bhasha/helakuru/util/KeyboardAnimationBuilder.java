/*
 * Assembles a KeyboardAnimationView through chained calls. The constructor creates the view at
 * once from the context and duration, and every setter except setDrawable passes its value
 * straight to that view and returns the builder. The drawable resource ids are only held here
 * until build hands them to the view's init call.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.view.KeyboardAnimationView;

public class KeyboardAnimationBuilder {

    private final KeyboardAnimationView animationView;
    /**
     * Defaults to the single snowflake drawable when setDrawable is never called.
     */
    private int[] drawableIds = new int[]{R.drawable.snowflake};

    public KeyboardAnimationBuilder(final Context context, final int duration) {
        this.animationView = new KeyboardAnimationView(context, duration);
    }

    public KeyboardAnimationBuilder setDirection(KeyboardAnimationView.Direction direction) {
        this.animationView.setDirection(direction);
        return this;
    }

    public KeyboardAnimationBuilder setItemMinSize(float size) {
        this.animationView.setScaleMinPart(size);
        return this;
    }

    public KeyboardAnimationBuilder setItemCount(int itemCount) {
        this.animationView.setItemCount(itemCount);
        return this;
    }

    public KeyboardAnimationBuilder setDrawable(int[] ids) {
        this.drawableIds = ids;
        return this;
    }

    public KeyboardAnimationBuilder setSpeed(int speed) {
        this.animationView.setSpeed(speed);
        return this;
    }

    public KeyboardAnimationBuilder setRandomColor(boolean randomColor) {
        this.animationView.setRandomColor(randomColor);
        return this;
    }

    public KeyboardAnimationBuilder setRepetitive(boolean repetitive) {
        this.animationView.setRepetitive(repetitive);
        return this;
    }

    public KeyboardAnimationBuilder setRandomSpeed(boolean randomSpeed) {
        this.animationView.setRandomSpeed(randomSpeed);
        return this;
    }

    /**
     * Each call runs init again with the current ids on the one view instance and returns it; no
     * new view is created.
     */
    public KeyboardAnimationView build() {
        this.animationView.init(this.drawableIds);
        return this.animationView;
    }
}
