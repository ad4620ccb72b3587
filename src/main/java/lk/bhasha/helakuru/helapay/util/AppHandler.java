/*
 * Routes a scanned or tapped string and holds shared helpers. openHelaPayPaymentActivity first
 * tries a payment-portal link guarded by a hash check character, then a LankaQR payload checked by
 * CRC, and starts HelaPayPaymentActivity with either the link or a rebuilt "lqr/..." path;
 * anything else opens a browser or a web search. isLankaQrUrl hands its result back through the
 * static fields hasQrScanned, isStatic and qrDetails, so it must run before the intent extras are
 * read. The rest format phone numbers, map chat JSON to ChatMessage, keep preference flags and
 * measure the content area.
 */
package lk.bhasha.helakuru.helapay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.emv.qrcode.validators.Crc16Validate;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayPaymentActivity;
import lk.bhasha.helakuru.helapay.model.LankaQRData;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse.ChatMessage;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse.MessageImage;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse.MoneyMessage;
import lk.bhasha.helakuru.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHandler {
    public static final String LANKA_QR_URL_IDENTIFIER = "lqr";
    private static final String PREFIX1 = "https://www.payportal.example/";
    private static final String PREFIX2 = "https://payportal.example/";
    private static final String PREFIX3 = "payportal.example/";
    private static final String PREFIX4 = "https://www.appsuite.example/widget/?module_id=58";
    public static final String SEPARATOR = "/";
    public static final String STATIC_QR = "11";
    /**
     * Process-wide results of the last isLankaQrUrl call; openHelaPayPaymentActivity resets them
     * first so an earlier scan cannot leak into a new intent.
     */
    private static boolean hasQrScanned;
    private static boolean isStatic;
    private static String qrDetails;

    /**
     * Returns false only when the text holds a portal prefix but fails both the link and the QR
     * check, leaving the caller to react; every other path returns true, including the PREFIX4
     * link that opens nothing.
     */
    public static boolean openHelaPayPaymentActivity(Activity activity, String url, String moduleColor, boolean closePreviousActivities) {
        isStatic = false;
        hasQrScanned = false;
        qrDetails = "";
        // The || short-circuits: a valid portal link skips isLankaQrUrl, so hasQrScanned stays
        // false and the raw url is passed unchanged.
        if (AppHandler.isValidHelaPayUrl(url) || isLankaQrUrl(url, activity)) {
            Intent mIntent = new Intent(activity, HelaPayPaymentActivity.class);
            mIntent.putExtra("url", hasQrScanned ? qrDetails : url);
            mIntent.putExtra("module_color", moduleColor);
            if (hasQrScanned) {
                mIntent.putExtra("is_static", isStatic);
                mIntent.putExtra("lanka_qr_raw_url", url);
            }
            if (closePreviousActivities) mIntent.putExtra("close_previous_activities", true);
            activity.startActivity(mIntent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            // The caller is finished only after the new activity has been started and its
            // transition set.
            if (closePreviousActivities) activity.finish();
        } else if (url.contains(PREFIX1) || url.contains(PREFIX2)) {
            return false;
        } else if (!url.contains(PREFIX4)) {
            // checkValidUrl returns null for text java.net.URL rejects, which is sent to a web
            // search instead of a browser.
            if (checkValidUrl(url) != null) {
                openBrowser(url, activity);
            } else {
                openGoogleSearchQuary(url, activity);
            }
        }
        return true;
    }

    private static void showQrInvalidMessage(Context context) {
        HelapayDialogView helaPayDialogView = new HelapayDialogView.HelapayDialogBuilder(context)
                .setPositiveButton("Ok")
                .setTitle(context.getString(R.string.invalid_qr_title))
                .setDescription(context.getString(R.string.invalid_qr_description))
                .setAutoCancel(false)
                .setTheme(lk.bhasha.helakuru.R.style.CustomDialogTheme)
                .build();

        helaPayDialogView.addPositiveLister(() -> {

        }).showDialog();

    }

    private static void openBrowser(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * URLEncoder turns the whole text into one query value, for example "pay shop" becomes
     * "pay+shop", before it is appended to the search address.
     */
    private static void openGoogleSearchQuary(String url, Activity activity) {
        String urlEncoded = null;
        try {
            urlEncoded = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder("http://www.google.com/#q=");
        sb.append(urlEncoded);
        Uri uri = Uri.parse(sb.toString());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * java.net.URL needs a protocol it knows, so plain text such as "shop 42" throws
     * MalformedURLException and yields null; no connection is made.
     */
    private static String checkValidUrl(String url) {
        URL url1 = null;
        try {
            url1 = new URL(url);
            return url1.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only for a payload with a valid CRC, payload format 01, initiation method 11 or
     * 12, currency 144 and country LK. Any exception, such as a missing currency causing
     * NullPointerException, is caught and printed, leaving the result false.
     */
    private static boolean isLankaQrUrl(String url, Activity activity) {
        boolean lankaQr = false;
        hasQrScanned = false;
        isStatic = false;
        try {
            // Uppercases only the last four characters, the CRC hex digits, so a lowercase
            // checksum still validates: a tail of "ab1f" becomes "AB1F". Text shorter than four
            // characters throws here and ends up false.
            String qrCheckCRC = url.substring(0, url.length() - 4) + url.substring(url.length() - 4).toUpperCase();
            LankaQRData lankaQRData = LankaQrReader.readLankaQRData(qrCheckCRC);

            String accountIdentification,
                    qrType,
                    currency,
                    country,
                    merchantType,
                    amount = "",
                    merchantName,
                    merchantCity,
                    reference = "",
                    crc;
            // Both the CRC check and a non-null reader result are required; otherwise the thrown
            // Exception jumps to the catch with the result still false.
            if (Crc16Validate.validate(qrCheckCRC).isValid() && lankaQRData != null) {
                // Pads the payload format to two digits, so 1 becomes "01" for the comparison
                // below.
                accountIdentification = String.format("%02d", lankaQRData.getPayLoadFormat());
                qrType = String.valueOf(lankaQRData.getInitiationMethod());
                currency = lankaQRData.getCurrency();
                country = lankaQRData.getCountry();
                merchantType = String.valueOf(lankaQRData.getMerchantCategory());
                if (lankaQRData.getAmount() != null) {
                    amount = lankaQRData.getAmount();
                }
                merchantName = lankaQRData.getMerchantName();
                merchantCity = lankaQRData.getMerchantCity();
                Map<String, String> additionalData = lankaQRData.getAdditionalData();
                crc = lankaQRData.getCrc();
                if (lankaQRData.getReference() != null)
                    reference = lankaQRData.getReference();

                if (accountIdentification.equals("01") && (qrType.equals("12") || qrType.equals("11")) && currency.equals("144") && country.equals("LK")) {
                    lankaQr = true;
                    hasQrScanned = true;
                    // Initiation method 11 (STATIC_QR) blanks the amount and sets isStatic, even
                    // if the payload carried an amount.
                    if (String.valueOf(lankaQRData.getInitiationMethod()).equals(STATIC_QR)) {
                        amount = "";
                        isStatic = true;
                    }
                    // Builds the path passed as "url": reference "INV1", merchant "Shop", amount
                    // "250.00" and CRC "AB1F" give "lqr/INV1/Shop/250.00/AB1F"; a static QR leaves
                    // an empty amount segment, "lqr/INV1/Shop//AB1F".
                    qrDetails = LANKA_QR_URL_IDENTIFIER + SEPARATOR + reference + SEPARATOR + merchantName + SEPARATOR + amount + SEPARATOR + crc;
                    lankaQr = true;
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lankaQr) {
            // A successful scan also stores guid_path_disable as true in the same preference file
            // that holds the account sync status.
            Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean("guid_path_disable", true).apply();
        }
        return lankaQr;
    }


    /**
     * Accepts a link only when it starts with one of the portal prefixes and its last segment
     * passes the hash check in hasUrlChanged.
     */
    private static boolean isValidHelaPayUrl(String url) {
        if ((url.startsWith(PREFIX1)
                || url.startsWith(PREFIX2)
                || url.startsWith(PREFIX3))
                && !hasUrlChanged(url)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the link fails the check. The last five slash-separated segments are read
     * as merchant name, amount, reference, merchant id and postfix; MD5 of name + amount +
     * merchant id + URL-decoded reference is taken, and only its last hex character is compared
     * with the postfix's first. For "Shop", "250", "INV%201", "M7", "c9" the hash input is
     * "Shop250M7INV 1", and the link passes when that hash ends in 'c'.
     */
    private static boolean hasUrlChanged(String url) {
        String[] urlComponents = url.split("/");
        // Fewer than five segments cannot hold all the fields, so the link counts as changed.
        if (urlComponents.length < 5) return true;
        String postFix = urlComponents[urlComponents.length - 1];
        String merchantId = urlComponents[urlComponents.length - 2];
        String reference = urlComponents[urlComponents.length - 3];
        String amount = urlComponents[urlComponents.length - 4];
        String merchantName = urlComponents[urlComponents.length - 5];
        String computedPostFix = "";
        try {
            computedPostFix = getMd5Hash(merchantName + amount + merchantId + URLDecoder.decode(reference, "UTF-8"));
            boolean changed = computedPostFix.charAt(computedPostFix.length() - 1) != postFix.charAt(0);
            return changed;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Hex-encodes the MD5 digest of the input's bytes in the platform default charset; each byte
     * becomes one or two digits without zero padding, so 0x0a gives "a". Returns an empty string
     * if MD5 is unavailable.
     */
    public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                sb.append(Integer.toHexString(0xff & byteData[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /********************************** UI Related *************************************/
    public static int getDisplayContentHeight(AppCompatActivity activity) {
        // Display height minus the content view's top offset and the support action bar height,
        // for example 1920 - 72 - 168 = 1680. Before layout the view values read 0, and a missing
        // action bar counts as 0.
        final WindowManager windowManager = activity.getWindowManager();
        final Point size = new Point();
        int screenHeight = 0;
        int actionBarHeight = activity.getSupportActionBar() != null ? activity.getSupportActionBar().getHeight() : 0;
        int statusBarHeight = ((ViewGroup) activity.findViewById(android.R.id.content)).getTop();
        int contentHeight = 0;
        windowManager.getDefaultDisplay().getSize(size);
        screenHeight = size.y;
        contentHeight = screenHeight - statusBarHeight - actionBarHeight;
        return contentHeight;
    }

    /**
     * Maps a recurrence code to display text; any unknown code falls back to "every month", and a
     * null code throws NullPointerException from the string switch.
     */
    public static String getRecurrenceTextByCode(String frequency) {
        switch (frequency) {
            case "p6m":
                return "every six month";
            case "p1m":
                return "every month";
            case "p1y":
                return "every year";
            default:
                return "every month";
        }
    }

    /**
     * Reads the stored sync status, 0 when nothing has been written; setAccountSyncProcessStatus
     * writes the same key.
     */
    public static int isAccountSyncComplete(Context context) {
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getInt("account_sync_status", 0);
    }

    public static void setAccountSyncProcessStatus(Context context, int status) {
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putInt("account_sync_status", status).apply();
    }

    /**
     * Strips spaces, then normalises by length: "+94 71 234 5678" becomes "94712345678",
     * "0712345678" loses its first digit to give "94712345678", and "712345678" gains "94". Other
     * lengths come back with only spaces removed, and null gives an empty string.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        String newPhoneNumber = "";
        if (phoneNumber != null) {
            newPhoneNumber = phoneNumber.replace(" ", "");
            if (newPhoneNumber.length() == 12 && newPhoneNumber.contains("+94")) {
                newPhoneNumber = newPhoneNumber.substring(1);
            } else if (newPhoneNumber.length() == 10) {
                newPhoneNumber = "94" + newPhoneNumber.substring(1);
            } else if (newPhoneNumber.length() == 9) {
                newPhoneNumber = "94" + newPhoneNumber;
            }
        }
        return newPhoneNumber;
    }


    /**
     * Parses a JSON object holding a "message" object into a ChatMessage; returns null when
     * "message" is absent or any JSONException occurs.
     */
    public static ChatMessage convertJsonToChatMessage(String p) {
        try {
            JSONObject jsonObject = new JSONObject(p);
            if (jsonObject.has("show")) {
                int show = jsonObject.getInt("show");
            }
            if (jsonObject.has("message")) {
                JSONObject msg = jsonObject.getJSONObject("message");
                ChatMessage chatMessage = new ChatMessage();
                MoneyMessage moneyMessage = new MoneyMessage();
                // message_type, messageId, message_status, message_time and conversation_id are
                // read without a has() check, so a missing one throws JSONException and the method
                // returns null.
                chatMessage.setMessageType(msg.getString("message_type"));
                chatMessage.setMessageId(msg.getString("messageId"));
                chatMessage.setMessageStatus(msg.getInt("message_status"));
                if (msg.has("message_text")) {
                    chatMessage.setMessageText(msg.getString("message_text"));
                }
                try {
                    // SimpleDateFormat uses the default locale and time zone; a badly formatted
                    // time is only printed, leaving the message time unset.
                    Date messageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(msg.getString("message_time"));
                    chatMessage.setMessageTime(messageTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (msg.has("ccs")) {
                    chatMessage.setCcs(msg.getString("ccs"));
                }
                if (msg.has("deliveryStatus")) {
                    chatMessage.setDelivery_status(msg.getInt("deliveryStatus"));
                }
                chatMessage.setConversationId(msg.getString("conversation_id"));
                if (msg.has("message_sender")) {
                    chatMessage.setUserId(msg.getInt("message_sender"));
                }
                if (msg.has("message_pay")) {
                    JSONObject pay = msg.getJSONObject("message_pay");
                    if (pay.has("order_id")) {
                        moneyMessage.setOrderId(pay.getLong("order_id"));
                    }
                    if (pay.has("amount")) {
                        moneyMessage.setAmount(pay.getDouble("amount"));
                    }
                    if (pay.has("status")) {
                        moneyMessage.setStatus(pay.getInt("status"));
                    }
                    if (pay.has("from_bank_account")) {
                        moneyMessage.setFrom_bank_account(pay.getString("from_bank_account"));
                    }
                    if (pay.has("to_bank_account")) {
                        moneyMessage.setTo_bank_account(pay.getString("to_bank_account"));
                    }
                    if (pay.has("fee")) {
                        moneyMessage.setFee(pay.getDouble("fee"));
                    }
                    if (pay.has("reference")) {
                        moneyMessage.setReference(pay.getString("reference"));
                    }
                    if (pay.has("date")) {
                        moneyMessage.setDate(pay.getString("date"));
                    }
                    if (pay.has("decline_message")) {
                        moneyMessage.setDecline_message(pay.getString("decline_message"));
                    }
                }
                if (msg.has("message_img")) {
                    MessageImage messageImage = new MessageImage();
                    JSONObject img = msg.getJSONObject("message_img");
                    if (img.has("s1")) {
                        messageImage.setS1(img.getString("s1"));
                    }
                    if (img.has("s2")) {
                        messageImage.setS2(img.getString("s2"));
                    }
                    chatMessage.setMessageImg(messageImage);
                }
                // A MoneyMessage is always attached, left empty when the JSON has no message_pay.
                chatMessage.setMessageMoney(moneyMessage);
                return chatMessage;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
