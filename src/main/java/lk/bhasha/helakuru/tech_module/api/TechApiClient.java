/*
 * Declares the Retrofit calls that fetch article pages, tags and tag-filtered article pages, each
 * URL carrying a fixed key query ahead of the limit, page and filter parameters.
 */
package lk.bhasha.helakuru.tech_module.api;

import lk.bhasha.helakuru.tech_module.config.AppConfig;
import lk.bhasha.helakuru.tech_module.model.ArticleResult;
import lk.bhasha.helakuru.tech_module.model.TagResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TechApiClient {

    @GET(AppConfig.URL_ARTICLES + "?key=YOUR_CONTENT_API_KEY")
    Call<ArticleResult> getRecentArticles(@Query("limit") int limit, @Query("page") int page);

    @GET(AppConfig.URL_GET_TAGS + "?key=YOUR_CONTENT_API_KEY")
    Call<TagResult> getTags(@Query("limit") int limit);

    /**
     * Same endpoint as getRecentArticles; categoryId is sent unchanged as the filter query value.
     */
    @GET(AppConfig.URL_ARTICLES + "?key=YOUR_CONTENT_API_KEY")
    Call<ArticleResult> filterArticles(
            @Query("limit") int limit,
            @Query("page") int page,
            @Query("filter") String categoryId);
}
