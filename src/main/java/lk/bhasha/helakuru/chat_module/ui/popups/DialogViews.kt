/*
 * Builds and shows modal dialogs for the chat screens. Each function inflates a view binding,
 * wraps it in a non-cancelable AlertDialog with CustomDialogTheme and an empty title, shows it,
 * and then sets the window to 80% of the screen width with wrapped height. Because back presses
 * and outside taps do not close these dialogs, the button listeners are the only way out. Where a
 * callback is taken, the chosen result code is passed to it before the dialog is dismissed.
 */
package lk.bhasha.helakuru.chat_module.ui.popups

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import com.bumptech.glide.Glide
import java.util.Locale
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ComponentChatViaLinkBinding
import lk.bhasha.helakuru.chat_module.databinding.DialogViewChatFirstBinding
import lk.bhasha.helakuru.chat_module.databinding.DialogViewImageConfirmationBinding
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_CHAT
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_NO
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_SEND_MONEY
import lk.bhasha.helakuru.chat_module.ui.ui_utils.DIALOG_RESULT_YES
import lk.bhasha.helakuru.chat_module.utils.RemoteAmount
import lk.bhasha.helakuru.chat_module.utils.getProductSansBold
import lk.bhasha.helakuru.chat_module.utils.gone
import lk.bhasha.helakuru.util.AndroidUtil
import lk.bhasha.helakuru.util.GlideApp
import lk.bhasha.helakuru.util.Utils
import lk.bhasha.sdk.util.AppHandler

/**
 * Offers a choice between chatting and sending money, and returns the shown dialog so the caller
 * can keep or dismiss it.
 */
fun createChatFirstDialog(context: Context, callback: (Int) -> Unit): Dialog {

    // The width is 80% of the screen width, truncated, so a 1080 px screen gives 864 px.
    val width: Int = (AndroidUtil.getScreenWidth(context) * 0.8).toInt()
    val builder = AlertDialog.Builder(context, R.style.CustomDialogTheme)
    val binding = DialogViewChatFirstBinding.inflate(LayoutInflater.from(context))
    builder.setView(binding.root).setCancelable(false).setTitle("")
    val dlg: AlertDialog

    dlg = builder.create()
    dlg.show()
    // The layout is set after show(), so it applies to the window that now exists.
    dlg.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

    binding.tvChat.setOnClickListener {
        callback(DIALOG_RESULT_CHAT)
        dlg?.dismiss()
    }
    binding.tvSend.setOnClickListener {
        callback(DIALOG_RESULT_SEND_MONEY)
        dlg?.dismiss()
    }
    return dlg
}

/**
 * Previews the image at uri and asks for yes or no, reporting DIALOG_RESULT_YES or
 * DIALOG_RESULT_NO through callback; nothing is returned to the caller.
 */
fun createImageConfirmDialog(context: Context, uri: Uri, callback: (Int) -> Unit) {

    val width: Int = (AndroidUtil.getScreenWidth(context) * 0.8).toInt()
    val builder = AlertDialog.Builder(context, R.style.CustomDialogTheme)
    val binding = DialogViewImageConfirmationBinding.inflate(LayoutInflater.from(context))
    builder.setView(binding.root).setCancelable(false).setTitle("")
    // Glide decodes the image as a bitmap sized to at most the dialog width by 800 px, so large
    // photos are not loaded at full resolution.
    Glide.with(binding.ivRu).asBitmap().override(width, 800).load(uri)
        .into(binding.ivRu)
    var dlg: AlertDialog? = null
    dlg = builder.create()
    dlg.show()
    dlg.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    binding.tvYesButton.setOnClickListener {
        callback(DIALOG_RESULT_YES)
        dlg?.dismiss()
    }

    binding.tvNoButton.setOnClickListener {
        callback(DIALOG_RESULT_NO)
        dlg?.dismiss()
    }


}

/**
 * Reuses the chat-first layout as a single-button notice that states the send-money limit: the
 * upper one when max is true, otherwise the lower one.
 */
fun showSendMoneyLimitDialog(
    context: Context,
    max: Boolean,
    remoteAmount: RemoteAmount
): Dialog {
    val width: Int = (AppHandler.getWidth(context) * 0.8).toInt()
    val builder = AlertDialog.Builder(context, R.style.CustomDialogTheme)
    val binding = DialogViewChatFirstBinding.bind(
        LayoutInflater.from(context).inflate(
            R.layout.dialog_view_chat_first,
            null,
            false
        )
    )
    builder.setView(binding.root).setCancelable(false).setTitle("")
    binding.tvChat.text = "OK"
    // With grouping, a MAX_AMOUNT of 50000.0 formats as "Maximum Rs.50,000" in an English locale;
    // the minimum title has no grouping separator.
    binding.tvTitle.text =
        if (max) String.format(
            Locale.getDefault(),
            "Maximum Rs.%,.0f",
            remoteAmount.MAX_AMOUNT
        ) else String.format(
            Locale.getDefault(), "Minimum Rs.%.0f", remoteAmount.MIN_AMOUNT
        )

    binding.tvTitle.typeface = getProductSansBold(context)
    // The body text embeds the same amount through the same max/min choice as the title.
    binding.tvDescrioption.text =
        if (max) String.format(
            Locale.getDefault(),
            "හෙළPay හරහා දැනට ඔබට වරකට යැවිය හැකි උපරිම මුදල රු.%,.0f ක් බව කරුණාවෙන් සලකන්න. \n\nඉදිරියේදී මෙම සීමාව වැඩි වනු ඇත.",
            remoteAmount.MAX_AMOUNT
        ) else String.format(
            Locale.getDefault(),
            "හෙළPay හරහා ඔබට යැවිය හැකි අවම මුදල රු.%,.0f ක් බව කරුණාවෙන් සලකන්න.",
            remoteAmount.MIN_AMOUNT
        )

    // Hiding tvSend leaves tvChat, relabelled "OK", as the only visible button.
    binding.tvSend.gone()
    val dlg = builder.create()
    dlg.show()
    dlg.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

    binding.tvChat.setOnClickListener {
        dlg.dismiss()
    }
    binding.tvSend.setOnClickListener {
        dlg.dismiss()
    }

    return dlg

}

/**
 * Shows either the user's own profile link (isMine) or the first partner of conversation, and
 * reports 1 through callback when tvChat is tapped.
 */
fun showLinkPublicIdDialog(
    context: Context,
    conversation: Conversation? = null,
    isMine: Boolean,
    callback: (Int) -> Unit
) {

    val width: Int = (AppHandler.getWidth(context) * 0.8).toInt()
    val builder = AlertDialog.Builder(context, R.style.CustomDialogTheme)
    val binding = ComponentChatViaLinkBinding.bind(
        LayoutInflater.from(context).inflate(
            R.layout.component_chat_via_link,
            null,
            false
        )
    )
    builder.setView(binding.root).setCancelable(false).setTitle("")
    if (isMine) {
        // The current user's name and profile picture fill the link text and the avatar; a null
        // user leaves the name empty.
        val user = Utils.getHelakuruUser(context)
        binding.tvDescrioption.text = context.getString(R.string.desc_top_my_own_link_dialog)
        binding.tvBottomDescription.text = context.getString(R.string.desc_bottom_my_own_link_dialog)
        binding.tvChat.text = "OK"
        binding.tvCancel.gone()
        binding.tvLink.text = user?.name
        GlideApp.with(context).load(user?.profilePic).circleCrop().into(binding.imgProPic)

    } else {
        binding.tvDescrioption.text = context.getString(R.string.desc_chat_link_dialog)
        // With a null conversation, the name and avatar are left as the layout sets them.
        conversation?.let {
            binding.tvLink.text = it.partners?.get(0)?.name
            Glide.with(context).load(it.partners?.get(0)?.image).circleCrop()
                .into(binding.imgProPic)
        }
        binding.tvBottomDescription.gone()
    }

    // Uniform auto-size needs API 26. It shrinks the name from 17 down to 10, in steps of 2, to
    // fit the view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        binding.tvLink.setAutoSizeTextTypeUniformWithConfiguration(
            10, 17, 2, 2
        )
    }

    val dlg = builder.create()
    dlg.show()
    dlg.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

    binding.tvChat.setOnClickListener {
        dlg.dismiss()
    }

    // A later setOnClickListener call on the same view replaces the earlier one, so tapping tvChat
    // runs this listener.
    binding.tvChat.setOnClickListener {
        callback(1)
        dlg.dismiss()
    }

    binding.tvCancel.setOnClickListener {
        dlg.dismiss()
    }

}
