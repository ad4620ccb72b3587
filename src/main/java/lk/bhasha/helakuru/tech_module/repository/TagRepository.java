/*
 * Fetches up to LIMIT tags in one request and stores the full list in the local tag table on a
 * worker thread, while a filtered copy goes to the caller's MutableLiveData as a success. Loading
 * and error states go to the same LiveData. One shared instance holds the DAO, the API client and
 * the preferences. A tags sync time is written only when the insert returns one row id for each
 * tag.
 */
package lk.bhasha.helakuru.tech_module.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.tech_module.api.TechApiClient;
import lk.bhasha.helakuru.tech_module.db.TagDao;
import lk.bhasha.helakuru.tech_module.model.Resource;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.tech_module.model.TagResult;
import lk.bhasha.helakuru.tech_module.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagRepository
{
    /**
     * Created once; later getInstance calls return it and ignore their arguments.
     */
    private static TagRepository tagRepository;
    private final TagDao tagDao;
    private final TechApiClient techApiClient;
    private final SharedPreferences preferences;

    /**
     * A single request asks for up to 1000 tags; no further pages are fetched.
     */
    public static final int LIMIT = 1000;

    public static TagRepository getInstance(TagDao tagDao, TechApiClient techApiClient, SharedPreferences preferences)
    {
        if (tagRepository == null)
        {
            tagRepository = new TagRepository(tagDao, techApiClient, preferences);
        }
        return tagRepository;
    }

    private TagRepository(TagDao tagDao, TechApiClient techApiClient, SharedPreferences preferences)
    {
        this.tagDao = tagDao;
        this.techApiClient = techApiClient;
        this.preferences = preferences;
    }

    public void fetchTagsFromServer(MutableLiveData<Resource<ArrayList<Tag>>> result, boolean fetchAll, Context context)
    {

        // When offline, the error is set without a loading state first.
        if (!Utils.isNetworkAvailable(context))
        {
            result.setValue(Resource.error(null, "no internet"));
            return;
        }
        result.setValue(Resource.loading(null, null));
        techApiClient
                .getTags(LIMIT)
                .enqueue(new Callback<TagResult>()
                {
                    @Override
                    public void onResponse(Call<TagResult> call, Response<TagResult> response)
                    {
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null)
                        {

                            ArrayList<Tag> tags = response.body().getTags();
                            // The worker inserts this separate list object, not the one passed to
                            // AppUtil.filterTags below.
                            ArrayList<Tag> list = new ArrayList<>(tags);

                            new Thread(() ->
                            {
                                List<Long> insertedList = tagDao.addTags(list);
                                // The sync time is stored only when the counts match, for example
                                // 40 ids returned for 40 tags.
                                if (insertedList.size() == list.size())
                                {
                                    preferences
                                            .edit()
                                            .putLong("tags_last_synced_time",
                                                    System.currentTimeMillis())
                                            .apply();
                                }
                            }).start();
                            // Filter tags before publishing them
                            result.setValue(Resource.success(AppUtil.filterTags(tags), null));
                        }
                        else
                        {
                            // Non-200 responses and empty bodies share this fixed error text.
                            // Transport failures below pass the throwable's message instead.
                            result.setValue(Resource.error(null, "Something went wrong"));
                        }
                    }

                    @Override
                    public void onFailure(Call<TagResult> call, Throwable t)
                    {
                        result.setValue(Resource.error(null, t.getMessage()));
                    }
                });
    }
}
