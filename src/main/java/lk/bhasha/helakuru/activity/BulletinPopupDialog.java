/*
 * Shows a bulletin in a dialog-styled activity 80% of the screen wide, driven by intent extras.
 * The click_type extra picks one of three modes. In popup_detail it fills the title, body, icon
 * and cover from the extras. In popup_url it hides that content and adds a WebView that fills a
 * parent three quarters of the screen tall. For any other value it loads targetUrl as a bitmap
 * through Glide, adds an ImageView sized to the image's aspect ratio and closes with an error
 * toast if the load fails.
 */
package lk.bhasha.helakuru.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class BulletinPopupDialog extends  HelakuruBaseActivity {
    private TextView titleView;
    private TextView bodyView;
    private ImageView picView;
    private ImageView coverView;
    private String titleText;
    private String bodyText;
    private String iconUrl;
    private String coverUrl;
    private String colorHex;
    private String clickType;
    private String targetUrl;
    private RequestManager imageLoader;
    private Group contentGroup;
    ProgressBar progressBar;
    int popupWidth;

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView adds content to the window,
        // otherwise the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.white_round_corner_back));
        setContentView(R.layout.activity_bulletin_popup_dialog);
        setTitle(null);
        // For example, a screen 1080 pixels wide gives a popup 864 pixels wide; the image mode
        // reuses this width to scale the bitmap height.
        popupWidth = (int) (0.8 * AppHandler.getWidth(this));
        getWindow().setLayout(popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        imageLoader = GlideApp.with(this);
        // All seven values come from the launching intent's extras; which of them are used depends
        // on click_type.
        titleText = getIntent().getExtras().getString("title");
        bodyText = getIntent().getExtras().getString("text");
        iconUrl = getIntent().getExtras().getString("icon");
        coverUrl = getIntent().getExtras().getString("cover_photo");
        colorHex = getIntent().getExtras().getString("color");
        clickType = getIntent().getExtras().getString("click_type");
        targetUrl = getIntent().getExtras().getString("url");
        titleView = findViewById(R.id.tv_title_bulletin_popup_dialog);
        bodyView = findViewById(R.id.tv_text_bulletin_popup_dialog);
        picView = findViewById(R.id.iv_pic_bulletin_popup_dialog);
        coverView = findViewById(R.id.iv_cover_image_bulletin_popup_dialog);
        contentGroup = findViewById(R.id.group_bulletin_popup_dialog);
        progressBar = findViewById(R.id.progress_bar_popup_dialog);
        if(clickType.equals("popup_detail")){
          Utils.sendViewToAnalytics(this, "pop_up_detail_bulletin");
          // colorHex must be a string that Color.parseColor accepts, such as #RRGGBB, or the call
          // throws IllegalArgumentException.
          titleView.setTextColor(Color.parseColor(colorHex));
          titleView.setText(titleText);
          bodyView.setText(bodyText);
          imageLoader.load(iconUrl).into(picView);
          imageLoader.load(coverUrl).into(coverView);
        }else if(clickType.equals("popup_url")){
          Utils.sendViewToAnalytics(this, "pop_up_url_bulletin");
          contentGroup.setVisibility(View.GONE);
          // The WebView takes the view_popup_dialog id so the ConstraintSet can connect its four
          // edges to the parent, making it fill that parent.
          WebView webView = new WebView(this);
          webView.setId(R.id.view_popup_dialog);
          ConstraintLayout layout = findViewById(R.id.parent_bulletin_popup_dialog);
          layout.setPadding(0,0,0,0);
          ConstraintSet set = new ConstraintSet();
          set.clone(layout);
          // The parent is resized to the popup width and three quarters of the screen height; the
          // integer division runs first, so 1920/4*3 gives 1440.
          layout.setLayoutParams(new FrameLayout.LayoutParams(popupWidth,Utils.getScreenHeight(this)/4 * 3));
          webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          // Index 1 places the WebView after the layout's first child, so it draws above that
          // child.
          layout.addView(webView,1);
          set.connect(webView.getId(),ConstraintSet.START,layout.getId(),ConstraintSet.START);
          set.connect(webView.getId(),ConstraintSet.END,layout.getId(),ConstraintSet.END);
          set.connect(webView.getId(),ConstraintSet.TOP,layout.getId(),ConstraintSet.TOP);
          set.connect(webView.getId(),ConstraintSet.BOTTOM,layout.getId(),ConstraintSet.BOTTOM);
          set.applyTo(layout);
          // Wide viewport, overview mode and an initial scale of 1 fit the page to the popup
          // width; LOAD_NO_CACHE makes each open fetch the page again.
          webView.getSettings().setUseWideViewPort(true);
          webView.getSettings().setDomStorageEnabled(true);
          webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setPluginState(WebSettings.PluginState.ON);
          webView.getSettings().setLoadWithOverviewMode(true);
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          webView.setInitialScale(1);
          webView.loadUrl(targetUrl);
        }else {
          Utils.sendViewToAnalytics(this, "pop_up_image_bulletin");
          contentGroup.setVisibility(View.GONE);
          progressBar.setVisibility(View.VISIBLE);
          ConstraintLayout layout = findViewById(R.id.parent_bulletin_popup_dialog);
          // While the image loads, half the screen height is written into the parent's current
          // layout params.
          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
          int height = Utils.getScreenHeight(this);
          params.height = height / 2;
          // The load has no target view; the listener receives the bitmap and builds the view
          // itself.
          imageLoader.asBitmap().load(targetUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
              // The dialog is closed before the toast is shown; returning false lets Glide
              // continue its own failure handling.
              finish();
              Utils.showToast(BulletinPopupDialog.this, lk.bhasha.helakuru.R.string.msg_error, null);
              return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
              // The bitmap's dimensions are read here, and the view changes are posted to the UI
              // thread because the listener is not bound to the main thread.
              int width = resource.getWidth();
              int orgHeight = resource.getHeight();
              BulletinPopupDialog.this.runOnUiThread(() -> {
                int screenHeight = Utils.getScreenHeight(BulletinPopupDialog.this);
                // The height keeps the image's aspect ratio at popupWidth: a 1000×500 bitmap in an
                // 864-wide popup gives 432. Any result at or above the screen height is clamped to
                // the screen height minus 200.
                int newHeight = (int) (((double) orgHeight / width) * popupWidth);
                if (newHeight >= screenHeight) newHeight = screenHeight - 200;
                ImageView imageView = new ImageView(BulletinPopupDialog.this);
                imageView.setId(R.id.view_popup_dialog);
                ConstraintLayout layout1 = findViewById(R.id.parent_bulletin_popup_dialog);
                ConstraintSet set = new ConstraintSet();
                set.clone(layout1);
                layout1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Index 0 places the image beneath the parent's other children, including the
                // progress bar, which is hidden once the image is set.
                layout1.addView(imageView, 0);
                layout1.setPadding(0, 0, 0, 0);
                set.connect(imageView.getId(), ConstraintSet.START, layout1.getId(), ConstraintSet.START);
                set.connect(imageView.getId(), ConstraintSet.END, layout1.getId(), ConstraintSet.END);
                set.connect(imageView.getId(), ConstraintSet.TOP, layout1.getId(), ConstraintSet.TOP);
                set.connect(imageView.getId(), ConstraintSet.BOTTOM, layout1.getId(), ConstraintSet.BOTTOM);
                set.applyTo(layout1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(resource);
                progressBar.setVisibility(View.GONE);
              });
              // Returning true tells Glide the resource was handled here, so it updates no target
              // itself.
              return true;
            }
          }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).submit();
        }
    }
}
