/*
 * Turns a list of ChatItem entries into RecyclerView rows for a chat screen: date separators and
 * text, image and money messages, each drawn in a sender, receiver or failed style.
 * getItemViewType maps each item to a numeric view-type code, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder hands the item, and for some holders its position, to
 * that holder's bind. The adapter reads chatDataList and never changes it. The keyPositions set is
 * shared by the money holders and carries a "show expanded" flag from a click to the next bind of
 * that position. All four click callbacks are lateinit, so their setters must run before any row
 * that uses them can be tapped.
 */
package lk.bhasha.helakuru.chat_module.ui.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.text.SimpleDateFormat
import java.util.Locale
import jp.wasabeef.glide.transformations.BlurTransformation
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.databinding.ComponentDateSeparatorBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentFailedImageMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentFailedMoneyMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentFaliedTextMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentPendingAccountReceiverBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentReceiverImageMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentReceiverMoneyMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentReceiverTextMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentSenderImageMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentSenderMoneyMessageBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentSenderTextMessageBinding
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TAG_CHAT
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TAG_DATE
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_STATUS_FAILED
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_STATUS_SENDING
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_STATUS_SUCCESS
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_MONEY
import lk.bhasha.helakuru.chat_module.utils.MONEY_MESSAGE_INITIAL
import lk.bhasha.helakuru.chat_module.utils.MONEY_MESSAGE_PENDING
import lk.bhasha.helakuru.chat_module.utils.VIEW_TYPE_DATE
import lk.bhasha.helakuru.chat_module.utils.formatTime
import lk.bhasha.helakuru.chat_module.utils.getExpandMessageView
import lk.bhasha.helakuru.chat_module.utils.getMessageStatusIcon
import lk.bhasha.helakuru.chat_module.utils.getMoneyMessageView
import lk.bhasha.helakuru.chat_module.utils.getPlaceHolderSize
import lk.bhasha.helakuru.chat_module.utils.getResendText
import lk.bhasha.helakuru.chat_module.utils.getTextWidth
import lk.bhasha.helakuru.chat_module.utils.gone
import lk.bhasha.helakuru.chat_module.utils.hasContainLink
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.visible
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.util.AndroidUtil
import lk.bhasha.sdk.util.AppHandler
import lk.payhere.androidsdk.util.Utils

/**
 * The Activity is used to inflate layouts, load drawables, start Glide requests and measure the
 * screen while the properties are initialised. The user's profileId decides whether a message is
 * drawn on the sender side or the receiver side.
 */
class ChatAdapter(val context: Activity, private val helakuruUser: HelakuruUser) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds positions whose money card should be bound expanded. A money click adds a position
     * when the item still needs action, and the next bind of that position removes it, so each
     * entry takes effect only once.
     */
    private val keyPositions: HashSet<Int> = HashSet()

    /**
     * A 12-hour clock with an AM/PM marker, for example "03:07 PM". Locale.US keeps the marker in
     * English whatever the device locale is. It is created on first use and shared by every holder
     * through formatTime.
     */
    private val timeFormat by lazy { SimpleDateFormat("hh:mm aa", Locale.US) }
    private val placeHolderHeight: Int
    private val placeHolderWidth: Int
    /**
     * Calling any of these lateinit callbacks before its setter has assigned it throws
     * UninitializedPropertyAccessException. This one receives the failed item and the position it
     * was bound at.
     */
    private lateinit var onResendClick: (ChatItem, Int) -> Unit
    /**
     * Receives the item and the ImageView that was tapped. Sender images call it only when the
     * status is MESSAGE_STATUS_SUCCESS, while receiver images call it on every tap.
     */
    private lateinit var onImageItemClick: (ChatItem, ImageView) -> Unit
    /**
     * Called from money cards when the card still needs action, before the stored expanded flag
     * takes effect on a rebind.
     */
    private lateinit var onMoneyItemClick: (ChatItem) -> Unit
    /**
     * Receives the bound position of a receiver money row whose card is the pending-account
     * layout.
     */
    private lateinit var onAddBankClick: (Int) -> Unit
    /**
     * One Paint is shared by all text holders and passed to getTextWidth to measure message
     * widths.
     */
    private val paint = Paint()
    /**
     * toInt truncates the result. For a screen 1080 px wide this gives 648, and with
     * maxImageHeight it forms the size passed to Glide's override for image messages.
     */
    private val maxImageWidth: Int = (AndroidUtil.getScreenWidth(context) * 0.6).toInt()
    private val maxImageHeight: Int = (Utils.screenHight(context) * 0.5).toInt()
    /**
     * The widest a message view may be, applied as maxWidth in the holder init blocks. For a width
     * of 1080 this gives 756 (1080 × 0.7 = 756.0).
     */
    private val layoutMaxWidth = (AppHandler.getWidth(context) * 0.7).toInt()
    /**
     * Built once in init and set as the time label of every failed message, in place of a
     * formatted time.
     */
    private val notSendSpannable: SpannableString
    private val blurEffectGlide: RequestBuilder<Bitmap>
    private val withoutEffectGLide: RequestBuilder<Bitmap>
    private val constaintTreshold: Int

    /**
     * In these codes the hundreds digit selects the style (1 sender, 2 receiver, 3 failed, 4 date
     * separator) and the units digit selects the content (0 text, 1 image, 2 money).
     */
    private val SENDER_MESSAGES_TEXT = 100
    private val SENDER_MESSAGES_IAMAGE = 101
    private val SENDER_MESSAGES_MONEY = 102
    private val RECEIVER_MESSAGES_TEXT = 200
    private val RECEIVER_MESSAGES_IAMAGE = 201
    private val RECEIVER_MESSAGES_MONEY = 202

    private val FAILED_MESSAGES_TEXT = 300
    private val FAILED_MESSAGES_IAMAGE = 301
    private val FAILED_MESSAGES_MONEY = 302
    private val TYPE_DATE_SEPARATOR = 400


    /**
     * Each setter only stores its lambda. A later call replaces the earlier one, and holders read
     * the field when tapped, so rows that are already bound pick up the new listener.
     */
    fun setOnMoneyClickListener(listener: (ChatItem) -> Unit) {
        onMoneyItemClick = listener
    }

    fun setOnAddBankListener(listener: (Int) -> Unit) {
        onAddBankClick = listener
    }

    fun setOnImageClickListener(listener: (ChatItem, ImageView) -> Unit) {
        onImageItemClick = listener
    }

    fun setOnResendClick(listener: (ChatItem, Int) -> Unit) {
        onResendClick = listener
    }

    /**
     * Turns the whole message into one link whose href and visible label are both the message
     * text. A null text becomes an empty link.
     */
    private fun linkMessageText(text: String?): Spanned {
        // Escaping first stops quotes or angle brackets in the message from ending the href
        // attribute or adding markup. For example, a"b becomes a&quot;b inside the attribute, and
        // fromHtml decodes it again so the label reads a"b.
        val encoded = TextUtils.htmlEncode(text.orEmpty())
        return HtmlCompat.fromHtml(
            "<a href=\"" + encoded + "\">" + encoded + "</a>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order. maxImageWidth and
     * the other size fields above are therefore already set when this block reads them, while
     * chatDataList, declared later, is not yet set and is not used here.
     */
    init {
        val recordIconPlaceholderSize =
            getPlaceHolderSize(R.drawable.image_message_place_holder, context)
        // If getPlaceHolderSize returns no "h" or "w" entry, the height falls back to 150 and the
        // width to 100.
        placeHolderHeight = recordIconPlaceholderSize["h"] ?: 150
        placeHolderWidth = recordIconPlaceholderSize["w"] ?: 100
        notSendSpannable = getResendText()
        // Glide applies the transformations in the order listed, so the bitmap is fitted, then its
        // corners are rounded, then it is blurred. The builder has no load source yet, so nothing
        // is fetched here.
        blurEffectGlide = Glide.with(context)
            .asBitmap()
            .transform(
                CenterInside(),
                RoundedCorners(24),
                BlurTransformation(34)
            )

        withoutEffectGLide = Glide.with(context)
            .asBitmap()
            .transform(
                CenterInside(),
                RoundedCorners(24)
            )

        constaintTreshold = maxImageWidth
    }


    // Picks the view type from message type, send status and sender
    override fun getItemViewType(position: Int): Int {
        // The date check comes first, so a date row is a separator whatever its status or userId.
        return when (chatDataList[position].messageType) {
            VIEW_TYPE_DATE -> {
                TYPE_DATE_SEPARATOR
            }
            else -> {
                // A failed status takes priority over who sent the message: every failed item gets
                // a 3xx code, and userId is not compared. Any other message type, including
                // unknown ones, falls into the text layout.
                if (chatDataList[position].messageStatus != null && chatDataList[position].messageStatus == MESSAGE_STATUS_FAILED) {
                    when (chatDataList[position].messageType) {
                        MESSAGE_TYPE_MONEY -> FAILED_MESSAGES_MONEY
                        MESSAGE_TYPE_IMAGE -> FAILED_MESSAGES_IAMAGE
                        else -> FAILED_MESSAGES_TEXT
                    }
                } else {
                    when (chatDataList[position].messageType) {
                        // The sender side is chosen only when userId.toString() equals profileId
                        // exactly. For example, a money item with userId 42, a non-failed status
                        // and profileId "42" gives 102, while profileId "43" gives 202.
                        MESSAGE_TYPE_MONEY -> when (chatDataList[position].userId.toString()) {
                            helakuruUser.profileId -> SENDER_MESSAGES_MONEY
                            else -> RECEIVER_MESSAGES_MONEY
                        }
                        MESSAGE_TYPE_IMAGE -> when (chatDataList[position].userId.toString()) {
                            helakuruUser.profileId -> SENDER_MESSAGES_IAMAGE
                            else -> RECEIVER_MESSAGES_IAMAGE
                        }
                        else -> when (chatDataList[position].userId.toString()) {
                            helakuruUser.profileId -> SENDER_MESSAGES_TEXT
                            else -> RECEIVER_MESSAGES_TEXT
                        }
                    }
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself. The else branch
        // cannot be reached from getItemViewType, which returns only the ten codes handled here,
        // but it still returns a valid holder.
        return when (viewType) {
            SENDER_MESSAGES_TEXT -> {
                val binding = ComponentSenderTextMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                SenderTextMessageViewHolder(binding)
            }

            RECEIVER_MESSAGES_TEXT -> {
                val binding = ComponentReceiverTextMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                ReceiverTextMessageViewHolder(binding)
            }

            SENDER_MESSAGES_IAMAGE -> {
                val binding = ComponentSenderImageMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                SenderImageViewHolder(binding)
            }

            RECEIVER_MESSAGES_IAMAGE -> {
                val binding = ComponentReceiverImageMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                ReceiverImageViewHolder(binding)
            }

            SENDER_MESSAGES_MONEY -> {
                val binding = ComponentSenderMoneyMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                SenderMoneyMessageHolder(binding)
            }

            RECEIVER_MESSAGES_MONEY -> {
                val binding = ComponentReceiverMoneyMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                ReceiverMoneyMessageHolder(binding)
            }

            TYPE_DATE_SEPARATOR -> {
                val binding = ComponentDateSeparatorBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                DateSeparator(binding)
            }

            FAILED_MESSAGES_TEXT -> {
                val binding = ComponentFaliedTextMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                FailedTextMessageHolder(binding)
            }

            FAILED_MESSAGES_IAMAGE -> {
                val binding = ComponentFailedImageMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                FailedImageViewHolder(binding)
            }

            FAILED_MESSAGES_MONEY -> {
                val binding = ComponentFailedMoneyMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                FailedMoneyMessageHolder(binding)
            }

            else -> {
                val binding = ComponentSenderTextMessageBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                SenderTextMessageViewHolder(binding)
            }
        }
    }

    /**
     * getItemCount, getItemViewType and onBindViewHolder all index into this list, so its contents
     * must match the change notifications RecyclerView has received. Otherwise a position can
     * point past the end of the list.
     */
    internal val chatDataList: MutableList<ChatItem> = ArrayList()
    override fun getItemCount(): Int {
        return chatDataList.size
    }

    /**
     * The holder classes match the view-type codes one to one, so the when statement always finds
     * a branch. The money and failed holders also receive the position, which their click lambdas
     * capture. Those lambdas therefore report the position as it was at this bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatItem = chatDataList[position]
        when (holder) {
            is DateSeparator -> {
                holder.bind(chatItem)
            }
            is SenderTextMessageViewHolder -> {
                holder.bind(chatItem)
            }
            is SenderMoneyMessageHolder -> {
                holder.bind(chatItem, position)
            }
            is SenderImageViewHolder -> {
                holder.bind(chatItem)
            }
            is ReceiverTextMessageViewHolder -> {
                holder.bind(chatItem)
            }
            is ReceiverImageViewHolder -> {
                holder.bind(chatItem)
            }
            is ReceiverMoneyMessageHolder -> {
                holder.bind(chatItem, position)
            }
            is FailedTextMessageHolder -> {
                holder.bind(chatItem, position)
            }
            is FailedImageViewHolder -> {
                holder.bind(chatItem, position)
            }
            is FailedMoneyMessageHolder -> {
                holder.bind(chatItem, position)
            }
        }

    }

    /**
     * Renders an outgoing text message together with its delivery tick and time.
     */
    inner class SenderTextMessageViewHolder(val binding: ComponentSenderTextMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Chat rows are tagged TAG_CHAT and date rows TAG_DATE, so code that inspects the row
            // views can tell the two apart.
            binding.root.tag = TAG_CHAT
            binding.tvMessage.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem) {

            // The width is measured with the shared paint before the text is assigned, and it
            // decides below whether the bubble is widened.
            val textWith = getTextWidth(item, paint)
            // When hasContainLink is true, the whole text becomes a link. LinkMovementMethod is
            // what makes the link respond to taps inside the TextView.
            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            // This block only applies to messages narrower than layoutMaxWidth. Wider ones keep
            // the layout's own constraints and the maxWidth set in init.
            if (textWith < layoutMaxWidth) {

                // Adds 250 to the measured width and caps the result at the maximum. With
                // layoutMaxWidth 756, a width of 300 gives a minimum of 550, and a width of 600
                // gives 850, which is capped to 756.
                binding.tvMessage.minWidth = (textWith + 250).coerceAtMost(layoutMaxWidth)

                // Cloning copies the current constraints of the parent layout. The two connect
                // calls then pin the message start to the parent and its end to the time view with
                // a margin of 20, and applyTo writes the result back.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.parent)
                constraintSet.connect(
                    R.id.tv_message,
                    ConstraintSet.START,
                    R.id.parent,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    R.id.tv_message,
                    ConstraintSet.END,
                    R.id.tv_message_time,
                    ConstraintSet.START,
                    20
                )

                constraintSet.applyTo(binding.parent)

                // Posting the request delays the extra layout pass until the current bind has
                // returned and the constraint change has been applied.
                binding.tvMessage.post {
                    binding.tvMessage.requestLayout()
                }

            }

            // getMessageStatusIcon picks a drawable resource from the item, and ContextCompat
            // resolves it against the Activity theme.
            binding.sendTick.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    getMessageStatusIcon(item)
                )
            )
            binding.tvChatTime.text = formatTime(item, timeFormat)

        }

    }

    /**
     * A date separator row. Its label is taken directly from messageText, with no date formatting
     * here.
     */
    inner class DateSeparator(val binding: ComponentDateSeparatorBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_DATE
        }

        fun bind(item: ChatItem) {
            binding.tvDate.text = item.messageText

        }

    }

    /**
     * Renders an outgoing money message. The card is either a collapsed or an expanded view, built
     * by the utility functions and put into the includeView container.
     */
    inner class SenderMoneyMessageHolder(val binding: ComponentSenderMoneyMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {


        /**
         * This flag belongs to the holder, not to the item, so it stays with the holder when
         * RecyclerView recycles it for another position.
         */
        private var isExpanded = false

        init {
            binding.root.tag = TAG_CHAT
        }

        fun bind(item: ChatItem, position: Int) {

            binding.sendTick.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    getMessageStatusIcon(item)
                )
            )

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            binding.tvChatTime.text = formatTime(item, timeFormat)

            // When the position is in keyPositions, the entry is consumed and the expanded view is
            // built. Otherwise the collapsed view is built. Both builders get true as their last
            // argument here, while the receiver holder passes false.
            item.messageMoney?.let { moneyItem ->
                var includeView: ViewBinding =
                    if (keyPositions.contains(position)) {
                        isExpanded = true
                        keyPositions.remove(position)
                        getExpandMessageView(
                            moneyItem,
                            context, true
                        )
                    } else {
                        getMoneyMessageView(
                            moneyItem,
                            context, true
                        )
                    }

                // includeView is a captured var, so each toggle replaces it and the next tap works
                // from the view that is now shown.
                binding.includeView.setOnClickListener {
                    // An item still at MONEY_MESSAGE_INITIAL, or one with no from_bank_account,
                    // does not toggle. Its position is marked and the callback is invoked, the
                    // current view is put back, and the expanded form appears only when that
                    // position is bound again.
                    if ((moneyItem.status != null && moneyItem.status == MONEY_MESSAGE_INITIAL) || moneyItem.from_bank_account.isNullOrEmpty()) {
                        keyPositions.add(position)
                        onMoneyItemClick.invoke(item)
                        binding.includeView.removeAllViews()
                        binding.includeView.addView(includeView.root)
                    } else {
                        // Otherwise the card toggles. If it is expanded and no rebind is pending
                        // for the position, it collapses; in every other case it expands.
                        if (isExpanded && !keyPositions.contains(position)) {
                            isExpanded = false
                            keyPositions.remove(position)
                            includeView = getMoneyMessageView(
                                moneyItem,
                                context, true
                            )
                        } else {
                            isExpanded = true
                            includeView = getExpandMessageView(
                                moneyItem,
                                context, true
                            )
                        }
                        binding.includeView.removeAllViews()
                        binding.includeView.addView(includeView.root)
                    }

                }

                // Clearing first matters because a recycled holder still holds the card view of
                // the item it showed before.
                binding.includeView.removeAllViews()
                binding.includeView.addView(includeView.root)
            }

        }
    }

    /**
     * Renders an outgoing image message. It shows a progress view and a blurred preview while the
     * message is sending, and the sharp image after that.
     */
    inner class SenderImageViewHolder(val binding: ComponentSenderImageMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
            // This caps the view at layoutMaxWidth even though the bitmap request below uses the
            // smaller maxImageWidth as its override width.
            binding.chatImageView.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem) {

            binding.sendTick.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    getMessageStatusIcon(item)
                )
            )

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            // The progress view is shown only for MESSAGE_STATUS_SENDING. Any other status, or a
            // null one, hides it.
            if (item.messageStatus != null && item.messageStatus == MESSAGE_STATUS_SENDING) {
                binding.progressView.visible()
            } else {
                binding.progressView.gone()
            }


            binding.tvChatTime.text = formatTime(item, timeFormat)

            // The two requests differ only in the blur. Glide.with(view) ties the load to that
            // view, and into() cancels any earlier request on the same ImageView, so a recycled
            // holder does not show a late result from its previous item.
            if (item.messageStatus != null && item.messageStatus == MESSAGE_STATUS_SENDING) {
                Glide.with(binding.chatImageView)
                    .asBitmap()
                    .override(
                        maxImageWidth, maxImageHeight
                    )
                    .load(item.messageImg?.s2)
                    .transform(
                        FitCenter(), RoundedCorners(24),
                        BlurTransformation(34)
                    )
                    .into(binding.chatImageView)
            } else {
                Glide.with(binding.chatImageView)
                    .asBitmap()
                    .override(
                        maxImageWidth, maxImageHeight
                    )
                    .load(item.messageImg?.s2)
                    .transform(
                        FitCenter(), RoundedCorners(24)
                    )
                    .into(binding.chatImageView)
            }

            // Taps are forwarded only when the status is MESSAGE_STATUS_SUCCESS. While sending or
            // in any other state, the tap does nothing.
            binding.chatImageView.setOnClickListener {
                if (item.messageStatus != null && item.messageStatus == MESSAGE_STATUS_SUCCESS) {
                    onImageItemClick.invoke(item, binding.chatImageView)
                }
            }
        }

    }

    /**
     * Renders an incoming text message. It uses the same width widening as the sender text holder,
     * but applies the constraints before setting the text.
     */
    inner class ReceiverTextMessageViewHolder(val binding: ComponentReceiverTextMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
            binding.tvMessage.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem) {

            val textWith = getTextWidth(item, paint)
            // Same rule as for the sender: only messages narrower than layoutMaxWidth get minWidth
            // = min(width + 250, layoutMaxWidth) and the start and end constraints.
            if (textWith < layoutMaxWidth) {

                binding.tvMessage.minWidth = (textWith + 250).coerceAtMost(layoutMaxWidth)

                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.parentView)
                constraintSet.connect(
                    R.id.tv_message,
                    ConstraintSet.START,
                    R.id.parent,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    R.id.tv_message,
                    ConstraintSet.END,
                    R.id.tv_message_time,
                    ConstraintSet.START,
                    20
                )

                constraintSet.applyTo(binding.parentView)
                // Here the layout request on the parent runs immediately, not through post.
                binding.parentView.requestLayout()
            }

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            binding.tvChatTime.text = formatTime(item, timeFormat)

        }

    }

    /**
     * Renders an incoming money message. A pending status forces the expanded card, and a pending
     * card may offer an add-account action.
     */
    inner class ReceiverMoneyMessageHolder(val binding: ComponentReceiverMoneyMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var isExpanded = false

        init {
            binding.root.tag = TAG_CHAT
        }

        /**
         * Sets the text and time first. Then, if messageMoney is present, it chooses the card,
         * installs the click toggle, wires the add-account button and replaces the content of the
         * container.
         */
        fun bind(message: ChatItem, position: Int) {
            if (hasContainLink(message)) {
                binding.tvMessage.text = linkMessageText(message.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = message.messageText
            }

            binding.tvChatTime.text = formatTime(message, timeFormat)
            // With MONEY_MESSAGE_PENDING the card is always expanded, and any keyPositions entry
            // for the position is dropped. Otherwise a stored entry is consumed once and shows the
            // expanded card, and without one the collapsed card is shown.
            message.messageMoney?.let { moneyItem ->

                var includeView: ViewBinding =
                    if (moneyItem.status != null && moneyItem.status == MONEY_MESSAGE_PENDING) {
                        isExpanded = true
                        if (keyPositions.contains(position)) {
                            keyPositions.remove(position)
                        }
                        getExpandMessageView(
                            moneyItem,
                            context, false
                        )
                    } else {
                        if (keyPositions.contains(position)) {
                            isExpanded = true
                            keyPositions.remove(position)
                            getExpandMessageView(
                                moneyItem,
                                context, false
                            )
                        } else {
                            getMoneyMessageView(
                                moneyItem,
                                context, false
                            )
                        }
                    }

                binding.includeView.setOnClickListener {
                    // Here the check uses to_bank_account, where the sender holder uses
                    // from_bank_account. An item at INITIAL, or one with no account, marks its
                    // position and calls the money callback instead of toggling.
                    if ((moneyItem.status != null && moneyItem.status == MONEY_MESSAGE_INITIAL) || moneyItem.to_bank_account.isNullOrEmpty()) {
                        keyPositions.add(position)
                        onMoneyItemClick.invoke(message)
                        binding.includeView.removeAllViews()
                        binding.includeView.addView(includeView.root)
                    } else {
                        // Toggling works as in the sender holder. An expanded card with no pending
                        // rebind collapses, and otherwise the card expands.
                        if (isExpanded && !keyPositions.contains(position)) {
                            isExpanded = false
                            includeView = getMoneyMessageView(
                                moneyItem,
                                context, false
                            )
                        } else {
                            isExpanded = true
                            includeView = getExpandMessageView(
                                moneyItem,
                                context, false
                            )

                        }
                        binding.includeView.removeAllViews()
                        binding.includeView.addView(includeView.root)
                    }

                }

                // The var is copied into a val because Kotlin cannot smart-cast a local var that a
                // lambda captures and may change. This check runs once per bind, on the card
                // chosen above, and does not run on cards built later by the click handler.
                val currentView = includeView
                if (currentView is ComponentPendingAccountReceiverBinding) {
                    currentView.tvAddAccountBtn.setOnClickListener {
                        onAddBankClick.invoke(position)
                    }
                }

                // Clearing first removes the card a recycled holder was showing for its previous
                // item.
                binding.includeView.removeAllViews()
                binding.includeView.addView(includeView.root)
            }
        }
    }

    /**
     * Renders an incoming image message. There is no sending state here, so the image is never
     * blurred and taps always reach the callback.
     */
    inner class ReceiverImageViewHolder(val binding: ComponentReceiverImageMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
            binding.chatImageView.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem) {

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            binding.tvChatTime.text = formatTime(item, timeFormat)

            // Unlike the sender holder, this load is tied to the Activity and shows a placeholder
            // drawable until the bitmap arrives. It uses CenterInside, which never scales the
            // image up, in place of FitCenter.
            Glide.with(context)
                .asBitmap()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
                .override(maxImageWidth, maxImageHeight)
                .load(item.messageImg?.s2)
                .transform(
                    CenterInside(),
                    RoundedCorners(24)
                )
                .into(binding.chatImageView)

            binding.chatImageView.setOnClickListener {
                onImageItemClick.invoke(item, binding.chatImageView)
            }

        }
    }

    /**
     * Renders a text message whose status is MESSAGE_STATUS_FAILED, whoever sent it.
     */
    inner class FailedTextMessageHolder(val binding: ComponentFaliedTextMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
            binding.tvMessage.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem, position: Int) {

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            // The delivery tick is hidden because the message was never delivered.
            binding.sendTick.gone()

            // The shared resend text takes the place of the time, and the tap listener on this
            // label is the resend control.
            binding.tvChatTime.text = notSendSpannable

            // Passes the item and the position it was bound at, so the receiver of the callback
            // can find the row to retry.
            binding.tvChatTime.setOnClickListener {
                onResendClick.invoke(item, position)
            }
        }

    }

    /**
     * Renders a failed image message. The image is always blurred, and tapping it triggers a
     * resend.
     */
    inner class FailedImageViewHolder(val binding: ComponentFailedImageMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
            binding.chatImageView.maxWidth = layoutMaxWidth
        }

        fun bind(item: ChatItem, position: Int) {

            binding.sendTick.gone()

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            binding.tvChatTime.text = notSendSpannable

            // There is no override size and no placeholder here, so Glide sizes the bitmap from
            // the ImageView. The transformations are applied in order: fit, round, blur.
            Glide.with(context)
                .asBitmap()
                .load(item.messageImg?.s2)
                .transform(
                    FitCenter(),
                    RoundedCorners(24),
                    BlurTransformation(34)
                )
                .into(binding.chatImageView)

            binding.chatImageView.setOnClickListener {
                onResendClick.invoke(item, position)
            }

        }

    }

    /**
     * Renders a failed money message as a collapsed card. No click listener is set on the card, so
     * only the row content is shown.
     */
    inner class FailedMoneyMessageHolder(val binding: ComponentFailedMoneyMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.tag = TAG_CHAT
        }

        fun bind(item: ChatItem, position: Int) {

            // Writes the bound position to the UI log category on each bind.
            logPrinter(LogType.UI_LOG, "pos : $position")

            binding.sendTick.gone()

            if (hasContainLink(item)) {
                binding.tvMessage.text = linkMessageText(item.messageText)
                binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.tvMessage.text = item.messageText
            }

            binding.tvChatTime.text = notSendSpannable

            // The card is always the collapsed view with true as its last argument, and
            // keyPositions is neither read nor changed here.
            item.messageMoney?.let { moneyItem ->
                val includeView = getMoneyMessageView(
                    moneyItem,
                    context, true
                )
                binding.includeView.removeAllViews()
                binding.includeView.addView(includeView.root)
            }

        }

    }


}
