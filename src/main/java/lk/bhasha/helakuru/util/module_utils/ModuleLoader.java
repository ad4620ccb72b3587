/*
 * Routes requests to open a screen to the right activity, web view or on-demand module, whether
 * they come from a module tile, a push notification or a deep link. Deep links enter through
 * openActivityByDeepLink, which resolves them with Firebase Dynamic Links and passes them to
 * handleDeepLink. handleDeepLink asks ModuleMetaData for a module id, then picks ModulesManager,
 * ModuleWebActivity or a fixed keyword-to-activity table. openModule and openActivityByPushMessage
 * use the same lookups: ModuleMetaData says whether an id is a dynamic module and which class is
 * its default screen, and RoomDb supplies the stored module record for that id. One cached
 * instance is tied to the activity it was built for, and every launch and analytics event goes
 * through that activity.
 */
package lk.bhasha.helakuru.util.module_utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.ModuleWebActivity;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleMetaData.Module;

public class ModuleLoader {

    private static final String logTag = "ModuleLoader";

    /**
     * Intent extra key under which openModule and openWebModule put the whole module entity for
     * the screen they start.
     */
    public static final String SELECTED_MODULE = "selected_module";

    /**
     * Holds only the most recent loader, and getInstance replaces it whenever a different activity
     * asks.
     */
    private static ModuleLoader instance;

    private final ModulesManager modulesManager;
    private final ModuleMetaData moduleMetaData;
    private final RoomDb roomDb;

    /**
     * The activity this loader was built for; getInstance compares it by reference to decide
     * whether the cached instance can be reused.
     */
    private final Activity activity;

    /**
     * ModulesManager is created per loader with this activity, while ModuleMetaData and RoomDb
     * come from their own shared getInstance calls.
     */
    private ModuleLoader(Activity activity) {
        this.activity = activity;
        this.modulesManager = new ModulesManager(activity);
        this.moduleMetaData = ModuleMetaData.getInstance(activity);
        this.roomDb = RoomDb.getInstance(activity);
    }

    /**
     * Returns the cached loader only when it was built for this same activity object; a call from
     * another screen builds a new ModulesManager for it.
     */
    public static ModuleLoader getInstance(Activity activity) {
        // one per screen: the modules are started from the screen that asks
        if (instance == null || instance.activity != activity) {
            instance = new ModuleLoader(activity);
        }

        return instance;
    }

    /**
     * Starts an explicit activity by class name, carrying the link both as the intent data and as
     * the "link" extra.
     */
    private static void startActivityWithDeepLink(Activity activity, String fullyQualifiedName, String deepLink) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.setAction("Show DeepLink");
        intent.putExtra("link", deepLink);
        // A plain substring test, so any link with "profile" anywhere in it gets this extra.
        if (deepLink.contains("profile")) {
            intent.putExtra("activationStatus", 22);
        }
        intent.setClassName(activity.getPackageName(), fullyQualifiedName);

        // The deeplink_open stats event is sent only after startActivity returns; a missing class
        // skips it and falls to the catch.
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            Bundle params = new Bundle();
            params.putString("link", deepLink);
            Utils.sendClickEventToStats(activity, params, "deeplink_open");
        } catch (android.content.ActivityNotFoundException e) {
            if (activity instanceof DashboardActivity) {
                ((DashboardActivity) activity).checkForInAppUpdates();
            }
        }
    }

    /**
     * Decides the target in order: a module id from the URI first, then any link containing "web",
     * then the keyword table in openLinkedActivity.
     */
    private void handleDeepLink(Uri uri, Activity activity) {
        String link = uri.toString();
        Log.d("checkLinkPhrase ", link);
        final Intent intent = new Intent();
        intent.putExtra("link", link);
        // Runs before the intent is used, so the close_previous_activities extra it may add
        // reaches whichever module is launched below.
        closePreviousActivitiesIfNeeded(intent, uri, activity);
        int moduleId = ModuleMetaData.getModuleIdFromUri(uri, link);

        if (moduleId != -1) {
            // The Room lookup is done off the calling thread, so both module branches run on this
            // new thread.
            new Thread(() -> {
                if (moduleId == Module.CHAT) {
                    intent.setClassName(activity, "lk.bhasha.helakuru.chat_module.ui.activity.ChatDashboardActivity");
                    // CHAT never consults the database and always opens its chat dashboard with
                    // the link extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else {
                    // Any other id is looked up in the stored modules; if none is stored, the URI
                    // is tried as a web module through its "module" query parameter.
                    lk.bhasha.helakuru.db.room.entity.Module module = roomDb.moduleDao().getModuleById(moduleId);
                    if (module != null) {
                        modulesManager.launchDynamicModule(module, intent);
                    } else {
                        openWebModule(uri, activity);
                    }
                }
            }).start();
        } else if (link.contains("web")) {
            openWebModule(uri, activity);
        } else {
            openLinkedActivity(link, activity);
        }
    }

    /**
     * Maps link keywords to activity class names with parallel arrays: index i of links selects
     * activities[i] and module[i], the subpackage for that screen.
     */
    private static void openLinkedActivity(String link, Activity activity) {
        // The first keyword the link contains wins. For example, "…/theme_store" contains "store"
        // at index 1 before reaching index 7, and both open ThemeStoreActivity.
        String[] links = {"themes", "store", "esana", "profile", "qr_guide", "aththa", "wizard", "theme_store"};
        String[] activities = {
                "ThemesActivity",
                "ThemeStoreActivity",
                "NewsActivity",
                "ProfileActivity",
                "QRStepOneActivity",
                "FactMainActivity",
                "WizardActivity",
                "ThemeStoreActivity",
                "ModuleWebActivity"
        };

        // Empty entries mean the activity sits directly under the app package; "news_module" and
        // "fact_module" add a subpackage.
        String[] module = {
                "",
                "",
                "news_module",
                "",
                "",
                "fact_module",
                "",
                "",
        };

        // k advances with i, so module[k] is the entry at the same index as the matched keyword.
        int k = 0;
        for (int i = 0; i < links.length; i++) {
            String deepLink = links[i];

            if (link.contains(deepLink)) {
                // For "esana" (index 2) this gives ".news_module", so the class becomes
                // <package>.news_module.activity.NewsActivity.
                String modulePostfix = module[k].equals("") ? "" : "." + module[k];
                // A profile link with no signed-in Firebase user opens DashboardActivity in the
                // same subpackage instead, still carrying the link.
                if (deepLink.equals("profile") && FirebaseAuth.getInstance().getCurrentUser() == null) {
                    startActivityWithDeepLink(activity, activity.getPackageName() + modulePostfix + ".activity.DashboardActivity", link);
                } else {
                    startActivityWithDeepLink(activity, activity.getPackageName() + modulePostfix + ".activity." + activities[i], link);
                }

                break;
            }
            k++;
        }
    }

    private static void openWebModule(Uri uri, Activity activity) {
        // The "module" query parameter is expected to hold the module entity as JSON; Gson returns
        // null for a missing parameter, and then nothing opens.
        String value = uri.getQueryParameter("module");
        lk.bhasha.helakuru.db.room.entity.Module module = new Gson().fromJson(value, lk.bhasha.helakuru.db.room.entity.Module.class);
        if (module != null) {
            Intent intent = new Intent(activity, ModuleWebActivity.class);
            intent.putExtra(SELECTED_MODULE, module);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            // The analytics name joins the fixed prefix to the module's English name, e.g.
            // "plus_web_" + "Lottery".
            String eventName = ("plus_web_" + module.getModuleEn());
            Utils.sendViewToAnalytics(activity, eventName);
        }
    }

    /**
     * Opens the appropriate activity based on the selected module.
     *
     * @param module         The selected module for which the activity is to be opened.
     * @param currentActivity The current activity from which the module activity is being opened.
     * @param data           Additional data to be passed to the newly opened activity.
     */
    public void openModule(lk.bhasha.helakuru.db.room.entity.Module module, Activity currentActivity, Intent data) {
        if (module != null) {
            // A non-null name from ModuleMetaData marks the id as a dynamic module. Ids without a
            // name, such as 0 or WALLPAPER, take the class-name branch below.
            if (moduleMetaData.getModuleName(module.getId()) != null) {
                // a module whose screens are not on the device is installed first
                if (!modulesManager.launchDynamicModule(module, data)) {
                    modulesManager.installDashboardModule(module, data);
                }
            } else {
                // Ids with no default activity fall back to the ModuleWebActivity entry, so an
                // unknown module opens in the web screen.
                String className = moduleMetaData.getDefaultActivity(module.getId());
                Intent intent = new Intent();
                intent.setClassName(currentActivity.getPackageName(), className);
                intent.putExtra(SELECTED_MODULE, module);
                try {
                    currentActivity.startActivity(intent);
                    currentActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } catch (android.content.ActivityNotFoundException e) {
                    if (currentActivity instanceof DashboardActivity) {
                        ((DashboardActivity) currentActivity).checkForInAppUpdates();
                    }
                }
            }
        }

        // Guards the analytics switch below; a null module does nothing at all.
        if (module == null) {
            return;
        }

        // The analytics event is sent whether or not a screen actually started, including after an
        // install or an ActivityNotFoundException.
        String eventName;
        switch (module.getId()) {
            case Module.SITHALU:
                eventName = "plus_sithaku";
                break;
            case Module.TECH:
                eventName = "plus_tech";
                break;
            case Module.HELA_PAY:
                eventName = "plus_helapay";
                break;
            case Module.BILL_PAY:
                eventName = "plus_bill_pay";
                break;
            case Module.CALENDAR:
                eventName = "plus_holiday";
                break;
            case Module.DICTIONARY:
                eventName = "plus_dictionary";
                break;
            case Module.ASTRO:
                eventName = "plus_astrology";
                break;
            case Module.MOBITV:
                eventName = "plus_tv";
                break;
            case Module.PUVATH:
                eventName = "plus_news";
                break;
            case Module.ROOPA:
                eventName = "plus_tele";
                break;
            case Module.RADIO:
                eventName = "plus_radio";
                break;
            case Module.RAKAWARANA:
                eventName = "plus_rakawarana";
                break;
            case Module.PHOTO_EDITOR:
                eventName = "plus_photo_editor";
                break;
            case Module.CHANNELING:
                eventName = "plus_channeling";
                break;
            case Module.CHAT:
                eventName = "plus_chat";
                break;
            case Module.NOTE:
                eventName = "plus_note";
                break;
            case Module.CLASSIFIED:
                eventName = "plus_classified";
                break;
            case Module.RELOAD:
                eventName = "plus_reload";
                break;
            case Module.GOV:
                eventName = "plus_gov";
                break;
            case Module.PAY:
                eventName = "plus_h_pay";
                break;
            // Modules without a fixed event name report their English name as the event name.
            default:
                eventName = module.getModuleEn();
        }
        Utils.sendViewToAnalytics(currentActivity, eventName);
    }

    /**
     * Opens an activity using information from a push message or default behavior if no specific activity is found.
     *
     * @param launchActivity The name of the activity to be launched.
     * @param data           Additional data to be passed to the newly opened activity.
     * @param currentActivity The current activity from which the new activity is being opened.
     */
    public void openActivityByPushMessage(String launchActivity, Intent data, Activity currentActivity) {
        // An id is found either from a launch class name matching a known default activity or from
        // a numeric "module" extra; -1 means neither matched.
        int moduleId = moduleMetaData.findModuleIdForLaunch(data, launchActivity);

        if (moduleId != -1) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the database is queried on a background thread
                final Intent moduleData = data;
                new Thread(() -> {
                    lk.bhasha.helakuru.db.room.entity.Module module = roomDb.moduleDao().getModuleById(moduleId);
                    // When a record exists, the launch is posted back to the UI thread; only the
                    // Room query runs on the worker.
                    if (module != null) {
                        currentActivity.runOnUiThread(() -> {
                            modulesManager.launchDynamicModule(module, moduleData);
                        });
                    } else {
                        // With no stored record for the first id, a JSON "parameters" extra may
                        // name another module_id to try before falling back to the dashboard.
                        if (moduleData.hasExtra("parameters") && moduleData.getStringExtra("parameters").contains("module_id")) {
                            try {
                                String jsonObject = moduleData.getStringExtra("parameters");

                                JsonElement jsonTree = JsonParser.parseString(jsonObject);
                                JsonObject jobjects = jsonTree.getAsJsonObject();
                                JsonElement moduleIdJsonObj = jobjects.get("module_id");
                                // A primitive such as 42 or "42" yields "42"; an object or a
                                // missing key becomes text that fails parseInt and goes to the
                                // NumberFormatException branch.
                                String moduleIdStr = moduleIdJsonObj != null && moduleIdJsonObj.isJsonPrimitive() ? moduleIdJsonObj.getAsString() : String.valueOf(moduleIdJsonObj);
                                int parsedModuleId = Integer.parseInt(moduleIdStr);

                                lk.bhasha.helakuru.db.room.entity.Module dynamicModule = roomDb.moduleDao().getModuleById(parsedModuleId);
                                if (dynamicModule != null) {
                                    currentActivity.runOnUiThread(() -> {
                                        modulesManager.launchDynamicModule(dynamicModule, moduleData);
                                    });
                                } else {
                                    // Any id without a stored module ends on the dashboard.
                                    currentActivity.startActivity(new Intent(currentActivity, DashboardActivity.class));
                                    currentActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                            } catch (NumberFormatException e) {
                                currentActivity.startActivity(new Intent(currentActivity, DashboardActivity.class));
                                currentActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        } else {
                            currentActivity.startActivity(new Intent(currentActivity, DashboardActivity.class));
                            currentActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }
                }).start();
            } else {
                // If we're already on a background thread, run it directly
                lk.bhasha.helakuru.db.room.entity.Module dbModule = roomDb.moduleDao().getModuleById(moduleId);
                // Off the main thread, the record is read and launched inline, with no fallback
                // for a missing record.
                modulesManager.launchDynamicModule(dbModule, data);
            }

            // A matched module id never falls through to the class-name launch below.
            return;
        }

        // If no specific module to launch from notification package then open the linked activity.
        if (data == null) {
            data = new Intent();
        }

        // The push's own intent is reused, so its extras reach the launched activity.
        data.setClassName(currentActivity.getPackageName(), launchActivity);

        try {
            currentActivity.startActivity(data);
            currentActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            // The event takes the simple class name, e.g.
            // "lk.bhasha.helakuru.activity.NewsActivity" gives "push_NewsActivity".
            String[] split = launchActivity.split("\\.");
            String eventName = "push_" + split[split.length - 1];
            Utils.sendViewToAnalytics(currentActivity, eventName);
        } catch (android.content.ActivityNotFoundException e) {
            if (currentActivity instanceof DashboardActivity) {
                ((DashboardActivity) currentActivity).checkForInAppUpdates();
            }
        }
    }

    /**
     * Opens an activity using a dynamic deep link with given conditions.
     *
     * @param activity The current activity from which the new activity is being opened.
     * @param intent   The intent containing the deep link data.
     */
    public void openActivityByDeepLink(Activity activity, Intent intent) {
        // The activity-scoped listener overloads tie both callbacks to this activity's lifecycle.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(activity, pendingDynamicLinkData -> {
            if (pendingDynamicLinkData != null) {
                Uri deepLink = pendingDynamicLinkData.getLink();
                handleDeepLink(deepLink, activity);
            } else {
                // When Firebase finds no dynamic link, the raw intent URI, if any, is handled the
                // same way.
                if (intent.getData() != null)
                    handleDeepLink(intent.getData(), activity);
            }
        }).addOnFailureListener(activity, e -> Log.d(logTag, "helakuru - Failed to get dynamic link: " + e.getMessage()));
    }


    /**
     * Closes previous activities if the URI matches specified conditions.
     *
     * <p>This method checks if the provided URI matches any predefined conditions. If a match is found and
     * certain criteria are met, it adds an extra to the provided Intent to close any previous activities. It also
     * sets the finishDashboard flag to {@code true} if the current activity is an instance of {@link DashboardActivity}.</p>
     *
     * @param intent   The Intent to which extras may be added.
     * @param uri      The URI to be checked against predefined conditions.
     * @param activity The current activity to be closed if necessary. Only affects instances of {@link DashboardActivity}.
     */
    private static void closePreviousActivitiesIfNeeded(Intent intent, Uri uri, Activity activity) {
        // Only links on this host are checked for closing earlier screens.
        String[] hosts = {"www.helapay.lk"};
        for (int i = 0; i < hosts.length; i++) {
            String passedLink = hosts[i];

            if (uri == null) {
                break;
            }
            // Chat links on this host return early and never get the close flag.
            if (uri.getAuthority().equals(passedLink)) {
                String path = uri.toString();

                if (path.contains("chat")) {
                    return;
                }

                String[] paths = path.split("/");
                if (paths.length < 5) {
                    break;
                }
                // The marker must be the fifth segment from the end, so exactly four path segments
                // must follow "p1" or "p2".
                String pathType = paths[paths.length - 5];

                if (pathType.equals("p1") || pathType.equals("p2")) {
                    intent.putExtra("close_previous_activities", true);

                    if (activity instanceof DashboardActivity) {
                        ((DashboardActivity) activity).setFinishDashboard(true);
                    }
                }

                break;
            }
        }
    }

    /**
     * Maps module folder names to Module ids by exact, case-sensitive match; any other name,
     * including null-free unknown strings, gives -1.
     */
    static public int getModuleIdFromName(String moduleName) {
        switch (moduleName) {
            case "tv_module":
                return Module.MOBITV;
            case "radio_module":
                return Module.RADIO;
            case "tele_module":
                return Module.ROOPA;
            case "calendar_module":
                return Module.CALENDAR;
            case "news_module":
                return Module.PUVATH;
            case "ada_davasa_module":
                return Module.ASTRO;
            case "dictionary_mdoule":
                return Module.DICTIONARY;
            case "pay_mdoule":
                return Module.PAY;
            case "reload_module":
                return Module.RELOAD;
            case "chat_module":
                return Module.CHAT;
            case "note_module":
                return Module.NOTE;
            case "photo_editor_module":
                return Module.PHOTO_EDITOR;
            case "rakawarana_module":
                return Module.RAKAWARANA;
            case "bill_payment":
                return Module.BILL_PAY;
            case "echannelling_module":
                return Module.CHANNELING;
            case "election_module":
                return Module.ELECTION;
            case "gov_news_module":
                return Module.GOV;
            case "sithulu_module":
                return Module.SITHALU;
            case "fact_module":
                return Module.FACT;
        }
        return -1;
    }

}
