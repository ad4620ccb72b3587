/*
 * Declares the Retrofit service for the news module's HTTP calls. Retrofit builds the
 * implementation, and each method returns a Call that sends nothing until the caller executes or
 * enqueues it. Most methods take the full target address through @Url, so callers build it, for
 * example from the format strings in Constants, and the client's base URL is bypassed. The two
 * comment lookups and getMyComments instead fix their address in the annotation. Every method
 * except getNews and getNewsContent adds a marker header whose value is either puvath_new or
 * esena_new.
 */
package lk.bhasha.helakuru.news_module.api;

import java.util.HashMap;

import lk.bhasha.helakuru.model.PostList;
import lk.bhasha.helakuru.news_module.model.AuthUserResponse;
import lk.bhasha.helakuru.news_module.model.CommentResponse;
import lk.bhasha.helakuru.news_module.model.DigestResponse;
import lk.bhasha.helakuru.news_module.model.NewsCategoryResponse;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.news_module.model.NotificationResponse;
import lk.bhasha.helakuru.news_module.model.SaveUserResponse;
import lk.bhasha.helakuru.news_module.model.SingleNewsResponse;
import lk.bhasha.helakuru.news_module.model.Status;
import lk.bhasha.helakuru.news_module.model.UserResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NewsClient {

    @Headers("@headers:puvath_new")
    @GET()
    Call<NewsResponse> getPuvath(@Url String url);

    @Headers("@headers:puvath_new")
    @GET()
    Call<NewsResponse> getMostEnagagedNews(@Url String url);


    /**
     * Unlike the other getters, this one adds no marker header, and its body is converted to the
     * app-wide PostList model.
     */
    @GET()
    Call<PostList> getNews(@Url String url);

    /**
     * A Call<String> needs a converter that can produce Strings to be registered on the Retrofit
     * instance.
     */
    @GET()
    Call<String> getNewsContent(@Url String url);

    @Headers("@headers:puvath_new")
    @GET()
    Call<DigestResponse> getNewsDigest(@Url String url);

    @Headers("@headers:puvath_new")
    @GET()
    Call<NewsCategoryResponse> getNewsCategory(@Url String url);

    @Headers("@headers:puvath_new")
    @GET()
    Call<NewsResponse> getNewsListByCategory(@Url String url);

    /**
     * The caller passes the formatted address, e.g. Constants.GET_NEWS_FOR_ID with 42 gives
     * .../news/42.
     */
    @Headers("@headers:puvath_new")
    @GET()
    Call<SingleNewsResponse> getNewsForId(@Url String url);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST()
    Call<AuthUserResponse> authenticateUser(@Url String url ,@Field("user_token") String token);

    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST()
    Call<UserResponse> logUser(@Url String url ,@Field("name") String name,@Field("profilePic") String profilePic,
                               @Field("iidToken")String iidToken,@Field("socialId") String socialId);

    @FormUrlEncoded
    @Headers("@headers:esena_new")
    @POST()
    Call<SaveUserResponse> saveUser(@Url String url, @Field("user_token") String token);

    // puvath notification end point
    @Headers("@headers:puvath_new")
    @GET()
    Call<NotificationResponse> getNotifications(@Url String url, @Query("user") String user);

    // comment APIs
    @Headers("@headers:puvath_new")
    @GET("https://news-api.example//api/3.0/comment/GetCommentsByPostV2")
    Call<ResponseBody> getAllComment(@Query("newsId") int newsId);

    /**
     * This call uses the unversioned GetCommentsByPost path, and the int newsId becomes the newsId
     * query parameter.
     */
    @Headers("@headers:puvath_new")
    @GET("https://news-api.example/api/3.0/comment/GetCommentsByPost")
    Call<ResponseBody> getComment(@Query("newsId") int newsId);

    /**
     * With ResponseBody the caller parses the body itself and must close it. For example,
     * GET_RECENT_COMMENT_BY_ID formatted with (42, "si") targets
     * .../v2/news/42/comment/recent?lang=si.
     */
    @Headers({"@headers:puvath_new"})
    @GET()
    Call<ResponseBody> getAllCommentByNewsId(@Url String url );

    /**
     * Comment text, language and mentions go as form fields, while the news id is already in the
     * URL, e.g. ADD_COMMENT_NEWS formatted with 42.
     */
    @FormUrlEncoded
    @Headers({"@headers:esena_new"})
    @POST()
    Call<ResponseBody> addComment(@Url String url,  @Field("comment") String comment, @Field("lang") String lang, @Field("mentions") String mentions);

    @FormUrlEncoded
    @Headers({"@headers:esena_new"})
    @POST()
    Call<ResponseBody> addCommentReply(@Url String url,  @Field("reply") String reply, @Field("lang") String lang, @Field("mentions") String mentions);

    /**
     * Unlike the other reaction calls, the user and comment ids are sent as form fields, and the
     * reply is parsed into Status.
     */
    @FormUrlEncoded
    @Headers("@headers:puvath_new")
    @POST()
    Call<Status> addLikeOnComment(@Url String url , @Field("userId") String userId, @Field("commentId") String commentId, @Field("reactionType") int reactionType);

    /**
     * The comment id and the insert or delete mode are in the URL (ADD_COMMENT_REACTIONS or
     * DELETE_COMMENT_REACTIONS), so reactionType is the only form field.
     */
    @FormUrlEncoded
    @Headers({"@headers:esena_new"})
    @POST()
    Call<ResponseBody> addReactionOnComment(@Url String url, @Field("reactionType") int reactionType);

    @FormUrlEncoded
    @Headers({"@headers:esena_new"})
    @POST()
    Call<ResponseBody> addReactionOnReply(@Url String url, @Field("reactionType") int reactionType);

    @FormUrlEncoded
    @Headers({"@headers:esena_new"})
    @POST()
    Call<ResponseBody> addReactionOnPost(@Url String url, @Field("reactionType") int reactionType);

    /**
     * This POST has an empty body, because the news and comment ids are in the URL, e.g.
     * REPORT_COMMENTS formatted with (42, 7).
     */
    @Headers({"@headers:esena_new"})
    @POST()
    Call<NewsResponse> reportComment(@Url String url);

    @Headers({"@headers:esena_new"})
    @POST("https://news-api.example/api/4.0/news/comment/my-comments")
    Call<CommentResponse> getMyComments(@Body HashMap<String, String> params);

    /**
     * Like reportComment, this is an empty-body POST that carries its ids in the URL, such as
     * DELETE_COMMENTS.
     */
    @Headers({"@headers:esena_new"})
    @POST()
    Call<NewsResponse> removeComment(@Url String url);
}
