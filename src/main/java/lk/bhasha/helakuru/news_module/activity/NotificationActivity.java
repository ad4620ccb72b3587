/*
 * Lists the signed-in user's news notifications. onCreate needs a network connection and a
 * Firebase user. Without a user it opens the login screen and continues in onActivityResult, which
 * loads the data after a successful sign-in or closes the screen otherwise. loadData fetches the
 * list by user id, resets the stored news notification count on any response body, and fills the
 * list; errors show the message view instead. Tapping a notification opens NewsDetailActivity for
 * that post and comment, then closes this screen.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.adapter.NotificationAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.model.Notification;
import lk.bhasha.helakuru.news_module.model.NotificationResponse;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends ModuleBaseActivity {

    private List<Notification> newsNotifications;
    private TextView tvMsg;
    private ProgressBar progressBar;

    /**
     * Matches the login result in onActivityResult with the request started in onCreate.
     */
    public final static int REQUEST_CODE_FIREBASE_AUTH = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        initializeViews();

        // When offline, only a toast is shown and no request is made.
        if (Utils.isNetworkAvailable(this)) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() != null)
                loadData();
            else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("skip_phone_auth", true);
                startActivityForResult(loginIntent, REQUEST_CODE_FIREBASE_AUTH);
            }
        } else
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FIREBASE_AUTH) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // The spinner and message view are reset before retrying, because onCreate did not
                // load anything on this path.
                progressBar.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
                loadData();
            } else {
                // Still no user after returning from login, so the screen is closed.
                onFinish();
            }

        }

    }

    private void initializeViews() {
        int color = ContextCompat.getColor(this, lk.bhasha.helakuru.R.color.news_color_primary);
        setToolbar((Toolbar) findViewById(R.id.toolbar_activity_news_detail), getString(R.string.toolbar_title_notifications), color);
        tvMsg = findViewById(lk.bhasha.helakuru.R.id.tv_msg_fragment_notification);
        progressBar = findViewById(R.id.progress_activity_notification);
    }


    private void loadData() {
        try {
            // An exception thrown while building or enqueueing the call, for example when there is
            // no current user, goes to the catch below; errors after enqueue arrive in onFailure.
            ServiceGenerator.createService(this, NewsClient.class, true).getNotifications("https://news-api.example/api/4.0/user/GetNotifications", FirebaseAuth.getInstance().getCurrentUser().getUid()).enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.body() != null) {
                        newsNotifications = response.body().getNotification();
                        progressBar.setVisibility(View.GONE);
                        // The count is reset as soon as any body arrives, even when the list turns
                        // out to be empty.
                        getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE).edit().putInt("notification_count_news", 0).apply();
                        setView();
                    } else showError(getString(R.string.msg_error));
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // A JSON parse failure gives the same visible result as showError: no spinner
                    // and the message view shown.
                    if (t instanceof JsonSyntaxException) {
                        progressBar.setVisibility(View.GONE);
                        tvMsg.setVisibility(View.VISIBLE);
                    } else showError(getString(R.string.msg_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.msg_error));
        }
    }

    private void showError(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
    }


    /*
     * Set data to view
     * */
    private void setView() {
        // A null or empty list shows only the message view; the caller has already hidden the
        // spinner.
        if (newsNotifications == null || newsNotifications.size() == 0) {
            tvMsg.setVisibility(View.VISIBLE);
            return;
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, lk.bhasha.helakuru.R.drawable.divider));
        RecyclerView recyclerView = findViewById(R.id.recycler_activity_notifications);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells RecyclerView that item changes do not alter the list's own dimensions,
        // which lets it skip re-measuring.
        recyclerView.setHasFixedSize(true);
        // The adapter gets its own copy of the list.
        NotificationAdapter adapter = new NotificationAdapter(this, new ArrayList<>(newsNotifications));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(notification -> {
            Intent intent;
            intent = new Intent(this, NewsDetailActivity.class);
            // The post and comment ids are passed as strings built with String.valueOf.
            intent.putExtra("news_id", String.valueOf(notification.getPost_id()));
            intent.putExtra("type", String.valueOf(2));
            intent.putExtra("comment_id", String.valueOf(notification.getComment_id()));
            startActivity(intent);

            // This screen closes, so pressing back from the detail screen does not return to the
            // notification list.
            finish();
        });

    }

}
