/*
 * Backs the tech screens with LiveData for tags, latest articles, tag-filtered articles, bookmarks
 * and recently visited articles, all wired to Room DAOs and two repositories in the constructor.
 * Tags and latest articles use the first database emission as their content and fetch from the
 * server when it is empty. After that they only pass on server results. Filtered articles start
 * from setFilterOption, which switches the tag id, loads that tag's articles from the database or
 * the server, and watches its bookmarked articles so that a change in their count reloads the
 * list.
 */
package lk.bhasha.helakuru.tech_module.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.ironz.binaryprefs.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.tech_module.api.TechApiClient;
import lk.bhasha.helakuru.tech_module.db.ArticleDao;
import lk.bhasha.helakuru.tech_module.db.TagDao;
import lk.bhasha.helakuru.tech_module.db.TechRoomDb;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.tech_module.model.Resource;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.tech_module.repository.ArticleRepository;
import lk.bhasha.helakuru.tech_module.repository.TagRepository;
import lk.bhasha.helakuru.tech_module.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class TechViewModel extends AndroidViewModel {

    private LiveData<List<Article>> lastVisitedArticles;

    private MediatorLiveData<Resource<ArrayList<Tag>>> tags;
    private MediatorLiveData<Resource<ArrayList<Article>>> filteredArticles;
    private MediatorLiveData<Resource<ArrayList<Article>>> latestArticles;
    private MediatorLiveData<ArrayList<Article>> bookmarkedArticles;

    /**
     * Targets the article repository writes server results into: remoteData feeds latestArticles,
     * and filteredData feeds filteredArticles for later pages.
     */
    private MutableLiveData<Resource<ArrayList<Article>>> remoteData;
    private MutableLiveData<Resource<ArrayList<Article>>> filteredData;
    private MutableLiveData<Tag> filterOption;
    private MutableLiveData<String> tagId = null;

    private TagRepository tagRepository;
    private ArticleRepository articleRepository;

    /**
     * Baselines holding the last bookmarked lists seen. A new emission only triggers a refresh
     * when its size differs from these.
     */
    private ArrayList<Article> tempBookmarkedFilteredArticles;
    private ArrayList<Article> tempBookmarkedLatest;
    private String selectedTagId;
    /**
     * The one-shot observer for the current tag's first bookmarked emission, and the bookmarked
     * source currently attached to filteredArticles, kept so it can be swapped when the tag
     * changes.
     */
    private Observer<List<Article>> observerObj = null;
    private LiveData<List<Article>> bookmarkedFilteredSource = null;
    private LiveData<List<Article>> tagFilteredLiveData = null;
    /**
     * No-op observer whose only job is to keep tagFilteredLiveData active, since a switchMap
     * result only runs its function while it is observed.
     */
    private final Observer<List<Article>> tagFilteredObserver = (x) -> { };

    /**
     * localFetch and tagsLocalFetch stay true until the first database emission is used, and
     * server results are held back while they are true. invalidate is passed to the
     * latest-articles fetch and cleared when its result arrives.
     */
    private boolean localFetch = true, invalidate = false, tagsLocalFetch = true;

    public TechViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        //Getting data access objects
        TechRoomDb db = TechRoomDb.getInstance(application);
        ArticleDao articleDao = db.articleDao();
        TagDao tagDao = db.tagDao();

        //Creating repositories
        TechApiClient techApiClient = ServiceGenerator.createService(application, TechApiClient.class, true);
        Preferences sp = Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004");
        articleRepository = ArticleRepository.getInstance(articleDao, techApiClient, sp);
        tagRepository = TagRepository.getInstance(tagDao, techApiClient, sp);

        //Initializing data objects
        lastVisitedArticles = articleDao.getLastVisitedArticles();
        latestArticles = new MediatorLiveData<>();
        filteredArticles = new MediatorLiveData<>();
        remoteData = new MutableLiveData<>();
        bookmarkedArticles = new MediatorLiveData<>();
        tags = new MediatorLiveData<>();
        filterOption = new MutableLiveData<>();
        filteredData = new MutableLiveData<>();

        //Initializing tagId LiveData
        tagId = new MutableLiveData<>();

        // The cast requires the DAO to deliver an ArrayList, otherwise it throws
        // ClassCastException.
        bookmarkedArticles.addSource(articleDao.getBookMarkedArticles(), list -> {
            bookmarkedArticles.setValue((ArrayList<Article>) list);
        });

        initTagDataObjects(tagDao, application);
        initLatestArticleObjects(articleDao, application);
        initFilteredArticleObjects(articleDao, application);

    }

    private void initLatestArticleObjects(ArticleDao articleDao, Application application) {

        // The first emission only records a baseline. A later one with a different count sets
        // localFetch, so the next recent-articles emission is published again. Example: a baseline
        // of 3 followed by 4 re-enables it, while 3 followed by 3 does nothing.
        latestArticles.addSource(articleDao.getBookMarkedLatestArticles(), bookmarkedLatest -> {
            if (tempBookmarkedLatest == null) tempBookmarkedLatest = (ArrayList<Article>) bookmarkedLatest;
            else {
                if (tempBookmarkedLatest.size() != bookmarkedLatest.size()) {
                    localFetch = true;
                    tempBookmarkedLatest.clear();
                    tempBookmarkedLatest.addAll(bookmarkedLatest);
                }
            }
        });

        // Acts only while localFetch is set. An empty table fetches page 1 from the server.
        // Otherwise the local rows are published labelled "all", and shouldFetch decides whether
        // to refresh from the server as well.
        latestArticles.addSource(articleDao.getRecentArticles(), (recentArticles) -> {
            if (localFetch) {
                localFetch = false;
                if (recentArticles.isEmpty()) {
                    fetchLatestArticlesFromServer(1, application);
                } else {
                    latestArticles.setValue(Resource.success(new ArrayList<>(recentArticles), "all"));
                    invalidate = articleRepository.shouldFetch();
                    if (invalidate) fetchLatestArticlesFromServer(1, application);
                }
            }
        });

        // Server results are dropped while localFetch is set, so they cannot replace content
        // before the local path has run.
        latestArticles.addSource(remoteData, res -> {
            invalidate = false;
            if (!localFetch) {
                latestArticles.setValue(res);
            }
        });
    }

    private void initTagDataObjects(TagDao tagDao, Application application) {
        // Receives server tags when the local table is empty. Its results reach tags only after
        // tagsLocalFetch is cleared, which happens before the fetch starts.
        MutableLiveData<Resource<ArrayList<Tag>>> freshTagMutableLiveData = new MutableLiveData<>();
        tags.addSource(tagDao.getTabs(), (list) -> {
            if (tagsLocalFetch) {
                tagsLocalFetch = false;
                if (list.isEmpty()) {
                    tagRepository.fetchTagsFromServer(freshTagMutableLiveData, false, application);
                } else {
                    // filterTags changes its argument, so it gets a copy rather than the DAO's
                    // list.
                    ArrayList<Tag> filteredTags = AppUtil.filterTags(new ArrayList<>(list));
                    tags.setValue(Resource.success(filteredTags, "local_data"));
                }
            }
        });

        tags.addSource(freshTagMutableLiveData, (res) -> {
            if (!tagsLocalFetch) {
                tags.setValue(res);
            }
        });
    }

    private void initFilteredArticleObjects(ArticleDao articleDao, Application application) {

        // The two DAO calls run in this order on a background thread that nothing waits for, so
        // the queries set up below may run before they finish.
        if (articleRepository.shouldFetch()) {
            new Thread(() -> {
                articleDao.updateArticlesInMainList();
                articleDao.deleteAllMainListArticles();
            }).start();
        }

        // Each new tag id swaps the observed query for that tag's bookmarked articles. That
        // query's first emission becomes the baseline, and the observer then detaches itself.
        tagFilteredLiveData = Transformations.switchMap(tagId, (input) -> {

            selectedTagId = input;
            LiveData<List<Article>> filteredLiveData =
                    articleDao.getBookMarkedFilteredArticles(selectedTagId);

            observerObj = (filteredList) -> {
                tempBookmarkedFilteredArticles = (ArrayList<Article>) filteredList;
                // Only one bookmarked source stays attached to filteredArticles: the previous
                // tag's source is removed before a new query for the current tag is added.
                if (bookmarkedFilteredSource != null) filteredArticles.removeSource(bookmarkedFilteredSource);
                bookmarkedFilteredSource = articleDao.getBookMarkedFilteredArticles(input);
                filteredArticles.addSource(bookmarkedFilteredSource, (list) -> {
                    // The baseline is null while a new filter is being applied. A count change
                    // reloads the tag's articles off the main thread, waits at most one second,
                    // and publishes the result labelled "update".
                    if (tempBookmarkedFilteredArticles == null) return;
                    if (tempBookmarkedFilteredArticles.size() != list.size()) {
                        tempBookmarkedFilteredArticles.clear();
                        tempBookmarkedFilteredArticles.addAll(list);
                        CountDownLatch latch = new CountDownLatch(1);
                        List<Article> result = new ArrayList<>();
                        new Thread(() -> {
                            result.addAll(articleDao.getArticleListByTag(selectedTagId));
                            latch.countDown();
                        }).start();
                        try {
                            latch.await(1, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        filteredArticles.setValue(Resource.success(new ArrayList<>(result), "update"));
                    }
                });
                filteredLiveData.removeObserver(observerObj);
            };

            filteredLiveData.observeForever(observerObj);

            return filteredLiveData;
        });
        tagFilteredLiveData.observeForever(tagFilteredObserver);

        LiveData<Resource<ArrayList<Article>>> filtered =
                Transformations.switchMap(filterOption, (filter) -> {
                    //Clear previous bookmarked filter data and update the selected tag id.
                    if (filterOption.getValue() != null) {
                        // Clearing the baseline makes the bookmarked listener ignore emissions
                        // until the new tag's first emission sets it. Setting tagId runs the
                        // switchMap above for the new tag.
                        tempBookmarkedFilteredArticles = null;
                        tagId.setValue(filterOption.getValue().getId());
                    }

                    // This local shadows the field of the same name: it is the per-filter holder
                    // that switchMap forwards, and with a null tag id it never gets a value.
                    MutableLiveData<Resource<ArrayList<Article>>> filteredArticles = new MutableLiveData<>();
                    if (filter.getId() != null) {
                        ArrayList<Article> result = new ArrayList<>();
                        CountDownLatch latch = new CountDownLatch(1);
                        new Thread(() -> {
                            result.addAll(articleDao.getArticleListByTag(filter.getId()));
                            latch.countDown();
                        }).start();
                        try {
                            latch.await(1, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // An empty local list falls back to a server fetch of page 1 into the same
                        // holder. This includes what remains if the one-second wait ends before
                        // the query adds anything.
                        if (result.isEmpty()) {
                            articleRepository.fetchFilteredArticles(1, filterOption.getValue(),
                                    filteredArticles, application);
                        } else {
                            filteredArticles.setValue(Resource.success(result, "new_filter"));
                        }
                    }
                    return filteredArticles;
                });

        filteredArticles.addSource(filtered, res -> {
            // A null resource becomes an error resource with null data and an empty message.
            if (res == null) filteredArticles.setValue(Resource.error(null, ""));
            else filteredArticles.setValue(res);
        });
        // Later pages requested through fetchFilteredArticlesFromServer arrive here and are
        // published unchanged.
        filteredArticles.addSource(filteredData, input -> filteredArticles.setValue(input));
    }

    public void setFilterOption(Tag filterOption) {
        this.filterOption.setValue(filterOption);
    }

    public void updateArticle(Article article) {
        articleRepository.updateArticle(article);
    }

    /**
     * Passes the current invalidate flag, which is true only after shouldFetch returned true and
     * before the next server result arrives.
     */
    public void fetchLatestArticlesFromServer(int page, Context context) {
        articleRepository.fetchLatestArticles(page, remoteData, invalidate, context);
    }

    public MediatorLiveData<Resource<ArrayList<Article>>> getFilteredArticles() {
        if (filteredArticles == null) filteredArticles = new MediatorLiveData<>();
        return filteredArticles;
    }

    /**
     * Uses the current filter option, so it needs setFilterOption called first. Results go through
     * filteredData into filteredArticles.
     */
    public void fetchFilteredArticlesFromServer(int page, Context context) {
        articleRepository.fetchFilteredArticles(page, this.filterOption.getValue(), this.filteredData, context);
    }

    public MediatorLiveData<Resource<ArrayList<Article>>> getLatestArticles() {
        if (latestArticles == null) latestArticles = new MediatorLiveData<>();
        return latestArticles;
    }

    public MutableLiveData<ArrayList<Article>> getBookmarkedArticles() {
        return this.bookmarkedArticles;
    }

    public LiveData<List<Article>> getLastVisitedArticles() {
        return lastVisitedArticles;
    }

    public MutableLiveData<Resource<ArrayList<Tag>>> getTags() {
        return tags;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches the forever observer, so the tag switchMap and its query stop being observed
        // once the view model is cleared.
        if (tagFilteredLiveData != null) tagFilteredLiveData.removeObserver(tagFilteredObserver);
    }
}
