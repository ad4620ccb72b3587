/*
 * A broadcast receiver for SmsRetriever results. It ignores other actions, missing extras, an
 * unset listener and any non-success status, then takes the first 4 to 6 digit run from the
 * message and hands it to the listener.
 */
package lk.bhasha.helakuru.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.listener.OnSmsReceivedListener;

/**
 * Receives the verification SMS that SmsRetriever hands the app (after Utils.startListenToSms) and
 * passes the code in it, its first run of 4 to 6 digits, to the listener.
 */
public class SmsListener extends BroadcastReceiver {

    /**
     * The lookarounds stop a match inside a longer number: in "ref 1234567 code 4821" the seven
     * digits are skipped and 4821 matches.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private OnSmsReceivedListener listener;

    public void setListener(OnSmsReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Without a listener the code is dropped, so setListener must be called before the SMS
        // arrives.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null || listener == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) return;
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // A null message is matched as empty, so nothing is found and the listener is not called.
        Matcher code = CODE.matcher(message == null ? "" : message);
        if (code.find()) listener.onSmsReceived(code.group());
    }
}
