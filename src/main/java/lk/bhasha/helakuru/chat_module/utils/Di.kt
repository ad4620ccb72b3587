/*
 * Builds the chat module's repositories by hand. getDbRepo and getApiRepo create new objects on
 * every call. getChatRepo builds one ChatRepositoryImpl on first use and caches it, so the context
 * and LoginSupport passed on that first call stay inside it for the rest of the process.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import lk.bhasha.helakuru.chat_module.data.database.ChatDatabase
import lk.bhasha.helakuru.chat_module.data.network.NetworkFactory
import lk.bhasha.helakuru.chat_module.data.repository.ApiRepository
import lk.bhasha.helakuru.chat_module.data.repository.ApiRepositoryImpl
import lk.bhasha.helakuru.chat_module.data.repository.ChatRepository
import lk.bhasha.helakuru.chat_module.data.repository.ChatRepositoryImpl
import lk.bhasha.helakuru.chat_module.data.repository.DbRepository
import lk.bhasha.helakuru.chat_module.data.repository.DbRepositoryImpl
import lk.bhasha.helakuru.util.LoginSupport

object Di {

    private var chatRepository: ChatRepository? = null

    private var dbRepository: DbRepository? = null

    private var apiRepository: ApiRepository? = null


    fun getDbRepo(context: Context): DbRepository {
        return DbRepositoryImpl(
            ChatDatabase.getInstance(context = context).chatDao,
            context
        )
    }

    fun getApiRepo(context: Context): ApiRepository {
        val apiService = NetworkFactory.createService(context = context)
        // The API repository gets its own DbRepositoryImpl instance, separate from the one
        // getChatRepo passes alongside it, though both wrap the dao from ChatDatabase.getInstance.
        return ApiRepositoryImpl(
            apiClient = apiService,
            dbRepository = getDbRepo(context = context),
            context = context
        )
    }

    /**
     * A null context returns null and leaves the cache untouched. Once a repository is cached,
     * later calls return it and ignore their arguments.
     */
    fun getChatRepo(context: Context?, logginSupport: LoginSupport): ChatRepository? {
        return if (context == null) null
        else {
            chatRepository ?: run {
                val chatRepo = ChatRepositoryImpl(
                    apiRepository = getApiRepo(context = context),
                    dbRepository = getDbRepo(context = context),
                    loginSupport = logginSupport,
                    context = context
                )
                chatRepository = chatRepo
                chatRepo
            }
        }
    }
}
