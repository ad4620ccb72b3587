/*
 * Shows one conversation. It works out which conversation to open from the launching intent,
 * either a serialized Conversation or a conversation id read from a push payload, then binds the
 * toolbar, message list and input row, and starts observing the view model's message streams.
 * Text, image and money messages all end in sendMessage; images and transfers first pass through
 * activity-result launchers that are registered in onCreate before any UI setup. The static
 * FirebaseMessagingService.ACTIVE_CONVERSATION_ID is published while the screen is resumed and
 * cleared on pause. Phone edits made in bottom sheets come back through the FragmentCommunicator
 * callbacks.
 */
package lk.bhasha.helakuru.chat_module.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.reactivex.disposables.CompositeDisposable
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ActivityChatBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.ChatAdapter
import lk.bhasha.helakuru.chat_module.ui.popups.CheckReceiverDialog
import lk.bhasha.helakuru.chat_module.ui.popups.createChatFirstDialog
import lk.bhasha.helakuru.chat_module.ui.popups.createImageConfirmDialog
import lk.bhasha.helakuru.chat_module.ui.popups.showLinkPublicIdDialog
import lk.bhasha.helakuru.chat_module.ui.ui_utils.ChatListDecorator
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_CHAT
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_SEND_MONEY
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_YES
import lk.bhasha.helakuru.chat_module.ui.ui_utils.RESULT_DO_TRANSACTION
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_CHECK_TRANSFER
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_NEW_CONVERSATION
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_NEW_CONVERSATION_BY_LINK
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_TRANSFER_ELIGIBLE
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_MONEY
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_TEXT
import lk.bhasha.helakuru.chat_module.utils.formatText
import lk.bhasha.helakuru.chat_module.utils.fristNameLetter
import lk.bhasha.helakuru.chat_module.utils.hasConnection
import lk.bhasha.helakuru.chat_module.utils.insertNewMessage
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.utils.snapToEnd
import lk.bhasha.helakuru.chat_module.utils.submitData
import lk.bhasha.helakuru.chat_module.utils.submitDataToEnd
import lk.bhasha.helakuru.chat_module.utils.visible
import lk.bhasha.helakuru.chat_module.utils.contracts.CheckReceiveContract
import lk.bhasha.helakuru.chat_module.utils.contracts.TransferContract
import lk.bhasha.helakuru.chat_module.utils.contracts.TransferContractResult
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.fcm.FirebaseMessagingService
import lk.bhasha.helakuru.fragment.EditProfileFragment
import lk.bhasha.helakuru.fragment.ProfilePhoneAuthFragment
import lk.bhasha.helakuru.listener.FragmentCommunicator
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.model.PayDetails
import lk.bhasha.helakuru.pay_module.util.PayContract
import lk.bhasha.helakuru.util.Utils
import org.json.JSONObject

/**
 * Implements FragmentCommunicator so the profile bottom sheets opened here can report results back
 * through communicate.
 */
class ChatActivity : AppCompatActivity(), FragmentCommunicator {

    /**
     * Read lazily from the extras and null when there are none; handleBackstack counts only an
     * explicit true.
     */
    private val isPush by lazy { intent.extras?.getBoolean("push") }
    private lateinit var binding: ActivityChatBinding
    private lateinit var helakuruUser: HelakuruUser
    /**
     * Filled either directly by readExtras or later by the id lookup in getConversation. Until
     * then, every use through ?. quietly does nothing.
     */
    internal var conversation: Conversation? =null
    /**
     * Starts at -2 and is replaced only when the intent carries a "type" extra;
     * showChatFristDialog reacts only to the two new-conversation types.
     */
    private var chatType = -2
    private val disposal = CompositeDisposable()
    /**
     * Constructed directly from the application in onCreate, so each activity instance gets its
     * own view model rather than a retained one.
     */
    internal lateinit var viewModel: ChatViewModel

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var imagePickContract: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var payLauncher: ActivityResultLauncher<PayDetails>
    private lateinit var adapter: ChatAdapter
    /**
     * Adapter position of the row whose add-bank action was tapped, kept so the pay result can
     * refresh just that row.
     */
    private var bankAddPos = 0
    internal lateinit var receiverCheckContract: ActivityResultLauncher<Intent>
    private lateinit var transferContract: ActivityResultLauncher<Conversation>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ChatViewModel(application)
        // Paging counters are reset before the first load so a new screen starts from the first
        // page.
        viewModel.resetPaginValues()
        // Activity-result launchers have to be registered while the activity is being created,
        // before it reaches STARTED; the click handlers bound later in setUi also depend on these
        // fields being initialized.
        registerContracts()
        /**
         * Check if it is navigation from push
         */
        when(val ext =readExtras(intent)){
            null->{

            }
            is String -> {
                // For a push, all UI binding waits until the conversation has been loaded by id.
                getConversation(ext)
            }
            is Conversation ->{
                FirebaseMessagingService.ACTIVE_CONVERSATION_ID = ext.conversationId
                // setUi must run before setChatAdapter and the unread update, because it loads
                // helakuruUser, which both of them read.
                setUi()
                setChatAdapter()
                observeChatData()
                // readExtras has already assigned conversation on this path, so this block runs
                // with the same object as ext.
                conversation?.let {
                    viewModel.updateUnReadStatus(it.conversationId)
                    viewModel.updateLastMessageOnConversation(it,helakuruUser.profileId.toInt())
                }
            }
            else ->{
                finish()
            }
        }

        // Started whichever branch was taken and removed again in onDestroy.
        viewModel.observeInvalidateTracker()
    }

    /**
     * Runs its setup on every emission of the returned LiveData; a null result closes the screen.
     */
    private fun getConversation(ext: String) {
        viewModel.getConversationById(ext).observe(this){
            if (it!=null){
                conversation = it
                viewModel.currentConversation = it
                FirebaseMessagingService.ACTIVE_CONVERSATION_ID = it.conversationId
                setUi()
                setChatAdapter()
                observeChatData()
                viewModel.updateUnReadStatus(it.conversationId)
                viewModel.updateLastMessageOnConversation(it,helakuruUser.profileId.toInt())
            }else{
                finish()
            }
        }
    }

    /**
     * A launch counts as a push only when "push" is present and true; the true default in
     * getBooleanExtra therefore never decides the outcome alone. Example: data
     * {"message":{"conversation_id":"c7"}} returns "c7". Any other launch must carry a
     * Conversation under "data", because the non-null cast fails otherwise.
     */
    private fun readExtras(intent: Intent):Any? {
        if(intent.hasExtra("type")){
            chatType = intent.extras?.getInt("type", -2) ?: -2
        }
       return if (intent.hasExtra("push") && intent.getBooleanExtra("push",true)){
            val fullData = intent.getStringExtra("data")
            var data :JSONObject? = null
            if (fullData!=null){
                // JSONObject throws JSONException when the payload string is not valid JSON.
                data = JSONObject(fullData)
            }
           if (data!=null && data.has("message")){
               val rootObj=data.getJSONObject("message")
               // getString throws when the message object has no conversation_id.
               rootObj.getString("conversation_id")
           }else{
               null
           }
        }else{
            conversation = intent.getSerializableExtra("data") as Conversation
            viewModel.currentConversation = conversation
           conversation

        }
    }

    private fun registerContracts() {
        // First step of the send-money chain: the receiver check result launches the transfer
        // screen only for TYPE_TRANSFER_ELIGIBLE, and every other status is ignored.
        receiverCheckContract = registerForActivityResult(CheckReceiveContract()) {
            when (it.status) {
                TYPE_TRANSFER_ELIGIBLE -> {
                    transferContract.launch(conversation)
                }
            }
        }

        // Only RESULT_DO_TRANSACTION turns the transfer result into a money message; other result
        // codes are dropped.
        transferContract = registerForActivityResult(TransferContract()) {
            when (it.resultCode) {
                RESULT_DO_TRANSACTION -> {
                    sendMoneyMessage(it)
                }
            }

        }

        imagePickContract =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data?.data
                // A cancelled pick or one without a data URI sends nothing.
                if (it.resultCode == RESULT_OK && data != null) {
                    sendImageMessage(data)
                }
            }
        // A null pay result is skipped, an error is shown as a toast, and otherwise only the row
        // at bankAddPos is refreshed. The stored user is then read again in every case, so the
        // phone banner reflects any change made during the pay flow.
        payLauncher = registerForActivityResult(PayContract()) {
            if (it != null) {
                if (it.errorResult != null) {
                    showToast(this, it.errorResult.toString())
                } else {
                    adapter.notifyItemChanged(bankAddPos)
                }
            }
            val user = Utils.getHelakuruUser(this)
            if (user != null) {
                animateMessageRowWithCheckPhoneNumber(user.phone.isNullOrEmpty())
            }
        }
        // A granted permission goes back through askContactPermission, which re-runs
        // showChatFristDialog now that the permission is held. A denial does nothing.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    askContactPermission()
                }
            }
    }

    private fun sendImageMessage(uri: Uri) {
        // Read access on the picked URI is granted to this app's own package before the confirm
        // dialog; only a yes answer uploads it.
        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        createImageConfirmDialog(this, uri) {
            if (it == DIALOG_RESULT_YES) {
                sendMessage(MESSAGE_TYPE_IMAGE, uri = uri)
            }
        }
    }

    private fun sendMoneyMessage(it: TransferContractResult) {
        sendMessage(MESSAGE_TYPE_MONEY, transaction = it)
    }


    /**
     * Three list streams feed the adapter: chatMessageList replaces the whole list, chatMessages
     * inserts one new message and scrolls to the end, and chatAppendMessageList adds pages
     * requested by the scroll listener. The observers are attached before getMessagesFromApi and
     * getMessageList start loading, so their results reach the adapter.
     */
    private fun observeChatData() {

        viewModel.chatMessageList.observe(this) {
            submitData(adapter, it!!) {
                // The submit callbacks report the new item count back to the view model after each
                // replacement or append.
                viewModel.adapterItemCount.set(it)
            }
        }

        viewModel.chatMessages.observe(this){
            insertNewMessage(adapter,it!!)
            snapToEnd(adapter,layoutManager,adapter.chatDataList.size)
        }
        conversation?.let {conversation->
            viewModel.getMessagesFromApi(conversation)
        }

        viewModel.commonResult.observe(this) {
            // Only a successful result whose statusCode is "001" moves the phone banner away
            // (false means translated up).
            if (it.status == Results.ResultStatus.SUCCESS && it.data?.statusCode=="001"){
                animateMessageRowWithCheckPhoneNumber(false)
            }
        }
        viewModel.chatAppendMessageList.observe(this){
            submitDataToEnd(adapter, it!!){
                viewModel.adapterItemCount.set(it)
            }
        }
        conversation?.let {
            viewModel.getMessageList(it)
        }
    }

    /**
     * stackFromEnd keeps the newest messages at the bottom and anchors short lists there.
     */
    private fun setChatAdapter() {
        adapter = ChatAdapter(this, helakuruUser)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.stackFromEnd = true
        binding.chatRv.addItemDecoration(ChatListDecorator())
        binding.chatRv.layoutManager = layoutManager
        binding.chatRv.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                // Auto-scroll happens only when the companion id matches the active conversation
                // and the user is near the bottom. Example: with 50 items and last visible
                // position 47 the gap is 3, so the list snaps to the end; at position 40 the gap
                // is 10 and the list stays where it is.
                if (push_conversation_id == FirebaseMessagingService.ACTIVE_CONVERSATION_ID) {
                    val itemCount = adapter.chatDataList.size - layoutManager.findLastVisibleItemPosition()
                    if (itemCount<5){
                        snapToEnd(adapter, layoutManager, adapter.chatDataList.size)
                    }
                }
                super.onChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                logPrinter(LogType.UI_LOG,"Item range change $positionStart - $itemCount")
                super.onItemRangeChanged(positionStart, itemCount, payload)
            }


        })
        adapter.setOnMoneyClickListener {
                viewModel.getMoneyMessageStatus(it)
        }
        // The position is stored before the pay flow starts because the result arrives
        // asynchronously in payLauncher.
        adapter.setOnAddBankListener {
            bankAddPos = it
            addNewBankAccount()
        }
        adapter.setOnImageClickListener { message, view ->
            val messagePayLoad = message.messageImg
            // Nothing opens when messageImg or its s1 is null.
            messagePayLoad?.s1?.let {
                val intent = Intent(this, ImagePreviewActivity::class.java)
                intent.putExtra("data", it)
                // The shared-element name "image" is what the preview's target view has to carry
                // for the transition to animate.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "image")
                startActivity(intent, options.toBundle())
            }


        }
        // Resend runs only when hasConnection lets the block through; the position is passed so
        // the view model can update that row.
        adapter.setOnResendClick { message, pos ->
            hasConnection(this){
                viewModel.resendMessage(message, pos)
            }
        }
        binding.chatRv.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false at the top, so an upward scroll that reaches it
                // loads the next page; OFFSET is PAGE times LIMIT, so with LIMIT 20 and PAGE 2 the
                // offset is 40.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)){
                    conversation?.let {
                        // Each upward scroll event that arrives while already at the top advances
                        // PAGE again.
                        viewModel.PAGE = viewModel.PAGE + 1
                        viewModel.OFFSET = viewModel.PAGE * viewModel.LIMIT
                        viewModel.getAppendChatData(it)
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun initToolBar() {

        setSupportActionBar(binding.toolBar)
        // The !! cannot fail here because setSupportActionBar has just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        // The toolbar arrow calls handleBackstack directly, so unlike the system back path it does
        // not reach super.onBackPressed.
        binding.toolBar.setNavigationOnClickListener {
            handleBackstack()
        }
    }

    private fun setUi() {
        // Loaded first because the adapter, sendMessage and the banner all read helakuruUser.
        helakuruUser = Utils.getHelakuruUser(this)
        initToolBar()
        // The banner row stays in place (translation 0) when the user has no phone number and is
        // pushed up otherwise.
        animateMessageRowWithCheckPhoneNumber(helakuruUser.phone.isNullOrEmpty())
        // Every partner lookup here uses index 0, so the conversation needs at least one partner.
        val imgUrl = conversation?.partners?.get(0)?.image
        if (imgUrl.isNullOrEmpty()) {
            binding.ivProfile.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.contact_default_background
                )
            )
            // The initial letter is drawn over the default background only when there is no image
            // URL.
            binding.tvNameLatter.text = conversation?.partners?.get(0)?.let { fristNameLetter(it) }
        } else {
            Glide.with(this)
                .load(imgUrl)
                .circleCrop()
                .into(binding.ivProfile)
        }
        configMessageInput()

        binding.tvUserName.text = conversation?.partners?.get(0)?.name

        binding.tvPhoneNo.text = conversation?.partners?.get(0)?.phone



        // Runs after the input row is configured, so a launcher started from the dialog finds a
        // fully bound screen.
        showChatFristDialog()
        configUis()
    }

    /**
     * configure all ui logics
     */
    private fun configUis() {
        with(binding) {
            ivSend.setOnClickListener {
                // Blank input after formatText sends nothing.
                if (formatText(edtMessage).length>0){

                    hasConnection(this@ChatActivity){
                        sendMessage(MESSAGE_TYPE_TEXT)
                    }
                }
            }
            ivSendMoney.setOnClickListener {
                hasConnection(this@ChatActivity){
                    Intent(this@ChatActivity, CheckReceiverDialog::class.java).run {
                        putExtra("type", TYPE_CHECK_TRANSFER)
                        // The partner id is passed as a string and becomes null when the partner
                        // or its id is missing.
                        putExtra("data", conversation?.partners?.get(0)?.partnerId?.toString())
                        receiverCheckContract.launch(this)
                    }
                }

            }
            ivSendImage.setOnClickListener {
                openImageGallery()
            }
            // Tapping the banner opens the phone edit sheet, whose outcome returns through
            // communicate.
            messageParent.setOnClickListener {
                openBottomSheetForEditPhone()
            }
        }
    }

    private fun openImageGallery() {
        // The picked image comes back to imagePickContract, which needs RESULT_OK and a non-null
        // URI.
        Intent().run {
            action = Intent.ACTION_PICK
            type = "image/*"
            imagePickContract.launch(this)
        }
    }

    private fun configMessageInput() {
        // Focusing the input or typing into it moves the motion layout to its end state; the
        // forward button returns it to the start.
        binding.edtMessage.setOnFocusChangeListener { view, b ->
            if (b) {
                binding.parentLayout.transitionToEnd()
            }
        }
        binding.ivFoword.setOnClickListener {
            binding.parentLayout.transitionToStart()
        }

        binding.edtMessage.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s?.length!! > 0){
                    binding.parentLayout.transitionToEnd()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * A plain new conversation offers a chat-or-send-money choice. A conversation opened by link
     * looks the partner's phone up in the contacts and shows the public-id dialog only when no
     * contact matches; without READ_CONTACTS it requests the permission and comes back here once
     * it is granted.
     */
    private fun showChatFristDialog() {
        if (chatType == TYPE_NEW_CONVERSATION){
            createChatFirstDialog(this){
                when(it){
                    DIALOG_RESULT_CHAT ->{
                        logPrinter(LogType.DATA_LOG,"chat selected!")
                    }
                    DIALOG_RESULT_SEND_MONEY->{
                        // Same receiver check as the send-money button, with the connection check
                        // placed around the launch.
                        Intent(this, CheckReceiverDialog::class.java).run {
                            putExtra("type", TYPE_CHECK_TRANSFER)
                            putExtra("data", conversation?.partners?.get(0)?.partnerId?.toString())
                            hasConnection(this@ChatActivity){
                                receiverCheckContract.launch(this)
                            }
                        }
                    }
                }
            }
        }else if(chatType == TYPE_NEW_CONVERSATION_BY_LINK){
            val permission =
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                val uri: Uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
                    conversation?.partners?.first()?.phone
                )
                val projection =
                    arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)
                val contactLookupCursor: Cursor? = contentResolver.query(
                    uri,
                    projection, null, null, null
                )
                // A match needs no further action; only an unknown number triggers the dialog.
                if (contactLookupCursor?.moveToNext() == true) {
                } else {
                    showLinkPublicIdDialog(this,conversation,false){
                    }
                }
            } else {
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }

    private fun animateMessageRowWithCheckPhoneNumber(show: Boolean) {
        // The row slides to 0 when shown and to -300 when hidden, over 500 ms. It is made visible
        // in both cases and its text is rebuilt each call.
        binding.messageParent.animate().translationY(if (show) 0f else -300f)
            .setDuration(500)
            .setInterpolator(FastOutLinearInInterpolator()).start()
        binding.messageParent.visible()
        binding.tvBankMessage.text = getAddPhoneNumberMessage()
    }


    private fun getAddPhoneNumberMessage(): SpannableString {
        val message =
            "\u0dc4\u0dd9\u0dc5Pay Chat \u0d91\u0d9a \u0dc4\u0dbb\u0dc4\u0dcf \u0d9a\u0dca\u0dc2\u0dab\u0dd2\u0d9a\u0dc0 \u0db8\u0dd4\u0daf\u0dbd\u0dca \u0d9c\u0dd9\u0db1\u0dca\u0dc0\u0dcf \u0d9c\u0dd0\u0db1\u0dd3\u0db8 \u0dc3\u0db3\u0dc4\u0dcf\n \u0d94\u0db6\u0dda \u0daf\u0dd4\u0dbb\u0d9a\u0dae\u0db1 \u0d85\u0d82\u0d9a\u0dba Verify \u0d9a\u0dbb\u0db1\u0dca\u0db1"
        val spannableString = SpannableString(message)
        // highlight the last 24 characters of the message
        val underlineWordIndex = spannableString.length - 24

        spannableString.setSpan(
            UnderlineSpan(),
            underlineWordIndex,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.qr_module_primary_color)),
            underlineWordIndex,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Three outcomes: with permission held the dialog logic runs again, when a rationale is due it
     * only logs and asks for nothing, and otherwise the permission is requested.
     */
    private fun askContactPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showChatFristDialog()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_CONTACTS
            )
        ) {
            logPrinter(LogType.COMMON_LOG,"contact permission is rational")
        } else {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)

        }
    }

    private fun addNewBankAccount() {
        // Marked as an add-bank request; the result is handled by the payLauncher callback, which
        // refreshes the row at bankAddPos.
        val payDetails = PayDetails().apply {
            payMethod = 1
            orderId = "id"
            isAddBank = true
        }
        payLauncher.launch(payDetails)
    }

    /**
     * Builds a flat string map for the view model. Text and image messages both take the current
     * input text, while money messages take their fields from the transfer result. A missing
     * conversation gives an empty cid. Example: typing "hi" builds {t: MESSAGE_TYPE_TEXT, cid: the
     * conversation id, mt: "hi"}.
     */
    private fun sendMessage(
        messageType: String,
        message: String? = null,
        transaction: TransferContractResult? = null,
        uri: Uri? = null
    ) {
        val data = HashMap<String, String>()
        data["t"] = messageType
        data["cid"] = conversation?.conversationId ?: ""
        when (messageType) {
            MESSAGE_TYPE_TEXT -> {
                data["mt"] = formatText(binding.edtMessage).toString()
            }
            MESSAGE_TYPE_IMAGE -> {
                data["mt"] = formatText(binding.edtMessage).toString()
            }
            MESSAGE_TYPE_MONEY -> {
                data["mt"] = transaction?.message ?: ""
                data["ht"] = transaction?.hToken ?: ""
                data["ma"] = transaction?.amount.toString() ?: "0.00"
                data["mf"] = transaction?.fee.toString()
            }
        }

        // Images go through uploadMeadia with the URI and the conversation id; all other types are
        // posted straight away.
        if (messageType == MESSAGE_TYPE_IMAGE) {
            viewModel.uploadMeadia(
                data,
                uri,
                helakuruUser.profileId,
                conversation?.conversationId
            )
        } else {
            viewModel.sendMessage(helakuruUser.profileId, data, messageType)
        }
        // The input is cleared after every send, including image and money messages.
        binding.edtMessage.text.clear()
    }

    override fun onDestroy() {
        // Clears the shared view model state so that paging and the current conversation do not
        // carry over to the next chat screen.
        viewModel.currentConversation = null
        viewModel.resetPaginValues()
        viewModel.removeInvalidateTracker()
        disposal.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // The active id is published only while this screen is in the foreground; onResume
        // restores it from conversation.
        FirebaseMessagingService.ACTIVE_CONVERSATION_ID = null
        super.onPause()
    }

    override fun onResume() {
        conversation?.let {
            FirebaseMessagingService.ACTIVE_CONVERSATION_ID = it.conversationId
        }
        super.onResume()
    }

    override fun communicate(what: Int) {
        logPrinter(LogType.UI_LOG,what.toString())
    }

    /**
     * Needs a non-null bundle. For 216 a value opens the phone-auth sheet. For 215 the stored user
     * is rebuilt and saved; only when type is 2 is the value set as the phone and updateStatus
     * called.
     */
    override fun communicate(what: Int, bundle: Bundle?) {
        val value = bundle!!.getString("value")
        val type = bundle.getInt("type")
        when (what) {
            216 -> {
                value?.let {
                    openPhoneAuthBottomSheet(it)
                }
            }
            215 -> {
                // Returns early when no user is stored.
                val user = Utils.getHelakuruUser(this)?:return
                val builder = HelakuruUser.Builder(this,user)
                if (type == 2) {
                    builder.setPhone(value)
                    viewModel.updateStatus("get",true)
                }
                val updatedUser = builder.build()
                Utils.saveHelakuruObject(this,updatedUser)
            }
        }
    }


    private fun openPhoneAuthBottomSheet(phone: String) {
        ProfilePhoneAuthFragment.newInstance(phone).apply {
            setStyle(DialogFragment.STYLE_NORMAL,lk.bhasha.helakuru.R.style.ProBottomSheetStyle)
            show(supportFragmentManager, "authenticate_phone_bottom_sheet")
        }
    }

    private fun openBottomSheetForEditPhone() {
        EditProfileFragment.newInstance(2, "").apply {
            setStyle(DialogFragment.STYLE_NORMAL, lk.bhasha.helakuru.R.style.ProBottomSheetStyle)
        }.show(supportFragmentManager, "edit_profile_bottom_sheet")
    }

    override fun onBackPressed() {
        handleBackstack()
        super.onBackPressed()
    }

    private fun handleBackstack(){
        // When this is the task root or was opened from a push, the dashboard is started first so
        // there is a screen to land on; otherwise the activity simply finishes.
        if (isTaskRoot || isPush==true){
            val intent = Intent(this, ChatDashboardActivity::class.java)
            startActivity(intent)
            finish()
        }else{
            finish()
        }
    }

    companion object {
        /**
         * Shared by all instances; the adapter observer auto-scrolls only when it equals the
         * active conversation id.
         */
        var push_conversation_id: String? = null
    }
}
