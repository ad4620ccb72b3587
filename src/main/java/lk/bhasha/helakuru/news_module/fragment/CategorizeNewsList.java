/*
 * Shows the news list for one category and pages more items from the server as the user scrolls.
 * When the view is created, getModuleData fills the shared data list from a per-category cache
 * file and then calls fetchDataFromServer. That method waits three seconds and calls getPuvath,
 * which sends a paged request through Retrofit. parseNewsData passes the posts to onResponse on
 * the main thread and writes them to the cache file on a worker thread. onResponse replaces or
 * appends to the list, and the NOTIFY_ADAPTER message refreshes the adapter. The flags
 * isFirstLoad, hasRequestSent and hasMoreData, together with newsCount, decide which page is asked
 * for next and whether scrolling may trigger a request.
 */
package lk.bhasha.helakuru.news_module.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.adapter.CategorizeNewsAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.listener.FragmentCallBack;
import lk.bhasha.helakuru.news_module.listener.ServiceCallback;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorizeNewsList extends Fragment implements ServiceCallback {

    private View view;
    /**
     * Read from the arguments. Ids 1 to 4 choose the cache file, and id 1 also gets a page length
     * of 20 instead of 10. Id 3 sends a stats event in onCreate.
     */
    public int categoryId;
    private RecyclerView recyclerView;
    /**
     * The one list the adapter shows. After initialize it is only changed in place, never
     * replaced, and the same instance is stored in the application's category map.
     */
    private ArrayList<BaseFeature> data;
    private static final String ARGS_PARAM_CATEGORY = "category";
    private static final String ARGS_PARAM = "module";
    private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
    private CategorizeNewsAdapter adapter;
    private Handler handler;
    private FragmentActivity activity;
    private ProgressBar progressBar;
    /**
     * Message code that the main-thread handler answers by hiding the loading and error views and
     * refreshing the adapter.
     */
    private final int NOTIFY_ADAPTER = 1;
    public static ArrayList<BaseFeature> dataList;
    private ButtonPlus retryBtn;
    private TextViewPlus messageTxt;
    private ImageView messageImage;
    /**
     * While isFirstLoad is true, the next response replaces the list and page 1 is requested.
     * hasMoreData becomes false once a page comes back shorter than LENGTH, which stops loading on
     * scroll.
     */
    private boolean isFirstLoad, hasMoreData = true;
    /**
     * Page size sent to the server. It is also the divisor used to work out the next page number.
     */
    private int LENGTH = 20;
    private FragmentCallBack fragmentCallBack;
    private String selectedLanguage = "si";
    private Module module;
    private boolean isProUser;
    /**
     * Number of posts received from the server since the last reset in getModuleData. The next
     * page number is derived from it.
     */
    private int newsCount;
    /**
     * Set while a request is pending or scheduled, so the scroll listener does not start another
     * one. It is cleared by a non-empty onResponse and by onFailure.
     */
    private boolean hasRequestSent;
    private int addPos = 2;
    private boolean animate = true;



    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }


    public CategorizeNewsList() {
    }

    /**
     * The values go into the arguments bundle, which the framework restores when it recreates the
     * fragment; onCreate reads them from there.
     */
    public static CategorizeNewsList newInstance(int categoryId, Module module) {
        CategorizeNewsList fragment = new CategorizeNewsList();
        Bundle args = new Bundle();
        args.putInt(ARGS_PARAM_CATEGORY, categoryId);
        args.putSerializable(ARGS_PARAM, module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARGS_PARAM_CATEGORY);
            module = (Module) getArguments().getSerializable(ARGS_PARAM);
        }
        isFirstLoad = true;
        activity = getActivity();

        // Category 3 sends a stats event every time the fragment is created.
        if (categoryId == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("action",
                    "esena_voice_news_list_loaded");
            Utils.sendClickEventToStats(activity,bundle,"Esana_Voice_Tab_Clicked");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categorize_news_list, container, false);

        initialize();

        setNewsAdapter();

        isFirstLoad = true;
        // Example: category 1 pages 20 items at a time, and every other category pages 10.
        addPos = categoryId == 1 ? 2 : 1;
        LENGTH = categoryId == 1 ? 20 : 10;

        getModuleData(categoryId);

        // Handler on the main looper. handleErrorMessage(null) may show the progress bar when
        // there is no cache, so the bar is hidden again right after. The list is then stored in
        // the application's map under this category before the adapter is notified.
        handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == NOTIFY_ADAPTER) {
                handleErrorMessage(null);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ((HelakuruApplication) activity.getApplication()).getNewsCategoryMap().put(this.categoryId, data);
                adapter.notifyDataSetChanged();
            }
            return false;
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops everything saved into it, including whatever super stored. The
        // list is rebuilt from the arguments and the cache instead.
        outState.clear();
    }

    private void initialize() {
        data = new ArrayList<>();
        dataList = new ArrayList<>();
        // A user counts as pro only when the stored status equals "ACTIVE". Pro users get no ad
        // entries in the list.
        isProUser = Utils.getActivationStatusFromPreference(activity).equals("ACTIVE");
        selectedLanguage = Utils.getSelectedLanguage(activity);

        recyclerView = view.findViewById(R.id.categoryNewsList);

        retryBtn = view.findViewById(R.id.btn_try_again_activity_news);
        retryBtn.setText(Utils.getString(activity, getString(lk.bhasha.helakuru.R.string.btn_try_again)));
        messageTxt = view.findViewById(R.id.tv_message_activity_news);
        messageImage = view.findViewById(R.id.iv_message_icon_activity_news);

        progressBar = view.findViewById(R.id.progressbar_activity_news);

        // Shows the progress state, or hides everything if a cache exists, then asks for the next
        // page again.
        retryBtn.setOnClickListener(v -> {
            handleErrorMessage(null);
            fetchDataFromServer(categoryId);
        });

        // Registers with DetailNewsFragment so that comment changes made there show up in this
        // list's counts.
        DetailNewsFragment.setOnCommentListener(new DetailNewsFragment.OnUserCommentListener() {
            @Override
            public void onCommentAdded(String id) {
                // A new comment only redraws the list; no count is changed here.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCommentRemove(String newsId) {
                // Searches on a background thread for the first News whose id equals newsId parsed
                // as an int. It lowers that item's comment count by one and then redraws on the UI
                // thread. An id that is not numeric makes parseInt throw.
                new Thread(() -> {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) instanceof News) {
                            News newsObj = (News) data.get(i);
                            if (newsObj.getId() == Integer.parseInt(newsId)) {
                                newsObj.setComments(newsObj.getComments() - 1);
                                break;
                            }
                        }
                    }
                    activity.runOnUiThread(() -> adapter.notifyDataSetChanged());
                }).start();
            }
        });
    }

    /**
     * Reads the cache file every time it is called. If the cache has items, all status views are
     * hidden. Otherwise a non-null msg shows the error text with the retry button, and a null msg
     * shows only the progress bar.
     */
    private void handleErrorMessage(String msg) {
        Object object = Utils.readFromFile(activity, getOfflineFileName(categoryId));
        if (object != null && ((ArrayList<BaseFeature>) object).size() > 0) {
            progressBar.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
            messageTxt.setVisibility(View.GONE);
            messageImage.setVisibility(View.GONE);
        } else {
            if (msg != null) {
                progressBar.setVisibility(View.GONE);
                messageTxt.setText(Utils.getString(activity, msg));
                retryBtn.setVisibility(View.VISIBLE);
                messageTxt.setVisibility(View.VISIBLE);
                messageImage.setVisibility(View.VISIBLE);

            } else {
                progressBar.setVisibility(View.VISIBLE);
                retryBtn.setVisibility(View.GONE);
                messageTxt.setVisibility(View.GONE);
                messageImage.setVisibility(View.GONE);
            }
        }
    }

    private void setNewsAdapter() {
        activity.runOnUiThread(() -> {
            // A tap opens the detail screen with the tapped position and the category id.
            // ad_visibility is true only when the module shows ads and the user is not pro.
            adapter = new CategorizeNewsAdapter(activity, data, module, categoryId, (position, featureOtherIndex) -> {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("news_position", position);
                intent.putExtra("cat_id", categoryId);

                if (module != null) {
                    intent.putExtra("module_title", module.getModule());
                    intent.putExtra("selected_module", module);
                }

                intent.putExtra("ad_visibility", module != null && module.isShowAds() && !isProUser);

                startActivity(intent);
                activity.overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in,
                        lk.bhasha.helakuru.R.anim.activity_out);
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls count. Example: 20 items, 5 on screen, first visible
                    // at 15 gives 5 + 15 >= 20, so the next page is fetched.
                    if (dy > 0 && hasMoreData && !hasRequestSent) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            fetchDataFromServer(categoryId);
                        }
                    }
                }
            });
        });
    }

    /**
     * Reads the cache on a worker thread and fills the list from it on the main thread, then
     * always asks the server for fresh data.
     */
    private void getModuleData(int categoryId) {
        new Thread(() -> {
            // Runs on a worker thread because the cache is read from a file. The list itself is
            // only changed inside runOnUiThread.
            Object object = Utils.readFromFile(activity, getOfflineFileName(categoryId));
            if (object != null) {
                ArrayList<BaseFeature> list = (ArrayList<BaseFeature>) object;
                if (list.size() > 0) {
                    activity.runOnUiThread(() -> {
                        data.addAll(list);
                        if (!isProUser && module != null && module.isShowAds()) {
                            // Inserts an ad entry every 5 positions starting at index 6. Example:
                            // with 12 items an ad goes in at 6 (size 13), then at 11 (size 14),
                            // and the loop stops at 16.
                            if (data.size() > 4) {
                                for (int i = 6; data.size() > i; i += 5) {
                                    data.add(i, new AdView());
                                }
                            }
                        }
                        // Removes the AdView entries again when the module hides ads or the user
                        // is pro.
                        removeAdObjects(data);
                        handler.sendEmptyMessage(NOTIFY_ADAPTER);
                    });
                }
            }
            // Resets the paging state so the server request asks for page 1 and its response
            // replaces the cached list.
            newsCount = 0;
            isFirstLoad = true;
            fetchDataFromServer(categoryId);
        }).start();
    }

    private void fetchDataFromServer(int catId) {
        if (Utils.isNetworkAvailable(activity)) {
            Handler handler1 = new Handler(Looper.getMainLooper());
            // The request is sent 3 s after this call. hasRequestSent is set before the delay, so
            // scrolls within those 3 s do not queue more requests.
            hasRequestSent = true;
            handler1.postDelayed(() -> {
                hasRequestSent = true;
                activity.runOnUiThread(() -> {
                    // Example: LENGTH 20 and newsCount 40 give page 40/20 + 1 = 3. If newsCount is
                    // still 0, the current list size is used; that size includes any ad entries.
                    int page = 0;
                    if (!isFirstLoad) {
                        if (newsCount == 0) {
                            newsCount = data.size();
                        }
                        page = newsCount / LENGTH;
                    }
                    page += 1;
                    // The page and length go to the server with the category id; a page after
                    // the first is appended.
                    getPuvath(this, page, LENGTH, page > 1, catId);
                });
            }, 3000);
        } else {
            // Offline, the no-internet message is shown only when the list is empty and the cache
            // holds nothing. Otherwise nothing visible happens, and hasRequestSent is left
            // unchanged.
            if (data.size() == 0) {
                Object object = Utils.readFromFile(activity, getOfflineFileName(categoryId));
                if (object == null || ((ArrayList<BaseFeature>) object).size() <= 0) {
                    activity.runOnUiThread(() -> handleErrorMessage(
                            Utils.getString(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet))));
                }
            }
        }
    }

    /**
     * Builds the request URL with String.format and enqueues it. A null body is reported through
     * onFailure with a fixed message, and a network failure with the throwable's message.
     */
    private void getPuvath(final ServiceCallback callback, int page, int length, final boolean append, int catId) {
        ServiceGenerator.createService(activity, NewsClient.class, true).getNewsListByCategory(String.format(Locale.getDefault(), "https://api.example/api/4.0/news/category/%d?page=%d&length=%d", catId, page, length))
                .enqueue(new Callback<NewsResponse>() {
                    @Override
                    public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                        if (response.body() != null) {
                            // The flag stays set here; onResponse clears it once the posts reach
                            // the list.
                            hasRequestSent = true;
                            parseNewsData(response, callback, append, catId);
                        } else {
                            callback.onFailure(ERROR_MSG_NULL_RESPONSE);
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsResponse> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * A null or empty post list only hides the progress bar. The callback is not called, so
     * hasRequestSent stays as it was.
     */
    private void parseNewsData(Response<NewsResponse> response, final ServiceCallback callback, final boolean append, int catId) {
        NewsResponse apiResponse = response.body();
        final List<BaseFeature> allPosts = apiResponse.getPosts();
        if (allPosts != null && !allPosts.isEmpty()) {
            new Thread(() -> {
                // A full page means there may be more. Example: with LENGTH 10, a reply of 7 posts
                // sets this to false.
                hasMoreData = allPosts.size() == LENGTH;
                newsCount = newsCount + allPosts.size();
                // Ads are stripped from allPosts itself, so both the list shown and the list
                // written to the cache lack them when ads are off.
                removeAdObjects(allPosts);
                final ArrayList<BaseFeature> posts = new ArrayList<>(allPosts);
                // The copy is handed to the main thread, while this worker thread goes on to write
                // the cache.
                handler.post(() -> callback.onResponse(posts));
                try {
                    // Pages after the first are appended to the cached list. The first page
                    // overwrites the file, so the cache always begins with the newest page 1.
                    if (append) {
                        Object object = Utils.readFromFile(activity, getOfflineFileName(catId));
                        if (object != null) {
                            ArrayList<BaseFeature> list = (ArrayList<BaseFeature>) object;
                            list.addAll(allPosts);
                            Utils.writeOnFile(activity, getOfflineFileName(catId), list);
                        } else {
                            Utils.writeOnFile(activity, getOfflineFileName(catId), allPosts);
                        }
                    } else {
                        Utils.writeOnFile(activity, getOfflineFileName(catId), allPosts);
                        Log.e("catId ", " " + catId + " " + Utils.readFromFile(activity, getOfflineFileName(catId)) + " posts " + allPosts);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void removeAdObjects(List<BaseFeature> list) {
        // the index only advances when nothing was removed at it
        for (int i = 0; i < list.size(); ) {
            BaseFeature object = list.get(i);
            // By Java precedence this reads as (module non-null and hiding ads) or pro user. A
            // null module alone removes nothing.
            if ((module != null && !module.isShowAds() || isProUser) && object instanceof AdView) {
                list.remove(i);
            } else
                i++;
        }
    }

    /**
     * Rereads the pro status and strips ad entries from the list on screen, for use after the
     * status may have changed.
     */
    public void removeAdObjects() {
        isProUser = Utils.getActivationStatusFromPreference(activity).equals("ACTIVE");
        if (data != null && data.size() > 0) {
            removeAdObjects(data);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * On the first load the list is replaced and ad entries are inserted every 6 positions from
     * index 6. Example: 20 posts get ads at 6, 12 and 18, giving 23 items. Later pages are
     * appended without ads.
     */
    @Override
    public void onResponse(ArrayList arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            if (isFirstLoad) {
                data.clear();
                data.addAll(arrayList);
                if (data != null && data.size() >= 2 && !isProUser && module != null && module.isShowAds()) {
                    for (int i = 6; data.size() > i; i = i + 6) {
                        data.add(i, new AdView());
                    }
                }
                isFirstLoad = false;
            } else {
                data.addAll(arrayList);
            }
            // Cleared only when posts arrived, which lets the scroll listener ask for the next
            // page.
            hasRequestSent = false;
        }

        if (data != null && data.size() > 0) {
            // Passes the first list item, cast to News, to the callback together with the category
            // id.
            if (fragmentCallBack != null)
                fragmentCallBack.onCommunicate(this.categoryId,
                        (News) data.get(0));
        }
        // Sent even when nothing new arrived, so the status views are refreshed anyway.
        handler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    @Override
    public void onFailure(String msg) {
        // Clears the pending flag so a later scroll or retry can send again. The error is shown
        // only while the list is empty, and handleErrorMessage still hides it if a cache exists.
        hasRequestSent = false;
        if (data.size() == 0) {
            handleErrorMessage(activity.getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));
        }
    }

    private String getOfflineFileName(int categoryId) {
        String fileName = "";
        // Any id outside 1 to 4 shares the cache file of category 1.
        switch (categoryId) {
            case 1:
                fileName = "puvath_offline";
                break;
            case 2:
                fileName = "read_offline";
                break;
            case 3:
                fileName = "voice_offline";
                break;
            case 4:
                fileName = "watch_offline";
                break;
            default:
                fileName = "puvath_offline";
        }
        return fileName;
    }
}
