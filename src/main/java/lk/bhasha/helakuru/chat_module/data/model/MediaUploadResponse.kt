/*
 * Serializable result with status, reference, timestamp, and original and resized file names;
 * every field is nullable and defaults to null.
 */
package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

data class MediaUploadResponse(
    val statusCode: String? = null,
    val statusMessage: String? = null,
    val reference: String? = null,
    val timestamp: String? = null,
    val originalFileName: String? = null,
    val resizeFileName: String? = null
): Serializable
