/*
 * Loads articles from the tech API in pages of LIMIT, saves them in the local article table, and
 * reports progress through a caller-supplied MutableLiveData as loading, success or error
 * Resources. One shared instance holds the DAO, the API client, the preferences and a page count
 * for each stream, taken from the first successful response and used to skip requests past the
 * last page. The latest stream flags rows as latest and records a sync time, which shouldFetch
 * checks against a one-hour window. The tag-filtered stream keeps one request in flight and
 * cancels the previous one. Database work runs on new threads, while results are set from the
 * Retrofit callbacks.
 */
package lk.bhasha.helakuru.tech_module.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.api.TechApiClient;
import lk.bhasha.helakuru.tech_module.db.ArticleDao;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.tech_module.model.ArticleResult;
import lk.bhasha.helakuru.tech_module.model.Resource;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleRepository
{
    /**
     * Page size for both the latest and the filtered requests.
     */
    public static final int LIMIT = 10;
    private static final long WAITING_TIME = 60 * 60 * 1000; // 1 hour
    private static ArticleRepository instance;
    private final ArticleDao articleDao;
    private final TechApiClient techApiClient;
    private final SharedPreferences preferences;
    /**
     * The in-flight tag-filter request. It is cancelled when a newer filter request starts.
     */
    private Call<ArticleResult> resultCall;
    /**
     * -1 means not known yet. The latest count is never reset here; the filtered count is reset on
     * every page 1 request.
     */
    private int latestArticlesMaxPageCount = -1, filteredArticlesMaxPageCount = -1;


    private ArticleRepository(ArticleDao articleDao, TechApiClient techApiClient, SharedPreferences preferences)
    {
        this.articleDao = articleDao;
        this.techApiClient = techApiClient;
        this.preferences = preferences;
    }

    /**
     * Only the first call's arguments are used; later calls return the same instance and ignore
     * theirs.
     */
    public static ArticleRepository getInstance(ArticleDao articleDao, TechApiClient techApiClient, SharedPreferences preferences)
    {
        if (instance == null)
        {
            instance = new ArticleRepository(articleDao, techApiClient, preferences);
        }
        return instance;
    }

    public void fetchLatestArticles(int page, MutableLiveData<Resource<ArrayList<Article>>> remoteData,
                                    boolean isSavable, Context context)
    {
        // When offline, an error is set without a loading state first.
        if (!Utils.isNetworkAvailable(context))
        {
            remoteData.setValue(Resource.error(null, context.getString(R.string.msg_no_internet)));
            return;
        }
        // A request for a page beyond the known page count is skipped. For example, with 5
        // pages, pages 1–5 are fetched here, while page 6 is not.
        if (latestArticlesMaxPageCount > 0 && latestArticlesMaxPageCount < page) return;

        remoteData.setValue(Resource.loading(null, null));
        techApiClient
                .getRecentArticles(LIMIT, page)
                .enqueue(new Callback<ArticleResult>()
                {
                    @Override
                    public void onResponse(Call<ArticleResult> call, Response<ArticleResult> response)
                    {
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null)
                        {
                            ArticleResult articleResult = response.body();
                            // The page count is taken from the first successful response only. For
                            // example, 5 pages recorded there stay in force for this instance.
                            if (latestArticlesMaxPageCount < 0)
                            {
                                latestArticlesMaxPageCount = articleResult.getMeta().getPagination().getPages();
                            }
                            ArrayList<Article> articles = articleResult.getArticles();
                            // Flags are set on the same objects that are saved and then published,
                            // so both carry is_latest 1.
                            enableIsLatestFlag(articles);
                            // isSavable chooses a full replacement of the stored latest set.
                            // Otherwise the batch is only inserted.
                            if (isSavable)
                            {
                                addLatestDataToDb(articles);
                            }
                            else
                            {
                                // Without a refresh the articles are still stored, once.
                                new Thread(() -> addArticles(articles)).start();
                            }
                            // The success message is page for every latest page, including page 1.
                            remoteData.setValue(Resource.success(articles, "page"));
                        }
                        else
                        {
                            remoteData.setValue(Resource.error(null, context.getString(R.string.msg_download_failed)));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticleResult> call, Throwable t)
                    {
                        // Transport failures pass the throwable's message as the error text.
                        remoteData.setValue(Resource.error(null, t.getMessage()));
                    }
                });
    }

    /**
     * Runs on a new thread in this order: delete the stored latest rows, reload the latest or
     * bookmarked rows that remain, clear is_latest on any whose id is not in the new batch, then
     * insert the batch. For example, a remaining row A and a batch of B and C leave A with
     * is_latest 0 and add B and C.
     */
    private void addLatestDataToDb(ArrayList<Article> articlesFromNetwork)
    {
        new Thread(() ->
        {
            // First delete all previous saved latest articles before adding newly fetched one
            articleDao.deleteAllLatestArticles();
            // Update identification flag from old data locally
            List<Article> previousArticles = articleDao.getLatestAndBookmarkedArticles();

            for (Article article : previousArticles)
            {
                boolean isFound = false;
                for (Article articleNew : articlesFromNetwork)
                {
                    // Ids are compared with equals, so two rows match only on equal id values.
                    if (article.getId().equals(articleNew.getId()))
                    {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound)
                {
                    article.setIsLatest(0);
                    articleDao.updateArticle(article);
                }
            }
            // Add fetched article to db
            addArticles(articlesFromNetwork);
        }).start();
    }

    /**
     * Inserts the fetched articles (on the caller's worker thread). The sync time is stored only
     * when every article insert returns a row id, so a partial insert leaves shouldFetch true.
     */
    private void addArticles(List<Article> articles)
    {
        // Called only from worker threads here. A size match between returned ids and input is
        // taken as a full insert.
        List<Long> list = articleDao.addArticles(articles);
        if (list.size() == articles.size())
        {
            preferences.edit().putLong("latest_article_last_synced_time",
                    System.currentTimeMillis()).apply();
        }
    }

    /**
     * Changes the list's articles in place rather than returning copies.
     */
    private void enableIsLatestFlag(List<Article> articles)
    {
        for (Article article : articles)
        {
            article.setIsLatest(1);
        }
    }

    /**
     * Returns true when more than WAITING_TIME has passed since the last full insert. With no
     * stored time the default of 0 makes it true. A sync 59 minutes ago gives false; one 61
     * minutes ago gives true.
     */
    public boolean shouldFetch()
    {
        long lastSyncedTime = preferences.getLong("latest_article_last_synced_time", 0);
        return System.currentTimeMillis() - lastSyncedTime > WAITING_TIME;
    }


    // Filtered tag articles -----------------------------|
    public void fetchFilteredArticles(int page, Tag selectedTag,
                                      MutableLiveData<Resource<ArrayList<Article>>> remoteData,
                                      Context context)
    {
        // When offline, an error is set and no request is cancelled or started.
        if (!Utils.isNetworkAvailable(context))
        {
            remoteData.setValue(Resource.error(null, context.getString(R.string.msg_no_internet)));
            return;
        }

        // Cancelling the earlier request means that only the newest filter or page can publish.
        // Its callbacks see isCanceled and set nothing.
        if (resultCall != null)
        {
            resultCall.cancel();
            resultCall = null;
        }

        // Page 1 marks a new tag selection, so the previous tag's page count is discarded before
        // the check below.
        if (page == 1) filteredArticlesMaxPageCount = -1;
        // As in fetchLatestArticles, no page beyond the count is
        // requested.
        if (filteredArticlesMaxPageCount > 0 && filteredArticlesMaxPageCount < page) return;

        // The loading message new_filter or page lets observers tell a new tag from a further
        // page, and the success messages below use the same split.
        remoteData.setValue(Resource.loading(null, page == 1 ? "new_filter" : "page"));
        // The filter is tag: followed by the slug, so a slug of android gives tag:android.
        String filter = "tag:" + selectedTag.getSlug();
        resultCall = techApiClient.filterArticles(LIMIT, page, filter);
        resultCall.enqueue(new Callback<ArticleResult>()
        {
            @Override
            public void onResponse(Call<ArticleResult> call, Response<ArticleResult> response)
            {
                // A cancelled call publishes no result and no error.
                if (call.isCanceled())
                {
                    resultCall = null;
                    return;
                }
                if (response.isSuccessful() && response.code() == 200 && response.body() != null)
                {
                    ArticleResult articleResult = response.body();
                    if (filteredArticlesMaxPageCount < 0)
                    {
                        filteredArticlesMaxPageCount = articleResult.getMeta().getPagination().getPages();
                    }
                    // Page 1 is published at once, while the save runs in the background without
                    // marking bookmarks.
                    if (page == 1)
                    {
                        // Save articles on background thread and return
                        new Thread(() ->
                                saveArticlesInDb(articleResult,
                                        selectedTag))
                                .start();

                        remoteData.setValue(Resource.success(articleResult.getArticles(), "new_filter"));
                    }
                    else
                    {
                        // For later pages a worker marks as bookmarked any API article whose id
                        // matches a saved article for this tag, then saves the page and counts
                        // down the latch.
                        CountDownLatch latch = new CountDownLatch(1);
                        ArrayList<Article> articles = articleResult.getArticles();

                        // Check for saved articles from articles list and update it
                        new Thread(() ->
                        {
                            List<Article> savedArticlesFromDb = articleDao.getFilteredSavedArticles(selectedTag.getId());

                            for (Article savedArticle : savedArticlesFromDb)
                            {
                                for (Article articleFromApi : articles)
                                {
                                    if (savedArticle.getId().equals(articleFromApi.getId()))
                                    {
                                        articleFromApi.setIsBookmarked(1);
                                        break;
                                    }
                                }
                            }
                            // Save articles
                            saveArticlesInDb(articleResult, selectedTag);
                            latch.countDown();
                        }).start();

                        try
                        {
                            // Waits until the worker counts down or one second passes, whichever
                            // comes first. After a timeout the list is published with whatever
                            // flags were set by then.
                            latch.await(1, TimeUnit.SECONDS);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        remoteData.setValue(Resource.success(articles, "page"));
                    }
                }
                else
                {
                    remoteData.setValue(Resource.error(null, context.getString(R.string.msg_download_failed)));
                }
                // Clears the reference once the response has been handled, so the next call has
                // nothing to cancel.
                resultCall = null;
            }

            @Override
            public void onFailure(Call<ArticleResult> call, Throwable throwable)
            {
                // Failures caused by cancelling are silent. The reference is cleared only while it
                // still points to this call, so a newer request stays tracked.
                if (!call.isCanceled()) remoteData.setValue(Resource.error(null, throwable.getMessage()));
                if (resultCall == call) resultCall = null;
            }
        });
    }

    /**
     * For each article, an existing row with the same id keeps its stored fields and only gets the
     * tag id and showInMainList 1. Otherwise the API object itself is inserted with those two
     * values set. It is called only from worker threads here.
     */
    private void saveArticlesInDb(ArticleResult articleResult, Tag tag)
    {
        for (Article articleFromApi : articleResult.getArticles())
        {

            Article savedArticle;
            if ((savedArticle = articleDao.getArticleById(articleFromApi.getId())) != null)
            {
                savedArticle.setTagId(tag.getId());
                savedArticle.setShowInMainList(1);
                articleDao.updateArticle(savedArticle);
            }
            else
            {
                articleFromApi.setTagId(tag.getId());
                articleFromApi.setShowInMainList(1);
                articleDao.addArticles(articleFromApi);
            }
        }
    }

    public void updateArticle(Article article)
    {
        // Runs on its own thread and returns at once, with no result or error reported to the
        // caller.
        new Thread(() -> articleDao.updateArticle(article)).start();
    }
}
