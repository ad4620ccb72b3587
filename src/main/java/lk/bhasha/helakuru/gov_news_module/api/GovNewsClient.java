/*
 * Declares the Retrofit calls for the news module's network requests: reading news lists, single
 * items, digests and notifications, and posting comments, replies, reports, reactions and user
 * logins. Each method takes the full request address through @Url, so callers pass complete URLs,
 * for example a template from Constants filled with String.format. Most calls also carry the fixed
 * header line "@headers:puvath_new". Each method returns an unexecuted Call that the caller must
 * enqueue or execute.
 */
package lk.bhasha.helakuru.gov_news_module.api;

import lk.bhasha.helakuru.gov_news_module.model.DigestResponse;
import lk.bhasha.helakuru.gov_news_module.model.NewsResponse;
import lk.bhasha.helakuru.gov_news_module.model.NotificationResponse;
import lk.bhasha.helakuru.gov_news_module.model.Status;
import lk.bhasha.helakuru.gov_news_module.model.UserResponse;
import lk.bhasha.helakuru.model.PostList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit API service interface
 */
public interface GovNewsClient {
    @GET
    @Headers("@headers:puvath_new")
    Call<NewsResponse> getPuvath(@Url String url);

    @GET
    @Headers("@headers:puvath_new")
    Call<NewsResponse> getNewsForId(@Url String url);

    /**
     * Returns the body as a String, so the Retrofit instance must have a converter that can
     * produce String.
     */
    @GET
    Call<String> getNewsContent(@Url String link);

    @GET
    @Headers("@headers:puvath_new")
    Call<NewsResponse> getMostEnagagedNews(@Url String link);

    /**
     * The raw ResponseBody is returned unparsed, so the caller reads it and is responsible for
     * closing it.
     */
    @GET
    @Headers("@headers:puvath_new")
    Call<ResponseBody> getComment(@Url String url);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<ResponseBody> addComment(@Url String url,
                                  @Field("userId") String userId,
                                  @Field("comment") String comment,
                                  @Field("newsId") int newsId);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<NewsResponse> removeComment(@Url String url,
                                     @Field("userId") String userId,
                                     @Field("commentId") String commentId,
                                     @Field("newsId") int newsId);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<NewsResponse> reportComment(@Url String url,
                                     @Field("userId") String userId,
                                     @Field("commentId") String commentId,
                                     @Field("newsId") int newsId);

    /**
     * The action argument is sent as the commentId field and postId as the reactionType field, so
     * callers must pass the comment id first and the reaction type second.
     */
    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<Status> addLikeOnComment(@Url String url,
                                  @Field("userId") String userId,
                                  @Field("commentId") int action,
                                  @Field("reactionType") int postId);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<Status> addLikeOnPost(@Url String url,
                               @Field("userId") String  userId,
                               @Field("newsId") int newsId,
                               @Field("reactionType") int reactionType);

    /**
     * userName, profileThumb, iid and userId are sent under the server names name, profilePic,
     * iidToken and socialId.
     */
    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<UserResponse> logUser(@Url String url,
                               @Field("name") String userName,
                               @Field("profilePic") String profileThumb,
                               @Field("iidToken") String iid,
                               @Field("socialId") String userId);

    @GET
    @Headers("@headers:puvath_new")
    Call<DigestResponse> getNewsDigest(@Url String url);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST
    Call<ResponseBody> addCommentReply(@Url String url,
                                       @Field("userId") String userId,
                                       @Field("comment") String comment,
                                       @Field("newsId") int newsId,
                                       @Field("commentId") String commentId);

    /**
     * The user value is added to the given URL as the query parameter "user".
     */
    @GET
    @Headers("@headers:puvath_new")
    Call<NotificationResponse> getNotifications(@Url String url,@Query("user") String query);

    /**
     * Unlike the calls above, this one has no header annotation and parses into PostList.
     */
    @GET
    Call<PostList> getNews(@Url String url);
}
