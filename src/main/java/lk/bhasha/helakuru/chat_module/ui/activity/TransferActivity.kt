/*
 * Screen where the user enters an amount to send to a conversation partner, picks a bank account
 * and hands a transfer request back to the caller. onCreate registers the result launchers and
 * then builds the UI. The send button checks the amount against the RemoteAmount limits. If a bank
 * account exists, the user confirms the device credential, and an OK from authLauncher runs
 * handlePayment, which returns a TransferContractResult and finishes. Without a bank account,
 * payLauncher opens the add-bank pay flow. The amount watcher cleans the input and refreshes
 * payFee, which handlePayment sends as the fee.
 */
package lk.bhasha.helakuru.chat_module.ui.activity

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ActivityTransferBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.BankAccountSpinnerAdapter
import lk.bhasha.helakuru.chat_module.ui.popups.showSendMoneyLimitDialog
import lk.bhasha.helakuru.chat_module.ui.ui_utils.RESULT_DO_TRANSACTION
import lk.bhasha.helakuru.chat_module.utils.RemoteAmount
import lk.bhasha.helakuru.chat_module.utils.contracts.TransferContractResult
import lk.bhasha.helakuru.chat_module.utils.fristNameLetter
import lk.bhasha.helakuru.chat_module.utils.getBankAccounts
import lk.bhasha.helakuru.chat_module.utils.setCursorLastPosition
import lk.bhasha.helakuru.chat_module.utils.setCursorPosition
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.model.PayDetails
import lk.bhasha.helakuru.model.PaymentOption
import lk.bhasha.helakuru.pay_module.activity.BiometricPromptDialogActivity
import lk.bhasha.helakuru.pay_module.util.PayContract
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.Utils
import java.util.Locale

class TransferActivity : AppCompatActivity() {
  lateinit var binding: ActivityTransferBinding
  private lateinit var viewModel: ChatViewModel
  /**
   * handlePayment sends whatever this holds. The fee callback in the amount watcher overwrites it,
   * but clearing the field leaves the last value in place.
   */
  private var payFee = 20.0
  private lateinit var adapter: BankAccountSpinnerAdapter
  /**
   * Callers must put a Conversation under the "data" extra, because the non-null cast throws when
   * it is absent.
   */
  private val conversation: Conversation by lazy {
    intent.extras?.getSerializable("data") as Conversation
  }
  /**
   * Replaced on every non-empty amount change, so the send-button limit check reads the latest
   * instance.
   */
  private lateinit var remoteAmount: RemoteAmount

  private lateinit var authLauncher: ActivityResultLauncher<Intent>
  private lateinit var payLauncher: ActivityResultLauncher<PayDetails>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTransferBinding.inflate(layoutInflater)
    setContentView(binding.root)
    viewModel = ChatViewModel(application)
    remoteAmount = RemoteAmount(this)

    // Launchers must be registered here in onCreate, before the activity reaches STARTED;
    // registering them later throws.
    registerLaunchers()
    setUi()
    RemoteAmount(this)
  }

  private fun registerLaunchers() {
    // Only RESULT_OK from the credential screen moves on to handlePayment. A cancel or any other
    // code just shows a toast.
    authLauncher = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == RESULT_OK) {
        handlePayment()
      } else {
        showToast(this, "Authentication failed")
      }
    }

    // Register launcher for payment with PayContract
    payLauncher = registerForActivityResult(PayContract()) { details ->
      details?.let {
        // A null result is ignored. On success the spinner is rebuilt, so a newly added account
        // appears and the description switches text.
        if (it.errorResult != null) {
          // Handle error: show the error message
          showToast(this, it.errorResult.toString())
        } else {
          setBankAdapter()
        }
      }
    }
  }

  private fun handlePayment() {
    // adapter exists only when setBankAdapter found an account, and this path is reached only
    // after hasBankAccount was true.
    val token=adapter.getAccounts()[binding.spinnerBankList.selectedItemPosition].token
    val amount = binding.edtAmount.text.toString().trim().toDouble()
    val fee = payFee

    val result = TransferContractResult(RESULT_DO_TRANSACTION, token, amount, fee, binding.edtReference.text.toString())

    // Return the transfer result to the caller
    val resultIntent = Intent()
    // The caller reads the TransferContractResult under the "result" key.
    resultIntent.putExtra("result", result)
    setResult(Activity.RESULT_OK, resultIntent)
    finish()


  }

  private fun initToolBar() {
    setSupportActionBar(binding.toolbar)
    // The !! holds because setSupportActionBar has just installed the toolbar.
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.title = ""
    binding.toolbar.setNavigationOnClickListener {
      finish()
    }
  }

  private fun setUi() {
    initToolBar()
    setPartnerData()
    setBankAdapter()
    configInputView()

    binding.btnSend.setOnClickListener {
      if (binding.edtAmount.text == null || binding.edtAmount.text!!.isEmpty()) {
        showToast(this, "Please enter an amount")
        return@setOnClickListener
      }
      val amount = binding.edtAmount.text.toString().toDouble()
      if (amount > remoteAmount.MAX_AMOUNT || amount < remoteAmount.MIN_AMOUNT) {
        // The boolean tells the dialog which limit was broken: true when the amount is over
        // MAX_AMOUNT, false when it is under MIN_AMOUNT.
        showSendMoneyLimitDialog(this, amount > remoteAmount.MAX_AMOUNT, remoteAmount)
        return@setOnClickListener
      }

      if (AppUtil.hasBankAccount(this)) {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Without a secure lock screen the user is asked to set one up first.
        if (keyguardManager.isKeyguardSecure) {
          val authIntent =
            keyguardManager.createConfirmDeviceCredentialIntent("Verify Payment", "")
          authLauncher.launch(authIntent)
        } else {
          // This starts the prompt without expecting a result, so no payment continues from this
          // branch.
          startActivity(Intent(this, BiometricPromptDialogActivity::class.java))
        }
      } else {
        // No bank account yet: open the pay flow to add one
        payLauncher.launch(
          PayDetails().apply {
            isAddBank = true
            orderId = "-1"
            payMethod = 1
          }
        )
      }
    }
  }


  private fun setPartnerData() {
    // Only the first partner is shown; get(0) throws on an empty partner list.
    binding.tvUserName.text = conversation.partners?.get(0)?.name
    binding.tvPhoneNo.text = conversation.partners?.get(0)?.phone

    if (conversation.partners?.get(0)?.image.isNullOrEmpty()) {
      binding.ivProfile.setImageDrawable(
        ContextCompat.getDrawable(
          this,
          R.drawable.contact_default_background
        )
      )
      // With no image, the partner's initial is drawn over the default background.
      binding.tvNameLatter.text = conversation.partners?.get(0)?.let {
        fristNameLetter(
          it
        )
      }
    } else {
      Glide.with(this)
        .load(conversation.partners?.get(0)?.image)
        .circleCrop()
        .into(binding.ivProfile)
    }
  }

  private fun setBankAdapter() {
    var bankAccounts: List<PaymentOption>? = null
    Utils.getHelakuruUser(this)?.let {
      bankAccounts = it.getBankAccounts(this)
    }
    // Called before the adapter check, so the description matches the current account state on
    // every refresh.
    setDescription()
    // Assumes getBankAccounts gave a non-null list whenever this is true. With no account, adapter
    // stays uninitialized.
    if (AppUtil.hasBankAccount(this)) {
      adapter = BankAccountSpinnerAdapter(
        this, bankAccounts!!.toMutableList(),
        R.layout.component_bank_spinner_item
      )
      binding.spinnerBankList.adapter = adapter
    }
  }

  private fun setDescription() {
    binding.tvDescription.text = if (AppUtil.hasBankAccount(this)) {
      this.getString(R.string.transaction_description)
    } else
      this.getString(R.string.lbl_no_bank_account)

  }

  private fun configInputView() {
    // The limit counts every character, including the decimal point.
    val maxLength = 10
    val maxLengthFilter = InputFilter.LengthFilter(maxLength)
    binding.edtAmount.filters = arrayOf<InputFilter>(maxLengthFilter)



    binding.edtAmount.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
          val input = it.toString()
          // The regex is anchored, so it only matches when the whole input is letters or the
          // listed symbols. "abc" becomes empty, while "12a" is left unchanged.
          val regex = Regex("^[a-zA-Z\\+\\-,@# ]+$")
          if (regex.containsMatchIn(input)) {
            val filteredInput = input.replace(Regex("^[a-zA-Z\\+\\-,@# ]+$"), "")
            binding.edtAmount.setText(filteredInput.toCharArray(), 0, filteredInput.length)
            binding.edtAmount.setCursorPosition(start)
          }
        }

        s?.let {
          val parts = it.toString().split(".")

          // Caps the decimals at two, so "12.345" becomes "12.34" with the cursor at the end. The
          // return skips the fee update, but setText fires this watcher again, and that pass
          // refreshes the fee.
          if (parts.size > 1 && parts[1].isNotEmpty() && parts[1].length > 2) {
            val beforeDecimal = parts[0]
            val afterDecimal = parts[1].substring(0, 2)
            val finalText = "$beforeDecimal.$afterDecimal"
            binding.edtAmount.setText(finalText.toCharArray(), 0, finalText.length)
            binding.edtAmount.setCursorLastPosition()
            return
          }
        }

        // A second dot is cut from the last dot onward, so "1.2." becomes "1.2" and "1.2.3" also
        // becomes "1.2".
        if (s != null && s.toString().contains(".")
          && s.toString().indexOf(".") != s.toString().lastIndexOf(".")
        ) {
          val modifiedAmountText = s.toString()
            .substring(0, s.toString().lastIndexOf("."))
          binding.edtAmount.setText(modifiedAmountText.toCharArray(), 0, modifiedAmountText.length)
          binding.edtAmount.setCursorPosition(start)
        } else if (s != null) {
          if (s.isNotEmpty()) {
            // Every non-empty change creates a new RemoteAmount and asks it for the fee.
            // Unparsable text such as "." is priced as 0.0.
            remoteAmount = RemoteAmount(this@TransferActivity)
            remoteAmount.watchProcessingFee(binding.edtAmount.text.toString().toDoubleOrNull() ?: 0.0) { fee ->
              payFee = fee.toDouble()
              // The callback keeps payFee and the fee label in step. An empty field only resets
              // the label.
              binding.tvFee.text = String.format(Locale.getDefault(), "+Fee: රු. %.2f", fee)
            }
          } else binding.tvFee.text = String.format(Locale.getDefault(), "+Fee: රු. %.2f", 0.0)
        }
      }

      override fun afterTextChanged(s: Editable?) {

      }
    })

  }

  private fun getSpannedAmount(amount: String): SpannableString {
    return SpannableString(amount)
  }
}
