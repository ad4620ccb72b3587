package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.LinkedHashSet;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.fragment.NotificationSettingsFragment;
import lk.bhasha.helakuru.listener.OnModuleLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.helakuru.util.module_utils.ModuleMetaData;

/**
 * Base of a module's main screen (the one its tile opens): the module it was opened for, its
 * notification menu and topic, a home-screen shortcut, and for a Basic user an interstitial ad
 * shown on leaving the module.
 */
public abstract class MainModuleBaseActivity extends ModuleBaseActivity {

    /** The modules whose notification choice is kept as a config the server syncs. */
    public static final Integer[] MODULE_IDS_FOR_CONFIGS = {ModuleMetaData.Module.PUVATH, ModuleMetaData.Module.FACT};
    private static final int MAX_SHORTCUT_PROMPTS = 1;

    protected Module module;
    protected int moduleId = -1;
    protected boolean isProUser;
    protected boolean isQuitting;
    protected boolean closePreviousActivities;
    protected Toolbar toolbar;
    protected String topicName;
    protected LinkedHashSet<String> subscribedTopics;

    private InterstitialAd interstitialAd;

    /** The module's interstitial ad unit, or null for none. */
    protected abstract String getInterstitialAdId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(ModuleLoader.SELECTED_MODULE)) {
            module = (Module) getIntent().getSerializableExtra(ModuleLoader.SELECTED_MODULE);
        }
        if (module != null) {
            moduleId = module.getId();
            topicName = module.getNotification_topic();
        }
        isProUser = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
        subscribedTopics = ModuleAlertSubscribeActivity.getList(this, "notification_subscribed");
        if (!isProUser && getInterstitialAdId() != null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this, getInterstitialAdId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /** Looks the module up by moduleId when the screen was opened without it. */
    public void loadModuleFromDb(OnModuleLoadListener listener) {
        int id = moduleId;
        new Thread(() -> {
            Module found = RoomDb.getInstance(this).moduleDao().getModuleById(id);
            runOnUiThread(() -> {
                if (found != null) listener.moduleLoadSuccess(found);
                else listener.moduleLoadFailed();
            });
        }).start();
    }

    /** Subscribes to the module's notification topic unless the user turned its alerts off. */
    public void subscribeLeads() {
        if (topicName == null || topicName.isEmpty() || subscribedTopics.contains(topicName)) return;
        if (ModuleAlertSubscribeActivity.getList(this, "notification_never_show").contains(topicName)) return;
        AppUtil.subscribeTopic(this, topicName);
        subscribedTopics.add(topicName);
        ModuleAlertSubscribeActivity.saveList(this, subscribedTopics, "notification_subscribed");
    }

    /** Whether to offer a home-screen shortcut: not yet pinned, pinning supported, not offered before. */
    public boolean isShowShortcutDialog(String shortcutId, int accessAttempt) {
        if (accessAttempt >= MAX_SHORTCUT_PROMPTS || !ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            return false;
        }
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getShortcuts(this, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (shortcut.getId().equals(shortcutId)) return false;
        }
        return true;
    }

    /** Asks the launcher to pin a shortcut that opens the module directly. */
    public void addShortCut(String shortcutId, Intent intent, int iconRes, String label) {
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, shortcutId)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(this, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
    }

    /** The module's alerts entry, for a module that sends notifications. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (module != null && module.getNotification_status() == 1 && topicName != null) {
            boolean subscribed = subscribedTopics.contains(topicName);
            menu.add(Menu.NONE, R.id.menu_module_notification, Menu.NONE, R.string.menu_module_notification)
                    .setIcon(subscribed ? R.drawable.ic_module_notification_on : R.drawable.ic_module_notification_off)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void invalidateOptionsMenu() {
        subscribedTopics = ModuleAlertSubscribeActivity.getList(this, "notification_subscribed");
        super.invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_module_notification) {
            NotificationSettingsFragment.getInstance(topicName, moduleId)
                    .show(getSupportFragmentManager(), "module_notification_settings");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Leaving the module: a Basic user sees the interstitial first, if one has loaded. */
    @Override
    protected void onFinish() {
        isQuitting = true;
        if (interstitialAd != null && !isProUser) {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    MainModuleBaseActivity.super.onFinish();
                }
            });
            ad.show(this);
        } else {
            super.onFinish();
        }
    }
}
