/*
 * Shows a dialog-styled activity that lists the user's bank accounts so one can be picked as the
 * receiving account, then hands the pick back to the caller. onCreate inflates the binding, styles
 * the window, registers the credential-result launcher, builds the list, then wires the buttons.
 * Tapping a row in the adapter updates selectedPaymentOption. Save sends that choice through a
 * device credential check before saveAccountData returns it in the "data" extra with RESULT_OK.
 * Cancel returns RESULT_CANCELED with no extra.
 */
package lk.bhasha.helakuru.chat_module.ui.popups

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.Window
import android.widget.LinearLayout
import android.app.KeyguardManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.databinding.ComponentReceivingAccountSelectDialogBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.BankAccountAdapter
import lk.bhasha.helakuru.chat_module.utils.getBankAccounts
import lk.bhasha.helakuru.chat_module.utils.getReceivedBank
import lk.bhasha.helakuru.chat_module.utils.getReveivingBankPosition
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.model.PaymentOption
import lk.bhasha.helakuru.pay_module.activity.BiometricPromptDialogActivity
import lk.bhasha.helakuru.util.RecyclerviewItemSpacer
import lk.bhasha.helakuru.util.Utils
import lk.bhasha.sdk.util.AppHandler

class AccountSelectActivity : AppCompatActivity() {
    private var selectedPaymentOption: PaymentOption?=null
    private lateinit var binding: ComponentReceivingAccountSelectDialogBinding
    private lateinit var adapter: BankAccountAdapter
    private lateinit var viewModel: ChatViewModel
    private var candestroy=false
    private lateinit var authLauncher: ActivityResultLauncher<Intent>


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding=ComponentReceivingAccountSelectDialogBinding.inflate(layoutInflater)
        viewModel= ChatViewModel(application)
        prepareDialog()
        // registerForActivityResult must be called before the activity reaches STARTED, so it is
        // done here in onCreate rather than in the Save click handler.
        registerLauncher()
        setAdapter()
        configViews()

    }

    private fun registerLauncher() {
        authLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                saveAccountData()
            } else {
                showToast(this,"Authentication failed")

            }
        }
    }

    private fun configViews() {
        binding.tvCancel.setOnClickListener {
            candestroy=true
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.tvSave.setOnClickListener {
            authenticateChanges()
        }
    }

    // Asks for the device credential before saving; asks to set up a secure lock when none is set
    private fun authenticateChanges() {
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.isKeyguardSecure) {
            // Opens the system lock-screen prompt with a title and an empty description. Its
            // outcome arrives in the callback set up in registerLauncher.
            val intent = keyguardManager.createConfirmDeviceCredentialIntent("Verify Payment", "")
            authLauncher.launch(intent)
        } else {
            // This is a plain startActivity, so no result reaches authLauncher and nothing is
            // saved from this path.
            startActivity(Intent(this, BiometricPromptDialogActivity::class.java))
        }
    }
    private fun saveAccountData() {
        candestroy=true
        val intent= Intent()
        // The cast selects the Serializable overload of putExtra, so PaymentOption must be
        // Serializable or the cast throws. A null selection is stored as a null extra.
        intent.putExtra("data",selectedPaymentOption as Serializable?)
        setResult( RESULT_OK,intent)
        finish()
    }

    private fun setAdapter() {

        // The !! throws if getHelakuruUser returns null, which crashes onCreate. Inside run, this
        // is the user, so the activity is passed explicitly.
        Utils.getHelakuruUser(this)!!.run {
            // Preselects the stored receiving bank, so pressing Save without tapping a row returns
            // it unchanged.
            selectedPaymentOption = getReceivedBank(this@AccountSelectActivity)
            adapter= BankAccountAdapter(this@AccountSelectActivity, getReveivingBankPosition(this@AccountSelectActivity), getBankAccounts(this@AccountSelectActivity)){
                selectedPaymentOption=it
                // Posting defers the full refresh until the click callback has returned, so the
                // rows redraw their selected state outside the click handling.
                binding.rvListBanks.post {
                    adapter.notifyDataSetChanged()
                }

            }
        }

        binding.rvListBanks.addItemDecoration(RecyclerviewItemSpacer(20,5))
        binding.rvListBanks.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        binding.rvListBanks.adapter=adapter



    }

    private fun prepareDialog() {
        // Android requires requestFeature before setContentView and throws otherwise, which is why
        // this line comes before the next call.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_dialog_background))
        setContentView(binding.root)
        title=null
        // For example, a width of 1080 gives a dialog width of 864 px, while the height wraps the
        // content.
        val width = (AppHandler.getWidth(this) * 0.8).toInt()
        window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
    }


    // Touches outside the dialog content are consumed
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        event?.run {
            binding.root.run {
                // The bounds are built from binding.root's x, y, width and height. For example,
                // with x 0 and width 864, a touch at x 900 falls outside and is consumed by
                // returning true, so it does nothing.
                val left: Float = x
                val top: Float = y
                val right: Float = left + width
                val bottom: Float = top + height
                if (event.x < left || event.x > right || top > event.y || event.y > bottom) {
                    return true
                }
            }
        }

        // Touches inside the bounds, or a null event, go to the default Activity handling.
        return super.onTouchEvent(event)
    }
}
