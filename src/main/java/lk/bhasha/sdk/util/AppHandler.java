/*
 * Static helpers shared across the SDK: connectivity checks, drawing text into a bitmap,
 * API-level-aware resource and string lookups, the update-alert data object, and the support-chat
 * flow. The chat flow runs sendNewMessage, then createChatObject and saveChat for the local
 * history file, then createAppData and sendToBackend, which posts JSON on a thread-pool
 * DownloadData task. Rendering runs drawText, then getCustomTextPaint (font, colour taken from a
 * sample notification, size scaled against a dummy TextView), then getTextLineArray for wrapping.
 * The only mutable static state is the lazily created settRenderingEngine used by the getString
 * overloads.
 */
package lk.bhasha.sdk.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SupportActivity;
import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.model.SupportChat;
import lk.bhasha.sdk.service.DownloadData;
import lk.bhasha.sdk.service.NotificationBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for the Support Activity and other utilities.
 *
 */
public class AppHandler {
    /**
     * Alignment codes for drawText. CENTER sizes the bitmap height to all wrapped lines, while TOP
     * and BOTTOM use a fixed 32dp height; BOTTOM also moves the first baseline down.
     */
    public static final int ALIGNMENT_CENTER = 0;
    public static final int ALIGNMENT_TOP = 1;
    public static final int ALIGNMENT_BOTTOM = 2;
    /**
     * Resource type names passed to Resources.getIdentifier when looking up resources by name in
     * the host package.
     */
    private static final String COLOR_RESOURCE = "color";
    private static final String STRING_RESOURCE = "string";
    private static final String MIPMAP_RESOURCE = "mipmap";
    private static final String DRAWABLE_RESOURCE = "drawable";
    /**
     * Id stamped on the NotificationData built by getUpdateAlertDataObject.
     */
    private static final int UPDATE_ALERT_ID = 1005;
    // Helps to hold a SettRenderingEngine object within the functions.
    private static SettRenderingEngine settRenderingEngine;

    /**
     * Retrieving the header object for the connections where core API's are being called.
     *
     * @param context application context.
     * @return default header parameters of Bhasha channel.
     */
    public static HashMap<String, String> getHeaders(Context context) {
        // Only the auth-key header is set, read fresh on every call so a newly stored key is used
        // at once; with no key stored the header value is an empty string.
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String token = preferences.getString("pref_auth_key", "");
        params.put("auth-key", token);
        return params;
    }

    /**
     * Network connection type.
     *
     * @param context application context.
     * @return connection status.
     */
    public static boolean isConnected(Context context) {
        // A null manager is passed on unchanged, and both helpers then return false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);

        boolean connected = false;
        // getAllNetworks exists only from Lollipop, so older releases go through the deprecated
        // getAllNetworkInfo. Both paths return true when any network, not only the default one,
        // reports CONNECTED.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connected = isConnectedLollipop(cm);
        } else {
            connected = isConnectedPreLollipop(cm);
        }
        return connected;
    }

    /**
     * Loops over every network info and keeps going after a match; a null manager or a null array
     * gives false.
     */
    private static boolean isConnectedPreLollipop(ConnectivityManager cm) {
        boolean connected = false;
        if (cm != null) {
            //noinspection deprecation
            NetworkInfo[] nifs = cm.getAllNetworkInfo();
            if (nifs != null)
                //noinspection deprecation
                for (NetworkInfo nif : nifs)
                    if (nif.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    }
        }
        return connected;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean isConnectedLollipop(ConnectivityManager cm) {
        boolean connected = false;
        if (cm != null) {
            Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for (Network n : networks) {
                    // The null check skips a network whose info is no longer available, so
                    // getState is never called on null.
                    if (cm.getNetworkInfo(n) != null &&
                            cm.getNetworkInfo(n).getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    /**
     * Renders text as a transparent ARGB_8888 bitmap as wide as the display. A null string is
     * treated as empty, and the text is first converted by SettRenderingEngine. It is then wrapped
     * by getTextLineArray using the same paint that draws it, so the measured widths match.
     */
    public static Bitmap drawText(Context context, String string, int fontSize, boolean isBold, int alignment) {
        if (string == null) {
            string = "";
        }
        // Converting the string with the rendering engine.
        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(context);
        string = settRenderingEngine.getSettString(string);

        TextPaint textPaint;
        int width = getWidth(context);

        textPaint = getCustomTextPaint(context, isBold, fontSize);

        // Splits the text into lines that fit into the width
        ArrayList<String> textToPrintArray = getTextLineArray(textPaint, string, width);

        // For CENTER each line gets its text size plus a third as spacing: a text size of 30px
        // over 2 lines gives (30 + 10) × 2 = 80px.
        float baseline, textHeight = textPaint.getTextSize();
        double textBoxHeight = (textHeight + textHeight / 3) * textToPrintArray.size();
        baseline = textHeight;

        if (alignment != AppHandler.ALIGNMENT_CENTER) {
            // Non-centred bitmaps use 32dp converted to pixels regardless of how many lines were
            // produced.
            textBoxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, context.getResources().getDisplayMetrics());
        }

        // Bitmap.createBitmap rejects a zero width or height, so both are clamped to 1. A zero
        // height arises for CENTER with empty text, which yields no lines at all.
        if (width == 0) {
            width = 1;
        }
        if (textBoxHeight == 0) {
            textBoxHeight = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.round(textBoxHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        if (alignment == ALIGNMENT_BOTTOM) {
            // BOTTOM puts the first baseline five sixths of the way down: in a 96px box it lands
            // at 96 − 16 = 80px.
            baseline = (float) (textBoxHeight - (textBoxHeight / 6));
        }
        Rect shapeRect = new Rect();
        // Each following line is offset by the previous line's measured glyph-bounds height plus a
        // third of it, not by the text size, so spacing follows the actual ink height of each
        // line.
        int lastValue = 0;
        for (String line : textToPrintArray) {
            canvas.drawText(line, 0, baseline + lastValue, textPaint);
            textPaint.getTextBounds(line, 0, line.length(), shapeRect);
            lastValue = lastValue + shapeRect.height() + (shapeRect.height() / 3);
        }
        return bitmap;
    }

    /**
     * Builds the paint drawText uses: the SDK font (bold variant if asked), fill style,
     * antialiasing, the colour from extractColors and a size scaled by getDefaultTextSize. If the
     * font failed to load it is null, and Typeface.create and setTypeface then use the default
     * typeface.
     */
    private static TextPaint getCustomTextPaint(Context context, boolean isBold, float fontSize) {
        Typeface font = getCustomFont(context);
        TextPaint textPaint = new TextPaint();
        if (isBold) {
            textPaint.setTypeface(Typeface.create(font, Typeface.BOLD));
        } else {
            textPaint.setTypeface(font);
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setColor(AppHandler.extractColors(context));
        fontSize = getDefaultTextSize(context, fontSize);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    /**
     * Fallback colour source for extractColors from M upwards. It inflates a throwaway TextView,
     * applies the Material notification-title text appearance and returns that view's default text
     * colour.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int getDefaultTextColor(Context context) {
        // Get Layout Inflater service
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create dummy TextView view
        TextView textView = (TextView) inflater.inflate(R.layout.dummy_textview, null);
        textView.setTextAppearance(android.R.style.TextAppearance_Material_Notification_Title);

        int defaultTextColor = context.getResources().getColor(R.color.NotificationTitle);

        if (textView != null) {
            defaultTextColor = textView.getTextColors().getDefaultColor();
        }

        // Returns view default color
        return defaultTextColor;
    }

    private static int recurseGroup(Context context, ViewGroup gp) {
        int color = R.color.news_description_font_colour;
        final int count = gp.getChildCount();
        for (int i = 0; i < count; i++) {
            Log.d("Test", "Some other View" + gp.getChildAt(i).toString());
            if (gp.getChildAt(i) instanceof TextView) {
                final TextView child = (TextView) gp.getChildAt(i);
                if ("Sample Title".equals(child.getText().toString())) {
                    color = child.getTextColors().getDefaultColor();
                    break;
                }
            } else if (gp.getChildAt(i) instanceof ViewGroup) {
                return recurseGroup(context, (ViewGroup) gp.getChildAt(i));
            }
        }
        return color;
    }

    /**
     * Finds the title text colour used by the device's notification template. It builds a sample
     * notification, inflates its contentView into a temporary LinearLayout and reads the
     * android.R.id.title view. Any exception there falls back to getDefaultTextColor on M and
     * later, or to the framework primary_text_dark colour before M.
     */
    private static int extractColors(Context context) {
        int colorFound;
        // The package name is passed as the channel id. The notification is never posted, only
        // built so its layout can be inflated.
        Notification notification = new NotificationCompat.Builder(context, context.getApplicationContext().getPackageName())
                .setContentTitle("Sample Title")
                .setContentText("Sample message")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        try {
            LinearLayout group = new LinearLayout(context);
            ViewGroup localView = (ViewGroup) notification.contentView.apply(context, group);
            TextView textView = localView.findViewById(android.R.id.title);
            colorFound = textView.getTextColors().getDefaultColor();
            // Detaches the inflated views so the temporary layout holds nothing once the colour
            // has been read.
            group.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                colorFound = getDefaultTextColor(context);
            } else {
                colorFound = getColor(context, android.R.color.primary_text_dark);
            }
        }

        return colorFound;
    }

    /**
     * Scales fontSize by the ratio of the dummy TextView's pixel text size to 14. If the TextView
     * reports 42px and fontSize is 20, the result is 20 × 42 / 14 = 60px. If inflation gives null,
     * fontSize is returned unscaled.
     */
    private static float getDefaultTextSize(Context context, float fontSize) {
        // TextView view default text size
        float textSize = 14;

        // Get Layout Inflater service
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create dummy TextView view
        TextView textView = (TextView) inflater.inflate(R.layout.dummy_textview, null);

        if (textView != null) {
            float textSizeReference = textView.getTextSize();
            fontSize = fontSize * (textSizeReference / textSize);
        }

        // Returns view default text size
        return fontSize;
    }

    /**
     * Context.getColor exists from M. Older releases use the deprecated Resources.getColor, which
     * applies no theme.
     */
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }

    /**
     * Retrieving resources as String.
     *
     * @param context app's context.
     * @param id      value required to fetch.
     * @return the string of the default locale.
     */
    private static String getResourceString(Context context, int id) {
        // Delegates with the process default locale.
        return getResourceString(context, Locale.getDefault(), id);
    }

    /**
     * Creates a {@link String} object of a resource id and {@link Locale}
     *
     * @param context the Context to get the resources from
     * @param locale  the desired locale to apply on the resources
     * @param id      the resource id to fetch the string from
     * @return the string resource in the given locale
     */
    private static String getResourceString(Context context, Locale locale, int id) {
        // Works on a copy so the caller's configuration is not changed. From JELLY_BEAN_MR1 a
        // configuration context resolves the string in the requested locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            Context localeContext = context.createConfigurationContext(configuration);
            return localeContext.getResources().getString(id);
        } else {
            final Resources resources = context.getResources();
            final AssetManager assetManager = resources.getAssets();
            final DisplayMetrics metrics = resources.getDisplayMetrics();
            final Configuration config = new Configuration(resources.getConfiguration());
            // Before JELLY_BEAN_MR1 this branch also sets the process default Locale, and that
            // change remains after the method returns.
            Locale.setDefault(locale);
            config.locale = locale;

            final Resources newResources = new Resources(assetManager, metrics, config);
            String value = newResources.getString(id);
            new Resources(assetManager, metrics, resources.getConfiguration());
            return value;
        }
    }

    /**
     * Below Lollipop the text is converted by the shared SettRenderingEngine, created from the
     * first context passed to any getString overload. From Lollipop the string is returned
     * unchanged.
     */
    public static String getString(Context context, String string) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (settRenderingEngine == null) {
                settRenderingEngine = new SettRenderingEngine(context);
            }
            return settRenderingEngine.getSettString(string);
        }
        return string;
    }

    /**
     * Shortcut to the locale overload using the process default locale.
     */
    public static String getString(Context context, int id) {
        return getString(context, Locale.getDefault(), id);
    }

    /**
     * Fetch a localized string associate with an Android resource Id.
     *
     * @param context Context to get the resources from
     * @param locale  the desired locale to apply on the resources
     * @param id      the Android id to fetch the string from
     * @return resource value as string that associated with an Android not formatted String resource
     */
    public static String getString(Context context, Locale locale, int id) {
        // Same API split as the String overload: the localized resource string is fetched first,
        // then converted only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (settRenderingEngine == null) {
                settRenderingEngine = new SettRenderingEngine(context);
            }
            return settRenderingEngine.getSettString(getResourceString(context, locale, id));
        }
        return getResourceString(context, locale, id);
    }

    /**
     * The theme-aware getDrawable overload exists from Lollipop, so older releases use the
     * single-argument form.
     */
    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            //noinspection deprecation
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Greedy word wrap. breakText gives how many characters fit in boxWidth. The search for a
     * space then covers that many characters plus one, so a space just past the fitting text still
     * counts, and the line is cut at the last space. Example: "hello world" with 7 fitting
     * characters searches "hello wo" and finds a space at 5. It emits "hello", skips the space and
     * continues with "world", which fits whole and ends the loop. Empty text gives an empty list.
     */
    private static ArrayList<String> getTextLineArray(Paint paint, String text, int boxWidth) {
        ArrayList<String> textLineArray = new ArrayList<>();
        String currentText = text;
        while (!currentText.isEmpty()) {
            int numChars = paint.breakText(currentText, true, boxWidth, null);
            int searchEnd = numChars + 1;
            if (searchEnd > currentText.length()) {
                searchEnd = numChars;
            }
            int spaceIndex = currentText.substring(0, searchEnd).lastIndexOf(" ");
            // A space at index 0 is not used, since cutting there would emit an empty line. A
            // remainder that fits entirely is emitted whole.
            if (spaceIndex != -1 && spaceIndex != 0 && currentText.length() != numChars) {
                // Break the line at the last space.
                numChars = spaceIndex;
            }
            textLineArray.add(currentText.substring(0, numChars));
            // Skip the character at the break position.
            if (numChars + 1 <= currentText.length()) {
                numChars++;
            }
            currentText = currentText.substring(numChars);
        }
        return textLineArray;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static int getWidthInNewVersions(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // SDK_INT above HONEYCOMB_MR1 means HONEYCOMB_MR2 or later, matching the @TargetApi on
        // getWidthInNewVersions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            width = getWidthInNewVersions(display);
        } else {
            width = display.getWidth();
        }
        return width;
    }

    private static Typeface getCustomFont(Context context) {
        // The asset path comes from SettRenderingEngine.getFontName. A failed load is logged and
        // null is returned, which getCustomTextPaint turns into the default typeface.
        String fontPath = SettRenderingEngine.getFontName(context);
        // Loading Font Face
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (Exception e) {
            Log.e("Notification", "Could not get typeface: ", e);
        }

        return tf;
    }

    /**
     * Initialize update alert object.
     *
     * @param context    {@link Context}
     * @param cancelable {@link Boolean} value of whether the alert is cancelable or not.
     * @return the update alert data.
     */
    public static AuthenticationData.NotificationData getUpdateAlertDataObject(Context context, boolean cancelable) {
        // Fills an update alert with the SDK's update strings, a Play Store details URL for this
        // package and a cancelable flag. The launcher icon id and the resolved primary colour are
        // both stored as decimal strings.
        String packageName = context.getApplicationContext().getPackageName();
        // NotificationData is an inner class, so a new AuthenticationData instance is created only
        // to act as its outer object.
        AuthenticationData.NotificationData data =
                new AuthenticationData().new NotificationData();

        data.setId(UPDATE_ALERT_ID);
        data.setTitle(context.getResources().getString(R.string.update_title));
        data.setDescription(context.getResources().getString(R.string.update_message));
        data.setButton(context.getResources().getString(R.string.update_button));
        data.setIcon(String.valueOf(getIcLauncher(context)));
        data.setButtonColor(String.valueOf(getResourceColor(context, "colorPrimary")));
        data.setURL(String.format(Locale.getDefault(),
                "https://play.google.com/store/apps/details?id=%s&hl=en",
                packageName));
        data.setCancelable(cancelable);

        return data;
    }

    public static int getIcLauncher(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        // Looks for ic_launcher among mipmaps first, then among drawables; 0 means neither exists.
        int resId = context.getResources().getIdentifier("ic_launcher",
                MIPMAP_RESOURCE, packageName);
        if (resId == 0) {
            resId = context.getResources().getIdentifier("ic_launcher",
                    DRAWABLE_RESOURCE, packageName);
        }
        return resId;
    }

    public static int getResourceColor(Context context, String colorCode) {
        String packageName = context.getApplicationContext().getPackageName();
        // The returned int is a resolved ARGB colour, not a resource id. It is the host app's
        // colour named colorCode if one exists, otherwise the SDK's updateAlertButtonColor.
        int resId = context.getResources().getIdentifier(colorCode,
                COLOR_RESOURCE, packageName);
        if (resId != 0) {
            resId = getColor(context, resId);
        } else {
            resId = getColor(context, R.color.updateAlertButtonColor);
        }
        return resId;
    }

    public static int getColor(Context context, String colorString, int resId) {
        int color;
        try {
            // Accepts strings that Color.parseColor understands, such as "#FF0000". A string it
            // rejects with IllegalArgumentException falls back to the colour resource resId.
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = AppHandler.getColor(context, resId);
        }
        return color;
    }

    public static String getResourceString(Context context, String key) {
        String packageName = context.getApplicationContext().getPackageName();
        // Resolves a string by name in the host package at runtime. An unknown key gives id 0, for
        // which getString throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(key,
                STRING_RESOURCE, packageName);

        return context.getResources().getString(resId);
    }

    public static boolean isNumeric(String str) {
        try {
            // Anything Double.parseDouble accepts counts as numeric, including surrounding
            // whitespace, exponents, "NaN" and "Infinity". A null argument throws
            // NullPointerException instead of returning false.
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static boolean checkIfSinhala(String sinhala) {
        if (sinhala != null)
            for (char c : sinhala.toCharArray()) {
                // Returns true as soon as one character lies strictly between 0x0D80 and 0x0DFF,
                // both bounds excluded. Null or empty input gives false.
                if (c < 0x0DFF && c > 0x0D80) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Render a string with {@link Html#FROM_HTML_MODE_LEGACY} flag.
     *
     * @param string text with html tags.
     * @return the rendered string.
     */
    public static Spanned getHtmlString(String string) {
        // FROM_HTML_MODE_LEGACY exists from N and gives the same result as the one-argument form
        // used before it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(string);
        }
    }

    /**
     * Convert a string into bold.
     *
     * @param text a string required to give  <b>bold</b> formatting.
     * @return string has been converted to <b>Bold</b>.
     */
    public static Spanned getBoldString(String text) {
        // The text is not escaped, so any tags already inside it are rendered as HTML as well.
        return getHtmlString("<b>" + text + "</b>");
    }

    public static void sendNewMessage(Context context, String message, int userType) {
        // Posts to the fixed support endpoint with the caller's user type.
        sendNewMessage(context, "https://auth.backend.example/api/core/2.1/support/PostMsg", message, userType);
    }

    public static void sendNewMessage(Context context, String message) {
        // Uses user type 0, so the message is sent but not added to the local history.
        sendNewMessage(context, "https://auth.backend.example/api/core/2.1/support/PostMsg", message, 0);
    }


    /**
     * Sending User's input message to the BACKEND of the server.
     *
     * @param context current application context.
     * @param url     server url.
     * @param message plain text of the message to be sent.
     * @param user    user type; messages of a non-zero type are also saved locally.
     */
    public static void sendNewMessage(Context context, String url, String message, int user) {

        // Offline, nothing is saved or sent and only a toast appears. Toast.makeText needs a
        // thread with a Looper, so this must be called from one.
        if (isConnected(context)) {
            // Only the copy sent to the backend is URI-encoded; the local history keeps the
            // original text.
            String encodedMessage = Uri.encode(message);

            // Saving the user's text message
            if (user != 0) {
                // Every non-zero user type is stored locally as user 1, while the type given by
                // the caller is still passed on to sendToBackend.
                SupportChat chat = createChatObject(context, message, 1);
                saveChat(context, chat);
            }
            SupportActivity.AppData appData = createAppData(context, encodedMessage);
            sendToBackend(context, appData, url, user);
        } else {
            Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    public static void saveChat(Context context, SupportChat chat) {
        // Rewrites the whole history file on every call: it reads the current list, appends one
        // chat and serializes the full list back, so the cost grows with the history. An
        // IOException is only logged, and the new chat is then not stored.
        File chatHistory = new File(context.getFilesDir(), "support_history");

        try {
            List<SupportChat> list = readChatHistory(context);
            list.add(chat);

            FileOutputStream fos = new FileOutputStream(chatHistory);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(list);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static List<SupportChat> readChatHistory(Context context) {
        // On first use an empty file is created. Reading an empty file throws, and the catch turns
        // that into an empty list. A stored list that is empty, or whose first element is not a
        // SupportChat, also gives an empty list. Callers therefore always receive a non-null list.
        File chatHistory = new File(context.getFilesDir(), "support_history");

        List<SupportChat> outputList = null;
        try {
            if (!chatHistory.exists()) {
                if (!chatHistory.createNewFile()) {
                    return new ArrayList<>();
                }
            }
            final FileInputStream f = new FileInputStream(chatHistory);
            final ObjectInputStream os = new ObjectInputStream(f);
            final Object object = os.readObject();
            if (object instanceof List && ((List) object).size() > 0 && ((List) object).get(0) instanceof SupportChat) {
                outputList = (ArrayList<SupportChat>) object;
            }
            os.close();
            f.close();

            if (outputList == null) {
                outputList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //Unable to load java object file.
            outputList = new ArrayList<>();
        }

        return outputList;
    }

    /**
     * Creating an {@link SupportActivity.AppData} object for the support request.
     *
     * @param context    application context.
     * @param encodedMsg user's text message to be sent.
     * @return {@link SupportActivity.AppData} object.
     */
    private static SupportActivity.AppData createAppData(Context context, String encodedMsg) {
        // Support activity's supporting classes.
        SupportActivity.AppData appData = new SupportActivity.AppData();

        // Package name.
        String packageName = context.getApplicationContext().getPackageName();
        // Device ID.
        String deviceID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The install id is read from the same preferences file that holds the auth key, and is an
        // empty string if never stored.
        SharedPreferences preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String installID = preferences.getString("pref_instant_token", "");
        appData.setAPP(packageName);
        appData.setDID(deviceID);
        appData.setIID(installID);
        appData.setFEEDBACK(encodedMsg);
        return appData;
    }

    /**
     * Sending the app data object to the backend.
     *
     * @param context  {@link Context}
     * @param appData  {@link SupportActivity.AppData} object after mapping
     * @param url      server url.
     * @param userType user type of the message.
     */
    private static void sendToBackend(final Context context, SupportActivity.AppData appData,
                                      String url, final int userType) {
        // The request runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can run in parallel with other
        // AsyncTasks instead of waiting on the serial default executor.
        JSONObject rawData = new JSONObject();
        try {
            // Going through Gson and back into a JSONObject nests AppData as an object rather than
            // a quoted string. If that parse fails the body is sent as an empty JSON object.
            rawData.put("AppData", new JSONObject(new Gson().toJson(appData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sending json to the backend
        new DownloadData(context, new DownloadDataBuilder().init(url, userType, "POST").setRawData(rawData.toString())).setOnDownloadListener("AuthManager", new DownloadData.DownloadListener() {
            // Success and failure are only logged, and both cancel every notification this app has
            // posted.
            @Override
            public void onDownloadSuccess(String response, int key, int status_code) {
                Log.d("AppHandler", "Message sent to Support " + response);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }

            @Override
            public void onDownloadFailed(String err_msg, int key, int status_code) {
                Log.e("AppHandler", "Failed to send the message " + err_msg);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static SupportChat createChatObject(Context context, String message, int user) {
        // The stored text is the SettRenderingEngine-converted message, stamped with the current
        // wall-clock time in milliseconds.
        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(context);

        SupportChat chat = new SupportChat();
        chat.setMessage(settRenderingEngine.getSettString(message));
        chat.setTimeStamp(System.currentTimeMillis());
        chat.setUser(user);

        return chat;
    }

    /**
     * Both branches use request code 100 with FLAG_UPDATE_CURRENT. A later call therefore updates
     * the extras, including notification_push_id, of the existing PendingIntent instead of
     * creating a second one.
     */
    public static PendingIntent createActionPendingIntent(Context context, int pushID) {
        // From Android N the reply is handled by the broadcast receiver,
        // otherwise by the Support activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("reply_action");
            intent.putExtra("notification_push_id", pushID);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From S the mutability flag must be given explicitly. FLAG_MUTABLE lets the
                // notification system add fill-in data, such as inline reply input, when the
                // intent fires.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            return PendingIntent.getBroadcast(context, 100, intent, flags);
        } else {
            Intent intent = new Intent(context, SupportActivity.class);
            intent.setAction("reply_action");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("notification_push_id", pushID);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // FLAG_IMMUTABLE exists only from M, so older releases get FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            return PendingIntent.getActivity(context, 100, intent, flag);
        }
    }

    /**
     * Verify requesting permission has been granted or not.
     *
     * @param grantResults result of the permission on request.
     * @return {@link Boolean} value of the condition.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // A single denied permission makes the whole result false, whatever its position in
            // the array.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
