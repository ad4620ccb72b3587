/*
 * Renders a news article's body as a RecyclerView list in which each GovNews.Content entry becomes
 * one row, chosen by its type string: rendered text, a loaded image, a video cover thumbnail, a
 * WebView with embedded markup, or a banner ad. getItemViewType maps the type string to a
 * view-type code, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * dispatches on the holder class to a per-row bind method. All image and cover rows share one
 * ImageLoader singleton and one set of display options built in the constructor. Tapping an image
 * collects every image entry in the list and opens a full-screen viewer at the tapped one.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.gov_news_module.activity.GovNewsImageViewActivity;
import lk.bhasha.helakuru.model.GovNews;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.model.LinkedImage;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class NewsDetailContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mContext;
    /**
     * Read on every bind and every image tap, and kept by reference rather than copied; a null
     * list yields zero rows.
     */
    private final ArrayList<GovNews.Content> contentDataList;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    private final SettRenderingEngine renderingEngine;

    /**
     * View-type codes returned by getItemViewType. Any code other than 1 to 4, including the
     * default 0 for an unknown content type, is inflated as a web-view row.
     */
    private final int TEXT_TYPE = 1;
    private final int IMAGE_TYPE = 2;
    private final int VIDEO_TYPE = 3;
    private final int AD_TYPE = 4;
    private final int WEB_VIEW_TYPE = 5;

    /**
     * Matched exactly and case-sensitively against GovNews.Content.getType().
     * NEWS_OBJECT_TYPE_TEXT alone is public and static, so it is reachable from outside the
     * adapter.
     */
    private final String NEWS_OBJECT_TYPE_IMAGE = "image";
    private final String NEWS_OBJECT_TYPE_VIDEO = "youtube";
    private final String NEWS_OBJECT_TYPE_AD = "ad";
    private final String NEWS_OBJECT_TYPE_WEB = "iframe";
    public static String NEWS_OBJECT_TYPE_TEXT = "text";
    /**
     * The %s slot receives the video ID extracted in setDataToVideoRow.
     */
    private static final String YOUTUBE_COVER_URL = "http://img.youtube.com/vi/%s/hqdefault.jpg";

    /**
     * Applied to each text row when it is bound, so a change affects only rows bound afterwards.
     */
    private float textSize = 16;
    private final boolean isFirstImage = true;

    public NewsDetailContentAdapter(Activity mContext, ArrayList<GovNews.Content> contentDataList) {
        this.mContext = mContext;
        this.contentDataList = contentDataList;
        imageLoader = ImageLoader.getInstance();

        // Every image request in this adapter, for article images and video covers alike, uses
        // these options: memory and disk caching, exact scaling, ARGB_8888 bitmaps, a 500 ms
        // fade-in, and the same white placeholder while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.placeholder_white)
                .showImageForEmptyUri(R.drawable.placeholder_white)
                .showImageOnFail(R.drawable.placeholder_white)
                .build();

        // ImageLoader is a process-wide singleton, so only the first configuration applied takes
        // effect and later adapters reuse it. It must be initialised before displayImage is
        // called, and this check ensures that before any row binds.
        if (!imageLoader.isInited()) {
            // Create global configuration and initialize ImageLoader with this configuration
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(config);
        }
        renderingEngine = new SettRenderingEngine(mContext);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Anything not matched by the first four branches falls through to the web-view layout,
        // including WEB_VIEW_TYPE and the default code 0.
        if (viewType == TEXT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(lk.bhasha.helakuru.gov_news_module.R.layout.component_text_row, parent, false);
            return new TextViewHolder(view);
        } else if (viewType == IMAGE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(lk.bhasha.helakuru.gov_news_module.R.layout.component_gov_image_row, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == VIDEO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(lk.bhasha.helakuru.gov_news_module.R.layout.component_video_row, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(lk.bhasha.helakuru.gov_news_module.R.layout.component_ad_row, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(lk.bhasha.helakuru.gov_news_module.R.layout.component_webview_row, parent, false);
            return new WebViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. Each branch reads
        // contentDataList at the same position.
        if (holder instanceof TextViewHolder) {
            setDataToTextRow((TextViewHolder) holder, position);
        } else if (holder instanceof ImageViewHolder) {
            setDataToImageRow((ImageViewHolder) holder , position);
        } else if (holder instanceof VideoViewHolder) {
            setDataToVideoRow((VideoViewHolder) holder, position);
        } else if (holder instanceof WebViewHolder) {
            setDataToWebViewRow((WebViewHolder) holder, position);
        } else if (holder instanceof AdViewHolder) {
            setAdViewRow((AdViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so the other methods are never asked for a
        // position.
        if (contentDataList != null && !contentDataList.isEmpty()) {
            return contentDataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses equals on the type string, so getType() must be non-null. A type matching none of
        // the five strings returns the base adapter's default view type, which onCreateViewHolder
        // turns into a web-view row.
        if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_TEXT)) {
            return TEXT_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_IMAGE)) {
            return IMAGE_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_VIDEO)) {
            return VIDEO_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_AD)) {
            return AD_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_WEB)) {
            return WEB_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Each holder caches the views that its bind method writes to.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        TextViewPlus tvDetailText;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDetailText = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.tv_detail_text);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDetailImage;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imgDetailImage = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.img_detail_image);
        }

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageViewPlus imgThumb;
        ImageView imgPlay;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            imgThumb = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.img_thumb);
            imgPlay = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.img_play);
        }
    }

    class WebViewHolder extends RecyclerView.ViewHolder {
        WebView webView;

        WebViewHolder(@NonNull View itemView) {
            super(itemView);

            webView = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.web_view);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adLayout;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);

            adLayout = itemView.findViewById(lk.bhasha.helakuru.gov_news_module.R.id.layout_ad);
        }
    }


    /**
     * Converts the raw text through the rendering engine before display, then applies the
     * adapter-wide text size.
     */
    private void setDataToTextRow(final TextViewHolder holder, int position) {
        GovNews.Content data = contentDataList.get(position);
        String text = renderingEngine.getSettString(data.getData());
        holder.tvDetailText.setText(text);
        holder.tvDetailText.setTextSize(textSize);
    }

    private void setDataToImageRow(final ImageViewHolder holder, int position) {
        GovNews.Content data = contentDataList.get(position);
        // Loads the URL held in the content entry with the shared options. The listener only logs
        // failures and cancellations, and it resizes the row once the image has loaded.
        imageLoader.displayImage(data.getData(), holder.imgDetailImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.d("NewsDetailContentAdapter", "reason: " + failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sets the row height from the loaded bitmap. For example, with a screen height of
                // 1920 and a width of 1080, the limit is 2*1920/3 = 1280. A taller image gets
                // 3*1920/5 = 1152. Any other image gets 9*1080/16 = 607, which gives a 16:9 box
                // across the full width.
                int screenHeight = Utils.getScreenHeight(mContext);
                int screenWidth = AppHandler.getWidth(mContext);

                // The bitmap's pixel sizes pass through Utils.dpToPx before they are compared with
                // the screen height.
                int imageHeight = Utils.dpToPx(mContext, loadedImage.getHeight());
                int imageWidth = Utils.dpToPx(mContext, loadedImage.getWidth());

                if ((2 * screenHeight) / 3 < imageHeight) {
                    // image is too long
                    holder.imgDetailImage.getLayoutParams().height = (3 * Utils.getScreenHeight(mContext)) / 5;
                } else {
                    // full width with a 16:9 height
                    int height = (9 * screenWidth) / 16;
                    view.getLayoutParams().height = height;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d("NewsDetailContentAdapter", "reason: cancelled");
            }
        });

        // The viewer's list is built when the image is tapped, so it reflects contentDataList as
        // it is at that moment.
        holder.imgDetailImage.setOnClickListener(v -> {
            String imageUrl = data.getData();
            // A null or empty URL makes the tap do nothing.
            if (imageUrl != null && !imageUrl.equals("")) {
                ArrayList<LinkedImage> linkedImages = new ArrayList<>();
                // realPosition counts the image entries seen so far, and clickPosition is the
                // index, among images only, of the entry whose URL matches. For [text, image A,
                // text, image B], tapping B gives linkedImages [A, B] and clickPosition 1. If the
                // same URL appears twice, the later entry wins, because each match overwrites
                // clickPosition.
                int clickPosition = -1;
                int realPosition = -1;
                for (int i = 0; i < contentDataList.size(); i++) {
                    if (contentDataList.get(i).getType().equals(NEWS_OBJECT_TYPE_IMAGE)) {
                        linkedImages.add(new LinkedImage(contentDataList.get(i).getData(), ""));
                        realPosition++;
                        if (data.getData().equals(contentDataList.get(i).getData())) {
                            clickPosition = realPosition;
                        }
                    }

                }

                // Passes the image list and the start index under the extras keys post_images and
                // post_image_pos.
                Intent intent = new Intent(mContext, GovNewsImageViewActivity.class);
                intent.putExtra("post_images", linkedImages);
                intent.putExtra("post_image_pos", clickPosition);

                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Pulls a video ID out of the URL and shows the matching cover image in the thumbnail.
     */
    private void setDataToVideoRow(VideoViewHolder holder, int position) {
        GovNews.Content data = contentDataList.get(position);
        String videoUrl = data.getData();
        String videoID;
        if (videoUrl.contains("watch?v=")) {
            videoID = videoUrl.substring(videoUrl.indexOf("watch?v=") + 8);
            if (videoID.contains("&")) {
                videoID = videoID.substring(0, videoID.indexOf("&"));
            }

        } else if (videoUrl.contains(".com/v/")) {
            videoID = videoUrl.substring(videoUrl.indexOf(".com/v/") + 7);
            if (videoID.contains("&")) {
                videoID = videoID.substring(0, videoID.indexOf("&"));
            }
        } else if (videoUrl.contains(".com/embed/")) {
            videoID = videoUrl.substring(videoUrl.indexOf(".com/embed/") + 11);
        } else {
            // A URL in none of the three forms returns before any image load starts.
            return;
        }

        // This drops a query string that follows the ID, for example "abc?t=5" becomes "abc". Only
        // the watch?v= and /v/ branches also cut at "&".
        if (videoID.contains("?")) {
            videoID = videoID.substring(0, videoID.indexOf("?"));
        }

        // For the ID abc, this yields the hqdefault.jpg URL under /vi/abc/.
        String mCoverURL = String.format(Locale.getDefault(), YOUTUBE_COVER_URL, videoID);

        imageLoader.displayImage(mCoverURL, holder.imgThumb, options);

        holder.imgPlay.setOnClickListener(v -> {
        });
    }

    private void setDataToWebViewRow(WebViewHolder holder, int position) {
        GovNews.Content data = contentDataList.get(position);

        // Fixes the row at a third of the screen height, for example 640 for a screen height of
        // 1920, before any content loads.
        ViewGroup.LayoutParams params = holder.webView.getLayoutParams();
        params.height = (Utils.getScreenHeight(mContext) / 3);

        String stext;
        if (data.getData().contains("you")) {
            stext = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\""
                    + TextUtils.htmlEncode(data.getData())
                    + "?fs=0\" frameborder=\"0\">\n"
                    + "</iframe>";

        } else if (data.getData().contains("www.facebook.com")) {
            String fbURL = data.getData();
            // Each #038; becomes & before escaping, so htmlEncode then writes it as &amp; inside
            // the attribute.
            if (fbURL.contains("#038;")) {
                fbURL = fbURL.replaceAll("#038;", "&");
            }
            stext = "<iframe src=\" " + TextUtils.htmlEncode(fbURL) + " \" width=\"100%\" height=\"100%\" style=\"border:none;overflow:hidden\" scrolling=\"no\" frameborder=\"0\" allowTransparency=\"true\" allow=\"encrypted-media\"></iframe>";
        } else {
            // Both values are converted from pixels to dp for the CSS. The height is a third of
            // the screen height, matching the row height set above.
            String width = String.valueOf((Utils.convertPixelsToDp(AppHandler.getWidth(mContext), mContext)));
            String height = String.valueOf((Utils.convertPixelsToDp(Utils.getScreenHeight(mContext), mContext)) / 3.0f);
            String customCss = "<style type=\"text/css\">" +
                    "a:link, a:visited{margin-left: 0em !important; margin-right: 0em !important;} " +
                    "body {" +
                    "width:" + width + "!important; " +
                    "font-family: 'UN Bindumathi';" +
                    "font-size:" + String.valueOf(14) + "!important; " +
                    "text-align: left; line-height:20px; " +
                    "margin:0px; font-weight:normal !important; " +
                    "}" +
                    "div{ " +
                    "align:center; " +
                    "}" +
                    "img{ " +
                    "height:auto !important; " +
                    "max-width: 100% !important; " +
                    "width:" + width + "!important" +
                    "}" +
                    "iframe{ " +
                    "max-width: 100% !important; " +
                    "height:" + height + "!important; " +
                    "width:" + width + "!important" +
                    "}" +
                    "</style>";
            stext = "<html><head>"
                    + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0, maximum-scale=1.0\"/>"
                    + customCss
                    + "</head>"
                    + "<body>"
                    + "<div><iframe src=\"" + TextUtils.htmlEncode(data.getData()) + "\" frameBorder=\"0\"></iframe></div>"
                    + "</body><html>";
        }

        // The settings and clients are reapplied on every bind, because the holder and its WebView
        // may be recycled from another row. The plain WebViewClient keeps link navigation inside
        // this WebView.
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.setWebViewClient(new WebViewClient());
        holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        holder.webView.setWebChromeClient(new WebChromeClient());
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.getSettings().setDomStorageEnabled(true);
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        // Passes the whole markup as data with the MIME type text/html and a null encoding.
        holder.webView.loadData(stext, "text/html", null);
    }

    /**
     * Each bind removes and destroys any earlier AdView in the layout before adding a new one, so
     * a recycled row holds one AdView. Any exception is printed and the row stays empty.
     */
    private void setAdViewRow(AdViewHolder holder, int position) {
        try {

            // Walks the children from the last index down, so removing one does not shift the
            // indices still to be visited. Children that are not AdView instances stay in the
            // layout.
            for (int i = holder.adLayout.getChildCount() - 1; i >= 0; i--) {
                View child = holder.adLayout.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                    holder.adLayout.removeViewAt(i);
                }
            }
            // Creates a fresh medium-rectangle AdView on every bind, which starts loading as soon
            // as it is attached.
            AdView adView = new AdView(mContext);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            holder.adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
