/*
 * Lists contacts from ChatViewModel in a searchable RecyclerView and opens a chat with the one the
 * user taps. A tap sends the contact's formatted phone number, tagged TYPE_PHONE_NUMBER, to
 * CheckReceiverDialog through checkReceiveContract. The launcher's callback then either finishes
 * this screen or passes the returned Conversation and status on to ChatActivity. Data flows one
 * way: getContactList fills contactLiveData, and observeData pushes it into the adapter, which the
 * search box filters.
 */
package lk.bhasha.helakuru.chat_module.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.ContactData
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.databinding.ActivityContactListBinding
import lk.bhasha.helakuru.chat_module.ui.adapters.ContactListAdapter
import lk.bhasha.helakuru.chat_module.ui.popups.CheckReceiverDialog
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_PHONE_NUMBER
import lk.bhasha.helakuru.chat_module.utils.contracts.CheckReceiveContract
import lk.bhasha.helakuru.chat_module.utils.contracts.CheckReceiverResult
import lk.bhasha.helakuru.chat_module.utils.formatPhoneNumber
import lk.bhasha.helakuru.chat_module.utils.hasConnection
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel
import lk.bhasha.helakuru.util.RecyclerviewItemSpacer

class ContactListActivity : AppCompatActivity() {
    private lateinit var binding: ActivityContactListBinding
    private lateinit var viewModel: ChatViewModel
    /**
     * Built on first access, which happens in setupAdapter. Its click callback reads
     * checkReceiveContract only at tap time, by which point registerContracts has already assigned
     * it in onCreate.
     */
    private val contactAdapter: ContactListAdapter by lazy {
        ContactListAdapter(this) { contact ->
            val intent = Intent(this, CheckReceiverDialog::class.java)
            intent.putExtra("type", TYPE_PHONE_NUMBER)
            intent.putExtra("data", formatPhoneNumber(contact))
            // The dialog is launched only inside the hasConnection callback, so a result reaches
            // registerContracts only if that callback runs.
            hasConnection(this@ContactListActivity) { checkReceiveContract.launch(intent) }
        }
    }
    lateinit var checkReceiveContract: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactListBinding.inflate(layoutInflater)
        viewModel = ChatViewModel(application)
        setContentView(binding.root)
        registerContracts()
        initToolBar()
        setupAdapter()
        observeData()
        // Requests the initial list; its rows reach the screen through the contactLiveData
        // observer that observeData has just attached.
        viewModel.getContactList("")
    }
    private fun registerContracts(){
        checkReceiveContract = registerForActivityResult(CheckReceiveContract()) { result: CheckReceiverResult ->
            // RESULT_OK from the receiver check closes this screen; any other status opens the chat
            if( result.status != Activity.RESULT_OK){
                // Both fields are nullable on CheckReceiverResult and are asserted here, so any
                // result other than OK must carry a Conversation and a status.
                openChatActivity(result.data!!,result.status!!)
            }
            else{
                finish()
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        val item: MenuItem? = menu?.findItem(R.id.search_menu)
        val searchView = item?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting filters without the count callback, so tvResultMessage keeps whatever
                // state the last text change set. Collapsing the item then closes the search
                // field.
                contactAdapter.filter.filter(query)
                item.collapseActionView()
                return false
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                contactAdapter.filter.filter(newText){
                    // The callback receives the number of matches. For example, a query matching 0
                    // contacts gives 0 < 1, so the no-result message shows, while 3 matches hide
                    // it.
                    binding.tvResultMessage.visibility = if (it < 1) View.VISIBLE else View.GONE
                }
                return false
            }
        })
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
    private fun initToolBar() {
        setSupportActionBar(binding.toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        binding.toolBar.setNavigationOnClickListener { finish() }
    }
    private fun observeData() {
        viewModel.contactLiveData.observe(this) { contactList: List<ContactData>? ->
            binding.progressView.visibility = View.GONE
            // Each emission hides the loader and replaces the adapter's rows with the full list.
            contactAdapter.setAdapterData(contactList!!)
        }
    }
    private fun setupAdapter() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvContactList.layoutManager = layoutManager
        binding.rvContactList.addItemDecoration(RecyclerviewItemSpacer(0, 28))
        binding.rvContactList.adapter = contactAdapter
    }
    private fun openChatActivity(contact: Conversation, status: Int){
        val intent = Intent(this, ChatActivity::class.java)
        // ChatActivity receives the Conversation under "data" and the dialog's result status under
        // "type". The cast selects the Serializable overload of putExtra.
        intent.putExtra("data", contact as Serializable)
        intent.putExtra("type", status)
        startActivity(intent)
        // Finishing removes the contact list from the back stack, so leaving the chat does not
        // return here.
        finish()
    }
}
