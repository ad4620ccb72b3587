package lk.bhasha.helakuru;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;
import java.util.Map;

import lk.bhasha.helakuru.util.AndroidUtil;

/**
 * The keyboard view of the keyboard layouts: draws each key itself, in the key colours of the
 * current theme ({@link #adjustColors}) and the font size setting ({@link #initializePaint}). The
 * Sinhala and Tamil keyboards share the Latin qwerty XML, so their keys are labelled from their
 * codes (shifted letters while shifted).
 */
public class SinhalaKeyboardView extends KeyboardView {

    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF keyBounds = new RectF();
    private float letterSize, labelSize, corner, gap;
    private int textColor, keyColor;

    public SinhalaKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        initializePaint();
        adjustColors();
    }

    /** Label sizes from the font size setting (sp): letters at that size, longer labels smaller. */
    public void initializePaint() {
        letterSize = sp(AndroidUtil.getFontSize(getContext()));
        labelSize = sp(14);
        corner = sp(5);
        gap = sp(2);
    }

    /** Key and text colours of the current theme. */
    public void adjustColors() {
        textColor = SinhalaSoftKeyboard.keyTextColor;
        keyColor = SinhalaSoftKeyboard.keyBackgroundColor;
        invalidateAllKeys();
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        labelFromCodes(keyboard);
        super.setKeyboard(keyboard);
    }

    @Override
    public boolean setShifted(boolean shifted) {
        boolean changed = super.setShifted(shifted);
        if (changed) {
            labelFromCodes(getKeyboard());
            invalidateAllKeys();
        }
        return changed;
    }

    /** Sinhala and Tamil letters (and the keyboard's own letter codes) take their label from the code. */
    private void labelFromCodes(Keyboard keyboard) {
        if (!(keyboard instanceof SinhalaKeyboard)) return;
        int type = ((SinhalaKeyboard) keyboard).getKeyboardType();
        boolean sinhala = type == 3 || type == 4, tamil = type == 24 || type == 25;
        if (!sinhala && !tamil) return;
        Map<Integer, Integer> shiftMap = sinhala ? Constants.SHIFT_MAP : Constants.TAMIL_SHIFTED_CHARS;
        for (Keyboard.Key key : keyboard.getKeys()) {
            int code = key.codes[0];
            boolean letter = (code >= 0x0D80 && code <= 0x0DFF) || (code >= 0x0B80 && code <= 0x0BFF)
                    || code == 3687 || code == 3688 || code == 3692;
            if (!letter) continue;
            if (keyboard.isShifted() && shiftMap.containsKey(code)) code = shiftMap.get(code);
            key.label = code == 3687 || code == 3688 ? "\u0d9a" : code == 3692 ? "\u25cc" : String.valueOf((char) code);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        List<Keyboard.Key> keys = keyboard.getKeys();
        int left = getPaddingLeft(), top = getPaddingTop();
        for (Keyboard.Key key : keys) {
            keyBounds.set(left + key.x + gap, top + key.y + gap,
                    left + key.x + key.width - gap, top + key.y + key.height - gap);
            keyPaint.setColor(key.pressed ? pressedColor(keyColor) : keyColor);
            canvas.drawRoundRect(keyBounds, corner, corner, keyPaint);
            String label = labelOf(key, keyboard.isShifted());
            if (label != null) {
                labelPaint.setColor(textColor);
                labelPaint.setTextSize(label.length() > 1 && key.codes[0] != 32 ? labelSize : letterSize);
                Paint.FontMetrics metrics = labelPaint.getFontMetrics();
                canvas.drawText(label, keyBounds.centerX(), keyBounds.centerY() - (metrics.ascent + metrics.descent) / 2, labelPaint);
            } else if (key.icon != null) {
                Drawable icon = key.icon;
                int w = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) keyBounds.height(), (int) keyBounds.width());
                int h = Math.min(icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) keyBounds.height(), (int) keyBounds.height());
                int x = (int) (keyBounds.centerX() - w / 2f), y = (int) (keyBounds.centerY() - h / 2f);
                icon.setBounds(x, y, x + w, y + h);
                icon.draw(canvas);
            }
        }
    }

    /** The label drawn on a key: its own, in capitals on a shifted Latin keyboard. */
    private static String labelOf(Keyboard.Key key, boolean shifted) {
        if (key.label == null) return null;
        String label = key.label.toString();
        if (shifted && label.length() == 1 && Character.isLowerCase(label.charAt(0))) label = label.toUpperCase();
        return label;
    }

    private static int pressedColor(int color) {
        int alpha = Math.min(255, Color.alpha(color) + 0x44);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
