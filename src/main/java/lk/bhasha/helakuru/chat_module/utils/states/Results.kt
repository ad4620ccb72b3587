/*
 * Wraps a value of type T with a status and an optional message, giving one shape to loading,
 * finished, successful, failed and exceptional outcomes. Each companion factory only presets the
 * status; callers still pass data and message, and they can override the status too.
 */
package lk.bhasha.helakuru.chat_module.utils.states

data class Results<T>(val status: ResultStatus, val data: T?, val message: String?) {
    companion object {
        /**
         * Named arguments let callers skip the status parameter, which has a default. For example,
         * loading<String>(data = null, message = null) gives a Results with status LOADING.
         */
        fun <T> loading(
            status: ResultStatus = ResultStatus.LOADING,
            data: T?,
            message: String?
        ): Results<T> {
            return Results(status, data, message)
        }

        fun <T> done(status: ResultStatus = ResultStatus.DONE, data: T?, message: String?): Results<T> {
            return Results(status, data, message)
        }

        fun <T> success(
            status: ResultStatus = ResultStatus.SUCCESS,
            data: T?,
            message: String?
        ): Results<T> {
            return Results(status, data, message)
        }

        fun <T> error(status: ResultStatus = ResultStatus.ERROR, data: T?, message: String?): Results<T> {
            return Results(status, data, message)
        }

        fun <T> exceptions(
            status: ResultStatus = ResultStatus.EXCEPTION,
            data: T?,
            message: String?
        ): Results<T> {
            return Results(status, data, message)
        }
    }

    /**
     * ERROR and EXCEPTION are separate values, so code that branches on status must handle both.
     */
    enum class ResultStatus {
        LOADING,
        DONE,
        SUCCESS,
        ERROR,
        EXCEPTION,


    }
}
