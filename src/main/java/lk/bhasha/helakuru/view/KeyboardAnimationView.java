/*
 * Draws a set of drawable items that drift across a band one keyboard-height tall, driven by a
 * TimeAnimator that starts when the view is attached. Setters such as setDirection, setItemCount
 * and setSpeed must run before init, which loads the drawables, sizes the item array and picks a
 * start edge; onSizeChanged then creates and places every item. Each animator tick calls
 * updateItemState for every item and invalidates, and onDraw paints each item that is in view,
 * rotated. Several fields are static, so every instance, subclasses included, shares the repeat
 * flag, the bounce bookkeeping and the speed.
 */
package lk.bhasha.helakuru.view;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class KeyboardAnimationView extends View {

    public enum Direction {
        left_to_right, right_to_left, top_to_bottom, bottom_to_top, random, bounce
    }

    /**
     * Static, so setRepetitive on one instance changes every instance.
     */
    private static boolean repetitive = true;
    /**
     * Bounce mode collects items that have left the area here until they are all restarted
     * together; the list is static and shared.
     */
    static protected List<Item> animatedItems = new ArrayList<>();

    /**
     * Non-null only while a bounce restart is pending, so at most one restart is scheduled at a
     * time.
     */
    private static Handler uHandler = null;
    /**
     * Multiplied by display density in init, e.g. 100 at density 2.0 gives 200 px per second;
     * changing it takes effect only on the next init.
     */
    static protected int speedConstant = 100;
    /**
     * In bounce mode these two flags make the first tick advance once and then hold every later
     * tick for 3 seconds; in other modes anim2Done stays false and each tick advances.
     */
    private static boolean anim1Done = true;
    private static boolean anim2Done = false;

    /**
     * A fixed seed makes each new view produce the same sequence of sizes, positions and colours.
     */
    protected final Random mRnd = new Random(1337);
    protected float mBaseSpeed;
    protected float mBaseSize;
    /**
     * Set only by the int constructor; the AttributeSet constructors leave it at 0.
     */
    protected int keyboardHeight;
    protected Item[] mStars;
    protected List<Drawable> mDrawable;
    protected Direction direction = Direction.bottom_to_top;
    protected int startPoint;
    protected static final float SCALE_RANDOM_PART = 0.55f;
    protected static final float ALPHA_RANDOM_PART = 0.5f;
    protected static final float ALPHA_SCALE_PART = 0.5f;
    protected float scaleMinPart = 0.45f;
    protected int itemCount = 32;
    private TimeAnimator animator;
    private long pausetime;
    /**
     * +1 moves items toward larger coordinates and -1 toward smaller ones; bounce mode does not
     * use it.
     */
    private int reverserFactor;
    private boolean randomColor = false;
    private boolean randomSpeed = true;

    public KeyboardAnimationView(Context context, int kbHeight) {
        super(context);
        keyboardHeight = kbHeight;
    }

    public KeyboardAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * At least one drawable id is needed because get(0) sets the base size, which is half the
     * larger side, e.g. 48x32 gives 24. This must run before onSizeChanged, which fills the array
     * created here.
     */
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
        if (direction == Direction.top_to_bottom || direction == Direction.random) {
            startPoint = 0;
            reverserFactor = 1;
        } else if (direction == Direction.left_to_right) {
            startPoint = 0;
            reverserFactor = 1;
        } else if (direction == Direction.right_to_left) {
            // getWidth() is read now, so it is 0 if init runs before the view is laid out.
            startPoint = getWidth();
            reverserFactor = -1;
        } else if (direction == Direction.bounce) {
            mBaseSize = Math.max(
                    mDrawable.get(0).getIntrinsicWidth(),
                    mDrawable.get(0).getIntrinsicHeight()) / 2.0f;

            startPoint = 0;
        } else {
            // bottom_to_top: items start at the bottom edge and move upward.
            startPoint = keyboardHeight;
            reverserFactor = -1;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every item is rebuilt on each size change, so all positions reset. Bounce items get
        // drawables in rotation (three drawables give 0,1,2,0,...) because initializeStar returns
        // for bounce before choosing one.
        for (int i = 0; i < mStars.length; ++i) {
            Item s = new Item();
            if (direction == Direction.bounce) {
                s.drawablePos = i % mDrawable.size();
            }
            s.id = i;
            initializeStar(s, w, h);
            mStars[i] = s;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The keyboard height, not the view height, defines the visible band.
        int height = keyboardHeight;
        float boost;

        for (Item s : mStars) {
            boost = s.scale * mBaseSize;
            // Skips items whose scaled half-size box lies fully above or below the band.
            if ((s.y + boost < 0) || (s.y - boost > height)) {
                continue;
            }

            final int count = canvas.save();
            canvas.translate(s.x, s.y);

            // Bounce items turn with their horizontal travel; other items turn in step with
            // height, e.g. y + boost at half the height gives 180 degrees.
            if (direction == Direction.bounce)
                canvas.rotate((s.x % 360));
            else
                canvas.rotate(((s.y + boost) / height) * 360);

            final int size = Math.round(boost);

            int dWidth = mDrawable.get(s.drawablePos).getIntrinsicWidth();
            // The aspect ratio keeps the shape: a 40x20 drawable drawn at size 10 gets bounds
            // -10,-5,10,5.
            float ratio = mDrawable.get(s.drawablePos).getIntrinsicHeight() * 1.0f / dWidth; // * 1.f avoid integer division

            mDrawable.get(s.drawablePos).setBounds(-size, (int) (-size * ratio), size, (int) (size * ratio));

            // Repeating items keep alpha as 0..1 and scale it to 0..255, while one-shot items
            // store 0..255 directly and fade in updateItemState. Bounds and alpha are set before
            // each draw because the drawables are shared between items.
            if (repetitive)
                mDrawable.get(s.drawablePos).setAlpha(Math.round(s.alpha * 255));
            else
                mDrawable.get(s.drawablePos).setAlpha((int) s.alpha);

            if (randomColor) {
                mDrawable.get(s.drawablePos).setColorFilter(s.color, PorterDuff.Mode.SRC_ATOP);
            }

            mDrawable.get(s.drawablePos).draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Each RGB channel is drawn from 0..255 and the colour is fully opaque.
     */
    public int getRandomColor() {
        int R = mRnd.nextInt(256);
        int G = mRnd.nextInt(256);
        int B = mRnd.nextInt(256);

        return Color.argb(255, R, G, B);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flags are static, so each attach resets them for this view's run.
        anim1Done = true;
        anim2Done = false;

        animator = new TimeAnimator();
        animator.setTimeListener((anim, totalTime, deltaTime) -> {
            // Items are created in onSizeChanged, so ticks before layout are skipped.
            if(!isLaidOut()) {
                return;
            }

            if (direction == Direction.bounce && anim1Done) {
                anim1Done = false;
                anim2Done = true;
                advanceItems(deltaTime);
                invalidate();

                // The delayed step reuses the first tick's deltaTime and clears anim2Done, after
                // which every tick advances again.
                new Handler().postDelayed(() -> {
                    anim2Done = false;
                    advanceItems(deltaTime);
                    invalidate();
                }, 3000);
            } else if (!anim2Done) {
                advanceItems(deltaTime);
                invalidate();
            }
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimator();
    }

    /**
     * Clearing the listeners and the field makes later pause and resume calls do nothing.
     */
    private void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.setTimeListener(null);
            animator.removeAllListeners();
            animator = null;
        }
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            pausetime = animator.getCurrentPlayTime();
            animator.pause();
        }
    }

    /**
     * Starting again and then restoring the saved play time lets the animator's total time
     * continue from where pause left it.
     */
    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.start();
            animator.setCurrentPlayTime(pausetime);
        }
    }

    /**
     * Receives the animator's deltaTime in milliseconds and divides by 1000, so 16 ms becomes
     * 0.016 s of movement.
     */
    private void advanceItems(float deltaSeconds) {
        for (int i = 0; i < mStars.length; i++) {
            updateItemState(mStars[i], keyboardHeight, deltaSeconds / 1000f, getWidth(), i);
        }
    }

    /**
     * Bounce items move 2 px per tick whatever the elapsed time, and y follows a sine arc: at the
     * start the angle is 0 so y is the bottom edge, after half an oscillationLength it is the peak
     * at height minus oscillationRange, and after a full length it is back at the bottom. Motion
     * stops while exactly 4 items are collected.
     */
    protected void updateItemState(Item s, float keyboardHeight, float deltaSeconds, float width, int index) {
        if (Direction.bounce == direction) {
            if (animatedItems.size() != 4) {
                s.x = s.x + (s.flow * 2);
                float ang = getAngle(s);
                s.y = new Double(keyboardHeight - (s.oscillationRange * Math.sin(ang))).floatValue();
            }
        } else {
            if (Direction.top_to_bottom == direction || Direction.bottom_to_top == direction) {
                // With speed 200 and 0.016 s, an item moves 3.2 px per tick, then sways sideways
                // around xOffSet by a sine of its progress.
                s.y += (s.speed * deltaSeconds * reverserFactor);

                float ang = (s.y % s.oscillationLength) / s.oscillationLength;
                ang = ang * (float) (Math.PI * 2);
                s.x = s.xOffSet + (float) Math.sin(ang + s.offsetAngle) * s.oscillationRange * s.flow;
            } else {
                s.x += (s.speed * deltaSeconds * reverserFactor);

                float ang = (s.x % s.oscillationLength) / s.oscillationLength;
                ang = ang * (float) (Math.PI * 2);
                s.y = s.yOffSet + (float) Math.sin(ang + s.offsetAngle) * s.oscillationRange * s.flow;
            }

            // One-shot items lose 1.5 alpha per tick, so 255 reaches 0 after 170 ticks.
            if (s.alpha > 0 && !repetitive)
                s.alpha = (s.alpha - 1.5f) > 0 ? (s.alpha - 1.5f) : 0;
        }

        float boost = s.scale * mBaseSize;

        // An item counts as gone only once its whole scaled box has passed any of the four edges.
        if ((s.y - boost > keyboardHeight) || (s.y + boost < 0)
                || (s.x - boost > width) || (s.x + boost < 0)) {
            if (repetitive) {
                if (direction != Direction.bounce) {
                    initializeStar(s, (int) width, (int) keyboardHeight);
                } else {
                    // Bounce items are collected until the list holds itemCount; after that a
                    // single 5-second timer restarts all collected items and replaces the list.
                    if (animatedItems.size() < itemCount && !animatedItems.contains(s)) {
                        animatedItems.add(s);
                    } else {
                        if (uHandler == null) {
                            // Restart all finished items together after a pause
                            uHandler = new Handler(Looper.myLooper());
                            uHandler.postDelayed(() -> {
                                for (Item item : animatedItems) {
                                    initializeStar(item, (int) width, (int) keyboardHeight);
                                }
                                animatedItems = new ArrayList<>();
                                uHandler = null;
                            }, 5000);
                        }
                    }
                }
            } else {
                // One-shot mode releases the animator only when the item that is out of the area
                // is the last one in the array.
                if (index + 1 == itemCount) {
                    releaseAnimator();
                }
            }
        }
    }

    /**
     * One oscillationLength of horizontal travel from the start maps to pi, half a sine wave; abs
     * lets items travel either way.
     */
    protected float getAngle(Item s) {
        return Math.abs((float) (((s.x - s.xOffSet) * Math.PI) / s.oscillationLength));
    }

    protected void initializeStar(Item star, int width, int height) {
        // With the default minimum, scale falls in 0.45 to 1.0, and boost falls in 0.225 to 1.0,
        // e.g. scale 0.8 and a draw of 0.4 give 0.6; boost is used as alpha and as a speed factor.
        star.scale = scaleMinPart + mRnd.nextFloat() * SCALE_RANDOM_PART;

        float boost = star.scale * ALPHA_SCALE_PART + mRnd.nextFloat() * ALPHA_RANDOM_PART;

        star.flow = mRnd.nextInt(2) == 0 ? -1 : 1;

        if (direction == Direction.random) {
            star.x = (width / 6f) * mRnd.nextFloat();
        } else if (direction == Direction.bounce) {
            star.x = width * 1f / 3f;
            star.x = star.x + mRnd.nextFloat() * star.x;
            star.xOffSet = star.x;
            star.speed = mBaseSpeed * boost * star.scale;
            star.oscillationLength = (width / 2f) * (((mRnd.nextFloat() * 0.6f) + 0.4f));
            star.oscillationRange = height * ((mRnd.nextFloat() * 0.8f) + 0.2f);
            star.alpha = 0.3f;
            star.flow = star.x > width / 2.0 ? 1 : -1;
            return;
        } else if (direction == Direction.bottom_to_top || direction == Direction.top_to_bottom) {
            star.x = width * mRnd.nextFloat();
        } else {
            star.x = direction == Direction.right_to_left ? width : startPoint;
        }

        // The start is pushed one size plus up to a quarter height beyond the edge: top_to_bottom
        // with size 20 and a draw of 0.4 on height 300 gives y = -50, above the top; bottom_to_top
        // gives 300+20+30 = 350, below the bottom.
        if (direction == Direction.bottom_to_top || direction == Direction.top_to_bottom) {
            star.y = startPoint;
            star.y = star.y + (star.scale * mBaseSize);
            star.y = star.y + (height * mRnd.nextFloat() / 4);
            star.y = Math.abs(star.y) * reverserFactor * -1;
        } else {
            star.y = height * mRnd.nextFloat();
        }

        if (!repetitive) {
            star.alpha = 255f;
        } else {
            star.alpha = boost;
        }

        if (randomSpeed)
            star.speed = mBaseSpeed * boost * star.scale;
        else
            star.speed = mBaseSpeed;
        // This is always negative, between -2.99 and -1 times the height, e.g. height 300 and 0.5
        // give -450.
        star.oscillationLength = height - (height * ((2 + mRnd.nextInt(200) / 100f)));
        // This ranges from about width/16 to width/4, e.g. 1080 with 1.0 gives 180.
        star.oscillationRange = width / ((2 + mRnd.nextInt(600) / 100f) * 2f);

        if (direction == Direction.bounce) {
            star.oscillationRange = (width / 2.01f) * 2;
        }

        star.xOffSet = star.x;
        star.yOffSet = star.y;

        // nextInt needs a positive height, so items can be initialised only once the keyboard
        // height is above 0.
        star.offsetAngle = ((star.y + mRnd.nextInt(height)) % star.oscillationLength) / star.oscillationLength * (float) (Math.PI * 2);
        // A single drawable is chosen without using the random generator.
        if (mDrawable.size() <= 1)
            star.drawablePos = 0;
        else
            star.drawablePos = mRnd.nextInt(mDrawable.size());

        star.color = getRandomColor();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setScaleMinPart(float scaleMinPart) {
        this.scaleMinPart = scaleMinPart;
    }

    /**
     * Takes effect only when init sizes the item array.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setSpeed(int speed) {
        speedConstant = speed;
    }

    public void setRandomColor(boolean randomColor) {
        this.randomColor = randomColor;
    }

    public void setRepetitive(boolean repetitive) {
        KeyboardAnimationView.repetitive = repetitive;
    }

    public void setRandomSpeed(boolean randomSpeed) {
        this.randomSpeed = randomSpeed;
    }

    /**
     * Per-item state: x and y are the centre the drawable is drawn around, and flow is the sign
     * (+1 or -1) of sideways or bounce travel.
     */
    protected class Item {
        protected int color;
        protected int drawablePos;
        protected float scale;
        protected int flow = 1;
        protected float x;
        protected float y;
        protected float xOffSet;
        protected float yOffSet;

        protected float speed;
        protected float oscillationRange;
        protected float oscillationLength;
        protected float offsetAngle;
        protected float alpha;
        protected int id;
    }
}
