/*
 * Draws up to three concentric translucent red circles whose size follows a level value, and turns
 * taps into start and finish recording callbacks. A caller feeds levels into animateRadius, which
 * reads keyboard button flags from shared preferences and starts an animator that drives the
 * radius through the RADIUS property. Each radius change redraws the view, and onDraw chooses
 * which circles to show and where to centre them. Touch handling is separate: each release flips
 * the recording flag and notifies the registered OnRecordListener.
 */
package lk.bhasha.helakuru.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lk.bhasha.helakuru.util.Utils;

public class VoiceView extends View {
    private static final String LOG_TAG = VoiceView.class.getName();

    /**
     * Exposes the radius to ObjectAnimator through typed get and set calls; setting goes through
     * setCurrentRadius, so every animation frame also redraws the view.
     */
    public static final Property<VoiceView, Float> RADIUS = new FloatProperty<VoiceView>("y") {
        @Override
        public Float get(VoiceView object) {
            return object.getCurrentRadius();
        }

        @Override
        public void setValue(VoiceView view, float value) {
            view.setCurrentRadius(value);
        }
    };

    private Paint paint;
    private float maxRadius;
    private float radius;

    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * 0 when idle, 1 while a finger is down, 2 after a release that started recording; only
     * onTouchEvent changes it.
     */
    private int state = 0;
    private boolean recording = false;
    private OnRecordListener recordListener;

    private float startRadius;
    private SharedPreferences preferences;
    private boolean emojiButtonEnabled;
    private boolean clipboardEnabled;
    private boolean tamilEnabled;
    private boolean sinhalaEnabled;


    public VoiceView(Context context) {
        super(context);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha 50 of 255 keeps each circle faint; where circles overlap the alpha builds up, so
        // the inner rings look darker.
        paint.setColor(Color.argb(50, 219, 0, 0));
        startRadius = 0;
        radius = 0;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxRadius = Math.min(w, h) / 2;
        Log.d(LOG_TAG, "MaxRadius: " + maxRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = canvas.getHeight();
        // Worked case with h = 100: l is 40, so a radius of 50 draws only the big circle, 80 adds
        // the middle one (48), and 150 adds the small one (45); a radius of 40 or less draws
        // nothing.
        float start = ((float) h * 0.8f);
        float l = start / 2;
        float newRadius = l > radius ? 0 : radius;

        // horizontal position depends on how many keyboard buttons are shown
        float baseOffset = 2.5f;
        // Each enabled button moves the centre one view-height further right from a base of 2.5
        // heights; with Sinhala, emoji and clipboard on and Tamil off, h = 100 puts it at x = 550.
        // The flags are only read in animateRadius, so until its first call x is 2.5 heights.
        if (sinhalaEnabled)
            baseOffset = baseOffset + 1;
        if (tamilEnabled)
            baseOffset = baseOffset + 1;
        if (emojiButtonEnabled)
            baseOffset = baseOffset + 1;
        if (clipboardEnabled)
            baseOffset = baseOffset + 1;

        float offset = h * baseOffset;
        if (l < radius) {
            // draw big circle
            canvas.drawCircle(offset, h / 2, newRadius, paint);
        }
        if (l < radius * 0.6f) {
            // draw middle circle
            canvas.drawCircle(offset, h / 2, newRadius * 0.6f, paint);
        }
        if (l < radius * 0.3f) {
            // draw small circle
            canvas.drawCircle(offset, h / 2, newRadius * 0.3f, paint);
        }
    }

    /**
     * Only rises start an animation: a level not above the current radius is dropped, so the
     * running decay continues. Otherwise the old set is cancelled and a new one ramps from the
     * current radius to level in 50 ms, then decays to 0 in 600 ms. Example: radius 30 mid-decay
     * and level 60 gives 30 to 60, then 60 to 0; level 20 in the same state is ignored.
     */
    public void animateRadius(float level) {
        emojiButtonEnabled = preferences.getBoolean("kb_emoji_btn", true);
        tamilEnabled = preferences.getBoolean("is_tamil_enabled", false);
        sinhalaEnabled = preferences.getBoolean("is_sinhala_enabled", true);
        sinhalaEnabled = preferences.getBoolean("is_sinhala_enabled", true);
        clipboardEnabled = preferences.getBoolean("clipboard", true);


        if (level <= radius) {
            // skip all animation operations for less than current radius
            return;
        }

        if (level == radius) {
            // ignore current level
            return;
        }

        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(this, RADIUS, getCurrentRadius(), level).setDuration(50),
                ObjectAnimator.ofFloat(this, RADIUS, level, 0).setDuration(600)
        );
        animatorSet.start();
    }

    public float getCurrentRadius() {
        return radius;
    }

    public void setCurrentRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP; every
     * other action, cancel included, falls through to View and leaves recording unchanged. The
     * first release calls onRecordStart and sets state 2, the next calls onRecordFinish and sets
     * state 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(LOG_TAG, "ACTION_DOWN");
                state = 1;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(LOG_TAG, "ACTION_UP");
                if (recording) {
                    state = 0;
                    if (null != recordListener) {
                        recordListener.onRecordFinish();
                    }
                } else {
                    state = 2;
                    if (null != recordListener) {
                        recordListener.onRecordStart();
                    }
                }
                recording = !recording;
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        recordListener = listener;
    }

    public interface OnRecordListener {
        void onRecordStart();

        void onRecordFinish();
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, truncating toward
     * zero; e.g. 10 dp at density 2.0 gives 20.
     */
    public static int dp2px(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
