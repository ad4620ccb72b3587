/*
 * Shows a dialog-styled screen with a title, a message and a list of items passed in the intent.
 * onCreate removes the title bar before setting the content, sizes the window to five and a half
 * sixths of the screen width, then readData copies the extras and initViews binds them. When the
 * list is missing or empty the progress view stays visible and no adapter is set.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.DialogListAdapter;
import lk.bhasha.sdk.util.AppHandler;

public class EChannelingListAlertActivity extends HelakuruBaseActivity {

    public static final String EXTRA_DATA_ARRAY = "data_array";
    public static final String EXTRA_DIALOG_TITLE = "dialog_title";
    public static final String EXTRA_DIALOG_MESSAGE = "dialog_message";

    private String title;
    private String message;
    private List<Object> objects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_echanneling_list_alert);

        // Width is 5.5/6 of the screen, so 1080 px gives 990 px; height wraps the content.
        getWindow().setLayout((int)(AppHandler.getWidth(this) * 5.5 / 6.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Extract Data
        readData(getIntent());

        // Init Views
        initViews();
    }

    private void readData(Intent intent) {
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle.containsKey(EXTRA_DIALOG_TITLE))
                title = (bundle.getString(EXTRA_DIALOG_TITLE));

            if (bundle.containsKey(EXTRA_DIALOG_MESSAGE))
                message = (bundle.getString(EXTRA_DIALOG_MESSAGE));

            if (bundle.containsKey(EXTRA_DATA_ARRAY))
                objects = (List<Object>) bundle.getSerializable(EXTRA_DATA_ARRAY);
        }
    }

    private void initViews() {
        View progress = findViewById(R.id.progress_channeling_list);
        TextView titleTxt = findViewById(R.id.txt_channeling_list_loading);
        TextView messageTxt = findViewById(R.id.txt_channeling_list_details);
        RecyclerView recyclerView = findViewById(R.id.recycler_channeling_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleTxt.setText(title);
        messageTxt.setText(message);

        DialogListAdapter adapter = null;
        // The progress view is hidden and the adapter built only when there is at least one item.
        if (objects != null && objects.size() != 0) {
            progress.setVisibility(View.GONE);
            adapter = new DialogListAdapter(this, objects);
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(v -> {

            });

            recyclerView.setAdapter(adapter);
        }
    }
}
