/*
 * Declares the Retrofit endpoints the app calls, each returning a Call that the caller runs with
 * execute or enqueue. Relative paths resolve against the base URL the Retrofit instance was built
 * with, absolute URLs in an annotation ignore it, and @Url parameters make the caller supply the
 * whole address. Bodies go out as form fields, Gson-converted objects or prebuilt RequestBody
 * values, and replies come back as model types, plain strings or ResponseBody.
 */
package lk.bhasha.helakuru.api;

import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.model.GoogleApiResponse;
import lk.bhasha.helakuru.model.HelapayUnsubscribe;
import lk.bhasha.helakuru.model.ThemeCategoryList;
import lk.bhasha.helakuru.model.ThemeList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HelakuruClient {
    @Headers("@headers:stat")
    @POST
    Call<ResponseBody> sendStats(@Url String username, @Body RequestBody stats);

    /**
     * The int theme type is form-encoded as decimal text, e.g. 2 is sent as theme_type=2.
     */
    @Headers("@headers:v1_api")
    @FormUrlEncoded
    @POST("updateThemeState")
    Call<Void> updateThemeState(@Field("msisdn") String msisdn, @Field("theme_type") int themeType, @Field("theme_id") String id);

    /**
     * The String result relies on the scalars converter that ServiceGenerator registers ahead of
     * Gson.
     */
    @GET("https://app.example/api/1.0/country")
    Call<String> getCountryFromIp();

    @GET("http://checkip.dyndns.org/")
    Call<String> getExternalIpAddress();

    @GET("https://sts.app.example/theme/themeCategories.php")
    @Headers("@headers:v1_api")
    Call<ThemeCategoryList> getThemeCategories();

    @GET("https://sts.app.example/theme/themesByCategory.php")
    @Headers("@headers:v1_api")
    Call<ThemeList> getThemes(@Query("c") int theme_category);

    @POST("themes/animated")
    @Headers("@headers:v1_api")
    Call<ThemeList> getAnimatedThemes();

    @POST("themes/editorsChoice")
    @Headers("@headers:v1_api")
    Call<ThemeList> getMostUsedThemes();

    //check firebase topics subscriptions
    @GET("https://iid.googleapis.com/iid/info/{token}?details=true")
    @Headers("@headers:google_api")
    Call<GoogleApiResponse> getSubscribedTopics(@Path("token") String token);


    @GET
    Call<String> getNewsContent(@Url String newsContentUrl);

    @GET
    @Headers({"@headers:no"})
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    @POST
    Call<GifCategoryList> getGifCategories(@Url String map);

    /**
     * The api key is sent both as this fixed header and as the api_key query value passed in;
     * limit 20 with offset 40 asks for the third page of 20.
     */
    @GET
    @Headers({"api_key:YOUR_API_KEY"})
    Call<ResponseBody> getGifList(@Url String url, @Query("q") String category, @Query("limit") int limit, @Query("offset") int offset, @Query("api_key") String apiKey);

    @POST
    Call<ResponseBody> getSyncedUserPreferences(@Url String url, @HeaderMap Map<String, String> map);

    @POST
    Call<ResponseBody> getSyncedUserPreferences(@Url String url, @Body RequestBody requestBody, @HeaderMap Map<String, String> map);

    //get cancel subscription call
    @POST("https://www.pay.example/api/v1/cancelsubscription")
    @Headers({"@headers:helapay"})
    Call<HelapayUnsubscribe> cancelSubscription(@Header("encryptionKey") String encryptionKey, @Header("a") String hcardStatusUrl, @Body String hCardVerifySetCCID);


    /**
     * The methods from here to validateOtp all take a full URL, a prebuilt RequestBody that
     * carries its own content type, and extra headers added per call.
     */
    @Headers("@headers:no")
    @POST
    Call<ResponseBody> getSubscriptionLink(@Url String webBillUrl, @Body RequestBody someJson, @HeaderMap Map<String, String> headers);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> updateCardPayment(@Url String webBillUrl, @Body RequestBody someJson, @HeaderMap Map<String, String> headers);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> updateStatus(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> migrateUser(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> syncUserPreferences(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);


    @Headers("@headers:no")
    @POST
    Call<ResponseBody> deactivate(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> map);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> uploadCustomPredictions(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> requestOtp(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> map);

    @Headers("@headers:no")
    @POST
    Call<ResponseBody> validateOtp(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> map);

    /**
     * Each map entry becomes one URL-encoded form field.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> authenticateUser(@Url String url, @FieldMap HashMap<String, String> map);

    /**
     * The scalars converter does not handle a map, so Gson serializes it to a JSON object,
     * matching the fixed Content-Type.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> linkPhoneToFirebaseUser(@Url String url, @Body HashMap<String, Object> requestBody);

}
