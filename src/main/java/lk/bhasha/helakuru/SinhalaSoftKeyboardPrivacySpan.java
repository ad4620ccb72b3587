/*
 * Clickable span that opens the fixed privacy policy page, styled like the facts span: blue and
 * without an underline.
 */
package lk.bhasha.helakuru;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

final class SinhalaSoftKeyboardPrivacySpan extends ClickableSpan {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardPrivacySpan(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.typing-app.example/privacy"));
        // Needed because the keyboard is a service context rather than an activity. Without the
        // resolve check below, a device with no web handler would throw instead of ignoring the
        // tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(this.keyboard.getPackageManager()) != null) {
            this.keyboard.startActivity(intent);
        }
    }

    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(ContextCompat.getColor(this.keyboard, R.color.clipboard_facts_text_blue));
    }
}
