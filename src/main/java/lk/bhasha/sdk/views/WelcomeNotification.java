/*
 * Shows a promotion dialog built from notification data, unless the user has blocked that
 * notification id. The dialog is built and shown on the main thread one second after the request.
 * Its button opens a link or an activity, and an optional never-show checkbox adds or removes the
 * id in a block list. The list is kept in shared preferences as a JSON integer array. When a cover
 * image is present, it loads after first layout and slides up, after which the app icon loads and
 * scales in. createCustomAlertView sets alertBack, alertDialog's view and settRenderingEngine, and
 * the later steps use them, so each new dialog overwrites what the last one stored.
 */
package lk.bhasha.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.util.AppHandler;

public class WelcomeNotification {
    private View alertBack;
    private AlertDialog alertDialog;
    private SettRenderingEngine settRenderingEngine;

    public static AuthenticationData.NotificationData welcomeAlertData;

    /**
     * Convenience overload that always offers the never-show checkbox.
     */
    public void createCustomPromotionAlert(final Context mContext, AuthenticationData.NotificationData notificationData){
        createCustomPromotionAlert(mContext,notificationData,true);
    }

    public void createCustomPromotionAlert(final Context mContext,final AuthenticationData.NotificationData notificationData, boolean showBlockOption) {
        // Null data, or an id already in the block list, returns with no dialog.
        if (notificationData == null)
            return;

        if (checkIfPromotionIsBlocked(mContext, notificationData.getId()))
            return;

        try {
            // Built and shown on the main thread: the app check calls this from a worker thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // Any exception while building or showing the dialog is printed, and no dialog
            // appears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // createCustomAlertView runs as the setView argument, so alertBack and
                        // settRenderingEngine are assigned before fixWidthIssue uses them.
                        alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatCustomAlert)
                                .setCancelable(notificationData.isCancelable())
                                .setView(createCustomAlertView(mContext, notificationData, showBlockOption))
                                .create();
                        alertDialog.show();
                        // Runs after show so alertBack belongs to the displayed dialog.
                        fixWidthIssue(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the dialog's background view at 80 percent of the screen width reported by AppHandler.
     * With a 1000 px screen and a 900 px view, the share is 90 percent, so the width becomes 1000
     * / 100 * 80 = 800.
     */
    private void fixWidthIssue(Context context) {

        final Context mContext = context;
        // Posting defers the check until the view has been laid out and getWidth is meaningful.
        alertBack.post(new Runnable() {
            @Override
            public void run() {

                int appScreenWidth = AppHandler.getWidth(mContext);

                float alertBackWidthPercentage = alertBack.getWidth() / (appScreenWidth * 1f) * 100;
                boolean isLarge = alertBackWidthPercentage > 80;

                if (isLarge) {
                    int width = appScreenWidth / 100 * 80;

                    // The cast requires alertBack's parent in the layout to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alertBack.getLayoutParams();
                    layoutParams.width = width;
                    alertBack.setLayoutParams(layoutParams);
                }

            }
        });

    }

    /**
     * Starts an activity by fully qualified class name and adds each key and value of the
     * extendedData JSON object as a string extra. Null or empty extendedData gives no extras. An
     * unknown class name prints a stack trace and launches nothing.
     */
    private void redirectToActivity(Context mContext, String className, String extendedData) {
        HashMap<String, String> keyValues = null;
        if (extendedData != null && !extendedData.equals("")){
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashMap of
            // strings.
            Type keyValueType = new TypeToken<HashMap<String,String>>() {}.getType();
            keyValues = new Gson().fromJson(extendedData,keyValueType);
        }
        try {
            Intent intent = new Intent(mContext, Class.forName(className));
            if (keyValues != null) {
                Set<String> keySet = keyValues.keySet();
                for (String key : keySet) {
                    String value = keyValues.get(key);
                    intent.putExtra(key, value);

                }
            }
            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void redirectToLink(Context mContext, String externalLink) {
        try {
            // Any failure, such as no app able to handle the URI, is printed and ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkIfPromotionIsBlocked(Context mContext, int notificationId) {
        LinkedHashSet<Integer> blockedPromotions = getBlockList(mContext);
        for (Integer blockedNotificationId : blockedPromotions) {
            // The Integer is unboxed for the comparison with an int, so ids match by value.
            if (blockedNotificationId == notificationId)
                return true;
        }
        return false;
    }

    /**
     * The set ignores duplicates, so checking the box twice stores the id once. Saved order
     * follows first insertion.
     */
    private void addToBlockList(Context mContext, int notificationId) {
        //maintain a linkedHashSet to handle insertion order
        LinkedHashSet<Integer> blockedPromotions = getBlockList(mContext);
        blockedPromotions.add(notificationId);
        saveBlockList(mContext, blockedPromotions);
    }

    private void removeFromBlockList(Context mContext, int notificationId) {
        //maintain a linkedHashSet to handle insertion order
        LinkedHashSet<Integer> blockedPromotions = getBlockList(mContext);
        blockedPromotions.remove(notificationId);
        saveBlockList(mContext, blockedPromotions);
    }

    /**
     * The stored value is a JSON integer array: "[12,40]" becomes the set {12, 40}. A missing or
     * empty preference gives an empty set.
     */
    private LinkedHashSet<Integer> getBlockList(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String blockedPromotions = sharedPref.getString("pref_promotion_blocked", "");

        if (blockedPromotions == null || blockedPromotions.equals("")) {
            return new LinkedHashSet<>();
        } else {
            Integer[] promotionIds = new Gson().fromJson(blockedPromotions, Integer[].class);
            LinkedHashSet<Integer> promotionIdList = new LinkedHashSet<>(Arrays.asList(promotionIds));
            return promotionIdList;
        }
    }

    private void saveBlockList(Context mContext, LinkedHashSet<Integer> updatedPromotions) {
        // Turned into an array so Gson writes the same JSON array form that getBlockList reads
        // back.
        Integer[] promotionIds = updatedPromotions.toArray(new Integer[updatedPromotions.size()]);

        SharedPreferences sharedPref = mContext.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        sharedPref.edit().putString("pref_promotion_blocked", new Gson().toJson(promotionIds)).apply();
    }

    /**
     * Inflates the alert layout, stores its background view in alertBack, wires the button and
     * checkbox, sets the texts and starts the image loads.
     */
    private View createCustomAlertView(Context mContext, final AuthenticationData.NotificationData data, boolean showBlockOption) {
        View dialogView = View.inflate(mContext, R.layout.component_floating_alert, null);
        // Assigned before setButtonAction, which uses it for the button text.
        settRenderingEngine = new SettRenderingEngine(mContext);

        TextViewPlus txtMessage = (TextViewPlus) dialogView.findViewById(R.id.txtMessage);
        TextViewPlus txtTitle = (TextViewPlus) dialogView.findViewById(R.id.txtTitle);
        final ImageViewPlus coverImage = (ImageViewPlus) dialogView.findViewById(R.id.img_coverImage);
        final ImageView img_appIcon = (ImageView)dialogView.findViewById(R.id.img_appIcon);
        alertBack = dialogView.findViewById(R.id.view_float_view_back);

        setButtonAction(mContext, dialogView, data);

        if (showBlockOption)
            setCheckNeverShow(mContext, dialogView, data);
        else {
            // Without the block option the whole never-show row is hidden.
            RelativeLayout wrapper_nevershow = (RelativeLayout) dialogView.findViewById(R.id.wrapper_nevershow);
            wrapper_nevershow.setVisibility(View.GONE);
        }

        // Runs once, after the first layout, because coverImage's height is only known then. That
        // height pushes the cover down before it slides up. The listener then removes itself.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The icon starts at zero scale. onAlertIconLoaded later grows it to full size.
                img_appIcon.setScaleX(0);
                img_appIcon.setScaleY(0);
                coverImage.setTranslationY(coverImage.getHeight());

                Glide.with(mContext).load(data.getCover()).
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its normal handling of the
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The slide-in starts only once the cover has loaded.
                                onAlertCoverImageLoaded(mContext, coverImage, img_appIcon, data.getIcon());
                                return false;
                            }
                        })
                        .into(coverImage);

                // The removal method was renamed in API 16, and older releases use the old name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        };

        // Without a cover, the image view is hidden and the layout listener is never added, so the
        // icon keeps its normal scale.
        if (data.getCover() != null)
            dialogView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        else
            coverImage.setVisibility(View.GONE);

        txtMessage.setText(settRenderingEngine.getSettString(data.getDescription()));
        txtTitle.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(data.getTitle()) + "</b>"));

        // A numeric icon string is parsed and passed to AppHandler.getDrawable. Any other string
        // is loaded with Glide.
        if (AppHandler.isNumeric(data.getIcon()))
            img_appIcon.setImageDrawable(AppHandler.getDrawable(mContext,Integer.parseInt(data.getIcon())));
        else{

            Glide.with(mContext)
                    .load(data.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(img_appIcon);


        }

        img_appIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return dialogView;
    }

    private void setButtonAction(final Context mContext, View dialogView, final AuthenticationData.NotificationData data) {
            Button btnActionButton = (Button) dialogView.findViewById(R.id.btnActionButton);
            // The cast below requires this drawable resource to inflate as a GradientDrawable.
            btnActionButton.setBackgroundResource(R.drawable.rounded_corners);

            GradientDrawable backgroundGradient = (GradientDrawable) btnActionButton.getBackground();
            // A null or empty colour uses the default colour resource. Otherwise the string and
            // that default both go to AppHandler.getColor.
            if (data.getButtonColor() == null || data.getButtonColor().equals("")) {
                backgroundGradient.setColor(AppHandler.getColor(mContext, R.color.updateAlertButtonColor));
            } else {
                backgroundGradient.setColor(AppHandler.getColor(mContext, data.getButtonColor(), R.color.updateAlertButtonColor));
            }
            btnActionButton.setTypeface(SettUtil.getCustomFont(mContext));
            btnActionButton.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(data.getButton()) + "</b>"));
            // Padding values are in pixels.
            btnActionButton.setPadding(100, 10, 100, 10);
            btnActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A URL takes priority over an activity name. If both are empty, the button
                    // only dismisses the dialog.
                    if (data.getURL() != null && !data.getURL().equals("")){
                        redirectToLink(mContext, data.getURL());
                    }else if(data.getShowActivity() != null && !data.getShowActivity().equals("")){
                        redirectToActivity(mContext, data.getShowActivity(), data.getExtra());
                    }
                    alertDialog.dismiss();

                    // A non-cancelable alert finishes the host after the action. This needs the
                    // context to be an Activity; otherwise the cast error is printed.
                    if (!data.isCancelable()) {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Each toggle writes the block list to preferences immediately, so unchecking before closing
     * undoes the block.
     */
    private void setCheckNeverShow(final Context mContext, View dialogView, final AuthenticationData.NotificationData data) {
            CheckBox chk_nevershow = (CheckBox) dialogView.findViewById(R.id.chk_nevershow);
            chk_nevershow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addToBlockList(mContext, data.getId());
                    } else {
                        removeFromBlockList(mContext, data.getId());
                    }
                }
            });

    }

    /**
     * Slides the cover from its pushed-down offset to 0 over 500 ms. After 100 ms more it loads
     * the icon, and a Glide-loaded icon then scales in.
     */
    private void onAlertCoverImageLoaded(final Context mContext, final ImageViewPlus coverImage,
                                         final ImageView img_appIcon, final String iconLink) {

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(coverImage, "translationY", 0f);
        translateAnimator.setDuration(500);
        translateAnimator.start();
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pins the exact final position once the animation ends.
                coverImage.setTranslationY(0);

                // Bound to the thread that delivers the animator callback, so the icon work runs
                // there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (AppHandler.isNumeric(iconLink))
                            img_appIcon.setImageDrawable(AppHandler.getDrawable(mContext,Integer.parseInt(iconLink)));
                        else{
                            Glide.with(mContext)
                                    .load(iconLink)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            onAlertIconLoaded(img_appIcon);
                                            return false;
                                        }
                                    })
                                    .into(img_appIcon);
                        }
                    }
                }, 100);

            }
        });

    }

    /**
     * Grows the icon's X and Y scale together to 1 over 250 ms.
     */
    private void onAlertIconLoaded(final ImageView view) {
            final ObjectAnimator
                    scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f);
            final ObjectAnimator
                    scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f);

            scaleXAnimator.setDuration(250);
            scaleYAnimator.setDuration(250);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleXAnimator).with(scaleYAnimator);
            // Invalidating the parent on every frame makes it repaint around the growing icon.
            scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((View) view.getParent()).invalidate();
                }
            });

            scaleDown.start();
            scaleDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Pins the exact final scale once the animation ends.
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            });

    }

}
