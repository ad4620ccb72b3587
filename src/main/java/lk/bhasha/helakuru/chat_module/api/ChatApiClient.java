/*
 * Declares the Retrofit calls the chat module makes to its chat and payment servers, and each
 * method returns a Call that does nothing until it is executed or enqueued. Every method sends the
 * encryptionKey header, the header a and a request body. Most of them return the raw response as a
 * String for the caller to parse. How String and map bodies turn into request bytes depends on the
 * converters registered on the Retrofit instance that creates this interface.
 */
package lk.bhasha.helakuru.chat_module.api;

import java.util.HashMap;

import lk.bhasha.helakuru.chat_module.model.CommonResponse;
import lk.bhasha.helakuru.chat_module.model.FileUploadResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ChatApiClient {
    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/retrieveConversations")
    Call<String> getConversations(@Header("encryptionKey") String encryptionKey,
                                  @Header("a") String a,
                                  @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/retrieveMessages")
    Call<String> getMessages(@Header("encryptionKey") String encryptionKey,
                             @Header("a") String a,
                             @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/getMessageStatus")
    Call<String> getMessageStatus(@Header("encryptionKey") String encryptionKey,
                                  @Header("a") String a,
                                  @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/checkReceiver")
    Call<String> checkReceiver(@Header("encryptionKey") String encryptionKey,
                               @Header("a") String a,
                               @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/checkReceiverByPBID")
    Call<String> checkReceiverByLink(@Header("encryptionKey") String encryptionKey,
                                     @Header("a") String a,
                                     @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/checkBankAccounts")
    Call<String> getBankAccountStatus(@Header("encryptionKey") String encryptionKey,
                                      @Header("a") String a,
                                      @Body String body);

    /**
     * Sends a map of values instead of a String body, and is the only method with this second
     * header value. The response is converted straight into a FileUploadResponse.
     */
    @Headers("@headers:helapay_chat")
    @POST("https://chat.messenger.example/api/v1/fileUploader")
    Call<FileUploadResponse> uploadImages(@Header("encryptionKey") String encryptionKey,
                                          @Header("a") String a,
                                          @Body HashMap<String, Object> body);

    @Headers("@headers:helapay")
    @POST
    Call<String> retrievePendingPayments(@Url String baseUrl,
                                         @Header("encryptionKey") String encryptionKey,
                                         @Header("a") String a,
                                         @Body HashMap<String, String> body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/CreateChatLink")
    Call<String> getChatLink(@Header("encryptionKey") String encryptionKey,
                             @Header("a") String a,
                             @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/sendMessage")
    Call<String> sendMessage(@Header("encryptionKey") String encryptionKey,
                             @Header("a") String a,
                             @Body String body);

    /**
     * Posts to a different host from the other calls. Like uploadImages, it returns a typed
     * CommonResponse instead of a String.
     */
    @Headers("@headers:helapay")
    @POST("https://www.payments.example/api/v1/receivingaccount")
    Call<CommonResponse> setReceivingAccount(@Header("encryptionKey") String encryptionKey,
                                             @Header("a") String a,
                                             @Body String body);

    @Headers("@headers:helapay")
    @POST("https://chat.messenger.example/api/v1/setDeliveryStatus")
    Call<String> setDeliveryStatus(@Header("encryptionKey") String encryptionKey,
                                   @Header("a") String a,
                                   @Body String body);
}
