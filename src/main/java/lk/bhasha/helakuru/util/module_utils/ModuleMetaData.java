/*
 * Keeps the app's static module tables: each module id's name, which doubles as its subpackage,
 * and the fully qualified class of its default screen. Both maps are built once, in the
 * constructor of a process-wide singleton, from the first Context passed to getInstance.
 * ModuleLoader uses getModuleName to decide whether a module is dynamic and getDefaultActivity to
 * get a class to start. The two static helpers turn a push-notification launch or a deep-link URI
 * into a module id, with -1 meaning none.
 */
package lk.bhasha.helakuru.util.module_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.R;

public class ModuleMetaData {

    /**
     * Built on the first getInstance call and never replaced, so later Context arguments are
     * ignored.
     */
    private static ModuleMetaData instance;

    private final String packageName;
    /**
     * Holds only ids that have a module name; the ids missing from it (0, WALLPAPER, LOTTERY)
     * count as non-dynamic in ModuleLoader.openModule.
     */
    private final Map<Integer, String> moduleNames;

    /**
     * Key 0 is the web-module fallback that getDefaultActivity returns for any id not present.
     */
    private Map<Integer, String> defaultActivities;

    private ModuleMetaData(Context context) {
        this.packageName = context.getPackageName();

        // The names come from string resources and are used both as module names and as Java
        // subpackage segments in class names.
        Map<Integer, String> moduleNames = new HashMap<>();
        moduleNames.put(Module.PUVATH, context.getString(R.string.module_news));
        moduleNames.put(Module.MOBITV, context.getString(R.string.module_tv));
        moduleNames.put(Module.ROOPA, context.getString(R.string.module_tele));
        moduleNames.put(Module.RADIO, context.getString(R.string.module_radio));
        moduleNames.put(Module.CALENDAR, context.getString(R.string.module_calendar));
        moduleNames.put(Module.DICTIONARY, context.getString(R.string.module_dictionary));
        moduleNames.put(Module.ASTRO, context.getString(R.string.module_ada_davasa));
        moduleNames.put(Module.NOTE, context.getString(R.string.module_note));
        moduleNames.put(Module.CHANNELING, context.getString(R.string.module_channelling));
        moduleNames.put(Module.CLASSIFIED, context.getString(R.string.module_classified));
        moduleNames.put(Module.PHOTO_EDITOR, context.getString(R.string.module_photo_editor));
        moduleNames.put(Module.RELOAD, context.getString(R.string.module_reload));
        moduleNames.put(Module.PAY, context.getString(R.string.module_pay));
        moduleNames.put(Module.RAKAWARANA, context.getString(R.string.module_rakawarana));
        moduleNames.put(Module.ELECTION, context.getString(R.string.module_election));
        moduleNames.put(Module.SITHALU, context.getString(R.string.module_sithalu));
        moduleNames.put(Module.GOV, context.getString(R.string.module_gov));
        moduleNames.put(Module.TECH, context.getString(R.string.module_tech));
        moduleNames.put(Module.HELA_PAY, context.getString(R.string.module_hela_pay));
        moduleNames.put(Module.BILL_PAY, context.getString(R.string.module_bill_pay));
        moduleNames.put(Module.FACT, context.getString(R.string.fact_module));
        moduleNames.put(Module.CHAT, context.getString(R.string.module_chat));
        // Must be assigned before defaultActivities is filled, because buildActivityClassName
        // reads this field.
        this.moduleNames = moduleNames;

        // Map internal and web modules
        defaultActivities = new HashMap<>();
        // For PUVATH this gives <package>.<news module name>.activity.NewsActivity.
        defaultActivities.put(Module.PUVATH, buildActivityClassName(Module.PUVATH, "NewsActivity"));
        defaultActivities.put(Module.MOBITV, buildActivityClassName(Module.MOBITV, "TvDialogActivity"));
        defaultActivities.put(Module.ROOPA, buildActivityClassName(Module.ROOPA, "ModuleDetailActivity"));
        defaultActivities.put(Module.RADIO, buildActivityClassName(Module.RADIO, "RadioDialogActivity"));
        defaultActivities.put(Module.CALENDAR, buildActivityClassName(Module.CALENDAR, "CalendarActivity"));
        defaultActivities.put(Module.DICTIONARY, buildActivityClassName(Module.DICTIONARY, "DictionaryActivity"));
        defaultActivities.put(Module.ASTRO, buildActivityClassName(Module.ASTRO, "AstrologyActivity"));
        defaultActivities.put(Module.NOTE, buildActivityClassName(Module.NOTE, "NoteActivity"));
        defaultActivities.put(Module.CHANNELING, buildActivityClassName(Module.CHANNELING, "EChannelingModelActivity"));
        defaultActivities.put(Module.CLASSIFIED, buildActivityClassName(Module.CLASSIFIED, "ClassifiedMainActivity"));
        defaultActivities.put(Module.PHOTO_EDITOR, buildActivityClassName(Module.PHOTO_EDITOR, "SelectionActivity"));
        defaultActivities.put(Module.RELOAD, buildActivityClassName(Module.RELOAD, "ReloadHomeActivity"));
        defaultActivities.put(Module.PAY, buildActivityClassName(Module.PAY, "PayDashboardActivity"));

        defaultActivities.put(Module.RAKAWARANA, buildActivityClassName(Module.RAKAWARANA, "RakawaranaHomeActivity"));
        defaultActivities.put(Module.ELECTION, buildActivityClassName(Module.ELECTION, "ElectionHomeActivity"));
        defaultActivities.put(Module.SITHALU, buildActivityClassName(Module.SITHALU, "SithaluDashboardActivity"));
        defaultActivities.put(Module.GOV, buildActivityClassName(Module.GOV, "GovNewsActivity"));
        defaultActivities.put(Module.TECH, buildActivityClassName(Module.TECH, "TechMainActivity"));
        defaultActivities.put(Module.HELA_PAY, buildActivityClassName(Module.HELA_PAY, "HelaPayMainActivity"));
        defaultActivities.put(Module.BILL_PAY, buildActivityClassName(Module.BILL_PAY, "BillPaymentHomeActivity"));
        defaultActivities.put(Module.FACT, buildActivityClassName(Module.FACT, "FactMainActivity"));
        // the chat module keeps its screens under ui.activity
        defaultActivities.put(Module.CHAT, packageName + "." + moduleNames.get(Module.CHAT) + ".ui.activity.ChatDashboardActivity");

        // 0 => Default for web module
        defaultActivities.put(0, buildActivityClassName(0, "ModuleWebActivity"));
        // WALLPAPER has no module name, so its class resolves to
        // <package>.activity.WallpaperActivity.
        defaultActivities.put(Module.WALLPAPER, buildActivityClassName(Module.WALLPAPER, "WallpaperActivity"));
    }

    /**
     * The cached instance is returned without checking the context it was built from.
     */
    public static ModuleMetaData getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleMetaData(context);
        }

        return instance;
    }

    /**
     * Returns null for ids with no module name; ModuleLoader relies on that null to pick the
     * non-dynamic path.
     */
    final String getModuleName(int moduleId) {
        if (moduleNames.containsKey(moduleId)) {
            return moduleNames.get(moduleId);
        }
        return null;
    }

    /**
     * Never returns null while key 0 is present; e.g. id 39 resolves to the ModuleWebActivity
     * class.
     */
    public String getDefaultActivity(int moduleId) {
        if (defaultActivities.containsKey(moduleId)) {
            return defaultActivities.get(moduleId);
        }
        // This is for web module
        return defaultActivities.get(0);
    }

    /**
     * Builds the fully qualified class name for a given module ID and activity name.
     * If the module ID exists in the moduleNames map, the class name will be in the format:
     * packageName.moduleName.activity.activityName.
     * Otherwise, the format will be: packageName.activity.activityName.
     *
     * @param moduleId      The ID of the module.
     * @param layoutName    The name of the layout (activity) to be opened.
     * @return              The fully qualified class name for the activity.
     */
    private String buildActivityClassName(int moduleId, String layoutName) {
        // Only ids with a module name get a subpackage segment; 0 and WALLPAPER use the app's
        // top-level activity package.
        if (moduleNames.containsKey(moduleId)) {
            return packageName + "." + moduleNames.get(moduleId) + ".activity." + layoutName;
        } else {
            return packageName + ".activity." + layoutName;
        }
    }

    /**
     * @param data we check intent for module id too
     * @return moduleId, return -1 if unaccepted value
     */
    final int findModuleIdForLaunch(Intent data, String launchActivity) {
        // Match the launch activity against the known default activities.
        if (launchActivity != null && !launchActivity.equals("")) {
            // The entries come from a HashMap, so when a short launch name is a substring of
            // several classes, such as "NewsActivity" inside "GovNewsActivity", the id returned
            // depends on iteration order.
            for (Map.Entry<Integer, String> module : defaultActivities.entrySet()) {
                String moduleValue = module.getValue();
                Log.d("ModuleLoader", "Module Value: " + moduleValue + ", launch activity: " + launchActivity);
                // A substring test, so both a simple class name and a fully qualified one match.
                if (moduleValue.contains(launchActivity)) {
                    return module.getKey();
                }
            }
        }
        // With no class-name match, the numeric "module" extra decides, and a missing intent gives
        // -1.
        if (data == null) return -1;
        try {
            Bundle extras = data.getExtras();
            // Only a String extra is read; a value like "abc" throws NumberFormatException, which
            // is caught and returns -1.
            if (extras != null && extras.containsKey("module")) {
                String moduleId = extras.getString("module");
                if (moduleId != null) {
                    return Integer.parseInt(moduleId);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @param uri we check query param "module_id" for module_id
     * @return moduleId, return -1 if unaccepted value
     */
    static int getModuleIdFromUri(Uri uri, String deepLink) {
        // links and moduleIds are parallel arrays, so index i of one pairs with index i of the
        // other; "sithul" and "sithalu" both give SITHALU, and "govnews" and "niwedana" both give
        // GOV.
        String[] links = {"chat", "echannelling", "adadawasa", "election", "sithul", "sithalu", "citizen.lk", "govnews", "niwedana", "helapay"};
        int[] moduleIds = {Module.CHAT, Module.CHANNELING, Module.ASTRO, Module.ELECTION, Module.SITHALU, Module.SITHALU, Module.PUVATH, Module.GOV, Module.GOV, Module.HELA_PAY};

        // An explicit numeric module_id query parameter takes precedence over keyword matching; a
        // non-numeric one falls through to the keywords.
        if (uri != null) {
            String moduleId = uri.getQueryParameter("module_id");
            if (moduleId != null) {
                try {
                    return Integer.parseInt(moduleId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // k advances with i, so moduleIds[k] is the id paired with the matched keyword.
        int k = 0;
        for (int i = 0; i < links.length; i++) {
            String module = links[i];
            if (deepLink.toLowerCase().contains(module)) {
                return moduleIds[k];
            }
            k++;
        }

        return -1;
    }

    /**
     * Integer module ids used as keys in both maps and as database module ids in ModuleLoader; the
     * annotation is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
        int PUVATH = 1;
        int MOBITV = 2;
        int ROOPA = 3;
        int RADIO = 4;
        int LOTTERY = 7;
        int CALENDAR = 8;
        int DICTIONARY = 9;
        int ASTRO = 10;
        int NOTE = 20;
        int CLASSIFIED = 19;
        int PHOTO_EDITOR = 21;
        int WALLPAPER = 18;
        int RELOAD = 33;
        int PAY = 26;
        int RAKAWARANA = 29;
        int ELECTION = 52;
        int SITHALU = 35;
        int GOV = 50;
        int TECH = 56;
        int HELA_PAY = 58;
        int BILL_PAY = 61;
        int CHANNELING = 16;
        int FACT = 72;
        int CHAT = 73;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WEB {
        int CORONA = 39;
    }

}
