/*
 * A KeyboardAnimationView variant that always uses bounce placement and motion: init loads the
 * drawables, sets base size and speed and sizes the item array for any direction, initializeStar
 * puts each item in the middle third and aims it away from the centre, and updateItemState only
 * advances the arc. Ticks, drawing and the round-robin drawable choice in onSizeChanged still
 * follow the inherited direction field.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class KeyboardAwuruduAnimation extends KeyboardAnimationView {
    public KeyboardAwuruduAnimation(Context context, int kbHeight) {
        super(context, kbHeight);
    }

    public KeyboardAwuruduAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwuruduAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(int[] drawableId) {
        mDrawable = new ArrayList<>();
        for (int i : drawableId) {
            mDrawable.add(ContextCompat.getDrawable(getContext(), i));
        }
        mBaseSize = Math.max(
                mDrawable.get(0).getIntrinsicWidth(),
                mDrawable.get(0).getIntrinsicHeight()) / 2.0f;

        mBaseSpeed = speedConstant * getResources().getDisplayMetrics().density;
        mStars = new Item[itemCount];

        mBaseSize = Math.max(
                mDrawable.get(0).getIntrinsicWidth(),
                mDrawable.get(0).getIntrinsicHeight()) / 2.0f;

        // Every item starts from the top coordinate; no reverse factor is set because the arc
        // motion ignores it.
        startPoint = 0;
    }

    @Override
    protected void initializeStar(Item star, int width, int height) {
        star.scale = scaleMinPart + mRnd.nextFloat() * SCALE_RANDOM_PART;

        float boost = star.scale * ALPHA_SCALE_PART + mRnd.nextFloat() * ALPHA_RANDOM_PART;

        star.flow = mRnd.nextInt(2) == 0 ? -1 : 1;

        star.x = width * 1f / 3f;
        star.x = star.x + mRnd.nextFloat() * star.x;
        star.xOffSet = star.x;
        star.speed = mBaseSpeed * boost * star.scale;
        star.oscillationLength = (width / 2f) * (((mRnd.nextFloat() * 0.6f) + 0.4f));
        star.oscillationRange = height * ((mRnd.nextFloat() * 0.8f) + 0.2f);
        star.alpha = 0.3f;
        // flow is recomputed from position, so right-half items go right and the rest go left; the
        // earlier random draw only advances the generator.
        star.flow = star.x > width / 2.0 ? 1 : -1;
    }

    @Override
    protected void updateItemState(Item s, float keyboardHeight, float deltaSeconds, float width, int index) {
        // There is no out-of-area check here, so this class never reinitialises items or releases
        // the animator.
        if (animatedItems.size() != 4) {
            s.x = s.x + (s.flow * 2);
            float ang = getAngle(s);
            s.y = new Double(keyboardHeight - (s.oscillationRange * Math.sin(ang))).floatValue();
        }
    }
}
