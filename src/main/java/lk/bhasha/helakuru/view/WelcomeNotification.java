/*
 * Builds a promotion dialog from a Bulletin and shows it one second later, unless the bulletin's
 * id is in a block list kept as a JSON integer array in shared preferences. Title, body and button
 * text come from the Sinhala or English fields by selected language; the button opens the
 * bulletin's URL or hands the bulletin to the dashboard controller, then dismisses. An optional
 * checkbox adds or removes the id through loadBlockedPromotions and saveBlockedPromotions. When a
 * cover exists, it loads with Glide after the first layout, slides up, and then the icon scales
 * in.
 */
package lk.bhasha.helakuru.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Arrays;
import java.util.LinkedHashSet;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.epoxy.controllers.DashboardController;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Each call overwrites the fields; the button handler reads dialog and dashboardController from
 * them at click time rather than capturing them when the dialog is built.
 */
public class WelcomeNotification {

    private SettRenderingEngine renderingEngine;

    private AlertDialog dialog;

    /**
     * Set true when Glide delivers the cover and the icon respectively, and never reset, so they
     * stay true for later calls on the same instance.
     */
    boolean coverLoaded = false;
    boolean iconLoaded = false;
    private DashboardController dashboardController;

    public WelcomeNotification() {
    }


    /**
     * Same as the four-argument form with the never-show checkbox shown.
     */
    public void createCustomPromotionAlert(Context mContext, final Bulletin bulletin, DashboardController dashboardController) {
        createCustomPromotionAlert(mContext, bulletin, true,dashboardController);
    }

    public void createCustomPromotionAlert(final Context mContext, final Bulletin bulletin, boolean neverShow, DashboardController dashboardController) {
        if (bulletin != null) {

            int bulletID = bulletin.getId();

            // The block list is reread from preferences on every call, so an id blocked from an
            // earlier dialog suppresses this one; a match stops before any view is inflated.
            LinkedHashSet<Integer> blockedPromotions = loadBlockedPromotions(mContext);
            boolean isBlocked = false;
            for (int id : blockedPromotions) {
                if (id == bulletID) {
                    isBlocked = true;
                    break;
                }
            }
            if (!isBlocked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatCustomAlert1).setCancelable(true);
                View view = View.inflate(mContext, R.layout.component_floating_alert, null);
                renderingEngine = new SettRenderingEngine(mContext);
                // Any selected language other than "si" falls back to the English fields for
                // title, body and button text.
                boolean isSinhala = Utils.getSelectedLanguage(mContext).equals("si");

                Typeface tfBold = AppUtil.getTypeface(mContext, true);
                Typeface tetRegular = AppUtil.getTypeface(mContext, false);

                TextViewPlus txtMessage = (TextViewPlus) view.findViewById(R.id.txtMessage);
                txtMessage.setTypeface(tetRegular, Typeface.NORMAL);

                TextViewPlus txtTitle = (TextViewPlus) view.findViewById(R.id.txtTitle);
                txtTitle.setTypeface(tfBold, Typeface.NORMAL);

                ImageViewPlus imgCoverImage = view.findViewById(R.id.img_coverImage);
                ImageView img_appIcon = view.findViewById(R.id.img_appIcon);


                Button btnActionButton = view.findViewById(R.id.btnActionButton);
                btnActionButton.setBackgroundResource(R.drawable.rounded_corners);

                // The cast relies on the background set just above being a shape drawable;
                // recolouring it keeps the rounded corners. A null or empty buttonColor uses the
                // default colour resource; otherwise the string and that resource both go to
                // AppHandler.getColor.
                GradientDrawable gradientDrawable = (GradientDrawable) btnActionButton.getBackground();
                if (bulletin.getButtonColor() != null && !bulletin.getButtonColor().equals("")) {
                    gradientDrawable.setColor(AppHandler.getColor(mContext, bulletin.getButtonColor(), R.color.updateAlertButtonColor));
                } else {
                    gradientDrawable.setColor(AppHandler.getColor(mContext, R.color.updateAlertButtonColor));
                }
                btnActionButton.setTypeface(AppUtil.getTypeface(mContext, true), Typeface.NORMAL);

                btnActionButton.setText(isSinhala ? bulletin.getBtnTitle() : bulletin.getButtonTitleEn());
                // Padding is in raw pixels, not dp, so its visual size varies with screen density.
                btnActionButton.setPadding(100, 10, 100, 10);
                // A non-empty URL wins over an activity name; with neither, the click only
                // dismisses. A failure to start the view intent, for instance when no app handles
                // the URL, is printed and the dialog still closes.
                btnActionButton.setOnClickListener(v -> {
                    if (bulletin.getClickAction().getUrl() != null && !bulletin.getClickAction().getUrl().equals("")) {
                       Utils.sendActionToAnalytics(mContext,"welcome_action",bulletin.getBulletinType(),"action_url",bulletin.getId());
                        String url = bulletin.getClickAction().getUrl();
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    } else if (bulletin.getClickAction().getActivity() != null && !bulletin.getClickAction().getActivity().equals("")) {
                        Utils.sendActionToAnalytics(mContext,"welcome_action",bulletin.getBulletinType(),"action_activity",bulletin.getId());
                        // Reads the field rather than the parameter; the field is assigned before
                        // this method returns, which is before any click can run.
                        this.dashboardController.openActivity(bulletin);
                    }

                    // dialog is assigned below, before the delayed show, so it is set by the time
                    // the button can be pressed.
                    dialog.dismiss();
                });
                if (neverShow) {
                    CheckBox chk_nevershow = view.findViewById(R.id.chk_nevershow);
                    chk_nevershow.setTypeface(ResourcesCompat.getFont(mContext, R.font.product_sans_regular));

                    // Each toggle rereads the stored list before changing it, so it merges with
                    // changes made since the dialog opened. Example: stored [3,7] and bulletin 9
                    // checked gives [3,7,9]; unchecking gives [3,7] again, and checking twice
                    // never adds 9 twice because the set ignores duplicates.
                    chk_nevershow.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {

                            Utils.sendActionToAnalytics(mContext,"welcome_block",bulletin.getBulletinType(),"add_block",bulletin.getId());

                            int id = bulletin.getId();
                            LinkedHashSet<Integer> blocked = loadBlockedPromotions(mContext);
                            blocked.add(id);

                            saveBlockedPromotions(mContext, blocked);

                        } else {

                            Utils.sendActionToAnalytics(mContext,"welcome_block",bulletin.getBulletinType(),"remove_block",bulletin.getId());
                            int id = bulletin.getId();
                            LinkedHashSet<Integer> blocked = loadBlockedPromotions(mContext);
                            blocked.remove(id);

                            saveBlockedPromotions(mContext, blocked);


                        }
                    });

                } else {
                    // Without the never-show option the whole checkbox row is removed from layout,
                    // not just hidden.
                    RelativeLayout wrapper_nevershow = view.findViewById(R.id.wrapper_nevershow);
                    wrapper_nevershow.setVisibility(View.GONE);
                }

                ImageLoadingListener listener1 = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        boolean isPendingCover = bulletin.getCover() != null && imageUri != null
                                && imageUri.equals(bulletin.getCover()) && !coverLoaded;

                        if (!isPendingCover && bulletin.getIcon() != null && imageUri.equals(bulletin.getIcon())) {
                            boolean iconReady = iconLoaded;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                };

                // Deferred to the first global layout so the cover's height and measured width are
                // real values. The icon is shrunk to zero and the cover pushed down by its own
                // height before loading, so both start hidden and can animate in.
                ViewTreeObserver.OnGlobalLayoutListener listenerCoverImage = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        img_appIcon.setScaleX(0);
                        img_appIcon.setScaleY(0);
                        imgCoverImage.setTranslationY(imgCoverImage.getHeight());
                        String imgUrl = bulletin.getCover();
                        // Using the application context ties this Glide request to the app's
                        // lifecycle rather than the dialog's.
                        GlideApp.with(mContext.getApplicationContext())
                                .setDefaultRequestOptions(new RequestOptions().fitCenter())
                                .load(imgUrl)
                                .listener(new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        // Returning false lets Glide run its normal failure
                                        // handling on the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        Drawable img = ((Drawable) resource);
                                        coverLoaded = true;
                                        int imgHeight = img.getMinimumHeight();
                                        int imgWidth = img.getMinimumWidth();
                                        // Scales the image height to the view's measured width,
                                        // keeping its aspect ratio; multiplying before dividing
                                        // keeps integer precision. Example: a 600 by 300 image in
                                        // a 540-pixel-wide view gives 300 * 540 / 600 = 270.
                                        int targetEndHeight = (imgHeight * imgCoverImage.getMeasuredWidth() / imgWidth);
                                        imgCoverImage.getLayoutParams().height = targetEndHeight;
                                        final String imgUrlIcon = bulletin.getIcon();
                                        // Slides the cover from its pushed-down offset back to 0
                                        // over 500 ms; the end listener is added right after
                                        // start() but still fires, since the animation finishes on
                                        // a later frame.
                                        ObjectAnimator coverTranslator = ObjectAnimator.ofFloat(imgCoverImage, "translationY", 0);
                                        coverTranslator.setDuration(500);
                                        coverTranslator.start();
                                        coverTranslator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);

                                                imgCoverImage.setTranslationY(0);


                                                // The icon step starts 100 ms after the cover
                                                // settles. A numeric icon string is treated as a
                                                // drawable resource id; anything else is loaded by
                                                // Glide.
                                                new android.os.Handler().postDelayed(() -> {
                                                    if (imgUrlIcon != null && AppHandler.isNumeric(imgUrlIcon)) {
                                                        img_appIcon.setImageDrawable(AppHandler.getDrawable(mContext, Integer.parseInt(imgUrlIcon)));
                                                    } else {

                                                        GlideApp.with(mContext.getApplicationContext()).setDefaultRequestOptions(new RequestOptions().fitCenter()).load(imgUrlIcon).listener(
                                                                new RequestListener() {
                                                                    @Override
                                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                        iconLoaded = true;
                                                                        // Grows the icon from the zero scale set during
                                                                        // layout to full size on both axes together over 250
                                                                        // ms.
                                                                        ObjectAnimator animX = ObjectAnimator.ofFloat(img_appIcon, "scaleX", 1f);
                                                                        ObjectAnimator animY = ObjectAnimator.ofFloat(img_appIcon, "scaleY", 1f);
                                                                        animX.setDuration(250);
                                                                        animY.setDuration(250);

                                                                        AnimatorSet scaleDown = new AnimatorSet();
                                                                        scaleDown.play(animX).with(animY);

                                                                        // Each X-scale frame invalidates the parent, so the
                                                                        // parent redraws while the icon grows.
                                                                        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                            @Override
                                                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                                                ((View) img_appIcon.getParent()).invalidate();
                                                                            }
                                                                        });
                                                                        // The end listener is attached after start(), which
                                                                        // still works because the animation ends on a later
                                                                        // frame; it pins both scales at exactly 1.
                                                                        scaleDown.start();
                                                                        scaleDown.addListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public void onAnimationEnd(Animator animation) {
                                                                                super.onAnimationEnd(animation);
                                                                                img_appIcon.setScaleX(1);
                                                                                img_appIcon.setScaleY(1);
                                                                            }
                                                                        });
                                                                        // Returning false lets Glide still place the
                                                                        // drawable into img_appIcon.
                                                                        return false;
                                                                    }
                                                                }
                                                        ).into(img_appIcon);

                                                    }
                                                }, 100);
                                            }
                                        });
                                        // As with the icon, false lets Glide set the cover
                                        // drawable itself; only the sizing and animation are added
                                        // here.
                                        return false;
                                    }
                                }).into(imgCoverImage);


                        // Removing the listener after its first call keeps later layout passes,
                        // such as one caused by the new cover height, from reloading and
                        // re-animating.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };


                // Without a cover the image view is gone and no layout listener is registered, so
                // the icon keeps its normal scale.
                if (bulletin.getCover() != null) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(listenerCoverImage);
                } else {
                    imgCoverImage.setVisibility(View.GONE);
                }

                // The body goes through renderingEngine before display; the title is set as given.
                txtMessage.setText(renderingEngine.getSettString(isSinhala ? bulletin.getBody() : bulletin.getBodyEn()));
                txtTitle.setText(isSinhala ? bulletin.getTitle() : bulletin.getTitleEn());


                // The icon loads right away by the same numeric-or-URL rule; when a cover exists,
                // the layout listener then shrinks it and loads it again after the cover
                // animation.
                if (bulletin.getIcon() != null && AppHandler.isNumeric(bulletin.getIcon())) {
                    img_appIcon.setImageDrawable(AppHandler.getDrawable(mContext, Integer.parseInt(bulletin.getIcon())));
                } else {
                    GlideApp.with(mContext.getApplicationContext()).load(bulletin.getIcon()).into(img_appIcon);

                }
                img_appIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                builder.setView(view);
                dialog = builder.create();

                // Only the width is changed, after show(): 80% of AppHandler.getWidth, e.g. 1080
                // gives 864 pixels, while the height keeps the value read here.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                try {
                    // The one-second delay postpones both the analytics event and the dialog; an
                    // exception inside, such as a window token error when the context's activity
                    // is gone, is printed and the dialog stays unshown.
                    new android.os.Handler().postDelayed(() -> {
                        try {
                            Utils.sendActionToAnalytics(mContext,"welcome_show",bulletin.getBulletinType(),"",bulletin.getId());
                            dialog.show();
                            layoutParams.width = (int) (AppHandler.getWidth(mContext) * 0.80f);
                            dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }, 1000);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Stored even when the bulletin is null or blocked; the click handler above reads this
        // field.
        this.dashboardController = dashboardController;
    }

    /**
     * Returns the stored ids in saved order; the empty-string default means nothing was ever saved
     * and yields an empty set. Example: "[4,9,4]" parses to {4,9}, the repeat dropped by the set.
     * Malformed JSON makes Gson throw.
     */
    private static LinkedHashSet<Integer> loadBlockedPromotions(Context context) {
        String blockedjson = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("pref_promotion_blocked", "");
        if (blockedjson.equals("")) {
            return new LinkedHashSet<>();
        } else {
            Gson gson = new Gson();
            Integer[] blcoked = gson.fromJson(blockedjson, Integer[].class);

            LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>(Arrays.asList(blcoked));
            return ids;
        }
    }

    /**
     * Serializes the set in insertion order as a JSON array, e.g. {4,9} becomes "[4,9]"; an empty
     * set saves "[]", which loadBlockedPromotions parses back to an empty set. apply() commits the
     * write in the background, and nothing is written when the preferences object is null.
     */
    private static void saveBlockedPromotions(Context context, LinkedHashSet<Integer> blocked) {


        Integer[] integerArray = blocked.toArray(new Integer[blocked.size()]);
        SharedPreferences sharedPreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (sharedPreference != null) {
            sharedPreference.edit().putString("pref_promotion_blocked", new Gson().toJson(integerArray)).apply();
        }
    }

}
