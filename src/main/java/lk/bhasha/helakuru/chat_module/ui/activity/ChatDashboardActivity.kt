/*
 * Shows the signed-in user's conversation list, or a new-user screen, and sends the user on to
 * contacts, chats, receiver checks, receiving-account selection and profile phone editing.
 * onCreate runs its steps in a fixed order: result launchers and loginSupport first, then the
 * LiveData observer, toolbar, click handlers, the first load and finally handling of an incoming
 * "link" extra. Conversations flow from ChatViewModel.loadConversations through observeData into
 * ConversationAdapter, and setUi switches between the progress, new-user and list views. setUi
 * also sets the hasConversations flag, which decides whether the search item appears when
 * invalidateOptionsMenu rebuilds the menu. Results from bottom-sheet fragments come back through
 * the two communicate overloads.
 */
package lk.bhasha.helakuru.chat_module.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ActivityChatDashboardBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.ConversationAdapter
import lk.bhasha.helakuru.chat_module.ui.popups.CheckReceiverDialog
import lk.bhasha.helakuru.chat_module.ui.popups.showLinkPublicIdDialog
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_LINK
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.getBankAccountCount
import lk.bhasha.helakuru.chat_module.utils.getEmptyConversationObject
import lk.bhasha.helakuru.chat_module.utils.hasItems
import lk.bhasha.helakuru.chat_module.utils.isMyPublicId
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.utils.contracts.AccountSelectContract
import lk.bhasha.helakuru.chat_module.utils.contracts.ChatLinkContract
import lk.bhasha.helakuru.chat_module.utils.contracts.CheckReceiveContract
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.contract.LoginContract
import lk.bhasha.helakuru.fragment.EditProfileFragment
import lk.bhasha.helakuru.fragment.ProfilePhoneAuthFragment
import lk.bhasha.helakuru.listener.FragmentCommunicator
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.util.HelakuruApplication
import lk.bhasha.helakuru.util.LoginSupport
import lk.bhasha.helakuru.util.RecyclerviewItemSpacer
import lk.bhasha.helakuru.util.Utils

@Suppress("DEPRECATION")
class ChatDashboardActivity : AppCompatActivity(), FragmentCommunicator {

    /**
     * Read from the launching intent on first access, which is in checkLink; it is null when the
     * activity was started without a "link" extra.
     */
    private val link by lazy {
        intent.getStringExtra("link")
    }
    private lateinit var binding: ActivityChatDashboardBinding
    private lateinit var viewModel: ChatViewModel
    private lateinit var receiverCheckContract: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var googleLoginContract: ActivityResultLauncher<String>
    private lateinit var chatLinkContract: ActivityResultLauncher<String>
    private lateinit var accountSelectContract: ActivityResultLauncher<Unit>

    /**
     * A null item from the adapter's click callback starts the contact flow; any other item opens
     * ChatActivity with type 2.
     */
    private val adapter: ConversationAdapter by lazy {
        ConversationAdapter(this) {
            if (it == null) askContactPermission()
            else {
                openChatActivity(it, 2)
            }
        }
    }

    private var loginSupport: LoginSupport? = null

    /**
     * Only setUi(CONVERSATIONS) changes this, and only to true, so once conversations have been
     * shown the search item stays enabled for this instance.
     */
    private var hasConversations = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatDashboardBinding.inflate(layoutInflater)
        // Built directly rather than through a ViewModelProvider, so every onCreate, including one
        // after a configuration change, gets a fresh instance and reloads.
        viewModel = ChatViewModel(application)
        setContentView(binding.root)
        // Must come before the later steps: registerForActivityResult has to be called before the
        // activity starts, and this call also assigns loginSupport, which setDataToViews and
        // checkLink read.
        registerLaunchers()
        observeData()
        initToolBar()
        configViews()
        setDataToViews()
        setAdapter()
        checkLink()
    }

    override fun onDestroy() {
        // Called before super.onDestroy so the paging values are reset while the view model is
        // still held by this activity.
        viewModel.resetPaginValues()
        super.onDestroy()
    }

    private fun checkLink() {
        // Does nothing for a logged-out user or when no link was passed. A link matching the
        // user's own public id shows the link dialog; any other link is checked in
        // CheckReceiverDialog, whose result reaches receiverCheckContract.
        if (loginSupport?.checkIfUserLogged() == true) {
            link?.let {
                if (isMyPublicId(it, this)) {
                    showLinkPublicIdDialog(this, null, true) {}
                } else {
                    val intent = Intent(this, CheckReceiverDialog::class.java).apply {
                        putExtra("type", TYPE_LINK)
                        putExtra("data", it)
                    }
                    receiverCheckContract.launch(intent)
                }
            }
        }
    }

    private fun observeData() {
        viewModel.conversations.observe(this) {
            // Example: 3 conversations hide the add button and append an empty placeholder, so the
            // adapter gets 4 rows; 8 conversations show the button and get no placeholder. A
            // failed or empty result keeps the list if the adapter already has rows, otherwise
            // shows the new-user view.
            if (it.status == Results.ResultStatus.SUCCESS && !it.data.isNullOrEmpty()) {
                val data = it.data.toMutableList()
                val size = data.size
                if (size > 5) binding.imgFabAddNewConversation.visibility = View.VISIBLE
                else {
                    binding.imgFabAddNewConversation.visibility = View.GONE
                    data.add(getEmptyConversationObject())
                }
                adapter.setData(data)
                setUi(UiState.CONVERSATIONS)
            } else setUi(if (adapter.hasItems()) UiState.CONVERSATIONS else UiState.NEW_USER)
        }
    }

    private fun setAdapter() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvChatDashboard.addItemDecoration(RecyclerviewItemSpacer(10, 30))
        binding.rvChatDashboard.layoutManager = linearLayoutManager
        binding.rvChatDashboard.adapter = adapter
        // The adapter reports through this callback; true hides the add button and false shows it.
        adapter.setFabHideCallback { binding.imgFabAddNewConversation.visibility = if (it) View.GONE else View.VISIBLE }
    }

    private fun setDataToViews() {
        if (loginSupport?.checkIfUserLogged() == true) {
            setUi(UiState.PROGRESS)
            viewModel.loadConversations()
        } else {
            setUi(UiState.NEW_USER)
            // The new-user view stays behind the login screen; what happens next is decided in the
            // googleLoginContract callback.
            googleLoginContract.launch("100")
        }
    }

    /**
     * Each state makes exactly one of the progress view, new-user view or list visible, and shows
     * the sender_test view only with the list. CONVERSATIONS also calls invalidateOptionsMenu so
     * onCreateOptionsMenu runs again and reads the updated flag.
     */
    private fun setUi(status: UiState) {
        when (status) {
            UiState.PROGRESS -> {
                binding.newUserView.root.visibility = View.GONE
                binding.rvChatDashboard.visibility = View.GONE
                binding.progressView.visibility = View.VISIBLE
                findViewById<View>(R.id.sender_test)!!.visibility = View.GONE
            }

            UiState.NEW_USER -> {
                binding.rvChatDashboard.visibility = View.GONE
                binding.progressView.visibility = View.GONE
                binding.newUserView.root.visibility = View.VISIBLE
                findViewById<View>(R.id.sender_test)!!.visibility = View.GONE
            }

            UiState.CONVERSATIONS -> {
                binding.progressView.visibility = View.GONE
                binding.newUserView.root.visibility = View.GONE
                binding.rvChatDashboard.visibility = View.VISIBLE
                findViewById<View>(R.id.sender_test)!!.visibility = View.VISIBLE
                hasConversations = true
                invalidateOptionsMenu()
            }
        }
    }

    private fun registerLaunchers() {
        // A result without data is ignored; otherwise its status must be non-null, because it is
        // passed as the chat type.
        receiverCheckContract = registerForActivityResult(CheckReceiveContract()) {
            it.data?.let { receiver ->
                openChatActivity(receiver, it.status!!)
            }
        }
        loginSupport = (this.application as HelakuruApplication).loginSupport
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { permitted ->
                if (permitted) askContactPermission()
            }
        // Login is checked again after the login screen returns: on success conversations load;
        // otherwise the dashboard closes, so it is never left open for a logged-out user.
        googleLoginContract = registerForActivityResult(LoginContract()) {
            if (loginSupport?.checkIfUserLogged() == true) {
                setUi(UiState.PROGRESS)
                viewModel.loadConversations()
            } else {
                finish()
            }
        }
        chatLinkContract = registerForActivityResult(ChatLinkContract()) {
            // Only the result "1001" opens the edit-phone sheet; any other result, including null,
            // is ignored.
            if (it == "1001") {
                openBottomSheetForEditPhone()
            }
        }
        // A null option, meaning no account was returned, leaves the receiving account unchanged.
        accountSelectContract = registerForActivityResult(AccountSelectContract()) { option ->
            option?.let { viewModel.setReceivingBankAccount(it) }
        }
    }

    private fun initToolBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun configViews() {
        binding.newUserView.btnOpenContacts.setOnClickListener {
            askContactPermission()
        }
        binding.imgFabAddNewConversation.setOnClickListener {
            askContactPermission()
        }
        // Waits 500 ms off the main thread, then switches to Main to start the Lottie animation,
        // because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            delay(500)
            CoroutineScope(Dispatchers.Main).launch {
                binding.topView.lottieChatDashboard.playAnimation()
            }
        }
    }

    fun askContactPermission() {
        // Three outcomes: already granted opens the contact list; if a rationale should be shown,
        // only a toast appears and no request is made; otherwise the system permission dialog is
        // launched.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, ContactListActivity::class.java))
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showToast(this, "Please enable contact permission!")
            } else {
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu with the receiving-account item is used only when the saved user has more than
        // one bank account: with 2 accounts it is chat_dashboard_menu, with 1 account or no saved
        // user it is the menu without bank.
        if (Utils.getHelakuruUser(this)?.let { getBankAccountCount(it, this) > 1 } == true) menuInflater.inflate(R.menu.chat_dashboard_menu, menu)
        else menuInflater.inflate(R.menu.chat_dashboard_menu_without_bank, menu)
        val item = menu?.findItem(R.id.search_menu)
        // Hidden until setUi has shown conversations, since there is nothing to search before
        // that.
        item?.isVisible = hasConversations
        val searchView = item?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Filters the adapter on every keystroke; submitting filters once more and collapses
            // the search view.
            override fun onQueryTextChange(newText: String?): Boolean {
                adapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                adapter.filter.filter(query)
                item.collapseActionView()
                return false
            }
        })
        return true
    }

    /**
     * Returns true for every item, including ids not listed; the up arrow is handled by the
     * toolbar's navigation listener instead.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_faq -> openLinkFromBrowser()
            R.id.menu_item_receiving_acc -> accountSelectContract.launch(Unit)
            R.id.menu_item_my_link -> openLinkDialog()
        }
        return true
    }

    private fun openLinkDialog() {
        chatLinkContract.launch("")
    }

    private fun openLinkFromBrowser() {
        val uri = Uri.parse("https://faq.example/payment-services/pay-chat")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * The conversation is put as a Serializable under "data" and the type as an Int under "type".
     * This file passes 2 for adapter taps and the receiver-check status for checked links.
     */
    fun openChatActivity(conversation: Conversation, type: Int) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("data", conversation as Serializable)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    private fun openPhoneAuthBottomSheet(phone: String) {
        val phoneAuthFragment: ProfilePhoneAuthFragment = ProfilePhoneAuthFragment.newInstance(phone)
        phoneAuthFragment.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, lk.bhasha.helakuru.R.style.ProBottomSheetStyle)
        phoneAuthFragment.show(supportFragmentManager, "authenticate_phone_bottom_sheet")
    }

    private fun openBottomSheetForEditPhone() {
        val editFragment: EditProfileFragment = EditProfileFragment.newInstance(2, "")
        editFragment.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, lk.bhasha.helakuru.R.style.ProBottomSheetStyle)
        editFragment.show(supportFragmentManager, "edit_profile_bottom_sheet")
    }

    override fun communicate(what: Int) {
        logPrinter(LogType.UI_LOG, what.toString())
    }

    /**
     * For 215, the saved user is rebuilt and saved; when type is 2 the phone is set from "value"
     * and updateStatus("get", true) is called, then the chat link screen opens again. Without a
     * saved user nothing happens. For 216, the phone-auth sheet opens only when "value" is
     * present.
     */
    override fun communicate(what: Int, bundle: Bundle) {
        val data = bundle.getString("value")
        val type = bundle.getInt("type")
        when (what) {
            215 -> {
                val user = Utils.getHelakuruUser(this) ?: return
                val rebuilder: HelakuruUser.Builder = HelakuruUser.Builder(this, user)
                if (type == 2) {
                    rebuilder.setPhone(data)
                    viewModel.updateStatus("get", true)
                }
                val updatedUser: HelakuruUser = rebuilder.build()
                Utils.saveHelakuruObject(this, updatedUser)
                chatLinkContract.launch("")
            }
            216 -> {
                if (data != null) openPhoneAuthBottomSheet(data)
            }
        }
    }

    /**
     * The three screens setUi can show; this activity has no other screen states.
     */
    private enum class UiState {
        PROGRESS,
        NEW_USER,
        CONVERSATIONS
    }


}
