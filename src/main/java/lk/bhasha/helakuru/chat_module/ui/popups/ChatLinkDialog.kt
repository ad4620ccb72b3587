/*
 * An activity shown as a dialog that lets the signed-in user create, view, share and copy a
 * personal chat link. onCreate sizes the window, subscribes to the view model's chatLinkData and
 * opens in INITIAL or ALREADY_CREATED, depending on whether a "chat_link" value is already stored.
 * setUi is where texts and button listeners are rewritten for each UiState. Tapping create moves
 * to PROGRESS, and the view model's result then moves the dialog to SUCCESS or back to INITIAL.
 * The candestroy flag, set by setUi, makes the back button do nothing while a request is running.
 */
package lk.bhasha.helakuru.chat_module.ui.popups

import android.animation.Animator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bumptech.glide.Glide
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.ChatLinkResponse
import lk.bhasha.helakuru.chat_module.data.preference.getEncryptedUserData
import lk.bhasha.helakuru.chat_module.databinding.ActivityChatLinkDialogBinding
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.util.Utils
import lk.bhasha.sdk.util.AppHandler

class ChatLinkDialog : AppCompatActivity() {

    private lateinit var viewModel: ChatViewModel
    lateinit var binding: ActivityChatLinkDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatLinkDialogBinding.inflate(layoutInflater)
        viewModel = ChatViewModel(application = application)
        // prepareDialog must run before setUi because it calls setContentView, and the window
        // feature request inside it has to come before content is set.
        prepareDialog()
        observeData()
        setUi(
            false,
            when {
                // A null or empty stored link counts as "no link yet"; any other value shows the
                // existing link straight away.
                getEncryptedUserData(this,"chat_link")
                    .isNullOrEmpty() -> UiState.INITIAL
                else -> UiState.ALREADY_CREATED
            }
        )
    }

    private fun observeData() {
        viewModel.chatLinkData.observe(this) {
            // LOADING and DONE only log; SUCCESS is the only branch that passes response data on,
            // and both failure statuses return to the create screen with the error flag set.
            when (it.status) {
                Results.ResultStatus.LOADING -> logPrinter(LogType.API_LOG, "Link start!")
                Results.ResultStatus.DONE -> logPrinter(LogType.API_LOG, "Link created!")
                Results.ResultStatus.SUCCESS -> setUi(false, UiState.SUCCESS, it.data)
                Results.ResultStatus.ERROR -> setUi(true, UiState.INITIAL)
                Results.ResultStatus.EXCEPTION -> setUi(true, UiState.INITIAL)
            }
        }
    }

    /**
     * False only while a link request is in progress; onBackPressed reads it, and every setUi call
     * resets it from the new state.
     */
    private var candestroy = true

    private fun setUi(isError: Boolean, uiState: UiState, chatLinkResponse: ChatLinkResponse? = null) {
        candestroy = uiState != UiState.PROGRESS
        when (uiState) {
            UiState.INITIAL -> {
                // The placeholder link text is shown until a real link exists.
                binding.tvLink.text = getString(R.string.dummy_chat_link)
                loadProfile()
                binding.tvBottomDescription.text =
                    getString(R.string.desc_bottom_my_link_dialog_initial)
                binding.tvDescrioption.text = getString(R.string.desc_top_my_link_initial)
                binding.btnLeft.text = ButtonTypes.BUTTON_NOT_NOW.label
                binding.btnRight.text = ButtonTypes.BUTTON_CREATE.label
                // Only after a failed request is the link image, which PROGRESS shrank away,
                // animated back in; the first opening skips the animation.
                if (isError) animateLink(false)
                binding.btnLeft.setOnClickListener {
                    candestroy = true
                    finish()
                }
                binding.btnRight.setOnClickListener {
                    createChatLink()
                }
            }
            UiState.PROGRESS -> {
                showProgress()
                animateLink(true)
            }
            UiState.SUCCESS -> {
                loadProfile()
                binding.tvBottomDescription.text =
                    getString(R.string.desc_bottom_my_link_dialog)
                binding.tvDescrioption.text = getString(R.string.desc_top_my_link_dialog)
                binding.btnLeft.text = ButtonTypes.BUTTON_SHARE.label
                binding.btnRight.text = ButtonTypes.BUTTON_COPY_LINK.label
                // The displayed text has the scheme stripped, while share and copy below pass the
                // full link from the response.
                binding.tvLink.text = formatChatLink(chatLinkResponse?.chat_link)
                animateLink(false)
                binding.btnLeft.setOnClickListener {
                    shareLink(chatLinkResponse?.chat_link)
                }
                binding.btnRight.setOnClickListener {
                    copyLink(chatLinkResponse?.chat_link)
                }
            }
            UiState.ALREADY_CREATED -> {
                loadProfile()
                binding.tvBottomDescription.text =
                    getString(R.string.desc_bottom_my_link_dialog)
                binding.tvDescrioption.text = getString(R.string.desc_top_my_link_dialog)
                binding.btnLeft.text = ButtonTypes.BUTTON_SHARE.label
                binding.btnRight.text = ButtonTypes.BUTTON_COPY_LINK.label
                // The stored link is read again inside each click handler rather than captured
                // once here.
                binding.tvLink.text = formatChatLink(getEncryptedUserData(this,"chat_link"))
                binding.btnLeft.setOnClickListener {
                    shareLink(getEncryptedUserData(this,"chat_link"))
                }
                binding.btnRight.setOnClickListener {
                    copyLink(getEncryptedUserData(this,"chat_link"))
                    // In this state, copying also closes the dialog; in SUCCESS the dialog stays
                    // open after copying.
                    finish()
                }
            }
        }
    }

    private fun createChatLink() {
        val user = Utils.getHelakuruUser(this)
        // A user with no phone number gets result code 1 and the dialog closes without any
        // request, leaving the caller to react to that code.
        if((user.phone==null)||(user.phone.isEmpty())){
            setResult(1)
            finish()
        }else{
            // PROGRESS is entered before the request so the back button is blocked and the spinner
            // shows while waiting.
            setUi(false, UiState.PROGRESS)
            viewModel.createChatLink()
        }
    }

    private fun showProgress() {
        Glide.with(this).asGif().load(R.drawable.progress_image).into(binding.progressBarMyLink)
    }

    private fun animateLink(showProgress: Boolean) {
        // Over 500 ms after a 20 ms delay, true shrinks and fades the link image to zero and, on
        // end, shows the progress GIF and makes the image INVISIBLE so it keeps its layout space;
        // false grows it back to full size, makes it visible at start and hides the progress view
        // at the end.
        binding.viewImageLink.animate()
            .setDuration(500)
            .scaleX(if (showProgress) 0f else 1f)
            .scaleY(if (showProgress) 0f else 1f)
            .alpha(if (!showProgress) 1f else 0f)
            .setStartDelay(20)
            .setInterpolator(FastOutSlowInInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    if (!showProgress) binding.viewImageLink.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.progressBarMyLink.visibility =
                        if (showProgress) View.VISIBLE else View.GONE
                    binding.viewImageLink.visibility =
                        if (showProgress) View.INVISIBLE else View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    private fun loadProfile() {
        val user = Utils.getHelakuruUser(this)
        Glide.with(this).load(user.profilePic).circleCrop().into(binding.imgProPic)
    }

    private fun prepareDialog() {
        // requestFeature must be called before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_dialog_background))
        setContentView(binding.root)
        title = null
        val displayWidth = AppHandler.getWidth(this)
        // The dialog is 80% of the width that AppHandler.getWidth returns, e.g. 1080 becomes 864,
        // and as tall as its content.
        window.setLayout(
            (displayWidth * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun shareLink(link: String?) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
        // The link is sent as given, including its scheme; a null link adds a null text extra.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    private fun copyLink(text: String?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("chat_link", text)
        clipboard.setPrimaryClip(clip)
        showToast(this, "Chat link copied to clipboard!")
    }

    private fun formatChatLink(link: String?): String? {
        return link?.let { "https://".toRegex().replace(it, "") }
    }

    private enum class UiState {
        INITIAL, PROGRESS, SUCCESS, ALREADY_CREATED
    }

    private enum class ButtonTypes(val label: String) {
        BUTTON_NOT_NOW("Not now"), BUTTON_CREATE("Create Link"), BUTTON_COPY_LINK("Copy Link"), BUTTON_SHARE(
            "Share"
        )
    }

    override fun onBackPressed() {
        // While a link is being created, back presses are swallowed so the dialog cannot close
        // mid-request.
        if(!candestroy) return
        super.onBackPressed()
    }
}
