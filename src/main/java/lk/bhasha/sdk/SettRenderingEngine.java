/*
 * Picks a font asset by package prefix and API level, stores the default UI language, and converts
 * strings through UnicodeMapping only below Lollipop. Apps whose package does not start with
 * "lk.bhasha." get a license error dialog instead.
 */
package lk.bhasha.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.widget.TextView;

import lk.bhasha.sdk.util.UnicodeMapping;
import lk.bhasha.sdk.views.TextViewPlus;

public class SettRenderingEngine {
    public final Context context;
    /**
     * Font asset path; it stays "Default.dat" when getFontName returns null.
     */
    public String SINHALATAMIL = "Default.dat";

    public enum Language {
        english, sinhala, tamil
    }

    public SettRenderingEngine(Context context) {
        this.context = context;

        // The catch also covers showError, so a dialog that fails to build leads to the
        // pre-Lollipop font.
        try {
            String fontName = getFontName(context);

            if (fontName != null) {
                this.SINHALATAMIL = fontName;
            } else {
                showError(context.getPackageName());
            }
        } catch (Exception e) {
            this.SINHALATAMIL = "fonts/BhashaSETTSinhalaTamil.dat";
            e.printStackTrace();
        }
    }

    /**
     * Returns null for other packages; otherwise the .ttf on API 21 and later and the .dat below
     * it.
     */
    public static String getFontName(Context context){
        if (context.getPackageName().startsWith("lk.bhasha.")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return "fonts/bindumathi.ttf";
            } else {
                return "fonts/BhashaSETTSinhalaTamil.dat";
            }
        }

        return null;
    }

    public static void setDefaultLanguage(Context context, Language language){
        context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit().putString("pref_default_language", language.name()).apply();
    }

    public static Language getDefaultLanguage(Context context){
        // Defaults to sinhala; valueOf throws for a stored name that is not a constant, which
        // names written by setDefaultLanguage never are.
        return Language.valueOf(context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_default_language", Language.sinhala.name()));
    }

    public String getSettString(String teskstring) {
        // On Lollipop and later the input is returned unchanged, with no package check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return teskstring;


        if (context.getPackageName().startsWith("lk.bhasha.")) {
            teskstring = UnicodeMapping.getSettString(teskstring);
        } else {
            showError(context.getPackageName());
        }
        return teskstring;
    }

    /**
     * Reverses getSettString with the same API-level and package rules.
     */
    public String getReverseSettString(String teskstring) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return teskstring;


        if (context.getPackageName().startsWith("lk.bhasha.")) {
            teskstring = UnicodeMapping.getReverseSettString(teskstring);
        } else {
            showError(context.getPackageName());
        }
        return teskstring;
    }

    /**
     * Shows the string resource in the text view, converted like getSettString.
     */
    public void setSettStringTextView(Resources resources, int stringId, TextView textView) {
        textView.setText(getSettString(resources.getString(stringId)));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Built with the engine's context, so showing it needs a context that can host a dialog; the
     * OK button only closes it.
     */
    private void showError(String appPackage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No license for SETT Rendering!");
        builder.setMessage("Sorry! This app (" + appPackage + ") does not have a valid license to use SETT Rendering SDK.\n\nPlease contact support@vendor.example to get a license.\n");
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Returns the non-cancelable dialog without showing it, so the caller must call show().
     */
    public static Dialog createDialog(Context context, String s) {
        TextViewPlus textView = new TextViewPlus(context);
        textView.setText(s);
        textView.setTextSize(16);
        textView.setPadding(25, 40, 25, 40);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setView(textView);
        return builder.create();
    }
}
