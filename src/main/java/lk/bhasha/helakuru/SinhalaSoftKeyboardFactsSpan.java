/*
 * Clickable span that opens a fixed facts web page in whatever app handles web links, drawn in the
 * keyboard's blue with no underline.
 */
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
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
     * context.
     */
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://facts.typing-app.example/sinhala-typing/clipboard"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when some activity resolves the intent avoids an ActivityNotFoundException
        // on devices with no web handler; the tap then does nothing.
        if (intent.resolveActivity(this.keyboard.getPackageManager()) != null) {
            this.keyboard.startActivity(intent);
        }
    }

    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Runs after super, so these settings replace ClickableSpan's default link colour and
        // underline.
        textPaint.setUnderlineText(false);
        textPaint.setColor(ContextCompat.getColor(this.keyboard, R.color.clipboard_facts_text_blue));
    }
}
