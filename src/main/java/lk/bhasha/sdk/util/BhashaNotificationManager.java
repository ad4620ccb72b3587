/*
 * Builds and posts Android notifications from a NotificationBuilder, and reports view and click
 * events for a push to a stats endpoint. showNotification stores the builder in a field that later
 * steps read, optionally sends the view report and clears existing notifications, then after a
 * one-second main-thread delay takes either the custom RemoteViews path or the standard path. The
 * standard path sets up a channel, title, text, reply action and group, then fetches thumbnail,
 * cover or icon images through Glide callbacks. Completed builders are passed to
 * viewDefaultNotification, which applies color, priority and ongoing state and posts under the
 * push id. The isThumbSet and isCoverSet flags let the big-picture layout post only after both
 * images are handled.
 */
package lk.bhasha.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SupportActivity;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.service.DownloadData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one notification at a time: the builder field and the two image flags are
 * overwritten by each call, so a second showNotification on the same instance before the delayed
 * step runs changes what that step reads.
 */
public class BhashaNotificationManager {

    /**
     * Public keys for the inline reply; NOTIFICATION_REPLY_MESSAGE is the RemoteInput result key
     * set in createActionObject.
     */
    public static final String NOTIFICATION_REPLY_ACTION = "reply_action";
    public static final String NOTIFICATION_REPLY_MESSAGE = "reply_message";

    private static final String NOTIFICATION_REPLY_LABEL = "REPLY";
    /**
     * Appended to every channel id passed to createChannel, so the channel actually used is the
     * given id plus this suffix, e.g. "news" becomes "news_id".
     */
    private static final String CHANNEL_ID_POST_FIX = "_id";
    /**
     * TYPE values sent in the stats body: 1 for a shown notification, 2 for a click.
     */
    private static final int NOTIFICATION_ACKNOWLEDGEMENT_VIEWED = 1;
    private static final int NOTIFICATION_ACKNOWLEDGEMENT_CLICKED = 2;

    /**
     * Builder for the standard path, kept as a field so the Glide callbacks and helper methods
     * finish the same instance.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Request data for the notification being built; set by showNotification and read by the other
     * instance methods.
     */
    private NotificationBuilder builder;

    /**
     * Requires builder.data to be non-null. When isSendStat is true the view report is sent at
     * once, before anything is shown. showDefault forces the standard path; otherwise the custom
     * path is used on Jelly Bean and later.
     */
    void showNotification(final Context context, NotificationBuilder builder, final PendingIntent pendingIntent, final boolean showDefault) {
        this.builder = builder;

        if (builder.isSendStat()) {
            sendViewAcknowledgementToServer(context, builder.data.getPush_id());
        }

        // A push marked override first cancels every notification this app currently shows,
        // through the -1 case of removeNotification.
        if (builder.data.getOverride()) {
            removeNotification(context, -1);
        }
        // Building is posted to the main looper with a one-second delay, so this method returns
        // before any notification appears and the Glide loads start from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !showDefault) {
                    showCustomNotification(context, pendingIntent);
                } else {
                    showDefaultNotification(context, pendingIntent);
                }
            }
        }, 1000);
    }

    /**
     * Standard layout: on Android O and later a channel is created first, then title, text,
     * optional reply action, content intent and group are set, and the large icon and style are
     * chosen from the images and text the data carries.
     */
    private void showDefaultNotification(final Context context, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A caller-supplied channel id is used as both id and visible name; without one the
            // package name is the id and the app_name string resource the name. Either way the
            // builder gets the suffixed id that createChannel registers.
            if (builder.channelId != null && !builder.channelId.equals("")) {
                createChannel(context, builder.channelId, builder.channelId, "");
                notificationBuilder = new NotificationCompat.Builder(context, getNewChannelId(builder.channelId));
            } else {
                createChannel(context, context.getApplicationContext().getPackageName(), AppHandler.getResourceString(context, "app_name"), "");
                notificationBuilder = new NotificationCompat.Builder(context, getNewChannelId(context.getApplicationContext().getPackageName()));
            }
            // A channel group is created only with a non-empty key and a non-null name; the group
            // is not linked to the channel here.
            if (builder.data.getGroupKey() != null && !builder.data.getGroupKey().equals("") && builder.data.getGroupName() != null) {

                createChannelGroup(context, builder.data.getGroupKey(), builder.data.getGroupName());
            }
        } else {
            // Before O the platform ignores the channel argument, so the package name only
            // satisfies the constructor.
            notificationBuilder = new NotificationCompat.Builder(context, context.getApplicationContext().getPackageName());
        }
        notificationBuilder.setSmallIcon(builder.icon)
                .setSound(defaultSoundUri);

        setDefaultSmallView(notificationBuilder);

        try {
            // The reply action is added only when the named activity class directly extends
            // SupportActivity; a deeper subclass fails the == check. An unknown class name is
            // logged and the notification goes on without the action.
            if (builder.data.getActivity() != null && Class.forName(builder.data.getActivity()).getSuperclass() == SupportActivity.class) {
                // Inline reply through RemoteInput actions needs Android N or later, so older
                // devices get no action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder.addAction(createActionObject(context));
                }
                notificationBuilder.setSmallIcon(builder.icon);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        if (builder.data.getGroupKey() != null && !builder.data.getGroupKey().equals("")) {
            notificationBuilder.setGroup(builder.data.getGroupKey());
            // On this path a grouped notification is also marked as the group summary; the custom
            // path only sets the group.
            notificationBuilder.setGroupSummary(true);
        }
        //downloads the thumbnail if no bitmap was supplied
        if (builder.thumbBitmap != null) {
            // A supplied bitmap wins over the thumbnail URL; with neither, a non-empty description
            // still selects the big-text layout, and otherwise the plain layout is posted at once.
            checkIfBigViewAvailable(context, notificationBuilder, builder.thumbBitmap);
        } else if (builder.data.getThumb() != null && !builder.data.getThumb().isEmpty()) {
            Glide.with(context)
                    .asBitmap()
                    .load(builder.data.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            checkIfBigViewAvailable(context, notificationBuilder, resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed download still goes on to post the notification, only
                            // without a large icon.
                            checkIfBigViewAvailable(context, notificationBuilder, null);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });

        } else if (builder.data.getDesc() != null && !builder.data.getDesc().equals("")) {
            setDefaultBigView(context, notificationBuilder);
        } else {
            viewDefaultNotification(context, notificationBuilder);
        }
    }

    /**
     * Shorthand used by both display paths: high importance and no custom vibration.
     */
    static void createChannel(Context context, String id, String name, String description) {
        createChannel(context, id, name, description, NotificationManager.IMPORTANCE_HIGH, false);
    }

    static void createChannel(Context context, String id, String name, String description, int importance, boolean isVibrate) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Any channel registered under the bare id is deleted, then the suffixed id is created
            // only if absent, so repeated calls keep one channel; an existing suffixed channel is
            // left as it is, whatever name or importance is passed.
            if (notificationManager.getNotificationChannel(id) != null) {
                notificationManager.deleteNotificationChannel(id);
            }
            String newChannelId = getNewChannelId(id) ;
            if (notificationManager.getNotificationChannel(newChannelId) == null) {
                NotificationChannel mChannel = new NotificationChannel(newChannelId, name, importance);
                mChannel.setDescription(description);
                if (isVibrate) {
                    mChannel.enableVibration(true);
                    // The pattern holds a single value, 50; Android reads the first entry of a
                    // vibration pattern as a delay in milliseconds.
                    long[] vibrate = {0};
                    vibrate[0] = 50;
                    mChannel.setVibrationPattern(vibrate);
                }
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private static String getNewChannelId(String id) {
        return id + CHANNEL_ID_POST_FIX;
    }

    /**
     * Groups are keyed by the push's group key; before Android O this does nothing.
     */
    protected static void createChannelGroup(Context context, String id, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(id, name);
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
    }

    /**
     * Final step of the display paths: fills in color, priority, sound and vibrate defaults and
     * ongoing state, then posts under the push id, so a later push with the same id replaces the
     * one shown.
     */
    private void viewDefaultNotification(Context context, NotificationCompat.Builder notificationBuilder) {
        // The color string must parse with Color.parseColor, e.g. "#FF5722"; when empty, the
        // colorPrimary resource is used.
        if (builder.data.getColor() != null && !builder.data.getColor().equals("")) {
            notificationBuilder.setColor(Color.parseColor(builder.data.getColor()));
        } else {
            notificationBuilder.setColor(AppHandler.getResourceColor(context, "colorPrimary"));
        }
        // A priority of -1023 leaves the builder's priority unset; any other value is passed
        // through.
        if (builder.data.getPriority() != -1023) {
            notificationBuilder.setPriority(builder.data.getPriority());
        }

        // This replaces any defaults set earlier, so the DEFAULT_LIGHTS flag from the custom path
        // does not reach the posted notification.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // Sticky pushes are posted as ongoing, so the user cannot swipe them away.
        notificationBuilder.setOngoing(builder.data.isSticky());
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(builder.data.getPush_id(), notificationBuilder.build());
    }

    /**
     * Builds the inline reply button: typed text is returned under NOTIFICATION_REPLY_MESSAGE, and
     * the pending intent from AppHandler is tied to this push id.
     */
    private NotificationCompat.Action createActionObject(Context context) {
        RemoteInput remoteInput = new RemoteInput.Builder(NOTIFICATION_REPLY_MESSAGE)
                .setLabel(NOTIFICATION_REPLY_LABEL).build();

        return new NotificationCompat.Action.Builder(R.drawable.send_icon,
                NOTIFICATION_REPLY_LABEL, AppHandler.createActionPendingIntent(context, builder.data.getPush_id()))
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    /**
     * Completion flags for the big-picture layout: whichever of cover and thumbnail finishes
     * second sees the other flag true and posts. Both are reset before each big-picture build.
     */
    private boolean isThumbSet = false, isCoverSet = false;

    /**
     * Sets the large icon (cleared when bitmap is null), then picks the big layout if there is a
     * description or a cover, else posts the plain layout.
     */
    private void checkIfBigViewAvailable(Context context, NotificationCompat.Builder notificationBuilder, Bitmap bitmap) {
        notificationBuilder.setLargeIcon(bitmap);
        if ((builder.data.getDesc() != null && !builder.data.getDesc().equals("")) || (builder.data.getCover() != null && !builder.data.getCover().equals(""))) {
            setDefaultBigView(context, notificationBuilder);
        } else {
            viewDefaultNotification(context, notificationBuilder);
        }
    }

    /**
     * A null title or body is skipped, leaving that field empty.
     */
    private void setDefaultSmallView(NotificationCompat.Builder notificationBuilder) {
        if (builder.data.getTitle() != null) {
            notificationBuilder.setContentTitle(builder.data.getTitle());
        }
        if (builder.data.getBody() != null) {
            notificationBuilder.setContentText(builder.data.getBody());
        }
    }

    /**
     * Chooses BigTextStyle below Jelly Bean or without a cover, otherwise BigPictureStyle with
     * cover and thumbnail loaded independently.
     */
    private void setDefaultBigView(Context context, final NotificationCompat.Builder notificationBuilder) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || builder.data.getCover() == null || builder.data.getCover().equals("")) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The description may be null here when a cover sent an older device down this branch.
            bigTextStyle.bigText(builder.data.getDesc());
            if (builder.data.getTitle() != null) {
                bigTextStyle.setBigContentTitle(builder.data.getTitle());
            }
            if (builder.data.getThumb() != null && !builder.data.getThumb().isEmpty()) {
                // A supplied thumbnail bitmap is reused; otherwise the thumbnail URL is requested
                // again, even when checkIfBigViewAvailable already set it as the large icon.
                if (builder.thumbBitmap == null) {
                    Glide.with(context)
                            .asBitmap()
                            .load(builder.data.getThumb())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    setLargeIconOnBigStyle(context, notificationBuilder, bigTextStyle, resource);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    setLargeIconOnBigStyle(context, notificationBuilder, bigTextStyle, null);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                } else {
                    setLargeIconOnBigStyle(context, notificationBuilder, bigTextStyle, builder.thumbBitmap);
                }
            } else {
                setLargeIconOnBigStyle(context, notificationBuilder, bigTextStyle, null);
            }
        } else {
            // Flags are cleared before any load starts so a previous notification's state cannot
            // trigger an early post.
            isThumbSet = false;
            isCoverSet = false;
            final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            if (builder.coverBitmap == null) {
                Glide.with(context).asBitmap().load(builder.data.getCover()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setCoverImageOnBigStyle(context, notificationBuilder, bigPictureStyle, resource);
                        // When cover and thumbnail share a URL this single download fills both,
                        // and the thumbnail branch below skips its own request.
                        if (builder.data.getCover().equals(builder.data.getThumb())) {
                            setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        setCoverImageOnBigStyle(context, notificationBuilder, bigPictureStyle, null);
                        if (builder.data.getCover().equals(builder.data.getThumb())) {
                            setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, null);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            } else {
                setCoverImageOnBigStyle(context, notificationBuilder, bigPictureStyle, builder.coverBitmap);
            }
            // Title and body go into the expanded view; the body becomes the summary line under
            // the picture.
            if (builder.data.getTitle() != null) {
                bigPictureStyle.setBigContentTitle(builder.data.getTitle());
            }
            if (builder.data.getBody() != null) {
                bigPictureStyle.setSummaryText(builder.data.getBody());
            }
            //set thumbnail
            if (builder.data.getThumb() != null && !builder.data.getThumb().isEmpty()) {
                if (builder.thumbBitmap == null) {
                    // Equal URLs are handled by the cover callback above.
                    if (!builder.data.getCover().equals(builder.data.getThumb())) {
                        Glide.with(context).asBitmap().load(builder.data.getThumb()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, null);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }
                } else {
                    setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, builder.thumbBitmap);
                }
            } else {
                // No thumbnail: it is marked done with no icon so the cover alone decides when to
                // post.
                setThumbImageOnBigStyle(context, notificationBuilder, bigPictureStyle, null);
            }
        }
    }

    /**
     * Marks the cover done and posts if the thumbnail is done too; a null bitmap leaves the
     * picture empty.
     */
    private void setCoverImageOnBigStyle(Context context, NotificationCompat.Builder notificationBuilder, NotificationCompat.BigPictureStyle bigPictureStyle, Bitmap resource) {
        isCoverSet = true;
        bigPictureStyle.bigPicture(resource);
        notificationBuilder.setStyle(bigPictureStyle);
        if (isThumbSet) {
            viewDefaultNotification(context, notificationBuilder);
        }
    }

    /**
     * Marks the thumbnail done and posts if the cover is done too; a null bitmap keeps any earlier
     * large icon. Example: the thumbnail loads first and sets isThumbSet, then the cover loads and
     * posts.
     */
    private void setThumbImageOnBigStyle(Context context, NotificationCompat.Builder notificationBuilder, NotificationCompat.BigPictureStyle bigPictureStyle, Bitmap resource) {
        isThumbSet = true;
        if (resource != null) {
            bigPictureStyle.bigLargeIcon(resource);
        }
        notificationBuilder.setStyle(bigPictureStyle);
        if (isCoverSet) {
            viewDefaultNotification(context, notificationBuilder);
        }
    }

    /**
     * A null bitmap keeps whatever large icon is already set rather than clearing it; the big-text
     * layout is then posted at once.
     */
    private void setLargeIconOnBigStyle(Context context, NotificationCompat.Builder notificationBuilder, NotificationCompat.BigTextStyle bigTextStyle, Bitmap resource) {
        if (resource != null) {
            notificationBuilder.setLargeIcon(resource);
        }
        notificationBuilder.setStyle(bigTextStyle);
        viewDefaultNotification(context, notificationBuilder);
    }

    /**
     * manager is a notification id, or -1 to cancel every notification this app posted.
     */
    public static void removeNotification(Context context, int manager) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        if (manager == -1) {
            mNotificationManager.cancelAll();
        } else {
            mNotificationManager.cancel(manager);
        }
    }

    /**
     * Custom Notification
     **/

    private void showCustomNotification(Context context, PendingIntent pendingIntent) {
        // Uses builder.view as the collapsed content and builder.bigView, when set, as the
        // expanded one; channel setup matches the standard path.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            final NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (builder.channelId != null && !builder.channelId.equals("")) {
                    createChannel(context, builder.channelId, builder.channelId, "");
                    mBuilder = new NotificationCompat.Builder(context, getNewChannelId(builder.channelId));
                } else {
                    createChannel(context, context.getApplicationContext().getPackageName(), AppHandler.getResourceString(context, "app_name"), "");
                    mBuilder = new NotificationCompat.Builder(context, getNewChannelId(context.getApplicationContext().getPackageName()));
                }
                if (builder.data.getGroupKey() != null && !builder.data.getGroupKey().equals("") && builder.data.getGroupName() != null) {
                    createChannelGroup(context, builder.data.getGroupKey(), builder.data.getGroupName());
                }
            } else {
                mBuilder = new NotificationCompat.Builder(context);
            }
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(builder.icon);
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setContent(builder.view);
            mBuilder.setSound(defaultSoundUri);
            if (builder.data.getGroupKey() != null && !builder.data.getGroupKey().equals("")) {
                mBuilder.setGroup(builder.data.getGroupKey());
            }
            if (builder.bigView != null) {
                mBuilder.setCustomBigContentView(builder.bigView);
            }
            //get Image

            if (builder.data.getIcon() != null && !builder.data.getIcon().equals("")) {
                // With an icon URL the post waits for the Glide load; a failure still posts
                // without a large icon.
                final NotificationCompat.Builder tempBuilder = mBuilder;
                Glide.with(context).asBitmap().load(builder.data.getIcon()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        tempBuilder.setLargeIcon(resource);
                        viewDefaultNotification(context, tempBuilder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        viewDefaultNotification(context, tempBuilder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                // Without an icon URL the notification is posted straight away.
                viewDefaultNotification(context, mBuilder);
            }
        } catch (Exception e) {
            // Any exception thrown while building is logged and no notification is shown.
            e.printStackTrace();
        }
    }


    /**
     * Reports that the push was shown; the POST runs on AsyncTask's thread pool, so the call
     * returns without waiting and nothing here reads its result.
     */
    private void sendViewAcknowledgementToServer(Context context, int pushId) {
        String url = "https://auth.service.example/api/core/2.1/stats/PushNotification";
        new DownloadData(context, new DownloadDataBuilder().init(url, 0, "POST").setHeaders(AppHandler.getHeaders(context)).setRawData(getAppDataString(context, pushId, NOTIFICATION_ACKNOWLEDGEMENT_VIEWED))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Public counterpart for clicks; it sends the same body with TYPE 2.
     */
    public void sendClickAcknowledgementToServer(Context context, int pushId) {
        String url = "https://auth.service.example/api/core/2.1/stats/PushNotification";
        new DownloadData(context, new DownloadDataBuilder().init(url, 0, "POST").setHeaders(AppHandler.getHeaders(context)).setRawData(getAppDataString(context, pushId, NOTIFICATION_ACKNOWLEDGEMENT_CLICKED))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Body shape for pushId 42 and type 1:
     * {"AppData":{"PUSH_ID":42,"TYPE":1,"IID":token,"APP":package}}, with Gson taking the keys
     * from AppData's field names. IID is read from the my_preference file. If the JSON step
     * throws, the outer object is sent as {}.
     */
    private String getAppDataString(Context context, int pushId, int type) {
        AppData appData = new AppData();
        appData.PUSH_ID = pushId;
        appData.TYPE = type;
        SharedPreferences preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        appData.IID = preferences.getString("pref_instant_token", "");
        appData.APP = context.getApplicationContext().getPackageName();

        JSONObject object = new JSONObject();
        try {
            object.put("AppData", new JSONObject(new Gson().toJson(appData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Field names become the JSON keys, so renaming a field changes what the server receives.
     */
    private class AppData {
        int PUSH_ID, TYPE;

        String IID, APP;
    }
}
