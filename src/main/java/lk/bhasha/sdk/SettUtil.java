/*
 * Builds notifications whose title can be shown in a custom font. If
 * SettRenderingEngine.getSettString returns the title unchanged, a standard text notification is
 * built. Otherwise the converted title is drawn into a bitmap by drawText, using the typeface from
 * getCustomFont, and shown in a custom RemoteViews layout. drawText sizes that bitmap from the
 * screen width and an 18sp text size.
 */
package lk.bhasha.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

public class SettUtil {
    public static final String DEFAULT_ENCODING = "UTF8";

    /**
     * Loads the font asset named by SettRenderingEngine.getFontName. Any failure is logged and the
     * method returns null, so callers must accept a null typeface.
     */
    public static Typeface getCustomFont(Context context) {
        final String fontName = SettRenderingEngine.getFontName(context);
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            Log.e("SettUtil", "Could not get typeface: ", e);
        }
        return tf;
    }

    /**
     * Returns null when the title is null. The subtitle and icon are passed on as given.
     */
    public static Notification createNotification(Context context, Bitmap icon, String title, String subtitle, PendingIntent pendingIntent) {
        if (title == null) {
            return null;
        }

        // An unchanged result means the title needs no conversion, so the plain layout is used.
        boolean notTranslated = title.equals(new SettRenderingEngine(context).getSettString(title));
        RemoteViews contentView = null;
        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher);

        builder.setWhen(when);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(pendingIntent);

        if (notTranslated) {
            builder.setContentTitle(title);
            builder.setContentText(subtitle);
            builder.setLargeIcon(icon);

        } else {
            // The converted title goes in as an image, because RemoteViews text cannot take the
            // custom typeface. The subtitle stays plain text.
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

            Bitmap titleImage = drawText(context, title);
            contentView.setImageViewBitmap(R.id.title, titleImage);
            contentView.setTextViewText(R.id.subtitle, subtitle);
            contentView.setImageViewBitmap(R.id.thumbnail, icon);

            builder.setContent(contentView);
        }

        Notification notification = builder.build();
        // The custom layout is also assigned straight onto the built notification, not only
        // through the builder.
        if (contentView != null) {
            notification.contentView = contentView;
        }

        return notification;
    }

    /**
     * Converts the subject with getSettString and draws it on a single line of a transparent
     * bitmap. Text wider than the bitmap is cut off.
     */
    public static Bitmap drawText(Context context, String subject) {
        String settStr = new SettRenderingEngine(context).getSettString(subject);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // width and height of the screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Caps the width at 1024 px, so larger screens get the same bitmap width.
        int screenWidthF = (screenWidth > 1024) ? 1024 : screenWidth;

        float textSize = 18f;

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context
                .getResources().getDisplayMetrics());

        // Worked example: a 1080 px screen is capped to 1024, giving a bitmap 950 px wide.
        float widthF = screenWidthF - 74;
        // At a density scale of 3, 18sp gives a text size of 54 px, so the height is round(81.0) =
        // 81 px.
        long heightF = Math.round(1.5 * textSize);

        final Bitmap b = Bitmap.createBitmap((int) widthF, (int) heightF,
                Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view is used only to read the theme's default text colour.
        // NotificationTitle is the fallback when inflation yields null.
        TextView dummyTextView = (TextView) inflater.inflate(R.layout.dummy_textview, null);
        int defaultTextColor = context.getResources().getColor(R.color.NotificationTitle);

        int textColor = (dummyTextView != null) ?
                dummyTextView.getTextColors().getDefaultColor() :
                defaultTextColor;
        Typeface tf = SettUtil.getCustomFont(context);

        c.drawColor(Color.TRANSPARENT);
        final TextPaint textPaint = new TextPaint();

        textPaint.setTypeface(tf);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // The baseline sits at y = textSize, which leaves half a text size below it for
        // descenders.
        c.drawText(settStr, 0, textSize, textPaint);

        return b;
    }
}
