/*
 * Shared codes for the chat module: money message status values, message and delivery type codes
 * kept as Strings, an intent extra key, shared date formatters, and integer push type codes.
 */
package lk.bhasha.helakuru.chat_module.utils;

import java.text.SimpleDateFormat;

public class Constant {
    public static final int MESSAGE_STATUS_INTIAL = 0;
    public static final int MESSAGE_STATUS_SUCCESS = 1;
    public static final int MESSAGE_STATUS_DECLINE = 2;
    public static final int MESSAGE_STATUS_REFUND = 3;
    public static final int MESSAGE_STATUS_PENDING = 4;
    public static final int MESSAGE_STATUS_PENDING_EXPIRE = 5;

    public static final String MESSAGE_TYPE_TEXT = "1";
    public static final String MESSAGE_TYPE_IMAGE = "2";
    public static final String MESSAGE_TYPE_MONEY = "3";

    /**
     * ChatListItemDecoration compares row view tags against these delivery codes.
     */
    public static final String DELIVER_TYPE_DELIVERY = "1";
    public static final String DELIVER_TYPE_SEEN = "2";

    public static final String EXTRA_KEY_DATA = "extra_data";

    /**
     * These formatters use the device's default locale and time zone, so "MMM dd" and "EEE" follow
     * the device language. SimpleDateFormat keeps mutable state, so one shared instance should not
     * be used by two threads at once.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
    public final static SimpleDateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat dateformatDayName = new SimpleDateFormat("EEE");

    public static final int PUSH_TYPE_MESSAGE = 3;
    public static final int MESSAGE_TYPE_DELIVERY = 1;
    public static final int PAYMENT_STATUS_UPDATE = 2;
}
