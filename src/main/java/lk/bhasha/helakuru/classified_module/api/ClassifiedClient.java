/*
 * Declares the Retrofit HTTP calls for classified ads: category and area lists, listings, search,
 * single and similar ads, posting, deleting, view counts, chat threads, registration and image
 * upload. Every method takes its full address through @Url, so the caller chooses the endpoint on
 * each call. Every method also carries the same @Headers entry. Each returns a Call that does
 * nothing until it is executed or enqueued.
 */
package lk.bhasha.helakuru.classified_module.api;

import lk.bhasha.helakuru.classified_module.model.AdPostResponse;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatListResponse;
import lk.bhasha.helakuru.classified_module.model.ClassifiedRegistration;
import lk.bhasha.helakuru.classified_module.model.ClassifiedStartChatThreadResponse;
import lk.bhasha.helakuru.classified_module.model.ImageUploadResponse;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.classified_module.model.SingleAdResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ClassifiedClient {

    @GET
    @Headers("@headers:ads")
    Call<CategoryList> getCategories(@Url String url);

    @GET
    @Headers("@headers:ads")
    Call<ClassifiedArea> getAreas(@Url String url);

    /**
     * page and length are sent as query parameters, e.g. page 2 with length 20 becomes
     * ?page=2&length=20.
     */
    @GET
    @Headers("@headers:ads")
    Call<SellingItemList> getResentItem(@Url String url, @Query("page") int page, @Query("length") int length);

    @GET
    @Headers("@headers:ads")
    Call<SellingItemList> getSearchItem(
            @Url String url,
            @Query("keyword") String keyword,
            @Query("category") String category,
            @Query("sub_category") String subCategory,
            @Query("area") String area,
            @Query("page") int page,
            @Query("length") int length,
            @Query("device_id") String deviceId
    );

    /**
     * The androidID argument is sent under the query name fuid, the same name other calls here
     * use.
     */
    @GET
    @Headers("@headers:ads")
    Call<SingleAdResponse> getAdById(
            @Url String url,
            @Query("msisdn") String msisdn,
            @Query("fuid") String androidID,
            @Query("ad_id") int adId
    );

    /**
     * category is an int here, while getSearchItem takes it as a String; both become the same
     * decimal text in the query.
     */
    @GET
    @Headers("@headers:ads")
    Call<SellingItemList> getSimilarAds(
            @Url String url,
            @Query("category") int category,
            @Query("sub_category") String subCategory,
            @Query("area") String area,
            @Query("ad_id") int adId
    );

    /**
     * A GET that records a view of one ad for one device; its reply reuses AdPostResponse.
     */
    @GET
    @Headers("@headers:ads")
    Call<AdPostResponse> pushViewCount(
            @Url String url,
            @Query("ad_id") int adId,
            @Query("device_id") String deviceId
    );

    /**
     * Fields are URL-encoded into the POST body, and Retrofit leaves out any String field whose
     * value is null. images is a single String, so several images have to travel in one value,
     * while adId, a primitive, is always sent.
     */
    @FormUrlEncoded
    @POST
    @Headers("@headers:ads")
    Call<AdPostResponse> sendAddPostCall(
            @Url String url,
            @Field("title") String title,
            @Field("price") String price,
            @Field("description") String description,
            @Field("phone") String phone,
            @Field("msisdn") String msisdn,
            @Field("fuid") String fuid,
            @Field("category") String category,
            @Field("sub_category") String subCategory,
            @Field("area") String area,
            @Field("images") String images,
            @Field("ad_id") int adId
    );

    /**
     * The fuid query value comes from the parameter named msisdn.
     */
    @GET
    @Headers("@headers:ads")
    Call<SellingItemList> getMyAccountAds(
            @Url String url,
            @Query("fuid") String msisdn,
            @Query("type") String type
    );

    /**
     * Deletion is a GET carrying the ad id and both user identifiers as query parameters.
     */
    @GET
    @Headers("@headers:ads")
    Call<AdPostResponse> deleteAd(
            @Url String url,
            @Query("ad_id") int adId,
            @Query("msisdn") String msisdn,
            @Query("fuid") String fuid
    );

    /**
     * This overload filters by ad_id, msisdn and fuid; the next one, with the same name, sends
     * only msisdn.
     */
    @GET
    @Headers("@headers:ads")
    Call<ClassifiedChatListResponse> getChatConversationList(
            @Url String url,
            @Query("ad_id") int adId,
            @Query("msisdn") String msisdn,
            @Query("fuid") String fuid
    );

    @GET
    @Headers("@headers:ads")
    Call<ClassifiedChatListResponse> getChatConversationList(
            @Url String url,
            @Query("msisdn") String msisdn
    );

    /**
     * Sends the reference id, ad id and both the seller and buyer msisdn as form fields.
     */
    @FormUrlEncoded
    @POST
    @Headers("@headers:ads")
    Call<ClassifiedStartChatThreadResponse> startChatThreadCall(
            @Url String url,
            @Field("ref_id") String refId,
            @Field("ad_id") int adId,
            @Field("seller_msisdn") String sellerMsisdn,
            @Field("buyer_msisdn") String buyerMsisdn
    );

//    classified registration call
    @FormUrlEncoded
    @POST
    @Headers("@headers:ads")
    Call<ClassifiedRegistration> sendClassifiedRegCall(
            @Url String url,
            @Field("msisdn") String msisdn,
            @Field("fuid") String fuid,
            @Field("name") String name,
            @Field("profile_pic") String profile_pic,
            @Field("iid_token") String iid_token,
            @Field("device_id") String device_id,
            @Field("chat_token") String chat_token,
            @Field("platform") String platform
    );

    @Multipart
    @POST
    @Headers("@headers:ads")
    Call<ImageUploadResponse> sendUploadImageCall(
            @Url String url,
            @Part MultipartBody.Part file
    );
}
