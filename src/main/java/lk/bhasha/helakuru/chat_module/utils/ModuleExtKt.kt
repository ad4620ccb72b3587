/*
 * Top-level helpers for the chat module: RxJava pipeline steps, status-code mapping,
 * date-separator grouping, money-message views and small view and format utilities. A typical
 * network read chains these steps in order. decryptResponse turns the body into plain text,
 * jsonToObject parses it into a map keyed 0, mapToResult wraps that in Results, and
 * encryptConversations or encryptChats re-encrypts the rows for storage. The
 * subscribeBackgroundObserveMain and observeBackground helpers pick the threads for such chains.
 * Chat lists rely on separator rows of type VIEW_TYPE_DATE, which groupByDates builds in bulk and
 * insertNewMessage adds one at a time, each labelled by Date.formatString.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.database.ChatDatabase
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.data.model.ContactData
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ConversationResponse
import lk.bhasha.helakuru.chat_module.data.model.ImageMessage
import lk.bhasha.helakuru.chat_module.data.model.MediaUploadResponse
import lk.bhasha.helakuru.chat_module.data.model.MoneyMessage
import lk.bhasha.helakuru.chat_module.data.model.Partner
import lk.bhasha.helakuru.chat_module.data.model.RetriveMessagesResponse
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.data.repository.DbRepository
import lk.bhasha.helakuru.chat_module.databinding.ComponentMoneyInitialStatusBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentMoneyMessageFailDetailBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentMoneyMessageFalidBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentMoneyMessageSuccessDetailedBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentPendingAccountReceiverBinding
import lk.bhasha.helakuru.chat_module.databinding.ComponentSenderPendingDetailsBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.BaseAdapter
import lk.bhasha.helakuru.chat_module.ui.adapters.ChatAdapter
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.model.PaymentOption
import lk.bhasha.helakuru.util.AndroidUtil
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.Utils
import retrofit2.Response

internal fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
/**
 * The cast throws ClassCastException when the receiver is not a ComponentActivity, so call this
 * only from such activities.
 */
internal fun <I, O> Activity.registerForActivityResult(contract: ActivityResultContract<I, O>,callback : ActivityResultCallback<O>) : ActivityResultLauncher<I> {
    return (this as ComponentActivity).registerForActivityResult(contract,callback)
}

/**
 * Each call resolves the font resource again through ResourcesCompat and returns a nullable
 * Typeface.
 */
internal fun getProductSansBold(context: Context) = ResourcesCompat.getFont(context, R.font.product_sans_bold)
internal fun getProductSansReguler(context: Context) = ResourcesCompat.getFont(context, R.font.product_sans_regular)
internal fun getBindumathi(context: Context) = ResourcesCompat.getFont(context, R.font.bindumathi)
/**
 * Splits the comma-separated numbers and formats each one. For example "a,b" gives "f(a),f(b)",
 * where f is getFormattedPhoneNumber. A null phoneNumber skips the loop and returns "".
 */
internal fun formatPhoneNumber(contact: ContactData): String {
    val phoneNumbers: List<String>? =  contact.phoneNumber?.split(",")
    var formattedPhoneNumbers = ""
    phoneNumbers?.forEach { number ->
        phoneNumbers.let {
            // With a single number the loop runs once, so returning here formats it without
            // joining.
            if(it.size == 1){
                return getFormattedPhoneNumber(number)
            }else{
                if(formattedPhoneNumbers.isEmpty()){
                    formattedPhoneNumbers = getFormattedPhoneNumber(number)
                }else{
                    formattedPhoneNumbers += ","+getFormattedPhoneNumber(number)
                }
            }
        }
    }
    return formattedPhoneNumbers
}

/**
 * Trims both ends first, then removes every "\n" anywhere in the text; "\r" is kept. For example "
 * a\nb " becomes "ab".
 */
internal fun String.escapeNewLineAndTrim() : String{
    return this.trim().replace(Regex("\n"),"")
}

/**
 * True when the checked receiver has the same profileId as the user stored for this context,
 * meaning the lookup found the current user.
 */
internal fun CheckReceiverResponse.isCheckSelfNumberOrLink(context : Context) : Boolean= Utils.getHelakuruUser(context).profileId == profileId

/**
 * Any code other than the three listed, including a null one, maps to UNKNOWN_STATE.
 */
internal fun CheckReceiverResponse.getState() : CheckUserState{
    return when(statusCode){
        "R001"->{
            CheckUserState.USER_REGISTER_IN_HELAKURU
        }
        "R002"->{
          CheckUserState.USER_NOT_IN_HELKURU
        }
        "R003"->{
            CheckUserState.ALREADY_HAS_CONVERSATION
        }
        else->{
            CheckUserState.UNKNOWN_STATE
        }
    }
}

/**
 * Only "M001" counts as sent and "M002" as failed; every other code is UNKNOWN_STATE.
 */
internal fun SendMessageResponse.getStatus() : ApiStatusCode {
    return if(statusCode == "M001"){
        ApiStatusCode.MESSAGE_SEND_SUCCESS
    }else if(statusCode == "M002"){
        ApiStatusCode.MESSAGE_SEND_FAILED
    }else{
      ApiStatusCode.UNKNOWN_STATE
    }
}

/**
 * Returns 1 for success and -1 for both a failed and an unknown code.
 */
internal fun SendMessageResponse.getMessageStatus() : Int = if(getStatus() == ApiStatusCode.MESSAGE_SEND_SUCCESS) 1 else -1

internal fun MediaUploadResponse.getStatus() : ApiStatusCode{
  return if(statusCode == "U001"){
      ApiStatusCode.UPLOAD_SUCCESS
  }else if(statusCode == "U002"){
      ApiStatusCode.UPLOAD_FAILED
  }else {
     ApiStatusCode.UNKNOWN_STATE
  }
}

/**
 * A failed upload and an unknown code both return false.
 */
internal fun MediaUploadResponse.isSuccess() : Boolean = getStatus() == ApiStatusCode.UPLOAD_SUCCESS

/**
 * A null or empty body is mapped to "" without calling decryptApiResponse; jsonToObject then
 * treats "" as "no data".
 */
internal fun Observable<Response<String>>.decryptResponse(key : String) : Observable<String> = this.map {
  if(it.body().isNullOrEmpty()) "" else
  decryptApiResponse(key, it.body()!!)
}

/**
 * Work runs on the io pool and results are delivered on the main thread, so subscribers may touch
 * views.
 */
internal fun <T> Observable<T>.subscribeBackgroundObserveMain() : Observable<T> = this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

internal fun <T> Single<T>.subscribeBackgroundObserveMain() : Single<T> = this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Both subscription and delivery stay on the io pool, for chains whose later steps do disk or
 * database work.
 */
internal fun <T> Observable<T>.observeBackground() : Observable<T> = this.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

internal fun <T> Single<T>.observeBackground() : Single<T> = this.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

/**
 * The result map is created once per call and shared by every emission. A parsed object replaces
 * the entry at key 0. An empty string emits the map unchanged: it is empty on the first emission,
 * or still holds the last parsed object if an earlier emission parsed one.
 */
internal fun <T>Observable<String>.jsonToObject(cls : Class<T>) : Observable<Map<Int,T>> {
    val result : MutableMap<Int,T> = LinkedHashMap()
    return this.map {
        if(it.isEmpty())  { result
            } else {
            val data = getGsonConverter().fromJson(it,cls)
            result[0] = data
            return@map result
        }
    }
}

/**
 * Each map emitted by jsonToObject is handed to toResults.
 */
internal fun <T> Observable<Map<Int,T>>.mapToResult() : Observable<Results<T>> = this.map { listResult -> toResults(listResult) }

internal fun <T> BaseAdapter<in T>.hasItems() : Boolean = this.itemCount > 0

/**
 * Success with a non-empty ConversationResponse yields the encrypted list under SUCCESS. Success
 * with no conversations yields DONE with null data. Any other status becomes ERROR, and the
 * original message is dropped.
 */
internal fun <T> Observable<Results<T>>.encryptConversations(context: Context)  : Observable<Results<List<Conversation>>> {
    return this.map {
        if(it.status == Results.ResultStatus.SUCCESS){
             if(it.data is ConversationResponse && (it.data as ConversationResponse).conversations!=null && (it.data as ConversationResponse).conversations!!.isNotEmpty()){
                 val messages = encryptTable((it.data as ConversationResponse).conversations!!,context)
                 Results.success(Results.ResultStatus.SUCCESS,messages,"")
             }else{
                 Results.success(Results.ResultStatus.DONE,null,"")
             }
        }else{
            Results.error(Results.ResultStatus.ERROR,null,"")
        }
    }
}

internal fun Observable<List<Conversation>>.decryptConversations(context: Context) : Observable<List<Conversation>> = this.map {
    decryptTables(it,context)
}

/**
 * Wraps the single value in a one-element list, decrypts it and takes the first element. Only
 * Conversation and ChatItem are handled; any other type makes the mapper return null, so use this
 * only on those two types.
 */
internal fun <T> Single<T>.decryptObject(context: Context) : Single<T> = this.map {
    val conversation : Conversation? = if(it is Conversation)  decryptTables(mutableListOf(it), context).first() else null
    val message = if(it is ChatItem)  decryptTables(mutableListOf(it), context).first() else  null
    (conversation ?: message) as T
}

internal fun Single<List<ChatItem>>.decryptChatItems(context: Context) : Single<List<ChatItem>> = this.map {
    decryptTables(it,context)
}

/**
 * On success the response's ccs is carried into the result's message field next to the encrypted
 * messages. An empty or missing list gives DONE, and any other status gives ERROR.
 */
internal fun Observable<Results<RetriveMessagesResponse>>.encryptChats(context: Context)  : Observable<Results<List<ChatItem>>> {
    return this.map {
        if(it.status == Results.ResultStatus.SUCCESS){
            if(it.data!=null && it.data!!.messages!=null && it.data!!.messages!!.isNotEmpty()){
                 val messages : List<ChatItem> =  encryptTable(it.data!!.messages!!,context)
                Results.success(Results.ResultStatus.SUCCESS,messages,it.data!!.ccs)
            }else{
                Results.done(Results.ResultStatus.DONE,null,"")
            }
        }else{
            Results.error(Results.ResultStatus.ERROR,null,"")
        }
    }
}


/**
 * Uses the last message in the page as the conversation preview. The flag passed on says whether
 * that message's userId equals uid. The preview is encrypted and written through dbRepository
 * inside map, on whatever thread the chain runs on. A message without a conversationId skips the
 * write but still returns SUCCESS with the original response.
 */
internal fun Observable<Results<RetriveMessagesResponse>>.updateLastMessageOnConversation(
    dbRepository: DbRepository,
    context: Context,uid : String) : Observable<Results<RetriveMessagesResponse>> = this.map {
    if(it.status == Results.ResultStatus.SUCCESS){
        if(it.data!=null && it.data!!.messages!=null && it.data!!.messages!!.isNotEmpty()){
            val item = it.data!!.messages!!.last()
            val message = getLastMessageForConvasation(item,item.userId.toString() == uid)
            item.conversationId?.let { conversation -> dbRepository.updateLastMessageOnConversation(
                AppUtil.encrypt(context, message), conversation) }
            Results.success(Results.ResultStatus.SUCCESS,it.data,"success")
        }else{
            Results.done(Results.ResultStatus.DONE,null,"")
        }
    }else{
        Results.error(Results.ResultStatus.ERROR,null,"")
    }
}

/**
 * Returns the same items with separator rows of type VIEW_TYPE_DATE added. Each row carries a
 * formatString label in messageText and is placed after the run of items sharing that label.
 * prevDate is the label already shown for earlier data. Items whose messageTime is null are left
 * out of the result entirely.
 */
@SuppressLint("SimpleDateFormat")
internal fun Single<List<ChatItem>>.groupByDates(
    database: ChatDatabase,
    day: Calendar, prevDate : String?) : Single<List<ChatItem>> {
    // Logged once, when the chain is assembled, not per emission.
    logPrinter(LogType.DATA_LOG,"prev_data $prevDate")
    return map { lst ->
        val mutableList = mutableListOf<ChatItem>()
        // Holds every label that already has a row, seeded with prevDate; the trailing-row check
        // below consults it.
        val set : MutableSet<String> = mutableSetOf()
        prevDate?.let { set.add(it) }

        var prevTemp : String? = null
        lst.withIndex().forEach {
            item -> item.value.messageTime?.formatString(day)?.let {
            // Items labelled like prevDate are appended without a boundary check. The next item
            // with a different label still gets a row for that earlier label, because prevTemp is
            // updated below.
            temp -> if(prevDate!=null && prevDate.equals(temp,true)){
                mutableList.add(item.value)
        }else{
           // A row is emitted only when the label changes. For example, with prevDate null and
           // labels [Today, Today, Yesterday], a "Today" row is added before the third item.
           if(prevTemp!=null && !prevTemp!!.equals(temp,true)){
               val dateItem = createEmptyChatItem(VIEW_TYPE_DATE)
               dateItem.messageText = prevTemp
               mutableList.add(dateItem)
               set.add(prevTemp!!)
           }
           mutableList.add(item.value)
        }
            // On the last item of a page no longer than PAGIN_LIMIT whose label has no row yet, a
            // closing row is added unless the DAO reports this item's id for the first item's id.
            // Continuing the example, this can append a "Yesterday" row, giving [T, T, row Today,
            // Y, row Yesterday].
            if(item.index == lst.size-1 && lst.size <= PAGIN_LIMIT && !set.contains(temp)){
                if(database.chatDao.getLastMessageId(lst.first().messageId) != item.value.messageId){
                    val dateItem = createEmptyChatItem(VIEW_TYPE_DATE)
                    dateItem.messageText =  temp
                    mutableList.add(dateItem)
                }
            }
         // Only updated for items with a messageTime, so a skipped item does not break a run.
         prevTemp = temp
       }
     }
     mutableList
    }
}


/**
 * The method is compared in lower case, so "bank" and "BANK" both count.
 */
internal fun getBankAccountCount(user: HelakuruUser, context: Context): Int {
    return user.getPaymentOptionList(context).filter { it.method.lowercase() == "bank" }.toList().size
}
internal fun HelakuruUser.getBankAccounts(context: Context): MutableList<PaymentOption> {
    return getPaymentOptionList(context).filter { it.method.lowercase() == "bank" }.toList().toMutableList()
}

/**
 * Returns the first bank option marked as the receiving bank, or null if there is none.
 */
internal fun HelakuruUser.getReceivedBank(context: Context) : PaymentOption?{
    return getPaymentOptionList(context).filter { it.method.lowercase() == "bank" }.toList().firstOrNull { paymentOption -> paymentOption.isReceivingBank}
}

/**
 * Returns the index within the bank-only list, not the full payment list. If several are marked,
 * the last one wins; -1 means none.
 */
internal fun HelakuruUser.getReveivingBankPosition(context: Context): Int {
    var isPosi = -1
    getPaymentOptionList(context).filter { it.method.lowercase() == "bank" }.toList().withIndex().forEach { paymentOption ->
        if (paymentOption.value.isReceivingBank) {
            isPosi = paymentOption.index
        }
    }
    return isPosi
}

/**
 * Adds 0.5 before truncating, so the result is rounded to the nearest pixel. For example 3 at
 * density 2.5 gives 7.5 + 0.5 = 8, where dp() below gives 7.
 */
internal fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

internal fun Glide.loadProfile(link: String, imageView: ImageView) {
    // Loads with the Glide instance's own context, as a circle-cropped bitmap.
    Glide.with(context).asBitmap().circleCrop().load(link).into(imageView)
}

internal fun View.visible() {
    visibility = View.VISIBLE
}

internal fun View.gone() {
    visibility = View.GONE
}

internal fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * A null name gives null; an empty name throws, because substring(0, 1) needs at least one
 * character.
 */
internal fun fristNameLetter(partner: Partner) = partner.name?.substring(0, 1)
internal fun formatText(editText: EditText) = editText.text.toString().trim()
/**
 * The callback runs synchronously and only when a network is available; otherwise it is never
 * called and a toast is shown instead.
 */
internal fun hasConnection(context: Context, callback: () -> Unit) {
    if (AndroidUtil.isNetworkAvailable(context)) {
        callback.invoke()
    } else {
        showToast(context, context.getString(R.string.msg_no_internet))
    }
}
/**
 * Only a successful message shows its delivery state. Sending gets its own icon, and every other
 * status falls back to the sent icon.
 */
internal fun getMessageStatusIcon(item: ChatItem): Int {
    return when (item.messageStatus) {
        MESSAGE_STATUS_SENDING -> {
            R.drawable.icon_sending_message
        }
        MESSAGE_STATUS_SUCCESS -> {
            when (item.delivery_status) {
                DELIVERY_STATUS_DELIVERD -> {
                    R.drawable.icon_deliverd
                }
                DELIVERY_STATUS_SEEN -> R.drawable.img_delevery_tick
                else -> R.drawable.icon_sent_message
            }
        }
        else -> {
            R.drawable.icon_sent_message
        }
    }
}

/**
 * Returns null when the message has no time.
 */
@SuppressLint("SimpleDateFormat")
internal fun formatTime(item: ChatItem, fmt: SimpleDateFormat): String? {
    return item.messageTime?.let {
        fmt.format(it).toString()
    }
}
/**
 * Labels the new item against today's date at 00:00:00. A separator is added only if the adapter
 * already holds a date row and the last such row has a different label, compared without case.
 * With no date row in the list, or no messageTime on the item, only the item itself is appended.
 */
internal fun insertNewMessage(adapter: ChatAdapter, item: ChatItem) = with(adapter) {
    Calendar.getInstance(Locale.getDefault()).run {
        set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        item.messageTime?.formatString(this)
    }.let {
        val lastItem = chatDataList.lastOrNull { openItem ->
            openItem.messageType == VIEW_TYPE_DATE
        }
        if (lastItem != null && it != null) {
            if (!it.equals(lastItem.messageText, true)) {
                createEmptyChatItem(VIEW_TYPE_DATE).apply {
                    messageText = it
                }.let {
                    chatDataList.add(it)
                    notifyItemInserted(chatDataList.size-1)
                }
            }
        }
    }
    chatDataList.add(item)
    notifyItemInserted(chatDataList.size-1)
}

/**
 * Clearing the title after setSupportActionBar hides the default activity label, and the up arrow
 * closes the activity rather than navigating up.
 */
internal fun AppCompatActivity.setActionBar(toolbar: Toolbar) {
    setSupportActionBar(toolbar)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.title = ""
    toolbar.setNavigationOnClickListener {
        finish()
    }
}

/**
 * Uses the default locale, so the decimal separator follows the device. For example 1234.5 becomes
 * "1234.50" or "1234,50".
 */
internal fun Double.convertDecimalString(): String = String.format(Locale.getDefault(),"%.2f", this)

internal fun String.formatTwoDecimal(): String = String.format(Locale.getDefault(),"%.2f", this.trim().toDouble())

/**
 * Truncates instead of rounding, unlike toPx.
 */
internal fun Int.dp(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,this.toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * Replaces the whole list. The callback receives the count without date rows; for example 10 rows,
 * 3 of them dates, report 7.
 */
internal fun submitData(adapter: ChatAdapter, newList: List<ChatItem>, callback : ((totalCount : Int)->Unit)? = null) = with(adapter) {
    this.chatDataList.apply {
        clear()
        addAll(newList)
    }
    notifyDataSetChanged()
    callback?.let { it(chatDataList.size - chatDataList.filter { item->
        item.messageType == VIEW_TYPE_DATE
    }.size) }
}

/**
 * Inserts at the front (index 0) and notifies just that range, so rows already shown keep their
 * positions relative to each other.
 */
internal fun submitDataToEnd(adapter: ChatAdapter, newList: List<ChatItem>, callback : ((totalCount : Int)->Unit)? = null) = with(adapter) {
    this.chatDataList.apply {
        addAll(0,newList)
    }
    notifyItemRangeInserted(0,newList.size)
    callback?.let { it(chatDataList.size - chatDataList.filter { item->
        item.messageType == VIEW_TYPE_DATE
    }.size) }
}

/**
 * SNAP_TO_END scrolls until the target row's bottom lines up with the list's bottom edge.
 */
internal fun snapToEnd(adapter: ChatAdapter, layoutManager: LinearLayoutManager,pos: Int) {
    val scroller = object : LinearSmoothScroller(adapter.context) {
        override fun getVerticalSnapPreference(): Int = SNAP_TO_END
    }
    scroller.targetPosition = pos
    layoutManager.startSmoothScroll(scroller)
}

internal fun EditText.setCursorLastPosition() {
    setSelection(this.text.length)
}

/**
 * pos must lie within the text length, or setSelection throws.
 */
internal fun EditText.setCursorPosition(pos: Int) {
    setSelection(pos)
}

//Create money message Initiate view
@SuppressLint("SetTextI18n")
internal fun getMoneyMessageView(money: MoneyMessage, context: Context, isSender : Boolean): ViewBinding = with(money) {
    when (status) {
        MONEY_MESSAGE_INITIAL -> {
            ComponentMoneyInitialStatusBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#FFFFFF", "#FFFFFF", false, 0.7f)
                progressView.visible()
                tvStatusImage.gone()
                tvStatus.text = if(isSender) "Sending..." else "Receiving..."
            }
        }
        MONEY_MESSAGE_SUCCESS -> {
            ComponentMoneyInitialStatusBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#FFFFFF", "#FFFFFF", false,0.7f)
                progressView.gone()
                tvStatusImage.visible()
                tvStatus.text = if(isSender) "Sent" else "Received"
            }
        }
        MONEY_MESSAGE_DECLINE, MONEY_FAILED_AND_REFUNDED -> {
            ComponentMoneyMessageFalidBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", true,0.7f)
                tvStatus.text = "Not Sent"
            }
        }
        // INVISIBLE keeps the progress view's space, so the pending bubble keeps the same size as
        // the sending one.
        MONEY_MESSAGE_PENDING ->{
            ComponentMoneyInitialStatusBinding.inflate(LayoutInflater.from(context)).apply {
                tvStatus.text = "Pending Account"
                tvStatusImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_pending_accont))
                progressView.invisible()
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#FFFFFF", "#FFFFFF", false,0.7f)
                tvAmount.visible()
            }
        }
        MONEY_MESSAGE_EXPIRED ->{
            ComponentMoneyMessageFalidBinding.inflate(LayoutInflater.from(context)).apply {
                tvStatus.text = "Not Sent"
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", true,0.7f)
            }
        }
        else -> {
            ComponentMoneyInitialStatusBinding.inflate(LayoutInflater.from(context))
        }
    }
}

//Create Money Message Expand view

@SuppressLint("SetTextI18n")
internal fun getExpandMessageView(money: MoneyMessage, context: Context, isSender : Boolean): ViewBinding = with(money) {
    when (status) {
        // Only the sender sees bank, reference, fee and reason; the receiver sees the amount and a
        // refund description.
        MONEY_MESSAGE_DECLINE -> {
            ComponentMoneyMessageFailDetailBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", true,1f)
                tvBankName.gone()
                tvReference.gone()
                tvFee.gone()
                tvReason.gone()
                tvAmount.visible()
                tvDescription.text = context.getString(if(isSender) R.string.lbl_detail_decline else R.string.lbl_detail_refund)
                if(isSender) {
                    if(from_bank_account!=null) {
                        tvBankName.text = from_bank_account
                        tvBankName.visible()
                    }
                    if(reference!=null) {
                        tvReference.text = "Reference ID: $reference"
                        tvReference.visible()
                    }
                    if (fee!=null){
                        tvFee.text = "+Fee: රු ${fee!!.convertDecimalString()}"
                        tvFee.visible()
                    }
                    if(decline_message!=null) {
                        tvReason.text = "Reason: $decline_message"
                        tvReason.visible()
                    }
                }
            }
        }
        MONEY_MESSAGE_SUCCESS -> {
            ComponentMoneyMessageSuccessDetailedBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#FFFFFF", "#FFFFFF", false, 1f)
               // For the sender the fee row appears, and the bank name is re-anchored below it
               // with a 60 px top margin, since ConstraintSet margins are in pixels.
               if(isSender) {
                   tvReceiveSuccessDescription.gone()
                   tvFee.text = "+Fee: රු." + fee?.convertDecimalString()
                   tvFee.typeface = getBindumathi(context)
                   tvFee.visible()
                   ConstraintSet().apply {
                       clone(root)
                       connect(R.id.tv_bank_name, ConstraintSet.TOP, R.id.tv_fee, ConstraintSet.BOTTOM, 60)
                   }.applyTo(root)
               }
                tvDescription.text = context.getString(if(isSender) R.string.lbl_success_transfer else R.string.lbl_check_bank_account)
                // The sender sees the source account and the receiver the destination account.
                tvBankName.text = if(isSender) from_bank_account else to_bank_account
                tvReference.text = "Reference ID: $reference"
            }
        }
        MONEY_FAILED_AND_REFUNDED -> {
           ComponentMoneyMessageFailDetailBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", true, 1f)
                tvBankName.text = if(isSender) from_bank_account else to_bank_account
                tvFee.gone()
                tvReason.gone()
                tvReference.gone()
                tvAmount.visible()
               // The fee is shown only to the sender and only when present; reason and reference
               // are shown to both sides when present.
               if(isSender && fee!=null) {
                   tvFee.text = "+Fee: රු ${fee!!.convertDecimalString()}"
                   tvFee.visible()
               }
                tvDescription.text = context.getString(if(isSender) R.string.lbl_detail_refund_sender else R.string.lbl_refund_receiver)
                if(decline_message!=null) {
                    tvReason.text = "Reason: $decline_message"
                    tvReason.visible()
                }
                if(reference!=null) {
                    tvReference.text = "Reference ID: $reference"
                    tvReference.visible()
                }
            }
        }
        MONEY_MESSAGE_PENDING ->{

            // The sender gets a reference layout. The receiver gets a layout whose add-account
            // button shows only when no bank account is stored.
            if(isSender) {
                ComponentSenderPendingDetailsBinding.inflate(LayoutInflater.from(context)).apply {
                    tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#FFFFFF", "#FFFFFF", false, 1f)
                    tvReference.text = "Reference ID: $reference"
                }
            }else{
                ComponentPendingAccountReceiverBinding.inflate(LayoutInflater.from(context)).apply {
                    tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", false, 1f)
                    tvAddAccountBtn.visibility  = if(AppUtil.hasBankAccount(context)) View.GONE else View.VISIBLE
                }
            }

        }

        // Bank, fee and reference stay hidden for both sides; only a present decline message adds
        // the reason row.
        MONEY_MESSAGE_EXPIRED -> {
            ComponentMoneyMessageFailDetailBinding.inflate(LayoutInflater.from(context)).apply {
                tvAmount.text = getStyledAmount(context, "රු ${amount!!.convertDecimalString()}", "#0079FE", "#0079FE", true,1f)
                tvBankName.gone()
                tvFee.gone()
                tvReason.gone()
                tvReference.gone()
                tvDescription.text = context.getString(if(isSender) R.string.lbl_detail_expire else R.string.lbl_detail_expire_receiver)
                if(decline_message!=null) {
                    tvReason.text = "Reason: $decline_message"
                    tvReason.visible()
                }
            }
        }
        else -> {
            ComponentMoneyInitialStatusBinding.inflate(LayoutInflater.from(context))
        }
    }
}

/**
 * Both limits come from the screen width: w is 60 % and h is 50 %. For example a width of 1080
 * gives w 648 and h 540.
 */
internal fun Context.getImageMaxSize(): MutableMap<String, Int> {
    return mutableMapOf(
            "w" to (AndroidUtil.getScreenWidth(this) * 0.6).toInt(),
            "h" to (AndroidUtil.getScreenWidth(this) * 0.5).toInt()
    )
}

internal fun ImageMessage.getImageUri() = Uri.parse(s1)

/**
 * Null or empty text counts as having no link.
 */
internal fun hasContainLink(item: ChatItem) = if (item.messageText.isNullOrEmpty()) false else {
    val regex = REGEX_FOR_LINKS
    regex.containsMatchIn(item.messageText!!)
}

/**
 * Logs each link match and returns the text unchanged.
 */
internal fun ChatItem.getMessageText(): String? {
    if (hasContainLink(this)) {
        val regex = REGEX_FOR_LINKS
        for (item in regex.findAll(messageText!!, 0)) {
           logPrinter(LogType.DATA_LOG,item.value)
        }
    }
    return messageText
}

/**
 * Width over height, for example 1200 x 800 gives 1.5. A zero height yields Infinity or NaN under
 * float division.
 */
internal fun Bitmap.ratio(): Float {
    return width.toFloat() / this.height
}

internal fun getTextWidth(item: ChatItem, paint: Paint): Int = paint.measureText(item.messageText).toInt()
/**
 * Checks only whether the first char is a surrogate, so any supplementary character counts and
 * single-char emoji do not. Null text gives null; empty text makes get(0) throw.
 */
internal fun ChatItem.isEmoji(): Boolean? {
    val text = messageText
    return text?.get(0)?.isSurrogate()
}

/**
 * Mutates this object in place and returns it. Only orderId and the two account fields change, so
 * a second call encrypts them again.
 */
internal fun MoneyMessage.encrypt(context: Context):MoneyMessage {
    if(this.orderId!=null) this.orderId = AppUtil.encrypt(context,this.orderId!!)
    if(this.from_bank_account!=null) this.from_bank_account  = AppUtil.encrypt(context,this.from_bank_account!!)
    if(this.to_bank_account!=null) this.to_bank_account  = AppUtil.encrypt(context,this.to_bank_account!!)
    return this
}

/**
 * Reverses encrypt on the same three fields, in place.
 */
internal fun MoneyMessage.decrypt(context: Context):MoneyMessage {
    if(this.orderId!=null) this.orderId = AppUtil.decrypt(context,this.orderId!!)
    if(this.from_bank_account!=null) this.from_bank_account  = AppUtil.decrypt(context,this.from_bank_account!!)
    if(this.to_bank_account!=null) this.to_bank_account  = AppUtil.decrypt(context,this.to_bank_account!!)
    return this
}

/**
 * diff is how far the date lies before toDay; callers pass midnight of the current day. Anything
 * at or after toDay is "Today". Anything less than MILLISECONDS_FOR_DAY before it is "Yesterday".
 * Older dates use the month-name format when the year differs and the short format otherwise.
 */
internal fun Date.formatString(toDay: Calendar) = Calendar.getInstance().run {
    timeInMillis = this@formatString.time
    val diff = toDay.timeInMillis - timeInMillis
    when {
        diff <= 0L -> {
            "Today"
        }
        diff < MILLISECONDS_FOR_DAY -> {
            "Yesterday"
        }
        get(Calendar.YEAR) != toDay.get(Calendar.YEAR) -> {
            DATE_FORMAT_WITH_MONTH_NAME.format(this@formatString).toString()
        }
        else -> {
            SHORT_DATE_FORMAT.format(this@formatString).toString()
        }
    }
}

/**
 * The list is scanned on Main, the same thread that changes it, and each matching index is
 * notified as it is found.
 */
internal fun ChatAdapter.findAndNotify(item: ChatItem) {
    // A new scope is created on each call and launch returns at once, so the notifications run
    // after the caller has returned. Every row sharing the item's userId is refreshed, not just
    // one.
    CoroutineScope(Dispatchers.Main).launch {
        chatDataList.withIndex().forEach {
            if (item.userId == it.value.userId) {
                notifyItemChanged(it.index)
            }
        }
    }
}

/**
 * Builds two bank payment options, adds them to a builder seeded with this user (the second option
 * first) and saves the result. Their method "BANK" is matched by the lower-case bank filters
 * above.
 */
internal fun HelakuruUser.addTestBanks(context: Context) {
    val paymentOption = PaymentOption().apply {
        method = "BANK"
        card_no = "123456789"
        nickname = "Test Bank"
        token = "fsgkjlskfslfhlkshkfjhsfjklsjhlkjsighksgkh"
        code = "12"
    }
    val paymentOption2 = PaymentOption().apply {
        method = "BANK"
        card_no = "1234567fd89"
        nickname = "Test Bank11"
        token = "fsgkjlskfslfhlkshkfdfjhsfjklsjhlkjsighksgkh88"
        code = "11"
    }



    val user = HelakuruUser.Builder(context,this)
    user.addPaymentOption(context,paymentOption2)
    user.addPaymentOption(context,paymentOption)
    Utils.saveHelakuruObject(context,user.build())
}
