/*
 * Retrofit interface for the fact-check API; each method becomes a Call that the caller enqueues.
 * Most methods use fixed absolute URLs, so the configured base URL does not apply to them, while
 * @Url methods take the full address at call time. Every method except getYoutubeThumbNail carries
 * the same static header line. Every POST except getMyComments is form-encoded: @Path values fill
 * URL segments and @FieldMap entries become form fields. Removing a reaction reuses the add
 * endpoint and adds type and reaction_id query parameters.
 */
package lk.bhasha.helakuru.fact_module.network;

import java.util.HashMap;

import lk.bhasha.helakuru.fact_module.model.AddCommentRessponse;
import lk.bhasha.helakuru.fact_module.model.AddReactionResponse;
import lk.bhasha.helakuru.fact_module.model.AddReplyResponse;
import lk.bhasha.helakuru.fact_module.model.AuthenticateUserResponse;
import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.CommentDeleteResponse;
import lk.bhasha.helakuru.fact_module.model.CommentReportResponse;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.UserSaveModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface FactClient {

    //AUTHENTICATION

    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST()
    Call<AuthenticateUserResponse> authenticateFactUser(@Url String url, @Field("user_token") String fbToken);

    /**
     * Uses the same form field and token as the authentication call, but the response is parsed as
     * UserSaveModel; the caller supplies the full URL.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST()
    Call<UserSaveModel> saveFactUser(@Url String url, @Field("user_token") String fbToken);



    //FACT CONTENT

    @GET("https://api.factcheck.example/factcheck/api/1.0/news/{id}")
    @Headers({ "@headers:fact" })
    Call<FactContentResponse> getNewsById(@Path("id") String newsId);

    /**
     * The category id fills the cat_id segment. Retrofit URL-encodes path values and rejects a
     * null one with IllegalArgumentException.
     */
    @GET("https://api.factcheck.example/factcheck/api/1.0/news/category/{cat_id}")
    @Headers({ "@headers:fact" })
    Call<FactContentResponse> getNewsListByCategory(@Path("cat_id") String categoryId);

    /**
     * The caller supplies the complete URL, and the body is parsed into the same
     * FactContentResponse type as the id and category lookups.
     */
    @GET
    @Headers({ "@headers:fact" })
    Call <FactContentResponse> getNewsByCacheUrl(@Url String url);

    /**
     * This call sends no static header and returns the raw ResponseBody. If it is enqueued with
     * ContentCallBack, that body is read once, rebuilt, and still needs a JSON status object to
     * count as success.
     */
    @GET
    Call <ResponseBody> getYoutubeThumbNail(@Url String url);

    //FACT ADD REACTION

    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/reaction")
    Call <AddReactionResponse> addPostReaction(@Path("news_id") String category,
                                @FieldMap HashMap<String, String> fields);

    /**
     * Posts to the same path as addPostReaction, with the category argument filling news_id; only
     * the query parameters differ. For example, "12", type t and reaction 3 give
     * news/12/reaction?type=t&reaction_id=3.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/reaction")
    Call<AddReactionResponse> removePostReaction(@Path("news_id") String category,
                                                 @Query("type") String type, @Query("reaction_id") int reactionId,
                                                    @FieldMap HashMap<String, String> fields);


    //FACT ADD COMMENT
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment")
    Call <AddCommentRessponse> addNewComment(@Path("news_id") String category,
                                               @FieldMap HashMap<String, String> fields);


    //FACT ADD COMMENT REACTION
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/comment/{id}/reaction")
    Call <AddReactionResponse> addCommentReaction(@Path("id") String commentId,
                                                 @FieldMap HashMap<String, String> fields);

    /**
     * The first argument fills the comment id segment, the second becomes the type query and the
     * third becomes reaction_id. Because the third is a primitive int, 0 is still sent as
     * reaction_id=0.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/comment/{id}/reaction")
    Call<AddReactionResponse> removeCommentReaction(@Path("id") String type,
                                                 @Query("type") String factId, @Query("reaction_id") int cmId,
                                                  @FieldMap HashMap<String, String> fields);

    //FACT ADD REPLY COMMENT
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply")
    Call <AddReplyResponse> addReplyComment(@Path("news_id") String category,
                                                @Path("comment_id") String commentId,
                                                 @FieldMap HashMap<String, String> fields);

    //FACT ADD REACTION TO REPLY COMMENT
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/reply/{id}/reaction")
    Call<AddReactionResponse> addReplyReaction(@Path("id") String replyId,
                                                 @FieldMap HashMap<String, String> fields);

    /**
     * Same shape as removeCommentReaction, but for replies: the first argument is the reply id in
     * the path, then type and reaction_id go in the query, and the form fields are posted with
     * them.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/reply/{id}/reaction")
    Call<AddReactionResponse> removeReplyCommentReaction(@Path("id") String type,
                                                         @Query("type") String factId, @Query("reaction_id") int cmId,
                                                         @FieldMap HashMap<String, String> fields);

    //GET FACT COMMENT
    @GET ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment")
    @Headers({ "@headers:fact" })
    Call<CommentResponse> getCommentByNews(@Path("news_id") String newsId,@Query("lang") String lang);

    /**
     * Same as getCommentByNews but on the recent sub-path; Retrofit leaves out the lang query when
     * lang is null.
     */
    @GET ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/recent")
    @Headers({ "@headers:fact" })
    Call<CommentResponse> getRecentCommentByFact(@Path("news_id") String newsId,@Query("lang") String lang);

    /**
     * Unlike the other POSTs, this sends the map as a request body through the configured
     * converter rather than as form fields, so its encoding depends on how Retrofit was built.
     */
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/comment/my-comments")
    Call<CommentResponse> getMyComments(@Body HashMap<String, String> body);

    /**
     * Deletion is a form POST with both the news id and the comment id in the path; the reply
     * variant below adds the reply id as a third segment.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/delete/{comment_id}")
    Call<CommentDeleteResponse> deleteMainComment(@Path("news_id") String newsId,
                                                  @Path("comment_id") String commentId,
                                                    @FieldMap HashMap<String, String> fields);

    /**
     * The three ids must be passed in news, comment, reply order to match the path.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply/delete/{reply_id}")
    Call<CommentDeleteResponse> deleteReplyComment(@Path("news_id") String newsId,
                                                  @Path("comment_id") String commentId,
                                                   @Path("reply_id") String replyId,
                                                  @FieldMap HashMap<String, String> fields);

    /**
     * Uses the same path shape as deletion with report in place of delete, and the response
     * carries only a status.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/report/{comment_id}")
    Call<CommentReportResponse> reportMainComment(@Path("news_id") String newsId,
                                                  @Path("comment_id") String commentId,
                                                  @FieldMap HashMap<String, String> fields);

    /**
     * Reply variant of reportMainComment; the argument order matches the three path segments.
     */
    @FormUrlEncoded
    @Headers({ "@headers:fact" })
    @POST ("https://api.factcheck.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply/report/{reply_id}")
    Call<CommentReportResponse> reportReplyComment(@Path("news_id") String newsId,
                                                   @Path("comment_id") String commentId,
                                                   @Path("reply_id") String replyId,
                                                   @FieldMap HashMap<String, String> fields);

    /**
     * Categories come from a full URL the caller supplies, so this interface does not fix the
     * address.
     */
    @GET
    @Headers({ "@headers:fact" })
    Call <CategoryResponse> getFactCategory(@Url String url);
}
