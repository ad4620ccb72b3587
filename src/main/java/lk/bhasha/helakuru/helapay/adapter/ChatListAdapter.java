/*
 * Displays a chat conversation in a RecyclerView, drawing each message as a bubble that may carry
 * a money transfer card or an image. getItemViewType sorts each row into one of three kinds: the
 * signed-in user's own message, the user's own message whose status is -1, or another
 * participant's message. onCreateViewHolder builds the matching holder, and onBindViewHolder
 * dispatches on the holder class, then on the expanded flag, the message type ("3" for money, "2"
 * for image) and the money status. The adapter keeps the message list, the user read at
 * construction, a bubble width limit and a fallback font. Binding reads these on every call.
 * Callers fill the list through setChatMessages or insertData, which also notify RecyclerView.
 */
package lk.bhasha.helakuru.helapay.adapter;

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

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.Utils;

import unnamed.AddAccountClickListener;
import unnamed.ExpandItemClickListener;
import unnamed.ExpandReceivedListener;
import unnamed.ExpandResendListener;
import unnamed.ExpandedTextClickListener;
import unnamed.HtmlFormatter;
import unnamed.MapFactory;
import unnamed.ReceivedMoneyClickListener;
import unnamed.ResendMoneyClickListener;
import unnamed.ResendNotSentClickListener;
import unnamed.RetryDownloadClickListener;
import unnamed.SentMoneyClickListener;

/**
 * The adapter extends the raw RecyclerView.Adapter, so the holder parameter is the base ViewHolder
 * type and onBindViewHolder picks the concrete holder with instanceof checks instead of generics.
 */
public class ChatListAdapter extends RecyclerView.Adapter {

    /**
     * Used for every inflation, font, drawable, string and Glide load in the adapter, so it must
     * outlive the adapter.
     */
    public final Context context;
    /**
     * Adapter positions index straight into this list. setChatMessages swaps the reference and
     * insertData appends to it, so the list must accept add().
     */
    public List<RetrieveMessagesResponse.ChatMessage> messages;
    /**
     * Stored only through setListener. The code shown here never calls it directly.
     */
    public OnChatListItemClick listener;

    /**
     * Read once in the constructor. getItemViewType compares its profile id with each message's
     * user id, so if the signed-in user changes, a new adapter is needed.
     */
    public HelakuruUser user;
    /**
     * Eighty percent of the screen width. It caps the bubble width in the holders and sizes image
     * attachments.
     */
    public int maxBubbleWidth;
    /**
     * Built from two font resources and checked for null before each use, so a null here leaves
     * the fee text in its layout font.
     */
    public Typeface fallbackFont;

    public ChatListAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
        this.user = Utils.getHelakuruUser(context);
        // The product is truncated to int. For a 1080 px screen, 1080 * 0.8 = 864, and the image
        // override then becomes 432 by 604 px (0.5 * 864 and 0.7 * 864 = 604.8, truncated).
        maxBubbleWidth = (int) (AndroidUtil.getScreenWidth(context) * 0.8);
        fallbackFont = Utils.createFallbackFont(context, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
    }

    /**
     * The whole message is HTML-escaped once and the same escaped text serves as both the link
     * target and the visible text, so characters such as < or & cannot open markup when
     * HtmlCompat.fromHtml parses it.
     */
    public final String buildLinkHtml(String url) {
        String escapedUrl = TextUtils.htmlEncode(url);
        return HtmlFormatter.format("<a href=", escapedUrl, ">", escapedUrl, "</a>");
    }

    /**
     * Builds the status label shown under failed outgoing messages. It has a grey lead-in and a
     * blue, underlined "Resend" part.
     */
    public final SpannableString buildNotSentText() {
        SpannableString notSent = new SpannableString("Not Sent! Resend");

        // The 16-character text splits at index 10. Characters 0 to 9 are "Not Sent! " including
        // the trailing space and get the grey color, and 10 to 16 are "Resend".
        notSent.setSpan(new ForegroundColorSpan(Color.parseColor("#65000000")), 0, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        notSent.setSpan(new ForegroundColorSpan(Color.parseColor("#0079FE")), 10, notSent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Only "Resend" is underlined, so it looks like the clickable part. The click listener
        // itself is attached to the whole time TextView by the caller.
        notSent.setSpan(new UnderlineSpan(), 10, notSent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return notSent;
    }

    // Styles the currency prefix, the enlarged whole amount and the decimal part separately
    public final SpannableString buildAmountText(String moneyString, String amountColor, String currencyColor, boolean showUnderline) {

        // Both fonts are resolved on every call, which happens once per bound money card.
        Typeface productSans = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.product_sans_regular);
        Typeface bindumathi = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.bindumathi);

        // The first space separates the currency prefix from the number. Callers always format as
        // prefix, space, then amount, so the prefix is everything before it.
        int firstSpace = moneyString.indexOf(" ");
        SpannableString spannableString = new SpannableString(moneyString);
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, firstSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(currencyColor)), 0, firstSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(bindumathi), 0, firstSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Traced for "රු 1234.50": firstSpace is 2, lastIndexOf(".") is 7 and lastIndexOf(",") is
        // -1, so the max is 7. The substring " 1234" has length 5, which puts secondSpace at 7.
        // Taking the larger of the two indexes lets a comma decimal separator from the default
        // locale work the same way.
        String moneyString2 = moneyString.substring(firstSpace, Math.max(moneyString.lastIndexOf("."), moneyString.lastIndexOf(",")));
        int secondSpace = firstSpace + moneyString2.length();
        // Spans start at firstSpace + 1 to skip the space itself. In the example, "1234" (indexes
        // 3 to 6) is drawn at twice the size in the amount color and font.
        spannableString.setSpan(new RelativeSizeSpan(2f), firstSpace + 1, secondSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(amountColor)), firstSpace + 1, secondSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(productSans), firstSpace + 1, secondSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // When the flag is set, the struck-through range covers the whole amount and the decimals
        // but never the currency prefix. The parameter name says underline, but the span applied
        // is StrikethroughSpan.
        if (showUnderline)
            spannableString.setSpan(new StrikethroughSpan(), firstSpace + 1, secondSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This is everything from the decimal separator to the end, so thirdSpace always equals
        // moneyString.length().
        String moneyString3 = moneyString.substring(secondSpace, moneyString.length());
        // In the example the tail ".50" spans indexes 7 to 10 at normal size in the currency
        // color.
        int thirdSpace = secondSpace + moneyString3.length();
        spannableString.setSpan(new RelativeSizeSpan(1f), secondSpace, thirdSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(currencyColor)), secondSpace, thirdSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(productSans), secondSpace, thirdSpace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (showUnderline)
            spannableString.setSpan(new StrikethroughSpan(), secondSpace, thirdSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public final boolean containsUrl(String message) {
        String urlPattern = "(([A-Za-z]{3,9}:(?://)?)(?:[-;:&=+$,\\w]+@)?[A-Za-z0-9.-]+|(?:www\\.|[-;:&=+$,\\w]+@)[A-Za-z0-9.-]+)((?:/[+~%/.\\w-]*)?\\??(?:[-+=&;%@.\\w]*)#?(?:[.!/\\\\\\w]*))?";
        Pattern p = Pattern.compile(urlPattern);
        Matcher m = p.matcher(message);
        return m.find();
    }

    //region Bind Sent Money Views
    public final void bindExpandedSentMoney(MyChatViewHolder holder, RetrieveMessagesResponse.ChatMessage message, int position) {
        // Logged every time this method runs. RecyclerView rebinds rows on scroll and on
        // notifyItemChanged, so one expanded card can log more than once.
        Utils.sendActionToAnalytics(context, "conversation_view", "money_message_expanded");
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.parentView);

        // Text is set only when it is non-empty. The empty case is cleared further down so that a
        // recycled holder does not keep the previous message's text.
        if (message.getMessageText() != null && !message.getMessageText().equals("")) {
            if (containsUrl(message.getMessageText())) {
                holder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                holder.messageText.setText(message.getMessageText());
        }

        // The pattern combines the 24-hour HH with an am/pm marker, so 14:05 renders as "14:05
        // PM". A new formatter is made per bind using the default locale.
        holder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat("HH:mm aa")));

        // Status -1 swaps the bubble background, 0 shows the sending image with a 5 px gap before
        // the tick, and any other value resets the gap to 0 and picks a tick by delivery status.
        switch (message.getMessageStatus()) {
            case -1:
                holder.parentView.setBackground(ContextCompat.getDrawable(context, R.drawable.resend_chat_bubble_background));
                break;
            case 0:
                ConstraintSet cSet = new ConstraintSet();
                cSet.clone(holder.parentLayout);
                // The time label's end is re-anchored to the tick's start on the holder's inner
                // layout and applied at once, because a recycled holder may carry the margin set
                // for a different status.
                cSet.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 5);
                cSet.applyTo(holder.parentLayout);
                // The drawable is cleared before the new one is set so the tick never shows the
                // previous row's icon, even briefly.
                holder.sendTick.setImageDrawable(null);
                holder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sending_image));
                break;
            default:
                ConstraintSet cSet2 = new ConstraintSet();
                cSet2.clone(holder.parentLayout);
                cSet2.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 0);
                cSet2.applyTo(holder.parentLayout);

                // Only message status 1 with delivery status 0 or 2 gets the first two icons.
                // Every other combination, including status 1 with any other delivery value, falls
                // to the last icon.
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
                break;
        }

        FrameLayout attachmentContainer = holder.attachmentContainer;
        RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();


        // Money cards need type "3" and a non-null money object. Anything else clears and hides
        // the attachment area in the else branch.
        if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

            // Clearing first keeps views from a recycled holder from stacking under the new card.
            // The later getChildAt(0) relies on this too.
            attachmentContainer.removeAllViews();
            constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 20);

            RetrieveMessagesResponse.MoneyMessage money = message.getMessageMoney();

            if (message.getMessageMoney().getStatus() == 1) {
                // With a null root, LayoutInflater ignores attachToRoot and returns the inflated
                // view unattached, so it must be added to the container explicitly.
                View successView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_sent_success, null, true);
                attachmentContainer.addView(successView);

                // Safe only because the container was emptied just above, so the success card is
                // its sole child. The card's bank name is then pushed 50 px below the fee line.
                ConstraintLayout parentView = (ConstraintLayout) attachmentContainer.getChildAt(0);
                ConstraintSet set = new ConstraintSet();
                set.clone(parentView);
                set.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_fee, ConstraintSet.BOTTOM, 50);
                set.applyTo(parentView);

                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                // The fee string mixes Sinhala and Latin characters, so the combined fallback font
                // is applied before the text is set, when it exists.
                if (fallbackFont != null)
                    ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee රු.%.2f", moneyMessage.getFee()));
                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getFrom_bank_account());
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_success_transfer));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", money.getReference()));

            } else if (money.getStatus() == 2 || money.getStatus() == 3) {

                View failView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_detailed_fail, null, true);
                attachmentContainer.addView(failView);

                // Both failure statuses share the detailed fail layout. The amount is blue and
                // struck through, and only the description string differs: status 3 gets the
                // refund wording, status 2 the decline wording.
                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                if (fallbackFont != null)
                    ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                // The reference is hidden for failures, and the reason line shows the decline
                // message as it comes, so a null becomes "Reason: null".
                attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee රු.%.2f", moneyMessage.getFee()));

                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getFrom_bank_account());
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(money.getStatus() == 3 ? context.getString(R.string.lbl_detail_refund_sender) : context.getString(R.string.lbl_detail_decline));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", money.getDecline_message()));

            } else if (money.getStatus() == 4) {
                View pendingView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_pending_account, null, true);
                attachmentContainer.addView(pendingView);

                // The reference row is shown only when a reference exists, and it is explicitly
                // shown again because the pending layout may have been hidden on an earlier bind.
                if (message.getMessageMoney().getReference() != null) {
                    attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.VISIBLE);
                    ((TextView) attachmentContainer.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", money.getReference()));
                } else
                    attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.GONE);

                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                // Matches the same clear done after the if-chain. This branch does it twice, which
                // has no further effect.
                if (message.getMessageText() == null || message.getMessageText().equals(""))
                    holder.messageText.setText("");

                attachmentContainer.requestLayout();
                attachmentContainer.setVisibility(View.VISIBLE);

            } else if (money.getStatus() == 5) {

                View failView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_detailed_fail, null, true);
                attachmentContainer.addView(failView);

                // This status formats the amount without the zero-width space, unlike the other
                // expanded sender branches, so firstSpace is 2 here.
                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                if (fallbackFont != null)
                    ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_detail_expire));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", money.getDecline_message() == null ? "Payment timed out" : money.getDecline_message()));

            }

            if (message.getMessageText() == null || message.getMessageText().equals(""))
                holder.messageText.setText("");

            attachmentContainer.requestLayout();
            attachmentContainer.setVisibility(View.VISIBLE);

        } else {
            // For plain messages the text-to-attachment gap is set to 0 on the local set, and the
            // container is emptied and hidden so a recycled money card does not show.
            constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
            attachmentContainer.removeAllViews();
            attachmentContainer.setVisibility(View.GONE);
        }

        // Tapping the bubble hands the position and this adapter to ExpandItemClickListener. The
        // position is captured at bind time, so it can be stale if items are inserted before a
        // rebind.
        holder.parentView.setOnClickListener(new ExpandItemClickListener(position, 1, this));
    }
    //endregion

    //region Bind Others Received Money Views
    public final void bindExpandedOthersMoney(OthersChatViewHolder holder, RetrieveMessagesResponse.ChatMessage message, int position) {
        // The received-side counterpart of bindExpandedSentMoney. It has no tick handling, and it
        // labels the accounts and outcomes from the receiver's view.
        Utils.sendActionToAnalytics(context, "conversation_view", "money_message_expanded");
        if (message.getMessageText() != null && !message.getMessageText().equals("")) {
            if (containsUrl(message.getMessageText())) {
                holder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                holder.messageText.setText(message.getMessageText());
        }

        holder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat("HH:mm aa")));

        FrameLayout attachmentContainer = holder.attachmentContainer;
        RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();

        // Same gate as the sender side: type "3" with money data. Status 4 has no branch here, so
        // such a card ends up an empty, visible container.
        if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

            attachmentContainer.removeAllViews();

            RetrieveMessagesResponse.MoneyMessage money = message.getMessageMoney();

            // The success card is reused, but the receiver sees the destination account
            // (getTo_bank_account) rather than the source.
            if (message.getMessageMoney().getStatus() == 1) {
                View successView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_sent_success, null, true);
                attachmentContainer.addView(successView);

                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                // The description is placed 50 px under the amount and the bank name 20 px under
                // the description. This replaces the fee-based spacing the sender uses, since the
                // fee row is hidden.
                ConstraintLayout parentView = (ConstraintLayout) attachmentContainer.getChildAt(0);
                ConstraintSet set = new ConstraintSet();
                set.clone(parentView);
                set.connect(R.id.tv_receive_success_description, ConstraintSet.TOP, R.id.tv_amount, ConstraintSet.BOTTOM, 50);
                set.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_receive_success_description, ConstraintSet.BOTTOM, 20);
                set.applyTo(parentView);

                // The receive-specific description view is shown here. The layout may keep it
                // hidden by default for the sender card.
                attachmentContainer.findViewById(R.id.tv_fee).setVisibility(View.GONE);
                attachmentContainer.findViewById(R.id.tv_receive_success_description).setVisibility(View.VISIBLE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getTo_bank_account());
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_check_bank_account));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", money.getReference()));

            } else if (money.getStatus() == 2 || money.getStatus() == 3) {
                View failView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_detailed_fail, null, true);
                attachmentContainer.addView(failView);
                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                if (fallbackFont != null)
                    ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                // Status 2 hides the bank name, reason and reference together, while status 3
                // shows them all. The fee is hidden either way, even though its text is filled in
                // below.
                attachmentContainer.findViewById(R.id.tv_fee).setVisibility(View.GONE);
                ((View) attachmentContainer.findViewById(R.id.tv_bank_name)).setVisibility(money.getStatus() == 2 ? View.GONE : View.VISIBLE);
                ((View) attachmentContainer.findViewById(R.id.tv_reason)).setVisibility(money.getStatus() == 2 ? View.GONE : View.VISIBLE);
                attachmentContainer.findViewById(R.id.tv_reference).setVisibility(money.getStatus() == 2 ? View.GONE : View.VISIBLE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee රු.%.2f", moneyMessage.getFee()));

                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getFrom_bank_account());
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(money.getStatus() == 3 ? context.getString(R.string.lbl_refund_receiver) : context.getString(R.string.lbl_detail_refund));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", money.getDecline_message()));
            } else if (money.getStatus() == 5) {
                // For an expired payment, the fee, bank name and reference are hidden. The reason
                // falls back to "Payment timed out" when no decline message is present.
                View failView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.component_detailed_fail, null, true);
                attachmentContainer.addView(failView);

                SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                amountView.setText(amountSS);

                if (fallbackFont != null)
                    ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                attachmentContainer.findViewById(R.id.tv_bank_name).setVisibility(View.GONE);
                attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setVisibility(View.GONE);
                ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_detail_expire_receiver));
                ((TextView) attachmentContainer.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", money.getDecline_message() == null ? "Payment timed out" : money.getDecline_message()));
            }

            // requestLayout is issued after the swap because the inflated card replaced the
            // container's children during the same bind.
            attachmentContainer.requestLayout();
            attachmentContainer.setVisibility(View.VISIBLE);

        } else {
            attachmentContainer.removeAllViews();
            attachmentContainer.setVisibility(View.GONE);
        }

        // Runs for every path of this method, so an empty or null text always leaves the message
        // view blank for received expanded cards.
        if (message.getMessageText() == null || message.getMessageText().equals(""))
            holder.messageText.setText("");

        // The received-side expand toggle takes the adapter first and the position second, the
        // reverse of the order ExpandItemClickListener uses.
        holder.parentView.setOnClickListener(new ExpandReceivedListener(this, position));
    }
    //endregion

    @Override
    public int getItemViewType(int position) {
        // View types are 0 (own message), 2 (own message with status -1) and 1 (anyone else). The
        // status is read at each call, so a change to -1 followed by notifyItemChanged moves the
        // row to a resend holder.
        RetrieveMessagesResponse.ChatMessage message = messages.get(position);

        // The profile id string is parsed on every call. A non-numeric id throws
        // NumberFormatException here.
        if (message.getUserId() == Integer.parseInt(user.getProfileId())) {
            switch (message.getMessageStatus()) {
                case -1:
                    return 2;
                default:
                    return 0;
            }
        } else
            return 1;
    }

    /**
     * Only the first vararg element is appended. Any extra arguments are ignored, and an empty
     * call changes nothing.
     */
    public void insertData(RetrieveMessagesResponse.ChatMessage... messageList) {
        if (messageList.length > 0) {
            messages.add(messageList[0]);

            if (messages.isEmpty())
                notifyDataSetChanged();
            else
                notifyItemInserted(messages.size() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every branch below reads the message at this position from the list, so the list must
        // already hold the updated object before any notify call.
        RetrieveMessagesResponse.ChatMessage message = messages.get(position);

        // The holder class mirrors getItemViewType: MyChatViewHolder for type 0,
        // OthersChatViewHolder for type 1, and ResendChatViewHolder for type 2.
        if (holder instanceof MyChatViewHolder) {

            // Only money messages with the expanded flag go to the detailed card. Everything else
            // takes the compact path below.
            if (message.getMessageType().equals("3") && message.getMessageMoney() != null && message.isExpandView()) {
                bindExpandedSentMoney((MyChatViewHolder) holder, message, position);
            } else {

                MyChatViewHolder myChatViewHolder = (MyChatViewHolder) holder;

                if (message.getMessageText() != null && !message.getMessageText().equals("")) {
                    if (containsUrl(message.getMessageText())) {
                        myChatViewHolder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                        myChatViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else
                        myChatViewHolder.messageText.setText(message.getMessageText());
                }

                // The same tick logic as the expanded sender card, here done in the order image
                // first, then constraints.
                switch (message.getMessageStatus()) {
                    case -1:
                        myChatViewHolder.parentView.setBackground(ContextCompat.getDrawable(context, R.drawable.resend_chat_bubble_background));
                        break;
                    case 0:
                        myChatViewHolder.sendTick.setImageDrawable(null);
                        myChatViewHolder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sending_image));
                        ConstraintSet cSet = new ConstraintSet();
                        cSet.clone(myChatViewHolder.parentLayout);
                        cSet.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 5);
                        cSet.applyTo(myChatViewHolder.parentLayout);
                        break;
                    default:
                        ConstraintSet cSet2 = new ConstraintSet();
                        cSet2.clone(myChatViewHolder.parentLayout);
                        cSet2.connect(R.id.tv_chat_time, ConstraintSet.END, R.id.send_tick, ConstraintSet.START, 0);
                        cSet2.applyTo(myChatViewHolder.parentLayout);

                        if (message.getDelivery_status() == 0 && message.getMessageStatus() == 1) {
                            myChatViewHolder.sendTick.setImageDrawable(null);
                            myChatViewHolder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sent_message));
                        } else if (message.getDelivery_status() == 2 && message.getMessageStatus() == 1) {
                            myChatViewHolder.sendTick.setImageDrawable(null);
                            myChatViewHolder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_delevery_tick));
                        } else {
                            myChatViewHolder.sendTick.setImageDrawable(null);
                            myChatViewHolder.sendTick.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_deliverd));
                        }
                        break;

                }

                myChatViewHolder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat("HH:mm aa")));

                // Cloned from the outer bubble. The connects below on this set change only the set
                // until it is applied.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(myChatViewHolder.parentView);

                FrameLayout attachmentContainer = myChatViewHolder.attachmentContainer;

                // Money cards in compact form show a small status card. The text is anchored 30 px
                // below it on the local set.
                if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);

                    attachmentContainer.removeAllViews();
                    RetrieveMessagesResponse.MoneyMessage messageMoney = message.getMessageMoney();

                    // Statuses 0 and 1 share the initial-send card. 1 shows "Sent" with the sent
                    // icon and hides the spinner, and 0 shows "Sending..." with the spinner and no
                    // icon.
                    if (messageMoney.getStatus() == 0 || messageMoney.getStatus() == 1) {

                        View initialSent = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_send, null, true);
                        attachmentContainer.addView(initialSent);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        // The spinner is made visible first and then set again from the status, so
                        // the final state depends only on the second call.
                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        TextView statusView = attachmentContainer.findViewById(R.id.tv_status);
                        statusView.setText(messageMoney.getStatus() == 1 ? "Sent" : "Sending...");

                        ImageView sentStatusImg = attachmentContainer.findViewById(R.id.tv_status_image);
                        sentStatusImg.setVisibility(messageMoney.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(messageMoney.getStatus() == 1 ? View.GONE : View.VISIBLE);
                        if (sentStatusImg.getVisibility() == View.VISIBLE)
                            sentStatusImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sent));

                    } else if (messageMoney.getStatus() == 2) {

                        // Statuses 2, 3 and 5 each inflate the initial fail card with a
                        // struck-through blue amount and "Not Sent". They are written as separate
                        // branches but render the same.
                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not Sent");


                    } else if (messageMoney.getStatus() == 3) {

                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else if (messageMoney.getStatus() == 4) {

                        // Status 4 reuses the send card but swaps the spinner for the
                        // pending-account icon and the "Pending Account" label.
                        View initialPending = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_send, null, true);
                        attachmentContainer.addView(initialPending);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);


                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        TextView statusView = attachmentContainer.findViewById(R.id.tv_status);
                        statusView.setText("Pending Account");

                        ImageView imgStatusView = attachmentContainer.findViewById(R.id.tv_status_image);
                        imgStatusView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_pending_accont));
                        imgStatusView.setVisibility(View.VISIBLE);
                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(View.GONE);


                    } else if (messageMoney.getStatus() == 5) {

                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else {
                        constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                        attachmentContainer.removeAllViews();
                        attachmentContainer.setVisibility(View.GONE);
                    }


                    // The click listener receives the money object, position and message at bind
                    // time. Rebinding replaces it, so it always matches the latest bind.
                    myChatViewHolder.parentView.setOnClickListener(new SentMoneyClickListener(this, messageMoney, position, message));

                    // A fresh set is cloned and applied so the message text starts aligned with
                    // the attachment container.
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(myChatViewHolder.parentView);
                    constraints.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    constraints.applyTo(myChatViewHolder.parentView);

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                        myChatViewHolder.messageText.setText("");

                    attachmentContainer.setVisibility(View.VISIBLE);
                } else if (message.getMessageType().equals("2")) {

                    // Image messages get a new image view in the container each bind. Its retry
                    // and progress views are set from the message status below.
                    attachmentContainer.removeAllViews();
                    View imageView = LayoutInflater
                            .from(context)
                            .inflate(R.layout.component_image_view, null, false);
                    attachmentContainer.addView(imageView);

                    // With no image data the view stays empty, but the progress and retry rows are
                    // still set.
                    if (message.getMessageImg() != null) {

                        // Images whose S1 address lacks the fixed host prefix are loaded from S1
                        // with a radius-28 blur. Otherwise the local URI is shown unblurred with
                        // ImageLoadListener attached, and the image view is made visible.
                        if (!message.getMessageImg().getS1().contains("https://images.cdn.example/"))
                            Glide.with(context)
                                    .load(Uri.parse(message.getMessageImg().getS1()))
                                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(28)))
                                    .apply(new RequestOptions().override((int) (0.5 * maxBubbleWidth), (int) (0.7 * maxBubbleWidth)))
                                    .into((ImageView) attachmentContainer.findViewById(R.id.iv_image));
                        else {
                            Glide.with(context)
                                    .load(message.getMessageImg().getLocalUri())
                                    .apply(new RequestOptions().override((int) (0.5 * maxBubbleWidth), (int) (0.7 * maxBubbleWidth)))
                                    .addListener(new ImageLoadListener(this, message, attachmentContainer))
                                    .into((ImageView) attachmentContainer.findViewById(R.id.iv_image));
                            attachmentContainer.findViewById(R.id.iv_image).setVisibility(View.VISIBLE);
                        }
                    }

                    // The spinner is hidden for statuses 1 and -1, and the retry label is shown
                    // only for -1, so status 0 shows just the spinner.
                    myChatViewHolder.attachmentContainer.findViewById(R.id.view_loading_progress).setVisibility(message.getMessageStatus() == 1 || message.getMessageStatus() == -1 ? View.GONE : View.VISIBLE);
                    myChatViewHolder.attachmentContainer.findViewById(R.id.tv_retry).setVisibility(message.getMessageStatus() == -1 ? View.VISIBLE : View.GONE);

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                        myChatViewHolder.messageText.setText("");

                    attachmentContainer.setVisibility(View.VISIBLE);

                    // Taps on the image are routed to ImageClickListener with this adapter and the
                    // message.
                    attachmentContainer.findViewById(R.id.iv_image).setOnClickListener(new ImageClickListener(this, message));

                } else {
                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    attachmentContainer.removeAllViews();
                    attachmentContainer.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof OthersChatViewHolder) {

            // Received messages follow the same expanded check, but they route to
            // bindExpandedOthersMoney.
            if (message.getMessageType().equals("3") && message.getMessageMoney() != null && message.isExpandView()) {
                bindExpandedOthersMoney((OthersChatViewHolder) holder, message, position);
            } else {

                OthersChatViewHolder othersChatViewHolder = (OthersChatViewHolder) holder;

                // Cloned before any text or attachment changes. This set is connected below but
                // only the separate constraints set further down is applied.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(othersChatViewHolder.parentView);

                if (message.getMessageText() != null && !message.getMessageText().equals("")) {
                    if (containsUrl(message.getMessageText())) {
                        othersChatViewHolder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                        othersChatViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else
                        othersChatViewHolder.messageText.setText(message.getMessageText());
                }

                othersChatViewHolder.timeText.setText(Utils.formatTime(message.getMessageTime(), new SimpleDateFormat("HH:mm aa")));

                FrameLayout attachmentContainer = othersChatViewHolder.attachmentContainer;


                // A received money card mirrors the sender compact card, using the received labels
                // and the pending-payment layout for status 4.
                if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);

                    attachmentContainer.removeAllViews();

                    RetrieveMessagesResponse.MoneyMessage messageMoney = message.getMessageMoney();

                    if (messageMoney.getStatus() == 0 || messageMoney.getStatus() == 1) {

                        View initialSend = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_send, null, true);
                        attachmentContainer.addView(initialSend);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        TextView statusView = attachmentContainer.findViewById(R.id.tv_status);
                        // The labels read "Received" or "Receiving...". Unlike the sender branch,
                        // no icon drawable is set here, so the layout's default icon is used.
                        statusView.setText(messageMoney.getStatus() == 1 ? "Received" : "Receiving...");
                        ((ImageView) attachmentContainer.findViewById(R.id.tv_status_image)).setVisibility(messageMoney.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(messageMoney.getStatus() == 1 ? View.GONE : View.VISIBLE);

                    } else if (messageMoney.getStatus() == 2 || messageMoney.getStatus() == 3) {

                        // Statuses 2 and 3 share one branch here. Status 5 below renders the same
                        // way, with "Not received".
                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not received");
                    } else if (messageMoney.getStatus() == 4) {
                        // A pending payment shows the amount in blue without strikethrough, plus
                        // an add-account prompt.
                        View pendingPayment = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_pending_payment, null, true);
                        attachmentContainer.addView(pendingPayment);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        // The button and fee row are hidden when AppUtil.hasBankAccount reports an
                        // account. The check is repeated for each view, once per bind.
                        attachmentContainer.findViewById(R.id.tv_add_account_btn).setVisibility(AppUtil.hasBankAccount(context) ? View.GONE : View.VISIBLE);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setVisibility(AppUtil.hasBankAccount(context) ? View.GONE : View.VISIBLE);

                        // The add-account tap gets this adapter, the money object, the bind-time
                        // position and the constant 0.
                        attachmentContainer.findViewById(R.id.tv_add_account_btn).setOnClickListener(new AddAccountClickListener(this, messageMoney, position, 0));


                    } else if (messageMoney.getStatus() == 5) {

                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not received");
                    } else {
                        // For an unknown status the text start is aligned on the local set and the
                        // container is emptied and hidden.
                        constraintSet.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                        attachmentContainer.removeAllViews();
                        attachmentContainer.setVisibility(View.GONE);
                    }

                    // Registered for every money status, including the unknown one, so the bubble
                    // always has this click handler after a money bind.
                    othersChatViewHolder.parentView.setOnClickListener(new ReceivedMoneyClickListener(this, messageMoney, position, message));

                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(othersChatViewHolder.parentView);
                    constraints.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    constraints.applyTo(othersChatViewHolder.parentView);

                    attachmentContainer.setVisibility(View.VISIBLE);

                } else if (message.getMessageType().equals("2")) {
                    // Received images load S2 directly, with no blur or load listener, and their
                    // spinner is always hidden.
                    attachmentContainer.removeAllViews();
                    View imageView = LayoutInflater
                            .from(context)
                            .inflate(R.layout.component_image_view, null, false);
                    attachmentContainer.addView(imageView);

                    // Without image data nothing is loaded, and the recycled ImageView is a fresh
                    // inflation, so it shows no earlier picture.
                    if (message.getMessageImg() != null)
                        Glide.with(context)
                                .load(message.getMessageImg().getS2())
                                .apply(new RequestOptions().override((int) (0.5 * maxBubbleWidth), (int) (0.7 * maxBubbleWidth)))
                                .into((ImageView) attachmentContainer.findViewById(R.id.iv_image));

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                        othersChatViewHolder.messageText.setText("");

                    attachmentContainer.findViewById(R.id.view_loading_progress).setVisibility(View.GONE);
                    attachmentContainer.setVisibility(View.VISIBLE);

                    // Image taps on received messages use OthersImageClickListener rather than the
                    // sender's ImageClickListener.
                    attachmentContainer.findViewById(R.id.iv_image).setOnClickListener(new OthersImageClickListener(this, message));


                } else {
                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    attachmentContainer.removeAllViews();
                    attachmentContainer.setVisibility(View.GONE);
                }

                // Clears the text for every compact received path, including the plain text
                // branch, so empty messages never show stale text.
                if (message.getMessageText() == null || message.getMessageText().equals(""))
                    othersChatViewHolder.messageText.setText("");
            }

        } else if (holder instanceof ResendChatViewHolder) {

            // The resend holder keeps its own expanded layout inline rather than in a helper. The
            // time line is replaced with the "Not Sent! Resend" label in both modes.
            if (message.isExpandView()) {
                ResendChatViewHolder resendChatViewHolder = (ResendChatViewHolder) holder;
                Utils.sendActionToAnalytics(context, "conversation_view", "money_message_expanded");
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(resendChatViewHolder.parentView);

                if (message.getMessageText() != null && !message.getMessageText().equals("")) {
                    if (containsUrl(message.getMessageText())) {
                        resendChatViewHolder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                        resendChatViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else
                        resendChatViewHolder.messageText.setText(message.getMessageText());
                }

                // The time view shows the resend label instead of a time, and taps on it go to
                // ExpandedTextClickListener with the constant 5.
                resendChatViewHolder.timeText.setText(buildNotSentText());
                resendChatViewHolder.timeText.setOnClickListener(new ExpandedTextClickListener(this, message, 5));
                FrameLayout attachmentContainer = resendChatViewHolder.attachmentContainer;
                RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();

                if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

                    attachmentContainer.removeAllViews();
                    // Only statuses 1, 2 and 3 build a detailed card here. For other statuses the
                    // container is emptied and left visible.
                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 20);

                    RetrieveMessagesResponse.MoneyMessage money = message.getMessageMoney();

                    if (message.getMessageMoney().getStatus() == 1) {
                        View successView = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_sent_success, null, true);
                        attachmentContainer.addView(successView);

                        ConstraintLayout parentView = (ConstraintLayout) attachmentContainer.getChildAt(0);
                        ConstraintSet set = new ConstraintSet();
                        set.clone(parentView);
                        set.connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_fee, ConstraintSet.BOTTOM, 50);
                        set.applyTo(parentView);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        if (fallbackFont != null)
                            ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee රු.%.2f", moneyMessage.getFee()));
                        ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getFrom_bank_account());
                        ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(context.getString(R.string.lbl_success_transfer));
                        ((TextView) attachmentContainer.findViewById(R.id.tv_reference)).setText(String.format(Locale.getDefault(), "Reference ID: %s", money.getReference()));
                    } else if (money.getStatus() == 2 || money.getStatus() == 3) {
                        View failView = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_detailed_fail, null, true);
                        attachmentContainer.addView(failView);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "රු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        if (fallbackFont != null)
                            ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setTypeface(fallbackFont);

                        attachmentContainer.findViewById(R.id.tv_reference).setVisibility(View.GONE);
                        ((TextView) attachmentContainer.findViewById(R.id.tv_fee)).setText(String.format(Locale.getDefault(), "+ Fee රු.%.2f", moneyMessage.getFee()));

                        ((TextView) attachmentContainer.findViewById(R.id.tv_bank_name)).setText(money.getFrom_bank_account());
                        ((TextView) attachmentContainer.findViewById(R.id.tv_description)).setText(money.getStatus() == 3 ? context.getString(R.string.lbl_detail_refund_sender) : context.getString(R.string.lbl_detail_decline));
                        ((TextView) attachmentContainer.findViewById(R.id.tv_reason)).setText(String.format("Reason: %s", money.getDecline_message()));
                    }

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                        resendChatViewHolder.messageText.setText("");

                    attachmentContainer.requestLayout();
                    attachmentContainer.setVisibility(View.VISIBLE);
                } else {
                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    attachmentContainer.removeAllViews();
                    attachmentContainer.setVisibility(View.GONE);
                }
                // The expand toggle for resend rows passes the position and the constant 1.
                resendChatViewHolder.parentView.setOnClickListener(new ExpandResendListener(this, position, 1));
            } else {
                ResendChatViewHolder resendChatViewHolder = (ResendChatViewHolder) holder;

                if (message.getMessageText() != null && !message.getMessageText().equals("")) {
                    if (containsUrl(message.getMessageText())) {
                        resendChatViewHolder.messageText.setText(HtmlCompat.fromHtml(buildLinkHtml(message.getMessageText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                        resendChatViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else
                        resendChatViewHolder.messageText.setText(message.getMessageText());
                }

                // Non-image rows get the styled "Resend" label, while images get plain "Not
                // Sent!", because their retry action lives on the image's retry label.
                if (!message.getMessageType().equals("2"))
                    resendChatViewHolder.timeText.setText(buildNotSentText());
               else
                    resendChatViewHolder.timeText.setText("Not Sent!");
                // The same listener is attached in both cases, with the constant 1, so image rows
                // also respond to taps on the time line.
                resendChatViewHolder.timeText.setOnClickListener(new ResendNotSentClickListener(this, message, 1));

               ConstraintSet constraintSet = new ConstraintSet();
               constraintSet.clone(resendChatViewHolder.parentView);

               FrameLayout attachmentContainer = resendChatViewHolder.attachmentContainer;
                if (message.getMessageType().equals("3") && message.getMessageMoney() != null) {

                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 30);

                    attachmentContainer.removeAllViews();
                    RetrieveMessagesResponse.MoneyMessage messageMoney = message.getMessageMoney();

                    if (messageMoney.getStatus() == 0 || messageMoney.getStatus() == 1) {

                        View initialSend = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_send, null, true);
                        attachmentContainer.addView(initialSend);

                        // These compact resend amounts carry the zero-width space prefix, so
                        // firstSpace is 3 in buildAmountText.
                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#FFFFFF", "#FFFFFF", false);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
                        TextView statusView = attachmentContainer.findViewById(R.id.tv_status);
                        statusView.setText(messageMoney.getStatus() == 1 ? "Sent" : "Sending...");
                        ((ImageView) attachmentContainer.findViewById(R.id.tv_status_image)).setVisibility(messageMoney.getStatus() == 1 ? View.VISIBLE : View.GONE);
                        attachmentContainer.findViewById(R.id.progress_view).setVisibility(messageMoney.getStatus() == 1 ? View.GONE : View.VISIBLE);

                    } else if (messageMoney.getStatus() == 2) {

                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not Sent");


                    } else if (messageMoney.getStatus() == 3) {

                        View initialFail = LayoutInflater
                                .from(context)
                                .inflate(R.layout.component_initial_fail, null, true);
                        attachmentContainer.addView(initialFail);

                        SpannableString amountSS = buildAmountText(String.format(Locale.getDefault(), "\u200Bරු %.2f", MapFactory.getAmount(message)), "#0079FE", "#0079FE", true);
                        TextView amountView = attachmentContainer.findViewById(R.id.tv_amount);
                        amountView.setText(amountSS);

                        ((TextView) attachmentContainer.findViewById(R.id.tv_status)).setText("Not Sent");
                    } else {
                        constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                        attachmentContainer.removeAllViews();
                        attachmentContainer.setVisibility(View.GONE);
                    }

                    // Bubble taps on failed money messages go to ResendMoneyClickListener with the
                    // bind-time position and message.
                    resendChatViewHolder.parentView.setOnClickListener(new ResendMoneyClickListener(this, messageMoney, position, message));

                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(resendChatViewHolder.parentView);
                    constraints.connect(R.id.tv_message, ConstraintSet.START, R.id.status_attachment_initial, ConstraintSet.START, 0);
                    constraints.applyTo(resendChatViewHolder.parentView);

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                        resendChatViewHolder.messageText.setText("");

                    attachmentContainer.setVisibility(View.VISIBLE);
                } else if (message.getMessageType().equals("2")) {

                    // The failed image view is rebuilt each bind, just as in the other holders.
                    attachmentContainer.removeAllViews();
                    View imageView = LayoutInflater
                            .from(context)
                            .inflate(R.layout.component_image_view, null, false);
                    attachmentContainer.addView(imageView);

                    // Failed images are always loaded from S2 with a heavier blur than the sender
                    // view. Nothing is loaded when getMessageImg is null.
                    if (message.getMessageImg() != null)
                    Glide.with(context)
                            .load(Uri.parse(message.getMessageImg().getS2()))
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(35)))
                            .apply(new RequestOptions().override((int) (0.5 * maxBubbleWidth), (int) (0.7 * maxBubbleWidth)))
                            .into((ImageView) attachmentContainer.findViewById(R.id.iv_image));

                    if (message.getMessageText() == null || message.getMessageText().equals(""))
                       resendChatViewHolder.messageText.setText("");

                    // The spinner is forced off and retry forced on, because every message in this
                    // holder failed to send.
                    attachmentContainer.findViewById(R.id.view_loading_progress).setVisibility(View.GONE);
                    attachmentContainer.findViewById(R.id.tv_retry).setVisibility(View.VISIBLE);
                    attachmentContainer.setVisibility(View.VISIBLE);
                    // The retry label, not the image, gets RetryDownloadClickListener with the
                    // constant 3.
                    attachmentContainer.findViewById(R.id.tv_retry).setOnClickListener(new RetryDownloadClickListener(this, message, 3));

                } else {
                    constraintSet.connect(R.id.tv_message, ConstraintSet.TOP, R.id.status_attachment, ConstraintSet.BOTTOM, 0);
                    attachmentContainer.removeAllViews();
                    attachmentContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the adapter's context rather than the parent's, so the theme comes from
        // the context passed to the constructor.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any view type other than 0 or 2 falls through to the received-message layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.componen_my_chat_item, parent, false);
            return new MyChatViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.component_resend_chat_item, parent, false);
            return new ResendChatViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.component_chat_item_others, parent, false);
            return new OthersChatViewHolder(view);
        }
    }

    /**
     * The old list is emptied before the reference is swapped, and afterwards the adapter shares
     * the caller's list. Later changes the caller makes to that list show up on the next bind
     * without a notify call.
     */
    public void setChatMessages(List<RetrieveMessagesResponse.ChatMessage> messages) {
        this.messages.clear();
        this.messages = messages;
        notifyDataSetChanged();

    }

    /**
     * The message is passed only as a change payload. onBindViewHolder reads from messages, so the
     * list must already hold the updated object at that position.
     */
    public void changeItem(RetrieveMessagesResponse.ChatMessage message, int position) {
        notifyItemChanged(position, message);
    }

    public void setPaintObject(Rect bounds, Paint rectPaint) {

    }

    /**
     * Returns the live list, not a copy, so changes made through it need a notify call to refresh
     * the rows.
     */
    public List<RetrieveMessagesResponse.ChatMessage> getAdapterData() {
        return this.messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    public void setListener(OnChatListItemClick listener) {
        this.listener = listener;
    }

    /**
     * The callbacks a screen implements to receive message taps, resend taps, image taps and
     * add-account taps from this list.
     */
    public interface OnChatListItemClick {
        void onClick(RetrieveMessagesResponse.ChatMessage message, long id);

        void onResendClick(RetrieveMessagesResponse.ChatMessage message);

        void onImageClick(RetrieveMessagesResponse.ChatMessage message);

        void onAddAccountClick(int position);
    }

    /**
     * An inner class rather than static, because the constructor reads the adapter's
     * maxBubbleWidth.
     */
    public final class MyChatViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView timeText;
        public final FrameLayout attachmentContainer;
        public final ConstraintLayout parentView;
        public final ImageView sendTick;
        public final ConstraintLayout parentLayout;


        public MyChatViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            // Own-message rows attach cards to status_attachment_initial, while received rows use
            // status_attachment.
            attachmentContainer = itemView.findViewById(R.id.status_attachment_initial);
            parentView = itemView.findViewById(R.id.parent_view);
            parentLayout = itemView.findViewById(R.id.parent);
            // The width cap goes on the inner parent layout, not the outer bubble, so the text and
            // time row stay within 80% of the screen.
            parentLayout.setMaxWidth(maxBubbleWidth);
            // The same "2" tag is set on own-message and resend rows, but not on received rows.
            itemView.setTag("2");
            sendTick = itemView.findViewById(R.id.send_tick);
        }
    }

    /**
     * Has no tick or inner layout. Its width cap goes on the outer bubble itself.
     */
    public final class OthersChatViewHolder extends RecyclerView.ViewHolder {

        public final TextView messageText;
        public final TextView timeText;
        public final FrameLayout attachmentContainer;
        public final ConstraintLayout parentView;

        public OthersChatViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            attachmentContainer = itemView.findViewById(R.id.status_attachment);
            parentView = itemView.findViewById(R.id.parent_view);
            parentView.setMaxWidth(maxBubbleWidth);
        }
    }

    /**
     * Built from the resend layout. It caps width on the inner parent like MyChatViewHolder, but
     * it exposes no tick or parent layout field.
     */
    public final class ResendChatViewHolder extends RecyclerView.ViewHolder {

        public final TextView messageText;
        public final TextView timeText;
        public final FrameLayout attachmentContainer;
        public final ConstraintLayout parentView;

        public ResendChatViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_chat_time);
            // Failed-message cards use the same container ID as own-message rows.
            attachmentContainer = itemView.findViewById(R.id.status_attachment_initial);
            parentView = itemView.findViewById(R.id.parent_view);
            ConstraintLayout parentLayout = itemView.findViewById(R.id.parent);
            parentLayout.setMaxWidth(maxBubbleWidth);
            itemView.setTag("2");
            ImageView sendTick = itemView.findViewById(R.id.send_tick);

        }
    }
}
