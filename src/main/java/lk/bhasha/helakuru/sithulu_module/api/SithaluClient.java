/*
 * Declares the Retrofit calls for the sithalu feature. They fetch feeds, posts, comments, replies,
 * profiles, followers, likes and notifications, and send posts, replies, likes, follows, reports,
 * uploads and login or logout state. No method has a fixed path; each takes its endpoint through
 * @Url, so the caller picks the URL per call and Retrofit resolves a relative one against the
 * client's base URL. GET methods send query parameters, simple writes send form fields, uploads
 * send multipart parts, and the other POSTs send a RequestBody the caller builds whole. Each
 * method returns an unstarted Call that the caller must execute or enqueue.
 */
package lk.bhasha.helakuru.sithulu_module.api;

import lk.bhasha.helakuru.sithulu_module.model.AddReplyCommentResponse;
import lk.bhasha.helakuru.sithulu_module.model.AddSithaluResponse;
import lk.bhasha.helakuru.sithulu_module.model.FollowerSyncCallResponse;
import lk.bhasha.helakuru.sithulu_module.model.FollowersResponse;
import lk.bhasha.helakuru.sithulu_module.model.LikeSyncCallResponse;
import lk.bhasha.helakuru.sithulu_module.model.NimithiResponse;
import lk.bhasha.helakuru.sithulu_module.model.NotificationResponse;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailResponse;
import lk.bhasha.helakuru.sithulu_module.model.ReplyCommentResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluImageUploadResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluReportResponse;
import lk.bhasha.helakuru.sithulu_module.model.UserResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SithaluClient {

    /**
     * Primitive int and long arguments are always sent, so page 0 goes out as page=0. Retrofit
     * leaves a String query value out of the URL when it is null.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<NimithiResponse> getNimithi(@Url String endPoint, @Query("uid")String userId,@Query("page")int page);

    @GET
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> getNimiththataSithalu(@Url String endPoint, @Query("n_id")int nimithiyaId, @Query("uid")String userId
            , @Query("page")int page, @Query("typ")String sortType, @Query("timest")long timeStamp);

    /**
     * The sort value goes under the key ftyp here, not typ as in getNimiththataSithalu and the
     * follower calls.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> getSithaluFeed(@Url String endPoint, @Query("uid")String userId, @Query("page")int page
            , @Query("ftyp")String sortType, @Query("timest")long timeStamp);

    /**
     * Despite the get prefix, this is a form-encoded POST: uid, typ and unm go in the body, and
     * Retrofit skips any field whose value is null.
     */
    @FormUrlEncoded
    @POST
    @Headers("@headers:sithalu")
    Call<FollowersResponse> getSithaluSearchFollowResult(@Url String endPoint, @Field("uid")String userId, @Field("typ")String sortType, @Field("unm")String userName);

    @GET
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> getSithaluByUser(@Url String endPoint, @Query("uid")String userId,
                                                    @Query("suid")String selectedUserId,@Query("page")int page);


    /**
     * The offset argument is sent under the key page. The post and comment ids are Strings here,
     * unlike the int sid in reportSithaluOrComment.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<ReplyCommentResponse> getReplyCommentsBySithaluId(@Url String endPoint, @Query("uid")String userId,
                                                           @Query("type")String type,
                                                           @Query("sid")String sithaluId,
                                                           @Query("cid")String comentId,
                                                           @Query("page")int offset);

    /**
     * Takes no page parameter, unlike getReplyCommentsBySithaluId.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<ReplyCommentResponse> getRepliesByCommentId(@Url String endPoint, @Query("uid")String userId,
                                                     @Query("type")String type,
                                                     @Query("cid")String comentId);

    /**
     * The uid goes as its own RequestBody part. The image part has no name in the annotation, so
     * its name and file name come from the MultipartBody.Part the caller builds.
     */
    @Headers("@headers:sithalu")
    @Multipart
    @POST
    Call<SithaluImageUploadResponse> sendUploadImageCall(@Url String endPoint, @Part("uid") RequestBody request_key, @Part MultipartBody.Part image);

    @Headers("@headers:sithalu")
    @POST
    Call<AddReplyCommentResponse> addCommentReply(@Url String endPoint, @Body RequestBody body);

    /**
     * Removing, updating, liking, following and profile updates all share SithaluDashboardResponce
     * as their response type.
     */
    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> removeReply(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> updateCommentReply(@Url String endPoint, @Body RequestBody body);


    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> addLikeOnSithalu(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> addLikeOnComment(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> addLikeOnReply(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> removeSithalu(@Url String endPoint, @Body RequestBody body);

    /**
     * Creating and updating a post both return AddSithaluResponse, and only the endpoint passed in
     * tells them apart.
     */
    @POST
    @Headers("@headers:sithalu")
    Call<AddSithaluResponse> addSithalu(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<AddSithaluResponse> updateSithalu(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> followUser(@Url String endPoint, @Body RequestBody body);

    @POST
    @Headers("@headers:sithalu")
    Call<SithaluDashboardResponce> updateUserProfileData(@Url String endPoint, @Body RequestBody body);

    /**
     * nextOffset is sent under the key page.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<FollowersResponse> getFollowUsers(@Url String endPoint, @Query("uid")String userId,
                                           @Query("typ")String sortType,@Query("page") int nextOffset);

    /**
     * The comment and reply like lists send their id under refid, while getSithaluLikeUsers sends
     * it under sid.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<FollowersResponse> getCommentLikeUsers(@Url String endPoint, @Query("uid")String userId,
                                           @Query("refid")String commantId);

    @GET
    @Headers("@headers:sithalu")
    Call<FollowersResponse> getSithaluLikeUsers(@Url String endPoint, @Query("uid")String userId,
                                           @Query("sid")String sithaluId);

    @GET
    @Headers("@headers:sithalu")
    Call<FollowersResponse> getReplyLikeUsers(@Url String endPoint, @Query("uid")String userId,
                                                @Query("refid")String replyId);

    @GET
    @Headers("@headers:sithalu")
    Call<AddSithaluResponse> getSithaluBySithaluId(@Url String endPoint, @Query("uid")String userId,
                                                @Query("sid")String sithaluId);

    /**
     * Works like sendUploadImageCall with an extra typ part carrying the sithaluType body.
     */
    @Headers("@headers:sithalu")
    @Multipart
    @POST
    Call<SithaluImageUploadResponse> sendUploadImageCallNidahasSithalu(@Url String endPoint, @Part("uid") RequestBody request_key,
                                                                       @Part("typ") RequestBody sithaluType,
                                                                       @Part MultipartBody.Part image);

    /**
     * logUser declares the same form fields and response type, so only the endpoint separates the
     * two calls. plt_vr and app_vr are ints and are always sent.
     */
    @FormUrlEncoded
    @Headers("@headers:sithalu")
    @POST
    Call<UserResponse> activateUser(@Url String endPoint, @Field("uid")String userId,@Field("nm")String userName,
                                    @Field("uimg")String userProfile, @Field("iid")String firebaseId, @Field("plt_vr")int platform, @Field("app_vr")int appVer);

    @FormUrlEncoded
    @Headers("@headers:sithalu")
    @POST
    Call<UserResponse> logUser(@Url String endPoint, @Field("uid")String userId,@Field("nm")String userName,
                                     @Field("uimg")String userProfile, @Field("iid")String firebaseId, @Field("plt_vr")int platform, @Field("app_vr")int appVer);

    @GET
    @Headers("@headers:sithalu")
    Call<ProfileDetailResponse> getUserProfile(@Url String endPoint, @Query("uid")String userId, @Query("suid")String selectedUser);

    /**
     * timest sends the caller's timestamp as given; syncLikes has the same shape and differs only
     * in its response type.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<FollowerSyncCallResponse> syncFollowers(@Url String endPoint, @Query("uid")String userId, @Query("timest")long timeStamp);

    @GET
    @Headers("@headers:sithalu")
    Call<LikeSyncCallResponse> syncLikes(@Url String endPoint, @Query("uid")String userId, @Query("timest")long timeStamp);

    /**
     * Sends only uid and reuses SithaluReportResponse as its response type.
     */
    @FormUrlEncoded
    @Headers("@headers:sithalu")
    @POST
    Call<SithaluReportResponse> logoutUser(@Url String endPoint, @Field("uid")String userId);

    /**
     * The post id and reported user id are ints here, so they are always in the form body, even
     * when zero. The String fields typ and reason are dropped when null.
     */
    @FormUrlEncoded
    @Headers("@headers:sithalu")
    @POST
    Call<SithaluReportResponse> reportSithaluOrComment(@Url String endPoint, @Field("uid")String userId, @Field("sid")int sithaluId,
                                                       @Field("ruid")int reportedUser,
                                                       @Field("typ")String type,
                                                       @Field("reason")String reason);

    /**
     * The offest argument is sent under the key page, next to the timest timestamp.
     */
    @GET
    @Headers("@headers:sithalu")
    Call<NotificationResponse> getNotifications(@Url String endPoint, @Query("uid")String userId, @Query("timest")long timeStamp,
                                                @Query("page")int offest);

}
