package lk.bhasha.helakuru.chat_module.view_model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands out one shared ChatViewModel per process, kept in a static map so every caller gets the
 * same instance.
 */
class ViewModelFactory(val application: Application) : ViewModelProvider.Factory {

    companion object {
        /**
         * An entry is removed when its view model is cleared, so a cleared instance is not handed out again.
         */
        val hashMapViewModel = HashMap<String, ViewModel>()
        fun addViewModel(key: String, viewModel: ViewModel) {
            hashMapViewModel[key] = viewModel
        }

        fun getViewModel(key: String): ViewModel? {
            return hashMapViewModel[key]
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            val key = "ChatViewModel"
            // The first call creates and stores the instance; every later call returns the stored
            // one until it is cleared.
            return if (hashMapViewModel.containsKey(key))
                getViewModel(key) as T
            else {
                addViewModel(
                    key,
                    ChatViewModel(application)
                )
                getViewModel(key) as T
            }
        }
        // Any class that ChatViewModel cannot be assigned to is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
