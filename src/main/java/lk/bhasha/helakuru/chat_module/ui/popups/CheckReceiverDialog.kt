/*
 * Runs a dialog-styled activity that checks the receiver given in the "data" extra and reports the
 * outcome to its caller through setResult before finishing. onCreate styles and sizes the window,
 * registers observers on the view model, shows the progress state, and then starts one of three
 * checks chosen by the "type" extra. receiverData results go to handleUserStatus, which shows an
 * SMS invite, returns a new conversation, or looks up an existing one. commonResult results from
 * the bank check return a transfer-eligible result. Errors and exceptions on either stream close
 * the dialog with no result set.
 */
package lk.bhasha.helakuru.chat_module.ui.popups

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ActivityCheckReceiverDialogBinding
import lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_CHECK_TRANSFER
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_EXISTING_CONVERSATION
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_LINK
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_NEW_CONVERSATION
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_NEW_CONVERSATION_BY_LINK
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_TRANSFER_ELIGIBLE
import lk.bhasha.helakuru.chat_module.utils.CheckUserState
import lk.bhasha.helakuru.chat_module.utils.decryptTables
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.getProductSansBold
import lk.bhasha.helakuru.chat_module.utils.getState
import lk.bhasha.helakuru.chat_module.utils.toPx
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.sdk.util.AppHandler

class CheckReceiverDialog : AppCompatActivity() {
    private lateinit var binding: ActivityCheckReceiverDialogBinding
    /**
     * Set by updateUi, which makes it false only for the progress state, and by the commonResult
     * observer, which makes it false only while loading.
     */
    private var candestroy = false

    /**
     * Null when the launching intent has no extras; otherwise it is used both as the identity to
     * check and as the SMS recipient.
     */
    private val userIdentity by lazy {
        intent.extras?.getString("data")
    }

    /**
     * Null when there are no extras; Bundle.getInt gives 0 if extras exist but "type" is absent.
     */
    private val checkType by lazy {
        intent.extras?.getInt("type")
    }

    /**
     * The two visual states drawn by updateUi.
     */
    private enum class UIStatus {
        PROGRESS,
        NOT_IN_HELAKURU
    }

    private lateinit var viewModel: ChatViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckReceiverDialogBinding.inflate(layoutInflater)
        // Constructed directly, so each onCreate gets a fresh instance that does not outlive the
        // activity.
        viewModel = ChatViewModel(application)
        // Requests the no-title window feature and sets the content view, so it runs right after
        // inflation and before any UI update.
        prepareDialog()

        observeData()
        updateUi(UIStatus.PROGRESS)
        // Bank checks report through commonResult and all other checks through receiverData. A
        // TYPE_LINK launch with a null identity starts no request, so the dialog stays on the
        // spinner. Any other type, including null, goes to checkReceiverDetails.
        with(checkType) {
            when(this) {
                TYPE_CHECK_TRANSFER -> viewModel.checkBankAccounts(userIdentity)
                TYPE_LINK -> userIdentity?.let { viewModel.checkPublicId(it) }
                else -> viewModel.checkReceiverDetails(userIdentity, checkType)
            }
        }
    }

    private fun observeData() {
        viewModel.receiverData.observe(this, {
            when (it.status) {
                Results.ResultStatus.LOADING -> updateUi(UIStatus.PROGRESS)
                // DONE only logs and leaves the current UI in place.
                Results.ResultStatus.DONE -> logPrinter(LogType.API_LOG, "check receiver done!")
                Results.ResultStatus.SUCCESS -> {
                    handleUserStatus(it.data)
                }

                Results.ResultStatus.ERROR -> finish()
                Results.ResultStatus.EXCEPTION -> finish()
            }
        })

        viewModel.commonResult.observe(this) {
            candestroy = it.status != Results.ResultStatus.LOADING
            when (it.status) {
                Results.ResultStatus.LOADING -> updateUi(UIStatus.PROGRESS)
                Results.ResultStatus.DONE -> logPrinter(LogType.API_LOG, "bank check complete!")
                Results.ResultStatus.SUCCESS -> {
                    handleBankResult(it.data)
                }

                Results.ResultStatus.ERROR -> finish()
                Results.ResultStatus.EXCEPTION -> finish()
            }
        }
    }

    /**
     * The response body is ignored: any success returns TYPE_TRANSFER_ELIGIBLE with RESULT_OK.
     */
    private fun handleBankResult(data: CommonResponse?) {
        val returnIntent = Intent()
        returnIntent.putExtra("type", TYPE_TRANSFER_ELIGIBLE)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun handleUserStatus(data: CheckReceiverResponse?) {
        val status = data?.let { it.getState() }

        // No setResult here, so the caller receives Android's default RESULT_CANCELED.
        if (data == null || status == null) {
            finish()
            return
        }

        when (status) {
            // The only branch that keeps the dialog open after a check completes.
            CheckUserState.USER_NOT_IN_HELKURU -> {
                updateUi(UIStatus.NOT_IN_HELAKURU)
            }

            CheckUserState.USER_REGISTER_IN_HELAKURU -> {
                handleNewUser(data.conversation)
            }

            CheckUserState.ALREADY_HAS_CONVERSATION -> {
                handleExistingUser(data)
            }

            else -> {
                finish()
            }
        }

    }

    private fun handleExistingUser(data: CheckReceiverResponse) {
        // Throws if an ALREADY_HAS_CONVERSATION response carries no conversationId.
        val conversationId = data.conversationId!!
        // Each emission from the lookup sets a result and finishes. A missing conversation yields
        // RESULT_CANCELED.
        viewModel.getConversationById(conversationId).observe(this) {
            if (it != null) {
                val returnIntent = Intent(this, ChatActivity::class.java)
                returnIntent.putExtra("result", it)
                returnIntent.putExtra(
                    "type", TYPE_EXISTING_CONVERSATION
                )
                setResult(RESULT_OK, returnIntent)

            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    private fun handleNewUser(conversation: Conversation?) {
        val returnIntent = Intent(this, ChatActivity::class.java)
        // A one-element list is decrypted and first() takes its single result. A null conversation
        // is still wrapped in the list.
        returnIntent.putExtra(
            "result", decryptTables(listOf(conversation), this).first()
        )
        // The result type records whether the check came from a link or a direct lookup.
        if (checkType != TYPE_LINK)
            returnIntent.putExtra("type", TYPE_NEW_CONVERSATION)
        else
            returnIntent.putExtra("type", TYPE_NEW_CONVERSATION_BY_LINK)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun prepareDialog() {
        // Must be called before setContentView, otherwise the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        this.window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this, R.drawable.white_dialog_background
            )
        )
        setContentView(binding.root)
        this.title = null

        val width = AppHandler.getWidth(this)
        // For example, a width of 1080 px gives 864 px, and the height wraps the content.
        val currentWidth: Int = (width * 0.8).toInt()
        window.setLayout(currentWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun updateUi(status: UIStatus) {
        candestroy = status != UIStatus.PROGRESS

        binding.tvTitle.typeface = getProductSansBold(this)

        when (status) {
            UIStatus.PROGRESS -> {
                binding.tvTitle.text = "Please Wait"
                binding.tvDescription.text = "Checking Contact..."
                binding.tvInvite.visibility = View.GONE
                // The spinner is loaded as an animated GIF into the same view that later shows the
                // invite image.
                Glide.with(this).asGif().load(R.drawable.spinner_circle).into(binding.progressBar)
            }

            UIStatus.NOT_IN_HELAKURU -> {
                binding.tvTitle.text = getString(R.string.lbl_sent_invite)
                binding.tvDescription.text = getString(R.string.lbl_not_in_helakuru)
                binding.tvInvite.text = "Send Invite via SMS"
                binding.tvInvite.visibility = View.VISIBLE

                // Resizes the image view to 142 × 88, converted to pixels by toPx, so the invite
                // image fits.
                val lp = binding.progressBar.layoutParams
                lp.width = 142.toPx()
                lp.height = 88.toPx()
                binding.progressBar.layoutParams = lp
                Glide.with(this).load(
                    ContextCompat.getDrawable(this, R.drawable.img_invite)
                ).into(binding.progressBar)

                // The listener is attached only in the invite state, so tvInvite does nothing
                // while the spinner shows.
                binding.tvInvite.setOnClickListener { sendSmsForUser() }
            }
        }

    }

    private fun sendSmsForUser() {
        // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to userIdentity,
        // with the invite text prefilled.
        val uri = Uri.parse("smsto:${userIdentity}")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(
            "sms_body", getString(R.string.invite_text_for_user)
        )
        startActivity(intent)
        // Closes without calling setResult, so the caller sees RESULT_CANCELED.
        finish()
    }

    override fun onStop() {
        super.onStop()

    }

    // Touches outside the dialog's root view are consumed
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The root's x and y are taken as its bounds. For example, with x=100 and width=800, a
        // touch at x=950 falls outside and returns true.
        event?.let {
            val left: Float = binding.root.x
            val top: Float = binding.root.y
            val right: Float = left + binding.root.width
            val bottom: Float = top + binding.root.height
            return if (it.x >= left && it.x <= right && top <= it.y && it.y <= bottom) super.onTouchEvent(event)
            else true
        }
        // A null event goes straight to the default handling.
        return super.onTouchEvent(event)

    }
}
