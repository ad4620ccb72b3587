/*
 * Shows the signed-in user's notifications in a RecyclerView fed from three sources: a stored copy
 * read from the Room database on a background thread, pages fetched from the server, and a
 * real-time listener that adds or removes single entries. All three change the notifications list
 * on the UI thread, and the adapter reads that list directly. Server pages go through showPage,
 * which writes page 1 back to the database, keeps the page counter and the last-page flag, and
 * appends a trailing entry with id "-111" while more pages remain. openNotification routes each
 * tap.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluNotificationAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.sithulu_module.model.NotificationParameters;
import lk.bhasha.helakuru.sithulu_module.model.NotificationResponse;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Response;

/**
 * The signed-in user's Sithalu notifications (likes, replies, follows), newest first and paged by
 * scrolling; the stored copy shows first. Opening the screen clears the unseen count; a tap opens
 * the post, or for a follow the follower's profile.
 */
public class SithaluNotificationActivity extends HelakuruBaseActivity {

    /**
     * A page with fewer notifications than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared with the adapter and kept newest first. While more pages can load, the list ends with
     * an entry whose id is "-111".
     */
    private final ArrayList<NotificationObject> notifications = new ArrayList<>();
    private SithaluNotificationAdapter adapter;
    private ProgressBar progressBar;
    private boolean isLoading;
    private boolean isLastPage;
    private int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_list);
        Utils.sendViewToAnalytics(this, "sithalu_notification_view");
        ((TextView) findViewById(R.id.tv_sithalu_list_title)).setText(R.string.sithalu_notifications);
        progressBar = findViewById(R.id.progress_bar_sithalu_list);
        RecyclerView recyclerView = findViewById(R.id.rv_sithalu_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SithaluNotificationAdapter(this, notifications);
        adapter.setOnItemClickListener(this::openNotification);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Requests the next page once the last item (the trailing entry, when present) is
                // visible. It fires only on a downward scroll, when no request is running and more
                // pages remain.
                if (dy > 0 && !isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= notifications.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });

        // The unseen count is cleared as soon as the screen opens, before any notification loads.
        lk.bhasha.helakuru.sithulu_module.util.Utils.clearUnseenNotificationCount(this);
        lk.bhasha.helakuru.sithulu_module.util.Utils.setNotificationChangeRealTimeListener(new lk.bhasha.helakuru.sithulu_module.util.Utils.NotificationChangeRealTime() {
            @Override
            public void onNotificationAdded(NotificationObject notificationObject) {
                // Posted to the UI thread so the list changes only there. Live entries go to index
                // 0, the newest position.
                runOnUiThread(() -> {
                    notifications.add(0, notificationObject);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onNotificationRemoved(int pushId) {
                runOnUiThread(() -> {
                    // Removes only the first notification whose id equals pushId as text, then
                    // stops.
                    for (int i = 0; i < notifications.size(); i++) {
                        if (notifications.get(i).getId().equals(String.valueOf(pushId))) {
                            notifications.remove(i);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                });
            }
        });

        // The Room query runs on this background thread. Its result is applied on the UI thread
        // only if the list is still empty, so a server page or live entry that arrived first is
        // not overwritten.
        new Thread(() -> {
            List<NotificationObject> stored = SithaluRoomDB.getInstance(this).notificationDAO().getAll();
            runOnUiThread(() -> {
                if (notifications.isEmpty() && stored != null) {
                    notifications.addAll(stored);
                    adapter.notifyDataSetChanged();
                }
            });
        }).start();
        loadPage(1);
    }

    private void loadPage(int nextPage) {
        isLoading = true;
        if (notifications.isEmpty()) progressBar.setVisibility(View.VISIBLE);
        // The user id comes from the signed-in account, not from the intent.
        String userId = String.valueOf(ApiUtil.getSithaluUserId(this));
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .getNotifications(Constants.SITHALU_NOTIFICATION_VIEW_URL, userId, 0, nextPage)
                .enqueue(new ServerRespond<NotificationResponse>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        NotificationResponse body = ((Response<NotificationResponse>) object).body();
                        if (body != null && body.getSts() != null && body.getSts().getCd() == 200 && body.getDt() != null) {
                            showPage(body.getDt(), nextPage);
                        } else {
                            // A response without status 200 or without data ends paging. If the
                            // list is still empty, the no-data text shows.
                            isLastPage = true;
                            showEmpty();
                        }
                        // Cleared in both branches, so later scrolls can request again.
                        isLoading = false;
                    }

                    @Override
                    public void onFailed(String error) {
                        // Paging state is kept, so scrolling can request the same page again.
                        isLoading = false;
                        showEmpty();
                    }
                });
    }

    /**
     * The parameter page shadows the field, hence the this.page below. For example, 20 items on
     * page 1 become those 20 plus the trailing entry, and paging continues. A page 2 of 5 items
     * then drops the trailing entry, appends the 5 and ends paging.
     */
    private void showPage(List<NotificationObject> page, int pageNumber) {
        // The trailing entry is removed first, so new items follow the real ones.
        if (!notifications.isEmpty() && notifications.get(notifications.size() - 1).getId().equals("-111")) {
            notifications.remove(notifications.size() - 1);
        }
        if (pageNumber == 1) {
            notifications.clear();
            // Only page 1 is stored, written from a copy on a background thread, so the stored
            // copy shown next time is the newest page.
            new Thread(() -> SithaluRoomDB.getInstance(this).notificationDAO().insertNotificationList(new ArrayList<>(page))).start();
        }
        notifications.addAll(page);
        this.page = pageNumber;
        isLastPage = page.size() < PAGE_SIZE;
        if (!isLastPage) {
            NotificationObject loader = new NotificationObject();
            loader.setId("-111");
            notifications.add(loader);
        }
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        // The trailing entry counts as an item, so the no-data text shows only when nothing is
        // listed and no further page is pending.
        findViewById(R.id.tv_sithalu_list_no_data).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openNotification(NotificationObject notification) {
        // A notification without data or parameters does nothing on tap.
        NotificationParameters parameters = notification.getData() != null ? notification.getData().getParameters() : null;
        if (parameters == null) {
            return;
        }
        // Follow notifications open the follower's profile with the notification's picture, and
        // all others open the post by sid. Integer.parseInt requires uid and sid to hold decimal
        // integers.
        if (SithaluNotificationAdapter.TYPE_FOLLOW.equals(notification.getType()) && parameters.getUid() != null) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(this, Integer.parseInt(parameters.getUid()), null, notification.getProfile_pic(), 0, false);
        } else if (parameters.getSid() != null) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.getCommentById(this, Integer.parseInt(parameters.getSid()));
        }
    }
}
