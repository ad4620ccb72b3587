package lk.bhasha.helakuru.chat_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

import lk.bhasha.helakuru.chat_module.R;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.Utils;

import unnamed.AddAccountClickListener;
import unnamed.ExpandResendListener;
import unnamed.ExpandedResendTextLongClickListener;
import unnamed.ExpandedTextClickListener;
import unnamed.MyMoneyBubbleClickListener;
import unnamed.MyMoneyClickListener;
import unnamed.MyMoneyTextLongClickListener;
import unnamed.MyTextLongClickListener;
import unnamed.OtherBubbleClickListener;
import unnamed.OtherImageClickListener;
import unnamed.OtherMoneyBubbleClickListener;
import unnamed.OtherMoneyTextLongClickListener;
import unnamed.OtherTextLongClickListener;
import unnamed.PhoneNumberFormatter;
import unnamed.ResendMoneyClickListener;
import unnamed.ResendRetryClickListener;
import unnamed.ResendTextClickListener;
import unnamed.ResendTextLongClickListener;

public class ChatListAdapter extends RecyclerView.Adapter {

    public final Context context;
    public List<RetrieveMessagesResponse.ChatMessage> messages;
    public HelakuruUser user;
    public OnChatListItemClick listener;
    public int bubbleMaxWidth;
    public int imageWidth;
    public int imageHeight;
    public Typeface fallbackTypeface;

    public ChatListAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        user = Utils.getHelakuruUser(context);
        // Bubbles are capped at 70% of the screen width, and images are sized to 60% of the width
        // and 50% of the height, truncated to int. On a 1080 x 2340 px screen that gives 756, 648
        // and 1170.
        bubbleMaxWidth = (int) (AndroidUtil.getScreenWidth(context) * 0.7);
        imageWidth = (int) (AndroidUtil.getScreenWidth(context) * 0.6);
        imageHeight = (int) (Utils.getScreenHeight(context) * 0.5);
        // Combined font used for fee labels. It may be null, and every use checks for that first.
        fallbackTypeface = Utils.createFallbackFont(context, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
    }

    /**
     * TextUtils.htmlEncode escapes the text so quotes, '<' and '&' cannot break out of the href
     * attribute. The same escaped text is used as the visible label, and the result is meant for
     * HtmlCompat.fromHtml.
     */
    public final String wrapInLink(String url) {
        String encodedUrl = TextUtils.htmlEncode(url);
        return "<a href=\"" +
                encodedUrl +
                "\">" +
                encodedUrl +
                "<a/>";
    }

    /**
     * Callbacks for taps, image taps, resend, adding an account and copying text. One instance is
     * kept in listener and set through setListener.
     */
    public interface OnChatListItemClick {
        void onClick(RetrieveMessagesResponse.ChatMessage message, long id);

        void onImageClick(RetrieveMessagesResponse.ChatMessage message);

        void onResendClick(RetrieveMessagesResponse.ChatMessage message);

        void onAddAccountClick(int profileId);

        void onCopyText(String messageText);
    }

    /**
     * View types are 0 for an own message, 2 for an own message with status -1 (resend layout) and
     * 1 for anything else. onCreateViewHolder must use the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        RetrieveMessagesResponse.ChatMessage message = messages.get(position);
        // Own messages are recognised by comparing the message user id with the profile id parsed
        // as an int. A profile id that is not numeric makes parseInt throw here.
        if (message.getUserId() == Integer.parseInt(user.getProfileId())) {
            if (message.getMessageStatus() == -1)
                return 2;
            return 0;
        } else return 1;
    }

    /**
     * Only the first argument is appended. Further arguments are ignored, and a call with none
     * does nothing.
     */
    public void insertData(RetrieveMessagesResponse.ChatMessage... message) {
        if (message.length > 0) {
            messages.add(message[0]);
            if (messages.isEmpty()) {
                notifyDataSetChanged();
            } else {
                // The appended message sits at index size - 1, which is the row reported as
                // inserted.
                notifyItemInserted(messages.size() - 1);
            }
        }

    }

    /**
     * Builds "Not Sent! Resend". Characters 0 to 10, "Not Sent! " with its trailing space, are
     * translucent black (alpha 0x65, about 40%). Characters 10 to 16, "Resend", are blue and
     * underlined. Changing the wording means moving the split index 10.
     */
    public final SpannableString notSentLabel() {
        String notSend = "Not Sent! Resend";
        SpannableString amountText = new SpannableString(notSend);
        amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#65000000")), 0, 10,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#0079FE")), 10, amountText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        amountText.setSpan(new UnderlineSpan(), 10, amountText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return amountText;
    }

    /**
     * Splits an amount of the form "<prefix> <whole>.<fraction>" into three styled runs. The
     * string must contain a space and a later '.' or ',', otherwise substring throws. For "XY 1250.00":
     * firstIndex is 2, lastIndex is 7 and actualAmount is " 1250" (length 5, leading space
     * included). That makes the prefix [0,2), the enlarged number [3,7) and ".00" [7,10). The
     * space at index 2 gets no span.
     */
    public final SpannableString styleAmountText(String amount, @NonNull String amountColor, @NonNull String currencyColor, boolean isStrikeThrough) {
        Typeface productSans = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.product_sans_regular);
        Typeface bindumathi = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.bindumathi);
        // If a caller puts an extra character before the prefix, only the prefix run grows. The
        // first space still marks where the number begins.
        int firstIndex = amount.indexOf(" ");
        int lastIndex = Math.max(amount.lastIndexOf("."), amount.lastIndexOf(","));
        String actualAmount = amount.substring(firstIndex, lastIndex);
        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, firstIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(currencyColor)), 0, firstIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(bindumathi), 0, firstIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The number run starts one past the space and ends just before the decimal separator. It is drawn
        // at twice the size in amountColor. When strikethrough is asked for, it covers this run
        // and the decimals but never the prefix.
        spannableString.setSpan(new RelativeSizeSpan(2f), firstIndex + 1, firstIndex + actualAmount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(amountColor)), firstIndex + 1, firstIndex + actualAmount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(productSans), firstIndex + 1, firstIndex + actualAmount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isStrikeThrough) {
            spannableString.setSpan(new StrikethroughSpan(), firstIndex + 1, firstIndex + actualAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new RelativeSizeSpan(1f), firstIndex + actualAmount.length(), amount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(currencyColor)), firstIndex + actualAmount.length(), amount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(productSans), firstIndex + actualAmount.length(), amount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isStrikeThrough) {
            spannableString.setSpan(new StrikethroughSpan(), firstIndex + actualAmount.length(), amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RetrieveMessagesResponse.ChatMessage message = messages.get(position);

        if (holder instanceof MyChatHolder) {
            // Type "3" is a money message and type "2" an image message. An expanded money message
            // with a money payload gets the detailed card from bindMyMoneyMessage. Everything else
            // takes the compact layout below.
            if (message.getMessageType().equals("3") && message.getMessageMoney() != null && message.isExpandView())
                bindMyMoneyMessage((MyChatHolder) holder, message, position);
            else {
                //Binding normal text.
                if (null != message.getMessageText() && !message.getMessageText().equals("")) {
                    ((MyChatHolder) holder).messageText.setOnLongClickListener(new MyTextLongClickListener(this, message));
                    // find() accepts a URL anywhere in the text, and the whole message then
                    // becomes a single link. Its target and its label are both the full text.
                    // LinkMovementMethod is what makes the link respond to taps.
                    if(isUrl(message.getMessageText())){
                        ((MyChatHolder) holder).messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                        ((MyChatHolder) holder).messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else
                        ((MyChatHolder) holder).messageText.setText(message.getMessageText());
                }
                // Status -1 marks a failed own message and gets the resend bubble background.
                // Status 0 shows the sending icon, and any other status shows the delivery icons
                // below.
                if (message.getMessageStatus() == -1) {
                    ((MyChatHolder) holder).bubbleLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.resend_chat_bubble_background));
                } else {
                    if (message.getMessageStatus() == 0) {
                        ConstraintSet newConstraints = new ConstraintSet();
                        newConstraints.clone(((MyChatHolder) holder).parentLayout);
                        newConstraints.applyTo(((MyChatHolder) holder).parentLayout);
                        ((MyChatHolder) holder).sendTick.setImageDrawable(null);
                        ((MyChatHolder) holder).sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sending_message));
                    } else {
                        ConstraintSet newConstraints = new ConstraintSet();
                        newConstraints.clone(((MyChatHolder) holder).parentLayout);
                        // For sent messages the time text is chained to the left of the tick icon.
                        newConstraints.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 0);
                        newConstraints.applyTo(((MyChatHolder) holder).parentLayout);
                        // Status 1 with delivery status 0 shows the sent icon, and status 1 with
                        // delivery status 2 shows the delivered tick. Every other combination
                        // shows the remaining delivered icon.
                        if (message.getDelivery_status() == 0 && message.getMessageStatus() == 1) {
                            ((MyChatHolder) holder).sendTick.setImageDrawable(null);
                            ((MyChatHolder) holder).sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sent_message));
                        } else if (message.getDelivery_status() == 2 && message.getMessageStatus() == 1) {
                            ((MyChatHolder) holder).sendTick.setImageDrawable(null);
                            ((MyChatHolder) holder).sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_delevery_tick));
                        } else {
                            ((MyChatHolder) holder).sendTick.setImageDrawable(null);
                            ((MyChatHolder) holder).sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_deliverd));
                        }
                    }
                }
                ((MyChatHolder) holder).timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat(
                        "HH:mm aa")));

                //Binding Money and Image.
                ConstraintSet messageMoneyConstraintSet = new ConstraintSet();
                messageMoneyConstraintSet.clone(((MyChatHolder) holder).bubbleLayout);
                // Own-message attachments live in the frame with id status_attachment_initial,
                // looked up in MyChatHolder.
                FrameLayout messageAttachment = ((MyChatHolder) holder).attachmentFrame;

                // Money statuses as rendered here: 0 sending, 1 sent, 2, 3 and 5 not sent, 4
                // pending account. Emptying the frame first keeps a recycled row from stacking a
                // new card on top of the old one.
                if (message.getMessageType().equals("3") && null != message.getMessageMoney()) {
                    messageMoneyConstraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);
                    messageAttachment.removeAllViews();
                    RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
                    if (moneyMessage.getStatus() == 0 || moneyMessage.getStatus() == 1) {
                        // With a null root the attach flag has no effect, so the view is added to
                        // the frame explicitly. Layout params from the XML root are not applied.
                        View sendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_send, null, true);
                        // The amount is formatted with two decimals, so 1250 becomes 1250.00,
                        // which gives styleAmountText the '.' it splits on.
                        messageAttachment.addView(sendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText(moneyMessage.getStatus() == 1 ? "Sent" : "Sending...");
                        messageAttachment.findViewById(R.id.tv_status_image).setVisibility(moneyMessage.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        // The final visibility depends only on the status. Status 1 hides the
                        // progress and shows the status icon, and status 0 does the reverse.
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(moneyMessage.getStatus() == 1 ? View.GONE : View.VISIBLE);
                        // The sent icon is set only while the status image is showing, that is,
                        // for status 1.
                        if (messageAttachment.findViewById(R.id.tv_status_image).getVisibility() == View.VISIBLE)
                            ((ImageView) messageAttachment.findViewById(R.id.tv_status_image)).setImageDrawable(ContextCompat.getDrawable(
                                    context, R.drawable.icon_sent));
                    } else if (moneyMessage.getStatus() == 2) {
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not Sent");
                    }else if (moneyMessage.getStatus() == 3) {
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else if(message.getMessageMoney().getStatus() == 4){
                        View pendingSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_send, null, true);
                        messageAttachment.addView(pendingSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Pending Account");
                        ((ImageView) messageAttachment.findViewById(R.id.tv_status_image)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_pending_accont));
                        // A pending account swaps the progress spinner for the pending icon.
                        messageAttachment.findViewById(R.id.tv_status_image).setVisibility(View.VISIBLE);
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(View.GONE);
                    } else if(message.getMessageMoney().getStatus() == 5) {
                        View pendingSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(pendingSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else {
                        messageMoneyConstraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                        messageAttachment.removeAllViews();
                        messageAttachment.setVisibility(View.GONE);
                    }

                    ((MyChatHolder) holder).bubbleLayout.setOnClickListener(new MyMoneyClickListener(this, moneyMessage, position, message));
                    // Aligns the start of the message text with the attachment frame, so the
                    // caption and the card line up inside the bubble.
                    ConstraintSet textConstraintSet = new ConstraintSet();
                    textConstraintSet.clone(((MyChatHolder) holder).bubbleLayout);
                    textConstraintSet.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    textConstraintSet.applyTo(((MyChatHolder) holder).bubbleLayout);
                    // Holders are recycled, so an empty caption must be cleared explicitly or the
                    // previous row's text would remain.
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((MyChatHolder) holder).messageText.setText("");
                    messageAttachment.setVisibility(View.VISIBLE);
                } else if (message.getMessageType().equals("2")) {
                    messageAttachment.removeAllViews();
                    View imageView = LayoutInflater.from(context).inflate(R.layout.component_image_view, null, false);
                    messageAttachment.addView(imageView);
                    if (null != message.getMessageImg()) {
                        // An S1 outside the chat media host is loaded from that URI with a blur of
                        // radius 28. Otherwise the local URI is shown without blur and
                        // ImageLoadListener is attached. Both are scaled to imageWidth x
                        // imageHeight.
                        if (!message.getMessageImg().getS1().contains("https://chat-media.example/")) {
                            Glide.with(context)
                                    .load(Uri.parse(message.getMessageImg().getS1()))
                                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(28)))
                                    .apply(new RequestOptions().override(imageWidth, imageHeight))
                                    .into((ImageView) messageAttachment.findViewById(R.id.iv_image));
                        } else {
                            Glide.with(context)
                                    .load(message.getMessageImg().getLocalUri())
                                    .apply(new RequestOptions().override(imageWidth, imageHeight))
                                    .addListener(new ImageLoadListener(this, message, messageAttachment))
                                    .into((ImageView) messageAttachment.findViewById(R.id.iv_image));
                            messageAttachment.findViewById(R.id.iv_image).setVisibility(View.VISIBLE);
                        }
                    }
                    ((MyChatHolder) holder).attachmentFrame.findViewById(R.id.view_loading_progress).setVisibility((message.getMessageStatus() == 1 || message.getMessageStatus() == -1) ? View.GONE : View.VISIBLE);
                    ((MyChatHolder) holder).attachmentFrame.findViewById(R.id.tv_retry).setVisibility(message.getMessageStatus() == -1 ? View.VISIBLE : View.GONE);
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((MyChatHolder) holder).messageText.setText("");
                    messageAttachment.setVisibility(View.VISIBLE);
                    messageAttachment.findViewById(R.id.iv_image).setOnClickListener(new ImageClickListener(this, message));
                } else {
                    messageMoneyConstraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    messageAttachment.removeAllViews();
                    messageAttachment.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof OtherChatHolder) {
            // Same routing as for own messages: expanded money messages with a payload go to
            // bindOtherMoneyMessage.
            if (message.getMessageType().equals("3") && message.getMessageMoney() != null && message.isExpandView())
                bindOtherMoneyMessage((OtherChatHolder) holder, message, position);
            else {
                ConstraintSet newConstraints = new ConstraintSet();
                newConstraints.clone(((OtherChatHolder) holder).bubbleLayout);
                if (null != message.getMessageText() && !message.getMessageText().equals("")) {
                    ((OtherChatHolder) holder).messageText.setOnLongClickListener(new OtherTextLongClickListener(this, message));
                    if(isUrl(message.getMessageText())){
                        ((OtherChatHolder) holder).messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                        ((OtherChatHolder) holder).messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else
                        ((OtherChatHolder) holder).messageText.setText(message.getMessageText());
                }
                ((OtherChatHolder) holder).timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat(
                        "HH:mm aa")));
                FrameLayout messageAttachment = ((OtherChatHolder) holder).attachmentFrame;
                if (message.getMessageType().equals("3") && null != message.getMessageMoney()) {
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);
                    messageAttachment.removeAllViews();
                    RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
                    // Same statuses as the own-message card, but labelled as received. Statuses 2
                    // and 3 show "Not received", and status 4 uses the pending-payment layout.
                    if (moneyMessage.getStatus() == 0 || moneyMessage.getStatus() == 1) {
                        View receiveMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_send, null, true);
                        messageAttachment.addView(receiveMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText(moneyMessage.getStatus() == 1 ? "Received" : "Receiving...");
                        ((ImageView) messageAttachment.findViewById(R.id.tv_status_image)).setVisibility(moneyMessage.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(moneyMessage.getStatus() == 1 ? View.GONE : View.VISIBLE);
                    } else if (moneyMessage.getStatus() == 2 || moneyMessage.getStatus() == 3) {
                        View failReceiveMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failReceiveMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not received");
                    } else if (moneyMessage.getStatus() == 4) {
                        // For a payment waiting on the receiver, the add-account button and the
                        // fee note show only while the user has no bank account.
                        View pendingReceiveMoneyView = LayoutInflater.from(context).inflate(R.layout.component_pending_payment, null, true);
                        messageAttachment.addView(pendingReceiveMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", false));
                        messageAttachment.findViewById(R.id.tv_add_account_btn).setVisibility(AppUtil.hasBankAccount(context) ? View.GONE : View.VISIBLE);
                        messageAttachment.findViewById(R.id.tv_fee).setVisibility(AppUtil.hasBankAccount(context) ? View.GONE : View.VISIBLE);
                        messageAttachment.findViewById(R.id.tv_add_account_btn).setOnClickListener(new AddAccountClickListener(this, moneyMessage, position, 0));
                    } else if(moneyMessage.getStatus() == 5) {
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not received");
                    } else {
                        newConstraints.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                        messageAttachment.removeAllViews();
                        messageAttachment.setVisibility(View.GONE);
                    }
                    messageAttachment.setVisibility(View.VISIBLE);
                    ((OtherChatHolder) holder).bubbleLayout.setOnClickListener(new OtherMoneyBubbleClickListener(this, moneyMessage, position, message));
                    ConstraintSet textConstraintSet = new ConstraintSet();
                    textConstraintSet.clone(((OtherChatHolder) holder).bubbleLayout);
                    // Aligns the caption start with the attachment frame, as for own money
                    // messages.
                    textConstraintSet.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    textConstraintSet.applyTo(((OtherChatHolder) holder).bubbleLayout);
                } else if (message.getMessageType().equals("2")) {
                    messageAttachment.removeAllViews();
                    View imageView = LayoutInflater.from(context).inflate(R.layout.component_image_view, null, false);
                    messageAttachment.addView(imageView);
                    if (null != message.getMessageImg()) {
                        // Images from other users use S2, with no blur.
                        Glide.with(context).load(message.getMessageImg().getS2()).apply(new RequestOptions().override(imageWidth, imageHeight)).into((ImageView) messageAttachment.findViewById(R.id.iv_image));
                    }
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((OtherChatHolder) holder).messageText.setText("");
                    // Received images never show the loading spinner.
                    messageAttachment.findViewById(R.id.view_loading_progress).setVisibility(View.GONE);
                    messageAttachment.setVisibility(View.VISIBLE);
                    messageAttachment.findViewById(R.id.iv_image).setOnClickListener(new OtherImageClickListener(this, message, 0));
                } else {
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    messageAttachment.removeAllViews();
                    messageAttachment.setVisibility(View.GONE);
                }
                if (null == message.getMessageText() || message.getMessageText().equals("")) {
                    ((OtherChatHolder) holder).messageText.setText("");
                }
            }
        } else if (holder instanceof ResendChatHolder) {
            // An expanded failed row shows a detailed card only for money messages, and any other
            // type has its attachment hidden. Both the expanded and the collapsed row put the
            // resend label in the time slot.
            if (message.isExpandView()) {
                ConstraintSet newConstraints = new ConstraintSet();
                newConstraints.clone(((ResendChatHolder) holder).bubbleLayout);
                if (null != message.getMessageText() && !message.getMessageText().equals("")) {
                    ((ResendChatHolder) holder).messageText.setOnLongClickListener(new ExpandedResendTextLongClickListener(this, message));
                    if(isUrl(message.getMessageText())){
                        ((ResendChatHolder) holder).messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                        ((ResendChatHolder) holder).messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else
                        ((ResendChatHolder) holder).messageText.setText(message.getMessageText());
                }
                // Image and money messages show a plain label instead of the resend link.
                if (message.getMessageType().equals("2") || message.getMessageType().equals("3"))
                    ((ResendChatHolder) holder).timeText.setText("Not Sent!");
                else
                    ((ResendChatHolder) holder).timeText.setText(notSentLabel());
                ((ResendChatHolder) holder).timeText.setOnClickListener(new ExpandedTextClickListener(this, message, 1));
                FrameLayout messageAttachment = ((ResendChatHolder) holder).attachmentFrame;
                if (message.getMessageType().equals("3") && null != message.getMessageMoney()) {
                    messageAttachment.removeAllViews();
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 20);
                    RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
                    // Only status 1 and statuses 2 and 3 inflate a card in the expanded resend
                    // row.
                    if (moneyMessage.getStatus() == 1) {
                        View sendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_sent_success, null, true);
                        messageAttachment.addView(sendMoneyView);
                        // removeAllViews ran above, so child 0 is the card just inflated. The cast
                        // relies on component_sent_success having a ConstraintLayout root.
                        ConstraintLayout parentLayout = (ConstraintLayout) messageAttachment.getChildAt(0);
                        ConstraintSet messageMoneyConstraintSet = new ConstraintSet();
                        messageMoneyConstraintSet.clone(parentLayout);
                        // Places the bank name 50 px below the fee. ConstraintSet margins are in
                        // pixels.
                        messageMoneyConstraintSet.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_fee, ConstraintSet.BOTTOM, 50);
                        messageMoneyConstraintSet.applyTo(parentLayout);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                        // The fee text uses the combined font only when it could be created.
                        if (fallbackTypeface != null){
                            ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                        }
                        ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee \u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                        ((TextView) messageAttachment.findViewById(R.id.tv_bank_name)).setText(moneyMessage.getFrom_bank_account());
                        ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_success_transfer));
                        ((TextView) messageAttachment.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", moneyMessage.getReference()));
                    } else if (moneyMessage.getStatus() == 2 || moneyMessage.getStatus() == 3) {
                        // Status 3 uses the sender refund text and status 2 the decline text. The
                        // reason line carries the decline message.
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_detailed_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        if (fallbackTypeface != null) {
                            ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                        }
                        // A failed transfer has no reference line.
                        messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                        ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee \u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                        ((TextView) messageAttachment.findViewById(R.id.tv_bank_name)).setText(moneyMessage.getFrom_bank_account());
                        ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(moneyMessage.getStatus() == 3 ? context.getString(R.string.lbl_detail_refund_sender) : context.getString(R.string.lbl_detail_decline));
                        ((TextView) messageAttachment.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", moneyMessage.getDecline_message()));
                    }
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((ResendChatHolder) holder).messageText.setText("");
                    // Requests a new layout pass after the card's children were replaced.
                    messageAttachment.requestLayout();
                    messageAttachment.setVisibility(View.VISIBLE);
                } else {
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    messageAttachment.removeAllViews();
                    messageAttachment.setVisibility(View.GONE);
                }
                ((ResendChatHolder) holder).bubbleLayout.setOnClickListener(new ExpandResendListener(this, position, 0));
            } else {
                // Collapsed failed row: the compact card and the resend label.
                if (null != message.getMessageText() && !message.getMessageText().equals("")) {
                    ((ResendChatHolder) holder).messageText.setOnLongClickListener(new ResendTextLongClickListener(this, message));
                    if(isUrl(message.getMessageText())){
                        ((ResendChatHolder) holder).messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                        ((ResendChatHolder) holder).messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else
                        ((ResendChatHolder) holder).messageText.setText(message.getMessageText());
                }
                // Image and money messages show a plain label instead of the resend link.
                if (message.getMessageType().equals("2") || message.getMessageType().equals("3"))
                    ((ResendChatHolder) holder).timeText.setText("Not Sent!");
                else
                    ((ResendChatHolder) holder).timeText.setText(notSentLabel());
                ((ResendChatHolder) holder).timeText.setOnClickListener(new ResendTextClickListener(this, message, 1));
                ConstraintSet newConstraints = new ConstraintSet();
                newConstraints.clone(((ResendChatHolder) holder).bubbleLayout);
                FrameLayout messageAttachment = ((ResendChatHolder) holder).attachmentFrame;

                if (message.getMessageType().equals("3") && null != message.getMessageMoney()) {
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);
                    messageAttachment.removeAllViews();
                    RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
                    // Same status handling as the compact own-message card, except that statuses 4
                    // and 5 fall through to the hidden branch.
                    if (moneyMessage.getStatus() == 0 || moneyMessage.getStatus() == 1) {
                        View sendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_send, null, true);
                        messageAttachment.addView(sendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText(moneyMessage.getStatus() == 1 ? "Sent" : "Sending...");
                        ((ImageView) messageAttachment.findViewById(R.id.tv_status_image)).setVisibility(moneyMessage.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        messageAttachment.findViewById(R.id.progress_view).setVisibility(moneyMessage.getStatus() == 1 ? View.GONE : View.VISIBLE);
                    } else if (moneyMessage.getStatus() == 2) {
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else if (moneyMessage.getStatus() == 3) {
                        View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_initial_fail, null, true);
                        messageAttachment.addView(failSendMoneyView);
                        ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                        ((TextView) messageAttachment.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else {
                        newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                        messageAttachment.removeAllViews();
                        messageAttachment.setVisibility(View.GONE);
                    }

                    ((ResendChatHolder) holder).bubbleLayout.setOnClickListener(new ResendMoneyClickListener(this, moneyMessage, position, message));
                    ConstraintSet textConstraintSet = new ConstraintSet();
                    textConstraintSet.clone(((ResendChatHolder) holder).bubbleLayout);
                    textConstraintSet.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    textConstraintSet.applyTo(((ResendChatHolder) holder).bubbleLayout);
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((ResendChatHolder) holder).messageText.setText("");
                    messageAttachment.setVisibility(View.VISIBLE);
                } else if (message.getMessageType().equals("2")) {
                    messageAttachment.removeAllViews();
                    View imageView = LayoutInflater.from(context).inflate(R.layout.component_image_view, null, false);
                    messageAttachment.addView(imageView);
                    // getMessageImg() must be non-null here. S2 is loaded with a stronger blur,
                    // radius 35, and the retry control is always shown.
                    Glide.with(context)
                            .load(Uri.parse(message.getMessageImg().getS2()))
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(35)))
                            .apply(new RequestOptions().override(imageWidth, imageHeight))
                            .into((ImageView) messageAttachment.findViewById(R.id.iv_image));
                    if (null == message.getMessageText() || message.getMessageText().equals(""))
                        ((ResendChatHolder) holder).messageText.setText("");
                    messageAttachment.findViewById(R.id.view_loading_progress).setVisibility(View.GONE);
                    messageAttachment.findViewById(R.id.tv_retry).setVisibility(View.VISIBLE);
                    messageAttachment.setVisibility(View.VISIBLE);
                    messageAttachment.findViewById(R.id.tv_retry).setOnClickListener(new ResendRetryClickListener(this, message, 2));
                } else {
                    newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    messageAttachment.removeAllViews();
                    messageAttachment.setVisibility(View.GONE);
                }
            }
        }
    }

    public final boolean isUrl(String str){
        Pattern URI_PATTERN = Pattern.compile("(([A-Za-z]{3,9}:(?://)?)(?:[\\-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9.\\-]+|(?:www\\.|[\\-;:&=\\+\\$,\\w]+@)[A-Za-z0-9.\\-]+)((?:/[\\+~%/.\\w\\-]*)?\\??(?:[\\-\\+=&;%@.\\w]*)#?(?:[.\\!/\\\\\\w]*))?");
        Matcher m = URI_PATTERN.matcher(str);
        return m.find();
    }

    /**
     * Receiver-side detailed money card. Status 1 is success, statuses 2 and 3 are not received,
     * and status 5 is expired. Any other status inflates nothing.
     */
    public final void bindOtherMoneyMessage(OtherChatHolder holder, RetrieveMessagesResponse.ChatMessage message, int position) {
        if (null != message.getMessageText() && !message.getMessageText().equals("")){
            holder.messageText.setOnLongClickListener(new OtherMoneyTextLongClickListener(this, message));
            if(isUrl(message.getMessageText())){
                holder.messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
                holder.messageText.setText(message.getMessageText());
        }
        // Time is printed with the 24-hour pattern "HH:mm aa" in the default locale, so 14:05
        // shows as "14:05 PM".
        holder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat("HH:mm aa")));
        FrameLayout messageAttachment = holder.attachmentFrame;
        // Read before the type check, but only dereferenced inside the branch, where it is known
        // to be non-null.
        RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
        if (message.getMessageType().equals("3") && null != message.getMessageMoney()) {
            messageAttachment.removeAllViews();
            if (message.getMessageMoney().getStatus() == 1) {
                View sendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_sent_success, null, true);
                messageAttachment.addView(sendMoneyView);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                // The frame was emptied above, so child 0 is the new success card, cast as its
                // ConstraintLayout root.
                ConstraintLayout parentLayout = (ConstraintLayout)messageAttachment.getChildAt(0);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(parentLayout);
                // The fee row is hidden for receivers, so the description is re-anchored 50 px
                // below the amount and the bank name 20 px below the description.
                constraintSet.connect(R.id.tv_receive_success_description, ConstraintSet.TOP, R.id.tv_amount, ConstraintSet.BOTTOM, 50);
                constraintSet.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_receive_success_description, ConstraintSet.BOTTOM, 20);
                constraintSet.applyTo(parentLayout);
                messageAttachment.findViewById(R.id.tv_fee).setVisibility(View.GONE);
                messageAttachment.findViewById(R.id.tv_receive_success_description).setVisibility(View.VISIBLE);
                // Receivers see the destination account only when one is known.
                if(moneyMessage.getTo_bank_account() != null){
                    ((TextView)messageAttachment.findViewById(R.id.tv_bank_name)).setText(moneyMessage.getTo_bank_account());
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.VISIBLE);
                }
                else
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_fee))
                        .setText(String.format(Locale.getDefault(), "+ Fee \u200b\u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                ((TextView)messageAttachment.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_check_bank_account));
                ((TextView)messageAttachment.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", moneyMessage.getReference()));
            } else if (message.getMessageMoney().getStatus() == 2 || message.getMessageMoney().getStatus() == 3) {
                View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_detailed_fail, null, true);
                messageAttachment.addView(failSendMoneyView);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                if (fallbackTypeface != null) {
                    ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                }
                messageAttachment.findViewById(R.id.tv_fee).setVisibility(View.GONE);
                // Status 2 hides the bank name, reason and reference. Status 3 shows the reason
                // and reference, and shows the source account as bank name when no destination
                // account is set.
                if(2 == moneyMessage.getStatus())
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                else if(null == moneyMessage.getTo_bank_account()){
                    ((TextView) messageAttachment.findViewById(R.id.tv_bank_name)).setText(moneyMessage.getFrom_bank_account());
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.VISIBLE);
                }
                else
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                messageAttachment.findViewById(R.id.tv_reason).setVisibility(2 == message.getMessageMoney().getStatus() ? View.GONE : View.VISIBLE);
                messageAttachment.findViewById(R.id.tv_reference).setVisibility(2 == message.getMessageMoney().getStatus() ? View.GONE : View.VISIBLE);
                ((TextView) messageAttachment.findViewById(R.id.tv_fee))
                        .setText(String.format(Locale.getDefault(), "+ Fee: \u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                // This check runs after the status-2 rule above, so it decides the final bank-name
                // visibility for both status 2 and status 3.
                if(null == moneyMessage.getTo_bank_account()){
                    ((TextView) messageAttachment.findViewById(R.id.tv_bank_name)).setText(moneyMessage.getFrom_bank_account());
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.VISIBLE);
                }
                else
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(moneyMessage.getStatus() == 3 ? context.getString(R.string.lbl_refund_receiver) : context.getString(R.string.lbl_detail_refund));
                ((TextView) messageAttachment.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", moneyMessage.getDecline_message()));
            } else if (moneyMessage.getStatus() == 5) {
                // Status 5 is an expired payment. The fee, bank name and reference are hidden, and
                // a missing decline message reads "Payment timed out".
                View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_detailed_fail, null, true);
                messageAttachment.addView(failSendMoneyView);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                if (fallbackTypeface != null) {
                    ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                }
                ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_bank_name)).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_detail_expire_receiver));
                ((TextView) messageAttachment.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", null == moneyMessage.getDecline_message() ? "Payment timed out" : moneyMessage.getDecline_message()));
            }
            // The card's contents were replaced, so a new layout pass is requested before it is
            // shown.
            messageAttachment.requestLayout();
            messageAttachment.setVisibility(View.VISIBLE);
        } else {
            messageAttachment.removeAllViews();
            messageAttachment.setVisibility(View.GONE);
        }

        if (null == message.getMessageText() || message.getMessageText().equals(""))
            holder.messageText.setText("");
        // Tapping the bubble passes only the bind-time position to OtherBubbleClickListener.
        holder.bubbleLayout.setOnClickListener(new OtherBubbleClickListener(this, position));

    }

    /**
     * Sender-side detailed money card for expanded own messages. Status 1 is success, statuses 2
     * and 3 are declined or refunded, status 4 is pending account and status 5 is expired.
     */
    public final void bindMyMoneyMessage(MyChatHolder holder, RetrieveMessagesResponse.ChatMessage message, int position) {

        ConstraintSet newConstraints = new ConstraintSet();
        newConstraints.clone(holder.bubbleLayout);

        if (null != message.getMessageText() && !message.getMessageText().equals("")) {
            holder.messageText.setOnLongClickListener(new MyMoneyTextLongClickListener(this, message));
            if (isUrl(message.getMessageText())) {
                holder.messageText.setText(HtmlCompat.fromHtml(wrapInLink(message.getMessageText()), 0));
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                holder.messageText.setText(message.getMessageText());
        }
        holder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat(
                "HH:mm aa")));

        // Same background and tick rules as the compact own-message path in onBindViewHolder.
        if (message.getMessageStatus() == -1) {
            holder.bubbleLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.resend_chat_bubble_background));
        } else {
            if (message.getMessageStatus() == 0) {
                ConstraintSet newConstraint = new ConstraintSet();
                newConstraint.clone(holder.parentLayout);
                newConstraint.applyTo(holder.parentLayout);
                holder.sendTick.setImageDrawable(null);
                holder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sending_message));
            } else {
                ConstraintSet newConstraint = new ConstraintSet();
                newConstraint.clone(holder.parentLayout);
                newConstraint.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 0);
                newConstraint.applyTo(holder.parentLayout);
                if (message.getDelivery_status() == 0 && message.getMessageStatus() == 1) {
                    holder.sendTick.setImageDrawable(null);
                    holder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sent_message));
                } else if (message.getDelivery_status() == 2 && message.getMessageStatus() == 1) {
                    holder.sendTick.setImageDrawable(null);
                    holder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_delevery_tick));
                } else {
                    holder.sendTick.setImageDrawable(null);
                    holder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_deliverd));
                }
            }
        }

        FrameLayout messageAttachment = holder.attachmentFrame;
        RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
        if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {
            messageAttachment.removeAllViews();
            newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 20);
            if (message.getMessageMoney().getStatus() == 1) {
                View sendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_sent_success, null, true);
                messageAttachment.addView(sendMoneyView);
                // Child 0 is the freshly inflated card because the frame was emptied above.
                // component_sent_success must have a ConstraintLayout root.
                ConstraintLayout parentLayout = (ConstraintLayout) messageAttachment.getChildAt(0);
                ConstraintSet messageMoneyConstraintSet = new ConstraintSet();
                messageMoneyConstraintSet.clone(parentLayout);
                messageMoneyConstraintSet.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_fee, ConstraintSet.BOTTOM, 50);
                messageMoneyConstraintSet.applyTo(parentLayout);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                if (fallbackTypeface != null) {
                    ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                }
                ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee: \u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                // The source account is shown only when the message has no destination account.
                if(null == moneyMessage.getTo_bank_account()){
                    ((TextView) messageAttachment.findViewById(R.id.tv_bank_name))
                            .setText(moneyMessage.getFrom_bank_account());
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.VISIBLE);
                }else
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_success_transfer));
                ((TextView) messageAttachment.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", moneyMessage.getReference()));
            } else if (message.getMessageMoney().getStatus() == 2 || message.getMessageMoney().getStatus() == 3) {
                View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_detailed_fail, null, true);
                messageAttachment.addView(failSendMoneyView);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                if (fallbackTypeface != null) {
                    ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                }
                messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_fee))
                        .setText(String.format(Locale.getDefault(), "+ Fee: \u0dbb\u0dd4.%.2f", moneyMessage.getFee()));
                if(null == moneyMessage.getTo_bank_account()){
                    ((TextView) messageAttachment.findViewById(R.id.tv_bank_name))
                            .setText(moneyMessage.getFrom_bank_account());
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.VISIBLE);
                }else
                    messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(moneyMessage.getStatus() == 3 ? context.getString(R.string.lbl_detail_refund_sender) : context.getString(R.string.lbl_detail_decline));
                ((TextView) messageAttachment.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", moneyMessage.getDecline_message()));
            } else if (moneyMessage.getStatus() == 4) {
                // Pending account uses its own layout, and the reference line shows only when a
                // reference exists.
                View pendingSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_pending_account, null, true);
                messageAttachment.addView(pendingSendMoneyView);
                if(message.getMessageMoney().getReference() != null) {
                    messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.VISIBLE);
                    ((TextView) messageAttachment.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", moneyMessage.getReference()));
                }else
                    messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u200b\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#FFFFFF", "#FFFFFF", false));
                if(message.getMessageText() ==  null || message.getMessageText().equals(""))
                    holder.messageText.setText("");
                messageAttachment.requestLayout();
                messageAttachment.setVisibility(View.VISIBLE);
            } else if(moneyMessage.getStatus() == 5) {
                View failSendMoneyView = LayoutInflater.from(context).inflate(R.layout.component_detailed_fail, null, true);
                messageAttachment.addView(failSendMoneyView);
                ((TextView) messageAttachment.findViewById(R.id.tv_amount)).setText(styleAmountText(String.format(Locale.getDefault(), "\u0dbb\u0dd4 %.2f", PhoneNumberFormatter.getAmount(message)), "#0079FE", "#0079FE", true));
                if (fallbackTypeface != null) {
                    ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setTypeface(fallbackTypeface);
                }
                messageAttachment.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                messageAttachment.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                ((TextView) messageAttachment.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_detail_expire));
                ((TextView) messageAttachment.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", null == moneyMessage.getDecline_message() ? "Payment timed out" : moneyMessage.getDecline_message()));
            }

            // Clears the caption of a recycled row when this message has none.
            if (null == message.getMessageText() || message.getMessageText().equals(""))
                holder.messageText.setText("");
            messageAttachment.requestLayout();
            messageAttachment.setVisibility(View.VISIBLE);
        } else {
            newConstraints.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
            messageAttachment.removeAllViews();
            messageAttachment.setVisibility(View.GONE);
        }
        holder.bubbleLayout.setOnClickListener(new MyMoneyBubbleClickListener(position, 1, this));
    }

    /**
     * Maps the view types from getItemViewType to holders. Any type other than 0 or 2 gets the
     * other-user layout.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new MyChatHolder(inflater.inflate(R.layout.componen_my_chat_item, parent, false));
        }
        if (viewType == 2) {
            return new ResendChatHolder(inflater.inflate(R.layout.component_resend_chat_item, parent, false));
        }
        return new OtherChatHolder(inflater.inflate(R.layout.component_chat_item_others, parent, false));
    }

    /**
     * Clears the current list, then keeps the caller's list by reference rather than copying it.
     * The list returned by getAdapterData is that same object, so passing it back would have
     * clear() empty it before it is adopted.
     */
    public void setChatMessages(List<RetrieveMessagesResponse.ChatMessage> chatMessages) {
        messages.clear();
        messages = chatMessages;
        notifyDataSetChanged();
    }

    /**
     * The message reaches RecyclerView only as a change payload; the entry in messages is not
     * replaced. Binding ignores payloads and reads messages.get(position), so the caller must
     * update the list first.
     */
    public void changeItem(RetrieveMessagesResponse.ChatMessage chatMessage, int position) {
        notifyItemChanged(position, chatMessage);
    }

    @Override
    public int findRelativeAdapterPositionIn(@NonNull RecyclerView.Adapter adapter,
            @NonNull RecyclerView.ViewHolder viewHolder, int localPosition) {
        return super.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
    }

    /**
     * Returns the live backing list. Changes made through it reach the adapter without any notify
     * call.
     */
    public List<RetrieveMessagesResponse.ChatMessage> getAdapterData() {
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setListener(OnChatListItemClick listener) {
        this.listener = listener;
    }


    /**
     * Holder for view type 0, own messages. Its attachment frame is status_attachment_initial, and
     * the width cap is applied to the parent layout rather than the bubble.
     */
    public final class MyChatHolder extends RecyclerView.ViewHolder {

        public final TextView messageText, timeText;
        public final ConstraintLayout bubbleLayout;
        public final FrameLayout attachmentFrame;
        public final ConstraintLayout parentLayout;

        public final ImageView sendTick;

        public MyChatHolder(@NonNull View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            bubbleLayout = itemView.findViewById(R.id.parent_view);
            attachmentFrame = itemView.findViewById(R.id.status_attachment_initial);
            parentLayout = itemView.findViewById(R.id.parent);
            // Caps the row at the 70% width computed in the adapter constructor.
            parentLayout.setMaxWidth(bubbleMaxWidth);
            itemView.setTag("2");
            sendTick = itemView.findViewById(R.id.send_tick);
        }

    }

    /**
     * Holder for view type 1. Its attachment frame is status_attachment and the width cap is on
     * the bubble itself. Views are looked up once here and reused on every bind.
     */
    public final class OtherChatHolder extends RecyclerView.ViewHolder {

        public final TextView messageText, timeText;
        public final ConstraintLayout bubbleLayout;
        public final FrameLayout attachmentFrame;

        public OtherChatHolder(@NonNull View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            bubbleLayout = itemView.findViewById(R.id.parent_view);
            attachmentFrame = itemView.findViewById(R.id.status_attachment);

            bubbleLayout.setMaxWidth(bubbleMaxWidth);
        }

    }

    /**
     * Holder for view type 2, failed own messages. It uses the same ids and width cap as
     * MyChatHolder.
     */
    public final class ResendChatHolder extends RecyclerView.ViewHolder {

        public final TextView messageText, timeText;
        public final ConstraintLayout bubbleLayout;
        public final FrameLayout attachmentFrame;

        public ResendChatHolder(@NonNull View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            bubbleLayout = itemView.findViewById(R.id.parent_view);
            attachmentFrame = itemView.findViewById(R.id.status_attachment_initial);
            ConstraintLayout parentLayout = itemView.findViewById(R.id.parent);
            parentLayout.setMaxWidth(bubbleMaxWidth);
            itemView.setTag("2");
            ImageView sendTick = itemView.findViewById(R.id.send_tick);
        }

    }

    public void setPaintObject(Rect rect, Paint mTextPaint) {

    }


}
