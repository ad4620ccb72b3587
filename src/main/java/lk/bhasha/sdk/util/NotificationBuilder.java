/*
 * Turns a push payload (a Firebase RemoteMessage, a plain string map or a ready NotificationData)
 * into a tap intent and a shown notification. Each constructor parses the payload and then calls
 * setDefaultItems, which builds the PendingIntent from that data right away. Optional chained
 * setters can override parts of it before build() runs. build() removes an old notification, runs
 * a data-only action, or hands the notification to BhashaNotificationManager. Sinhala text below
 * API 23 is instead drawn into bitmaps on custom RemoteViews, and Glide callbacks fill the shared
 * bitmap and view fields before the notification is shown. Static helpers create and delete
 * channels and channel groups.
 */
package lk.bhasha.sdk.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Map;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SupportActivity;
import lk.bhasha.sdk.model.NotificationData;

import org.json.JSONObject;

public class NotificationBuilder {

    /**
     * Key looked up in the parameters map or the raw extras; its value goes to saveSupportChat
     * only when the target activity's direct superclass is SupportActivity.
     */
    public static final String NOTIFICATION_SUPPORT_REPLY = "reply";
    /**
     * Every tap intent carries the push id under this key, and the same id is the PendingIntent
     * request code.
     */
    public static final String NOTIFICATION_PUSH_ID = "notification_push_id";

    NotificationData data;
    /**
     * Collapsed and expanded custom layouts; a non-null view set by the caller before build() is
     * used as given instead of being drawn.
     */
    RemoteViews view = null;
    RemoteViews bigView = null;
    private PendingIntent pendingIntent = null;
    private Context context;
    /**
     * Filled by Glide callbacks and reset to null in setDefaultItems, so every builder starts with
     * no bitmaps and downloads its own.
     */
    Bitmap coverBitmap,thumbBitmap;
    /**
     * layoutRes records the last layout chosen; defaultThumb is the drawable shown wherever no
     * thumb bitmap is available.
     */
    private int layoutRes,defaultThumb;
    String channelId = "";
    String channelName;
    int icon;
    private boolean sendStat=true;
    /**
     * Set only by the RemoteMessage constructor when the message has a notification object;
     * createPendingIntent copies it into the intent when there is no parameters string.
     */
    private Map<String, String> extras;

    public NotificationBuilder(Context context, RemoteMessage remoteMessage){
        this.context=context;

        // The data map is parsed first and the notification object is read into data afterwards,
        // so the notification object is applied last.
        data=hashmapToNotification(remoteMessage.getData());
        if(remoteMessage.getNotification()!=null){
            data.readFromNotificationObj(remoteMessage.getNotification());

            extras=remoteMessage.getData();
            channelId=remoteMessage.getNotification().getChannelId();
        }

        // Must run after data is set, because createPendingIntent reads the url, activity,
        // parameters and push id from it.
        setDefaultItems();
    }

    /**
     * extras stays null on this path, so only a parameters string can add extras to the tap
     * intent.
     */
    public NotificationBuilder(Context context, Map<String, String> extras){
        this.context=context;
        data=hashmapToNotification(extras);
        channelId=data.getChannel_id();

        setDefaultItems();
    }

    public NotificationBuilder(Context context, NotificationData notificationData){
        this.context=context;

        data=notificationData;
        channelId=data.getChannel_id();

        setDefaultItems();
    }

    /**
     * The map goes through org.json into a JSON string for Gson. Every value is a string, so
     * boolean fields arrive as text such as "true"; the registered BooleanTypeAdapter covers
     * primitive boolean fields.
     */
    private NotificationData hashmapToNotification(Map<String, String> extras) {
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson gson = gsonBuilder.create();
        JSONObject jsonObject = new JSONObject(extras);
        return  gson.fromJson(jsonObject.toString(), NotificationData.class);
    }

    /**
     * The launcher icon is the default for both the thumb and the small icon. The tap intent is
     * computed here, so a later setPendingIntent call replaces it.
     */
    private void setDefaultItems() {
        this.coverBitmap = null;
        this.thumbBitmap = null;
        this.pendingIntent = createPendingIntent();
        this.defaultThumb = AppHandler.getIcLauncher(context);
        this.icon = AppHandler.getIcLauncher(context);
    }

    /**
     * Setters return this for chaining and only take effect if they are called before build().
     */
    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setDefaultThumb(int defaultThumb) {
        this.defaultThumb = defaultThumb;
        return this;
    }

    public NotificationBuilder setCollapsedView(RemoteViews view) {
        this.view = view;
        return this;
    }

    public NotificationBuilder setBigView(RemoteViews bigView) {
        this.bigView = bigView;
        return this;
    }

    public NotificationBuilder setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public NotificationBuilder sendNotificationStat(boolean sendStat){
        this.sendStat=sendStat;
        return this;
    }

    public void build() {

        // Removal runs first and does not depend on whether anything is shown afterwards.
        if(data.getRemove()!=0){
            BhashaNotificationManager.removeNotification(context,data.getRemove());
        }

        // A null or empty title marks a data-only message: nothing is shown and only the action
        // field is handled.
        if(data.getTitle()==null || data.getTitle().equals("")){
            processActionData();
            return;
        }

        // Sinhala text on devices below API 23 is drawn into bitmaps in custom RemoteViews; every
        // other case goes straight to the manager with the last flag true. A collapsed view set by
        // the caller skips the custom drawing and is shown as given.
        if(checkIfSinhalaText() && Build.VERSION.SDK_INT<Build.VERSION_CODES.M && !data.isDefault()){
            // Without a caller view this path is asynchronous: showNotification is reached later
            // from processDefaultCollapseView, setDefaultBigView or showDefaultBigView, possibly
            // inside a Glide callback after build() has returned.
            if(view==null){
                setDefaultCollapsedView();
            }else{
                BhashaNotificationManager notificationManager=new BhashaNotificationManager();
                notificationManager.showNotification(context,this,pendingIntent,false);
            }
        }else{
            BhashaNotificationManager notificationManager=new BhashaNotificationManager();
            notificationManager.showNotification(context,this,pendingIntent,true);
        }

    }

    /**
     * DEL_CHANNEL with a non-empty channel_id is the only action handled; any other action is
     * ignored.
     */
    private void processActionData() {
        if(data.getAction()==null || data.getAction().equals(""))return;

        if(data.getAction().equals("DEL_CHANNEL")){
            if(data.getChannel_id()==null || data.getChannel_id().equals("")) return;
            deleteNotificationChannel(context,data.getChannel_id());
        }
    }

    /**
     * True if any one of title, body or description passes AppHandler's Sinhala check.
     */
    private boolean checkIfSinhalaText() {
        return AppHandler.checkIfSinhala(data.getTitle())
                || AppHandler.checkIfSinhala(data.getBody())
                || AppHandler.checkIfSinhala(data.getDesc());
    }

    /**
     * An expanded view is wanted only when there is a description or a cover URL.
     */
    private boolean checkIfBigViewAvailable() {
        return (data.getDesc()!=null && !data.getDesc().equals(""))
                || (data.getCover()!=null && !data.getCover().equals(""));
    }

    /**
     * Uses the icon layout when there is no thumb URL or the thumb download fails, and the
     * thumbnail layout once a thumb bitmap exists.
     */
    private void setDefaultCollapsedView() {

        if(data.getThumb()==null || data.getThumb().equals("")){
            processDefaultCollapseView(R.layout.custom_notification_collapsed_icon);
        }else {
            if(thumbBitmap==null){
                // The load finishes later on Glide's callback, so the notification is not shown
                // until then.
                Glide.with(context)
                        .asBitmap()
                        .load(data.getThumb())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {}

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // thumbBitmap stays null here, so setRemoteView shows the
                                // defaultThumb drawable in its place.
                                processDefaultCollapseView(R.layout.custom_notification_collapsed_icon);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                thumbBitmap = bitmap;
                                if(thumbBitmap==null){
                                    layoutRes=R.layout.custom_notification_collapsed_icon;
                                }else{
                                    layoutRes=R.layout.custom_notification_collapsed;
                                }
                                processDefaultCollapseView(layoutRes);
                            }
                        });

            }else{
                processDefaultCollapseView(R.layout.custom_notification_collapsed);
            }
        }

    }

    /**
     * Always builds the collapsed view first, then either shows it at once or goes on to the
     * expanded view. It shows at once if the caller set a bigView or if there is no description or
     * cover.
     */
    private void processDefaultCollapseView(int layoutRes) {
        this.layoutRes=layoutRes;
        view=setRemoteView(context,layoutRes,thumbBitmap,data.getTitle(),data.getBody(),false);

        if(bigView!=null || !checkIfBigViewAvailable()){
            BhashaNotificationManager notificationManager=new BhashaNotificationManager();
            notificationManager.showNotification(context,this,pendingIntent,false);
        }else{
            // The cover is fetched only if it has not been loaded and a URL is present; a
            // description with no cover goes straight to setDefaultBigView.
            if(coverBitmap==null && data.getCover()!=null && !data.getCover().equals("")){
                Glide.with(context)
                        .asBitmap()
                        .load(data.getCover())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {}

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                setDefaultBigView(context);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                coverBitmap = bitmap;
                                setDefaultBigView(context);
                            }
                        });
            }else{
                setDefaultBigView(context);
            }
        }
    }

    private void setDefaultBigView(Context context) {
        // The cover layout needs both a cover URL and a loaded bitmap. Example: the cover download
        // fails, coverBitmap stays null, and the expanded layout with thumb and description is
        // used instead.
        if(data.getCover()==null || data.getCover().equals("") || coverBitmap==null){
            final int layoutRes=R.layout.custom_notification_expanded;
            if(data.getThumb()==null || data.getThumb().equals("")){
                showDefaultBigView(layoutRes);
            }else {
                // The thumb can already be loaded from the collapsed step, so it is downloaded
                // again only when that step left thumbBitmap null.
                if(thumbBitmap==null){
                    Glide.with(context)
                            .asBitmap()
                            .load(data.getThumb())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {}

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    showDefaultBigView(layoutRes);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    thumbBitmap = bitmap;
                                    showDefaultBigView(layoutRes);
                                }
                            });
                }else showDefaultBigView(layoutRes);
            }
        }else {
            // A null thumb makes setRemoteView put the defaultThumb drawable on the cover layout;
            // the title is drawn bold.
            RemoteViews remoteView=setRemoteView(context, R.layout.custom_notification_cover, null,data.getTitle(),data.getBody(),true);
            remoteView.setImageViewBitmap(R.id.img_notification_cover,coverBitmap);
            bigView=remoteView;

            BhashaNotificationManager notificationManager=new BhashaNotificationManager();
            notificationManager.showNotification(context,this,pendingIntent,false);
        }
    }

    private void showDefaultBigView(int layoutRes) {
        this.layoutRes=layoutRes;
        // The expanded layout draws the title at size 22 in bold and the description at size 18 in
        // the desc slot.
        bigView=setRemoteView(context,layoutRes,thumbBitmap,data.getTitle(),data.getBody(),data.getDesc());
        BhashaNotificationManager notificationManager=new BhashaNotificationManager();
        notificationManager.showNotification(context,this,pendingIntent,false);
    }

    /**
     * Width and height come from the layout params, so both must be fixed positive sizes.
     * MATCH_PARENT and WRAP_CONTENT are negative, and Bitmap.createBitmap throws
     * IllegalArgumentException for them.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The view is laid out at its current bounds before it is drawn onto the canvas.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);

        return b;
    }

    /**
     * Collapsed and cover variant: the title is drawn at size 20 with optional bold and the body
     * at size 16, each as a bitmap in its image slot.
     */
    private RemoteViews setRemoteView(Context appContext, int layoutRes, Bitmap thumb, String title, String body,boolean isBold) {

        RemoteViews remoteView=setRemoteView(appContext,layoutRes,thumb);

        Bitmap bmTitle=AppHandler.drawText(appContext,title,20,isBold,2);
        remoteView.setImageViewBitmap(R.id.img_notification_title,bmTitle);

        Bitmap bmMsg=AppHandler.drawText(appContext,body,16,false,1);
        remoteView.setImageViewBitmap(R.id.img_notification_message,bmMsg);

        return remoteView;
    }

    private RemoteViews setRemoteView(Context appContext, int layoutRes, Bitmap thumb, String title, String body,String desc) {

        RemoteViews remoteView = setRemoteView(appContext,layoutRes,thumb);

        Bitmap bmTitle=AppHandler.drawText(appContext,title,22,true,0);
        remoteView.setImageViewBitmap(R.id.img_notification_title,bmTitle);

        Bitmap bmDate=AppHandler.drawText(appContext,desc,18,false,0);
        remoteView.setImageViewBitmap(R.id.img_notification_desc,bmDate);

        return remoteView;
    }

    /**
     * Base of both variants: it inflates the layout from this app's package and fills the thumb
     * slot with the bitmap, or with defaultThumb when the bitmap is null.
     */
    private RemoteViews setRemoteView(Context appContext, int layoutRes, Bitmap thumb){
        RemoteViews remoteView = new RemoteViews(appContext.getPackageName(), layoutRes);
        if(thumb!=null) remoteView.setImageViewBitmap(R.id.img_notification_thumb, thumb);
        else remoteView.setImageViewResource(R.id.img_notification_thumb, defaultThumb);
        return remoteView;
    }

    private PendingIntent createPendingIntent() {

        // The target is picked in order: a non-empty url, then an activity class name, and
        // otherwise this app's launch intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());

        Class ourClass = null;
        if (data.getUrl() != null && !data.getUrl().equals("")) {
            try {
                // The URL is percent-decoded before parsing, so %2F becomes /. On an encoding
                // error the launch intent is kept.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(data.getUrl(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (data.getActivity() != null) {
            try {
                // The class is loaded by its fully qualified name. If it is not found, the launch
                // intent stays and ourClass stays null, which turns off the support-reply handling
                // below.
                ourClass = Class.forName(data.getActivity());
                intent = new Intent(context, ourClass);
                intent.setAction(Intent.ACTION_SEND);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(NOTIFICATION_PUSH_ID,data.getPush_id());

        // Gson reads every JSON number as a Double, so whole numbers are turned back into int or
        // long extras. Example: 5 becomes int 5 and 3000000000 becomes long. 2.5 and true fail
        // both checks and are stored as JSON text "2.5" and "true".
        if (data.getParameters() != null && !data.getParameters().equals("")) {
            try {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> map = new Gson().fromJson(data.getParameters(), type);

                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    // Null values are skipped, so a key with a JSON null adds no extra.
                    if (value == null) continue;
                    if (value instanceof Double && ((Double) value) % 1 == 0) {
                        double number = (Double) value;
                        if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) intent.putExtra(key, (int) number);
                        else intent.putExtra(key, (long) number);
                    } else if (value instanceof String) {
                        intent.putExtra(key, value.toString());
                    } else {
                        try {
                            intent.putExtra(key, new Gson().toJson(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only a direct subclass of SupportActivity matches; a class further down the
                // hierarchy does not.
                if (ourClass != null && ourClass.getSuperclass() == SupportActivity.class){
                    if (map.containsKey(NOTIFICATION_SUPPORT_REPLY)) {
                        Object message = map.get(NOTIFICATION_SUPPORT_REPLY);
                        if (message != null) saveSupportChat(context, message.toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(extras!=null){
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }

            if (ourClass != null && ourClass.getSuperclass() == SupportActivity.class){
                if (extras.containsKey(NOTIFICATION_SUPPORT_REPLY)) saveSupportChat(context, extras.get(NOTIFICATION_SUPPORT_REPLY));
            }
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is added on API 23 and up, and Android requires a
        // mutability flag from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }

        // Two notifications with the same push id share one PendingIntent, and the later one's
        // extras win.
        return PendingIntent.getActivity(context, data.getPush_id(), intent, flags);
    }

    /**
     * A reply goes to the chat screen's static handler with arg1 0 while that handler exists;
     * otherwise AppHandler stores it as a chat object.
     */
    private void saveSupportChat(Context context, String body) {
        if (SupportActivity.chatHandler != null) {
            Message message = new Message();
            message.arg1 = 0;
            message.obj = body;
            SupportActivity.chatHandler.sendMessage(message);
        } else {
            AppHandler.saveChat(context, AppHandler.createChatObject(context, body, 0));
        }
    }

    /**
     * Channels exist only from API 26, so below that these helpers do nothing.
     */
    public static void addChannel(Context context,String channelId, String channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BhashaNotificationManager.createChannel(context, channelId, channelName, channelDescription);
        }
    }

    public static void addChannel(Context context,String channelId, String channelName, String channelDescription,int importance,boolean showBadge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BhashaNotificationManager.createChannel(context, channelId, channelName, channelDescription,importance,showBadge);
        }
    }

    /**
     * Defaults to true unless sendNotificationStat(false) was called.
     */
    public boolean isSendStat() {
        return sendStat;
    }

    /**
     * Deletes the channel through the system NotificationManager; processActionData calls it for
     * DEL_CHANNEL.
     */
    public static void deleteNotificationChannel(Context context, String channelId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.deleteNotificationChannel(channelId);
        }
    }

    /**
     * Unlike the other channel helpers, this one does no API level check of its own.
     */
    public static void createChannelGroup(Context context,String channelGroupId, String channelGroupName){
        BhashaNotificationManager.createChannelGroup(context,channelGroupId,channelGroupName);
    }
}
