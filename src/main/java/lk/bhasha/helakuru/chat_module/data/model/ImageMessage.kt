/*
 * Holds two optional strings and a nullable upload flag that defaults to false.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class ImageMessage(
    var s1: String? = null,
    var s2: String? = null,
    var isUploded: Boolean? = false
)
