/*
 * Loads fact lists and fact categories for the UI, reading the local database first and then the
 * network, and hands results to DataObserver callbacks. getFactByCategory reads cached facts,
 * delivers them through processFactData, then optionally calls getNewsByCategoryId, which saves
 * fresh facts before delivering them. processFactData is the single point where ads are mixed in,
 * depending on the stored activation status. Callers see offline state through the notify
 * LiveData, and the single instance is shared process-wide.
 */
package lk.bhasha.helakuru.fact_module.repository;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.fact_module.listener.DataObserver;
import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.service.DataProcessService;
import lk.bhasha.helakuru.fact_module.service.DatabaseService;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.util.AndroidUtil;

/**
 * Process-wide singleton built on the first Application passed to getInstance; the database,
 * network and processing services are created once in the constructor and reused by every call.
 */
public class FactRepository {
    private static FactRepository instance;
    private final NetworkService networkService;
    private final DataProcessService dataProcessService;
    private final DatabaseService databaseService;
    private final Application application;

    /**
     * Receives 7 on the main thread whenever a fact or category fetch finds no network; callers
     * watch it through getNitifiy.
     */
    private MutableLiveData<Integer> notify;

    /**
     * Handed back by getFactCategory; category lists themselves reach callers through the
     * DataObserver argument.
     */
    private MutableLiveData<List<CategoryResponse.Category>> categories;

    private FactRepository(Application application){
        this.application = application;
        networkService=NetworkService.getInstance(application);
        dataProcessService=new DataProcessService();
        databaseService = DatabaseService.getInstance();
        categories=new MutableLiveData<>();
        notify=new MutableLiveData<>();
    }

    /**
     * Synchronized so two threads cannot both see a null instance; the Application argument is
     * only used on the first call and ignored afterwards.
     */
    public static synchronized FactRepository getInstance(Application application){
        if(instance==null){
            instance=new FactRepository(application);
        }
        return instance;
    }
    public LiveData<Integer> getNitifiy(){
        return notify;
    }

    /**
     * The observer can be called twice: once with cached facts when the database returns a
     * non-empty list, and again when apiFetch is true and the network reply is handled. With isAll
     * the database read ignores cat, but cat is still sent to the network fetch.
     */
    public void getFactByCategory(int cat, boolean isAll, boolean apiFetch, DataObserver<List<BaseModel>> listDataObserver) {
        if (isAll) {
            databaseService.getAllFactsOrderByPublishDate(application, newsList -> {
                if (newsList!=null && newsList.size()>0)
                    processFactData(new ArrayList<>(newsList),listDataObserver);
                if(apiFetch){
                    getNewsByCategoryId(cat,listDataObserver);
                }
            });
        }else{
            databaseService.getFactsByCategory(application, cat, newsList -> {
                if (newsList!=null && newsList.size()>0)
                    processFactData(new ArrayList<>(newsList),listDataObserver);
                if(apiFetch){
                    getNewsByCategoryId(cat,listDataObserver);
                }
            });
        }
    }

    /**
     * Offline, no data callback is made and only notify gets 7. A null response or a non-"200"
     * status code delivers an empty list; a "200" status with data saves the facts under this
     * category, and once saving completes and the category is read back, the freshly downloaded
     * list, not the re-read one, is passed to processFactData.
     */
    private void getNewsByCategoryId(int category, DataObserver<List<BaseModel>> listDataObserver) {
        if (!AndroidUtil.isNetworkAvailable(application)){
            new Handler(Looper.getMainLooper()).post(() ->notify.setValue(7));
            return;
        }
        networkService.getNewsListByCategory(category, new NetworkListener<FactContentResponse>() {
            @Override
            public void onResponse(FactContentResponse response) {
                if(response==null){
                    listDataObserver.onDataChanged(new ArrayList<>());
                    return;
                }

                if("200".equals(response.getStatus().getCode())){
                    if(response.getData().size()>0) {
                        List<BaseModel> data = new ArrayList<>(response.getData());

                        databaseService.saveFacts(application, response.getData(), category, object ->
                                databaseService.getFactsByCategory(application, category, newsList -> {
                                    processFactData(data,listDataObserver);
                                }));
                    }

                }else {
                    new Handler(Looper.getMainLooper()).post(() ->listDataObserver.onDataChanged(new ArrayList<>()));
                }
            }

            @Override
            public void onResponseFailed(String code, FactContentResponse response) {
                new Handler(Looper.getMainLooper()).post(() ->listDataObserver.onDataChanged(new ArrayList<>()));

            }
        });
    }

    /**
     * With no Application the observer gets an empty list at once. Cached categories are posted to
     * the observer on the main thread, and a background refresh runs only when
     * Utils.shouldFetchCategorys allows it. With an empty cache the API is called for the
     * observer, unless offline, in which case only notify gets 7.
     */
    public LiveData<List<CategoryResponse.Category>> getFactCategory(DataObserver<List<CategoryResponse.Category>> observer) {
        if(application==null) {
            observer.onDataChanged(new ArrayList<>());
            return new MutableLiveData<>();
        }

        databaseService.getCategory(application, list -> {
            if (list.size() == 0){
                if (!AndroidUtil.isNetworkAvailable(application)){
                    new Handler(Looper.getMainLooper()).post(() ->notify.setValue(7));
                    return;
                }
                getCategoryFromApi(observer);
            }else {
                new Handler(Looper.getMainLooper()).post(() ->observer.onDataChanged(list));
                if(Utils.shouldFetchCategorys(application)){
                    // A null observer makes this a silent refresh: the response only updates the
                    // database and the last-update time used by shouldFetchCategorys.
                    getCategoryFromApi(null);
                }
            }
        });
        return categories;
    }

    /**
     * dataObserver may be null; every use is guarded. A non-empty response is delivered first,
     * then saved and timestamped, while null, empty or failed responses store nothing and give an
     * empty list.
     */
    private void getCategoryFromApi(DataObserver<List<CategoryResponse.Category>> dataObserver) {
        networkService.getFactCategory( new NetworkListener<CategoryResponse>() {
            @Override
            public void onResponse(CategoryResponse response) {
                if(response==null || response.getData().size()==0){
                    if(dataObserver!=null)
                        dataObserver.onDataChanged(new ArrayList<>());
                }else {
                    if (dataObserver != null) {
                        dataObserver.onDataChanged(response.getData());
                    }
                    databaseService.saveCategory(application, response.getData());
                    Utils.updateLastCategoryUpdate(application);
                }
            }

            @Override
            public void onResponseFailed(String code, CategoryResponse response) {
                if(dataObserver!=null)
                    dataObserver.onDataChanged(new ArrayList<>());
            }
        });
    }

    /**
     * When the stored activation status equals "ACTIVE" the list is delivered unchanged. Otherwise
     * addGoogleAdsForList runs on a fresh single-thread executor and the result is posted back to
     * the main thread, so observers always run on the main looper.
     */
    private void processFactData(List<BaseModel> list, DataObserver<List<BaseModel>> listDataObserver) {
        if("ACTIVE".equals(lk.bhasha.helakuru.util.Utils.getActivationStatusFromPreference(application))){
            new Handler(Looper.getMainLooper()).post(() ->listDataObserver.onDataChanged(list));
        }else {
            Executors.newSingleThreadExecutor().execute(()->{
                List<BaseModel> list1 = DataProcessService.addGoogleAdsForList(list);
                new Handler(Looper.getMainLooper()).post(() ->listDataObserver.onDataChanged(list1));
            });
        }
    }


    /**
     * The request is started from a new single-thread executor; the listener is called directly
     * from the network callback with no post to the main thread, and a failure yields an empty
     * list.
     */
    public void getNewsByUrl( String url, String postId,
                              DataObserver<List<FactContentResponse.Fact>> listener) {

        Executors.newSingleThreadExecutor().execute(() ->networkService.getNewsByChacheUrl(url, postId, new NetworkListener<FactContentResponse>() {
            @Override
            public void onResponse(FactContentResponse response) {
                listener.onDataChanged(response.getData());
            }

            @Override
            public void onResponseFailed(String code, FactContentResponse response) {
                listener.onDataChanged(new ArrayList<>());
            }
        }));
    }
}
