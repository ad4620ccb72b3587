/*
 * Shows the signed-in user's government-news notifications in a list. onCreate applies night mode,
 * checks the network, and then either loads at once or starts LoginActivity for a result;
 * onActivityResult loads once a user exists, or calls onFinish. loadData sends the user's uid with
 * an asynchronous request, and a successful body resets a stored notification counter to zero
 * before setView fills the RecyclerView or shows the message view. Tapping a notification opens
 * GovDetailActivity and closes this screen.
 */
package lk.bhasha.helakuru.gov_news_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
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
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.adapter.NotificationAdapter;
import lk.bhasha.helakuru.gov_news_module.api.GovNewsClient;
import lk.bhasha.helakuru.gov_news_module.model.Notification;
import lk.bhasha.helakuru.gov_news_module.model.NotificationResponse;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GovNotificationActivity extends ModuleBaseActivity{

    private TextView tvMsg;
    private ProgressBar progressBar;
    private List<Notification> newsNotifications;

    /**
     * Matched in onActivityResult so that only the login round-trip started in onCreate triggers a
     * reload.
     */
    public static final int REQUEST_CODE_FIREBASE_AUTH = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the chosen night mode is in effect when the activity's
        // theme and views are created.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initializeViews();
        if(Utils.isNetworkAvailable(this)){
            // Loading needs a user because loadData reads the current user's uid; without one,
            // login runs first and the load happens in onActivityResult.
            if(FirebaseAuth.getInstance().getCurrentUser() != null){
                loadData();
            }else{
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("skip_phone_auth", true);
                startActivityForResult(loginIntent, REQUEST_CODE_FIREBASE_AUTH);
            }
        }else{
            // Without a network nothing is requested, and no login is started either.
            Toast.makeText(this,"No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_FIREBASE_AUTH){
            if(FirebaseAuth.getInstance().getCurrentUser() != null){
                // Put the views back into a loading state, because an earlier path may have hidden
                // the progress bar or shown the message.
                progressBar.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
                loadData();
            }else{
                // The user came back from login without signing in, so onFinish is called instead
                // of loading.
                onFinish();
            }
        }
    }

    private void initializeViews(){
        int appColor = ContextCompat.getColor(this,lk.bhasha.helakuru.R.color.news_color_primary);
        setToolbar((Toolbar) findViewById(R.id.toolbar_activity_news_detail),getString(R.string.toolbar_title_notifications),appColor);
        tvMsg = findViewById(lk.bhasha.helakuru.R.id.tv_msg_fragment_notification);
        progressBar = findViewById(R.id.progress_activity_notification);
    }

    private void loadData(){
        try {
            // Callers check getCurrentUser for null first; any exception thrown while building or
            // queueing the call is caught below and shown as the generic error.
            Call<NotificationResponse> call = ServiceGenerator.createService(this,GovNewsClient.class,true).getNotifications("https://api.example/api/3.0/user/GetNotifications", FirebaseAuth.getInstance().getCurrentUser().getUid());
            call.enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    // Retrofit gives a null body for non-2xx responses, so server errors land in
                    // the else branch with a toast.
                    if(response.body() != null){
                        newsNotifications = response.body().getNotification();
                        progressBar.setVisibility(View.GONE);
                        SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
                        // The stored news notification count is cleared only after notifications
                        // were actually received.
                        sharedPreferences.edit().putInt("notification_count_news", 0).apply();
                        setView();
                    }else{
                        showError(getString(R.string.msg_error));
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // A JSON parse failure is treated as "nothing to show": the message view
                    // appears without an error toast.
                    if(t instanceof JsonSyntaxException){
                        progressBar.setVisibility(View.GONE);
                        tvMsg.setVisibility(View.VISIBLE);
                    }else{
                        showError(getString(R.string.msg_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.msg_error));
        }
    }

    /**
     * Shared error path: toast the text, stop the spinner and show the message view in its place.
     */
    private void showError(String error){
        Toast.makeText(this,error,Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
    }

    private void setView(){
        // Covers both a missing notification field in the response and an empty list.
        if(newsNotifications == null || newsNotifications.size() == 0) {
            tvMsg.setVisibility(View.VISIBLE);
        }else{
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,lk.bhasha.helakuru.R.drawable.divider));

            RecyclerView rv = findViewById(R.id.recycler_activity_notifications);
            rv.addItemDecoration(dividerItemDecoration);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setHasFixedSize(true);

            // The adapter gets its own copy, so it does not share this activity's list.
            NotificationAdapter adapter = new NotificationAdapter(this,new ArrayList<>(newsNotifications));
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(newsNotification-> {
                Intent intent = new Intent(this, GovDetailActivity.class);
                // All extras are passed as strings; type is always "2" for notifications.
                intent.putExtra("postid", String.valueOf(newsNotification.getPost_id()));
                intent.putExtra("type", String.valueOf(2));
                intent.putExtra("commentId", String.valueOf(newsNotification.getComment_id()));
                startActivity(intent);
                // Closing this screen means Back from the detail page does not return to the
                // notification list.
                finish();
            });

        }
    }
}
