/*
 * Static helpers for the chat module. convertJsonToChatMessage turns a push payload string into a
 * ChatMessage, which ChatFCMService then stores. getChatLink, saveChatLink, isMyPublicId and
 * createChatLinkResponse all share one preference entry that holds the chat link response JSON.
 * filterBanks picks the bank payment options of the signed-in user, and showSelectingAccountDialog
 * lets the user choose one and passes it to a SaveBankListener. formatPhoneNumber reduces a number
 * to digits before handing it to PhoneNumberFormatter.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.chat_module.R;
import lk.bhasha.helakuru.chat_module.adapter.SelectBankAdapter;
import lk.bhasha.helakuru.chat_module.listener.SaveBankListener;
import lk.bhasha.helakuru.chat_module.model.ChatLinkResponse;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CountryCodeProvider;
import unnamed.DialogDismissListener;
import unnamed.JsonConverter;
import unnamed.PhoneNumberFormatter;

public class AppHandler {

    /**
     * convert FCM push messages to Chat message model
     *
     * @param messageString Push message json string
     * @return ChatMessage
     */
    public static RetrieveMessagesResponse.ChatMessage convertJsonToChatMessage(String messageString) {
        // Any JSONException, such as a missing required key, is only logged and ends in the null
        // return at the bottom. A payload without a message object also returns null.
        try {
            JSONObject messageJson = new JSONObject(messageString);
            if (messageJson.has("show")) {
                messageJson.getInt("show");
            }
            if (messageJson.has("message")) {
                JSONObject objectMessage = messageJson.getJSONObject("message");
                RetrieveMessagesResponse.ChatMessage chatMessage = new RetrieveMessagesResponse.ChatMessage();
                RetrieveMessagesResponse.MoneyMessage moneyMessage = new RetrieveMessagesResponse.MoneyMessage();

                // These getters throw when the key is absent, so message_type, messageId and
                // message_status are required for a result.
                chatMessage.setMessageType(objectMessage.getString("message_type"));
                chatMessage.setMessageId(objectMessage.getString("messageId"));
                chatMessage.setMessageStatus(objectMessage.getInt("message_status"));

                if (objectMessage.has("message_text"))
                    chatMessage.setMessageText(objectMessage.getString("message_text"));

                // A badly formed time is caught here, so the message is still returned with no
                // time set. A missing message_time key, though, throws JSONException and drops the
                // whole message. The text is parsed in the device's default time zone.
                try {
                    java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = simpleDateFormat.parse(objectMessage.getString("message_time"));

                    chatMessage.setMessageTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (objectMessage.has("ccs"))
                    chatMessage.setCcs(objectMessage.getString("ccs"));

                if (objectMessage.has("deliveryStatus"))
                    chatMessage.setDelivery_status(objectMessage.getInt("deliveryStatus"));

                // conversation_id is also required; without it the method returns null.
                chatMessage.setConversationId(objectMessage.getString("conversation_id"));

                if (objectMessage.has("message_sender")) {
                    chatMessage.setUserId(objectMessage.getInt("message_sender"));
                }

                // update money message json object
                if (objectMessage.has("message_pay")) {
                    // Every pay field is optional, and absent ones keep the MoneyMessage defaults.
                    JSONObject payobj = objectMessage.getJSONObject("message_pay");
                    if (payobj.has("order_id"))
                        moneyMessage.setOrderId(payobj.getLong("order_id"));

                    if (payobj.has("amount"))
                        moneyMessage.setAmount(payobj.getDouble("amount"));

                    if (payobj.has("status"))
                        moneyMessage.setStatus(payobj.getInt("status"));

                    if (payobj.has("from_bank_account"))
                        moneyMessage.setFrom_bank_account(payobj.getString("from_bank_account"));

                    if (payobj.has("to_bank_account"))
                        moneyMessage.setTo_bank_account(payobj.getString("to_bank_account"));

                    if (payobj.has("fee"))
                        moneyMessage.setFee(payobj.getDouble("fee"));

                    if (payobj.has("reference"))
                        moneyMessage.setReference(payobj.getString("reference"));

                    if (payobj.has("date"))
                        moneyMessage.setDate(payobj.getString("date"));

                    if (payobj.has("decline_message"))
                        moneyMessage.setDecline_message(payobj.getString("decline_message"));
                }

                //update images in json object
                if (objectMessage.has("message_img")) {
                    // An image is attached only when message_img is present; otherwise the image
                    // stays unset.
                    RetrieveMessagesResponse.MessageImage image = new RetrieveMessagesResponse.MessageImage();
                    JSONObject objectMessageImg = objectMessage.getJSONObject("message_img");

                    if (objectMessageImg.has("s1")) {
                        image.setS1(objectMessageImg.getString("s1"));
                    }

                    if (objectMessageImg.has("s2")) {
                        image.setS2(objectMessageImg.getString("s2"));
                    }

                    chatMessage.setMessageImg(image);
                }

                // A MoneyMessage is attached to every message, text and image included, and stays
                // empty when there is no message_pay.
                chatMessage.setMessageMoney(moneyMessage);
                return chatMessage;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * return chat link from preference
     *
     * @param context Context
     * @return String link
     */
    @Nullable
    public static String getChatLink(Context context) {
        // The same preference file and key are written by saveChatLink. Readers parse the stored
        // string as ChatLinkResponse JSON, so it must be saved in that form.
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return preferences.getString("chat_link", null);
    }

    /**
     * check public ID is my contact link
     *
     * @param context  Context
     * @param publicId public ID
     * @return boolean status
     */
    public static boolean isMyPublicId(Context context, String publicId) {
        // A null or empty publicId, no saved link, or a saved link that fails to parse all give
        // false.
        if (publicId != null && !publicId.equals("")) {
            String responseString = getChatLink(context);
            if (responseString != null && !responseString.equals("")) {
                ChatLinkResponse response = (ChatLinkResponse) JsonConverter.fromJson(responseString, ChatLinkResponse.class);
                if (response != null && response.getChat_link() != null && !response.getChat_link().equals("")) {
                    // Only the last path segment of each side is compared, ignoring case. For
                    // example, "a/b/AbC12" and "x/abc12" match. Java's split drops trailing empty
                    // strings, so "a/b/" yields "b", and "/" yields an empty array, which leaves
                    // the id null and the result false.
                    String[] split = publicId.split("/");
                    String[] splitNew = response.getChat_link().split("/");

                    String newId = null, oldId = null;

                    if (split.length > 0) oldId = split[split.length - 1];
                    if (splitNew.length > 0) newId = splitNew[splitNew.length - 1];

                    if (newId != null && oldId != null) {
                        return oldId.equalsIgnoreCase(newId);
                    }
                }
            }
        }

        return false;
    }

    /**
     * save chat link to preference
     *
     * @param context  Context
     * @param chatLink link generated String
     */
    public static void saveChatLink(Context context, String chatLink) {
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // apply() writes to disk in the background, but a following getChatLink already sees the
        // new value in memory.
        preferences.edit().putString("chat_link", chatLink).apply();
    }

    /**
     * return chat link api response
     *
     * @param context Context
     * @return ChatLinkResponse
     */
    @Nullable
    public static ChatLinkResponse createChatLinkResponse(Context context) {
        String responseString = getChatLink(context);
        // Returns null only when nothing was saved; otherwise the result is whatever JsonConverter
        // makes of the stored string.
        if (responseString == null) return null;
        return (ChatLinkResponse) JsonConverter.fromJson(responseString, ChatLinkResponse.class);
    }

    /**
     * filter banks from payment options
     *
     * @param context Context
     * @return banks
     */
    public static ArrayList<PaymentOption> filterBanks(Context context) {
        // Never returns null: with no user or no options, the list is simply empty.
        ArrayList<PaymentOption> options = new ArrayList<>();

        HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
        if (helakuruUser != null) {
            List<PaymentOption> paymentOptions = helakuruUser.getPaymentOptionList(context);

            if (paymentOptions != null && !paymentOptions.isEmpty()) {
                for (PaymentOption option : paymentOptions) {
                    // The match is exact and case-sensitive on "bank".
                    if (option.getMethod().equals("bank")) {
                        options.add(option);
                    }
                }
            }
        }

        return options;
    }

    /**
     * format phone number to default format
     *
     * @param phoneNum phone number
     * @return formatted number prefixed with the country code*/
    public static String formatPhoneNumber(String phoneNum) {
        // All non-digits are removed, so "+94 77-123 4567" becomes "94771234567", which is 11
        // digits. r is then 2, the index where the last nine digits begin.
        phoneNum = phoneNum.replaceAll("[^0-9]", "");

        // keep only the last 9 digits
        int r = (phoneNum.length() > 9) ? (phoneNum.length() - 9) : 0;

        // format phone number to default format
        phoneNum = PhoneNumberFormatter.format(phoneNum, r, CountryCodeProvider.create("94"));
        return phoneNum;
    }

    /**
     * set banks to dialog
     * @param context Context
     * @param listener Listener for save bank account)*/
    public static void showSelectingAccountDialog(Context context, final SaveBankListener listener){
        // The sdk AppHandler is named in full because it shares this class's simple name. The
        // dialog gets 80% of the width it returns.
        int width = (int) (lk.bhasha.sdk.util.AppHandler.getWidth(context) * 0.8);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.component_receiving_account_select_dialog, null, false);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        // Because the dialog is not cancelable, back and outside taps do nothing; only the cancel
        // and save buttons close it.
        dialogBuilder.setCancelable(false).setTitle("").setView(view);

        final Dialog dialog = dialogBuilder.create();

        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> dialog.dismiss());

        // A one-element array lets the adapter callback and the save handler share a selection
        // that both lambdas can change. A plain local would have to be effectively final.
        final PaymentOption[] option = {null};
        view.findViewById(R.id.tv_save).setOnClickListener(view12 -> {
            // Saving with no selection shows a toast and keeps the dialog open.
            if (option[0] == null) {
                Toast.makeText(context, context.getString(R.string.com_text_please_select_bank_details), Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is dismissed before the listener runs, so the listener works with the
            // dialog already gone.
            dialog.dismiss();
            listener.save(option[0]);
        });

        //banks list
        RecyclerView rvBanks = view.findViewById(R.id.rv_list_banks);
        rvBanks.setLayoutManager(new LinearLayoutManager(context));
        // Each tap overwrites the stored option, so the last bank picked is the one saved.
        SelectBankAdapter adapter = new SelectBankAdapter(context, (paymentOption, position) -> option[0] = paymentOption);
        rvBanks.setAdapter(adapter);


        if (!dialog.isShowing()) dialog.show();
        // The width is set after show(), once the dialog has a window; the height wraps the
        // content.
        if (dialog.getWindow() != null) dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogDismissListener());
    }
}
