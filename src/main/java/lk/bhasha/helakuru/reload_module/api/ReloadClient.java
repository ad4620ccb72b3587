/*
 * Declares one Retrofit POST whose URL is given per call; the encryption key, public key and body
 * are passed through as given, and the reply comes back as an unparsed string.
 */
package lk.bhasha.helakuru.reload_module.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The reload service (PayBillsConfig.RELOAD_BASE_URL): the body is the encrypted request map, the
 * reply is decrypted by PaymentServiceCallBack with the same key.
 */
public interface ReloadClient {

    @Headers("@headers:reload_new")
    @POST
    Call<String> send(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                      @Body String data);
}
