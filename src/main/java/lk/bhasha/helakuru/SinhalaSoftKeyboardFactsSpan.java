package lk.bhasha.helakuru;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

final class SinhalaSoftKeyboardFactsSpan extends ClickableSpan {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardFactsSpan(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    /**
     * 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a service
     * context.
     */
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://facts.typing-app.example/sinhala-typing/clipboard"));
        intent.addFlags(268435456);
        // Skips the link when no app can open it, since startActivity would otherwise throw.
        if (intent.resolveActivity(this.keyboard.getPackageManager()) != null) {
            this.keyboard.startActivity(intent);
        }
    }

    /**
     * Drops the usual link underline and uses the facts colour instead.
     */
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(ContextCompat.getColor(this.keyboard, R.color.clipboard_facts_text_blue));
    }
}
