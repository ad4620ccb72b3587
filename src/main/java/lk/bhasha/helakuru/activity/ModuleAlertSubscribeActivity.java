package lk.bhasha.helakuru.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.fragment.NotificationSettingsFragment;
import lk.bhasha.helakuru.util.Utils;

/**
 * The modules that send notifications, each with its alert setting (all, critical or none); a tap
 * opens NotificationSettingsFragment for that module's topic. Also keeps the topic lists
 * ("notification_subscribed", "notification_never_show") the module screens share.
 */
public class ModuleAlertSubscribeActivity extends MainModuleBaseActivity {

    private final ArrayList<Module> modules = new ArrayList<>();
    private ArrayAdapter<Module> adapter;

    /** A stored topic list (JSON array in the main store); empty when none was saved. */
    public static LinkedHashSet<String> getList(Context context, String key) {
        return Utils.getSharedPreferenceList(context, key);
    }

    public static void saveList(Context context, Set<String> list, String key) {
        Utils.saveSharedPreferenceList(context, list, key);
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_alert_subscribe);
        Toolbar toolbar = findViewById(R.id.toolbar_module_alert_subscribe);
        setToolbar(toolbar, getString(R.string.title_activity_module_alert_subscribe));
        adapter = new ArrayAdapter<Module>(this, android.R.layout.simple_list_item_2, android.R.id.text1, modules) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Module module = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(module.getModule(getContext()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(settingOf(module));
                return row;
            }
        };
        ListView list = findViewById(R.id.list_module_alert_subscribe);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Module module = modules.get(position);
            NotificationSettingsFragment.getInstance(module.getNotification_topic(), module.getId())
                    .show(getSupportFragmentManager(), "module_notification_settings");
        });
        RoomDb.getInstance(this).moduleDao().getModules().observe(this, all -> {
            modules.clear();
            for (Module module : all) {
                String topic = module.getNotification_topic();
                if (module.getNotification_status() == 1 && topic != null && !topic.isEmpty()) {
                    modules.add(module);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** The setting the sheet shows ticked for this module's topic. */
    private String settingOf(Module module) {
        boolean off = Utils.getSharedPreference(this, Utils.STORE)
                .getBoolean(module.getId() == 72 ? "fact_critical_news_push_off" : "critical_news_push_off", false);
        if (off) return getString(R.string.none_news);
        return subscribedTopics.contains(module.getNotification_topic())
                ? getString(R.string.all_news) : getString(R.string.critical_news);
    }

    /** The sheet calls this after a choice: the rows show the new settings. */
    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
