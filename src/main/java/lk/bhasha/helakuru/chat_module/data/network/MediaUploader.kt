/*
 * Declares the Retrofit POST that uploads chat media, sending two header values and a string map
 * as the body.
 */
package lk.bhasha.helakuru.chat_module.data.network

import java.util.HashMap

import lk.bhasha.helakuru.chat_module.data.model.MediaUploadResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The chat's media upload call, built through ServiceGenerator; the headers are those of
 * ChatApiClient.uploadMedia.
 */
interface MediaUploader {
    /**
     * Returns an unexecuted Call. The caller decides between execute and enqueue, and the Retrofit
     * instance's converter serializes the HashMap body.
     */
    @POST(URL_UPLOAD_MEDIA)
    fun uploadMediaFile(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data: HashMap<String, String>
    ): Call<MediaUploadResponse>
}
