/*
 * Shows one tech article passed in the launching intent: a header with image, title and relative
 * time, then the article HTML turned into a vertical stack of TextViews, image views and WebViews
 * inside layoutParent. setData has HtmlFixer pull scripts, linked images, image sources, link
 * texts and code blocks out of the HTML and swap them for bracket markers such as "[-LINK-]".
 * setTheDescription then walks the marked text and adds one view per piece, each placed below the
 * last through an id that grows by one. The counters textLinkCounter, scriptLinkCounter and
 * codeIndexCounter track how many extracted items are used and are reset after rendering. Opening
 * the screen stores a last-visited time on a background thread, the bookmark icon toggles and
 * saves the flag, and a banner ad may be requested after the entry motion transition ends.
 */
package lk.bhasha.helakuru.tech_module.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.model.TextPassReference;
import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.db.ArticleDao;
import lk.bhasha.helakuru.tech_module.db.TechRoomDb;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HtmlFixer;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.Link;
import lk.bhasha.sdk.util.TimeFormatter;

public class ArticleDetailActivity extends HelakuruBaseActivity {
    private LinearLayout layoutParent;
    private ImageView ivBookmark;
    private Typeface typeface;
    private Article article;
    private RequestManager requestManager;
    private ArticleDao articleDao;
    private MotionLayout motionLayout;
    /**
     * Link entries whose Link type is "default" or "youtube_src", filled in setData and used in
     * order by setLinksOnText through textLinkCounter.
     */
    private final ArrayList<String> textLinks = new ArrayList<>();
    /**
     * setData replaces this with the very list it builds as plainText (link entries followed by
     * scripts), and getLinkType searches it.
     */
    private ArrayList<String> Refflinks = new ArrayList<>();
    /**
     * Filled by HtmlFixer.getAllTheTags in setData; scripts is read through scriptLinkCounter,
     * codes through codeIndexCounter, and imagesInLink by the image index inside
     * setTheDescription.
     */
    private ArrayList<String> scripts, imagesInLink, codes;

    /**
     * Index of the next unused entry in textLinks, scripts and codes; they carry over between text
     * views within one render, so they must advance in document order.
     */
    private int textLinkCounter = 0, scriptLinkCounter = 0, codeIndexCounter = 0;
    /**
     * The rendering code skips each marker by its literal length: 8 characters for "[-LINK-]",
     * "[-CODE-]" and "{-BOLD-}", 9 for "[-IMAGE-]", 10 for "[-SCRIPT-]" and 11 for "[-COMBINE-]".
     * All markers except bold start with "[-", which is what setTheDescription looks for.
     */
    private static final String linkTag = "[-LINK-]", myImageTag = "[-IMAGE-]",
            combTag = "[-COMBINE-]", scriptTag = "[-SCRIPT-]", codeTag = "[-CODE-]",
            boldTag = "{-BOLD-}";
    /**
     * Stays false unless the intent carries "show_ads"; loadTopBannerAd asks for an ad only while
     * it is true.
     */
    private boolean showAds = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultNightMode applies to the whole process, so every AppCompat screen is forced to
        // the light theme, not only this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Window features must be requested before setContentView; requesting them after the
        // content is set throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_article_detail);
        // init loads the article from the intent, so it has to run before initViews and setData,
        // which both read article.
        init();
        initViews();
        setData();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // The motion layout is looked up here rather than in initViews, so loadTopBannerAd relies
        // on this method having run before it.
        motionLayout = findViewById(R.id.motion_layout_article_detail);

        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                // Removing the listener before anything else means the later
                // ad_visibility_transition, when it completes, does not schedule another ad
                // request.
                motionLayout.setTransitionListener(null);
                // Ad loading waits one second after the entry transition so it does not compete
                // with the animation.
                new Handler().postDelayed(() -> loadTopBannerAd(),1000);

            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

            }
        });

        // The short delay lets the shared-element entry finish drawing before the motion layout
        // animates to its end state.
        new Handler().postDelayed(motionLayout::transitionToEnd, 200);
    }

    private void setData() {
        // The header bitmap is center-cropped, given a translucent black colour filter and rounded
        // with a 110 px radius on the bottom corners only.
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new ColorFilterTransformation(Color.argb(59, 0, 0, 0)),
                new RoundedCornersTransformation(110, 0, RoundedCornersTransformation.CornerType.BOTTOM)
        );

        ImageView ivImage = findViewById(R.id.iv_top_article_detail);
        ImageView backBtn = findViewById(R.id.iv_back_btn_article_detail);
        backBtn.setOnClickListener(v -> finishAfterTransition());
        // post runs after layout, so getHeight returns the measured height; the back button's top
        // margin becomes a fifth of it, e.g. a 600 px image gives 120 px.
        ivImage.post(() -> {
            int topImageHeight = ivImage.getHeight();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backBtn.getLayoutParams();
            params.setMargins(0, topImageHeight / 5, 0, 0);
        });

        TextView tvTitle = findViewById(R.id.tv_title_article_detail);
        TextView tvTime = findViewById(R.id.tv_time_article_detail);

        // These default options apply the header transformation to every load made through
        // requestManager; dontTransform first clears any earlier transformation so only multi is
        // used. setImageViewer later replaces this manager's defaults.
        requestManager = GlideApp.with(this).setDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontTransform()
                .apply(RequestOptions.bitmapTransform(multi)));

        requestManager.load(article.getFeatureImage()).into(ivImage);
        tvTitle.setText(article.getTitle());
        // A reading time of "0" is passed to the format as 1, so no article shows zero; any other
        // value is passed as the stored string.
        String readingTime = getString(R.string.reading_time,
                article.getReadingTime().equals("0") ? Integer.valueOf(1) : article.getReadingTime());
        Log.d("ArticleDetailActivity", "helakuru Timestamp: " + getPublishedDuration());
        // If the publish time cannot be parsed, getPublishedDuration returns 0 and the relative
        // time is measured from the epoch.
        tvTime.setText(TimeFormatter.getRelativeShort(this, Locale.ENGLISH, getPublishedDuration()) + ", " + readingTime);
        View view = findViewById(R.id.view_bg_article_detail);

        // Shared-element transitions pair views by name, so these names, such as "42_image" for
        // article id 42, must equal the names used on the screen the transition starts from.
        ivImage.setTransitionName(article.getId() + "_image");
        tvTitle.setTransitionName(article.getId() + "_title");
        tvTime.setTransitionName(article.getId() + "_time");
        view.setTransitionName(article.getId() + "_bg");
        ivBookmark.setTransitionName(article.getId() + "_bookmark");

        String description = article.getContent();

        //Add a line break after each paragraph.
        description = description.replace("</p>", "</p><br/>");
        // The same reference object is handed to getAllTheTags and then to replaceWithMyTag, which
        // returns the marked text rendered below.
        TextPassReference reference = new TextPassReference(description);


        //Array list of link text.
        scripts = new ArrayList<>();
        imagesInLink = new ArrayList<>();
        codes = new ArrayList<>();
        HashMap<String, String> links = new HashMap<>();
        ArrayList<String> plainText = new ArrayList<>();

        try {
            // A failure during extraction is only logged; rendering continues with whatever the
            // lists hold at that point.
            HtmlFixer.getAllTheTags(reference, scripts, imagesInLink, links, plainText, codes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scripts are appended after the link texts so getLinkType, which searches this same list,
        // can also classify script entries.
        plainText.addAll(scripts);

        //Initialize all the link here
        this.Refflinks = plainText;

        // Because Refflinks is this same list, getLinkType finds each entry at worst in itself, or
        // in an earlier entry that contains it, and takes that entry's type.
        for (int i = 0; i < plainText.size(); i++) {
            String linkType = getLinkType(plainText.get(i));
            if (linkType.equals("default") || linkType.equals("youtube_src")) {
                this.textLinks.add(plainText.get(i));
            }
        }

        ArrayList<String> imagesSources = new ArrayList<>();
        // The image map is keyed by decimal index strings "0", "1", ...; sources are copied in
        // that order, and a key missing from the map adds null at that position.
        for (int i = 0; i < links.size(); i++) {
            imagesSources.add(links.get(String.valueOf(i)));
        }

        description = HtmlFixer.replaceWithMyTag(reference);
        setTheDescription(description, imagesSources);
    }

    /**
     * Returns the type of the first Refflinks entry that contains linkDescription as a substring,
     * parsed through Link; returns null when no entry contains it.
     */
    private String getLinkType(final String linkDescription) {

        String type = null;

        int len = this.Refflinks.size();
        for (int i = 0; i < len; i++) {
            String same = this.Refflinks.get(i);
            int index = same.indexOf(linkDescription);
            if (index != -1) {
                Link link = new Link();
                link.setLink(same);
                type = link.getType();
                break;
            }
        }

        return type;
    }

    private void init() {
        // The DAO is set before getExtras because getExtras may start saveTimestamp, which uses
        // it.
        articleDao = TechRoomDb.getInstance(this).articleDao();
        typeface = ResourcesCompat.getFont(this, R.font.bindumathi);
        getExtras();
    }

    /**
     * Returns the publish moment in epoch milliseconds, or 0 when parsing fails.
     */
    private long getPublishedDuration() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // publishedAt is expected in ISO form with a "T", at least 8 time characters and then its
        // zone, after any fraction of a second. For example, "2020-01-02T03:04:05Z" becomes
        // "2020-01-02 03:04:05" read in UTC, and "2020-01-02T08:34:05.000+05:30" becomes
        // "2020-01-02 08:34:05" read at +05:30, the same moment.
        int separatorIndex = article.getPublishedAt().indexOf("T");
        String timestamp = article.getPublishedAt().substring(0, separatorIndex) + " " +
                article.getPublishedAt().substring(separatorIndex + 1, separatorIndex + 9);
        String zone = article.getPublishedAt().substring(separatorIndex + 9).replaceFirst("^\\.\\d*", "");
        // An empty or "Z" zone becomes "GMT", which is UTC; TimeZone.getTimeZone falls back to GMT
        // for any id it does not recognise.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + zone.replace("Z", "")));

        Date date = null;
        try {
            date = simpleDateFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? date.getTime() : 0;
    }

    private void initViews() {
        layoutParent = findViewById(R.id.layout_content_article_detail);
        ImageView ivBookmarkBg = findViewById(R.id.iv_bookmark_bg_article_detail);
        ivBookmark = findViewById(R.id.iv_bookmark_icon_article_detail);
        setBookMarkIcon();
        // Each tap flips the flag between 1 and 0, updates the icon at once and then writes the
        // whole article to the database on a background thread.
        ivBookmarkBg.setOnClickListener(v -> {
            article.setIsBookmarked(article.getIsBookmarked() == 1 ? 0 : 1);
            setBookMarkIcon();
            changeBookmarkStatus();
            Utils.sendViewToAnalytics(ArticleDetailActivity.this, "tech_bookmark_icon_click_detail_screen");
        });
    }

    /**
     * Requests a banner only when the stored activation status is not "ACTIVE" and the intent
     * allowed ads; on success the motion layout switches to the ad transition to reveal it.
     */
    private void loadTopBannerAd() {
        String status = Utils.getActivationStatusFromPreference(this);
        if (!status.equals("ACTIVE") && showAds ) {
            AdView adView = findViewById(R.id.ad_view_container_article_details);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The transition is skipped when the screen is already closing, since the ad
                    // may load after the user has left.
                    if (!isFinishing()) {
                        motionLayout.setTransition(R.id.ad_visibility_transition);
                        motionLayout.transitionToEnd();
                        super.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    private void setBookMarkIcon() {
        // Only the value 1 counts as bookmarked; any other value shows the default icon.
        boolean bookmarked = article.getIsBookmarked() == 1;
        ivBookmark.setImageDrawable(ContextCompat.getDrawable(this, bookmarked ? R.drawable.bookmark_selected : R.drawable.bookmark_default));
    }

    private void getExtras() {
        // The default of true is never used, because the extra is read only when it is present.
        if (getIntent().hasExtra("show_ads")) {
            showAds = getIntent().getBooleanExtra("show_ads", true);
        }

        // A missing "article" extra finishes the screen; a present extra that casts to null skips
        // the timestamp save.
        if (getIntent().hasExtra("article")) {
            article = (Article) getIntent().getSerializableExtra("article");
            if (article != null) {
                saveTimestamp();
            }
        } else finish();
    }

    /**
     * Runs off the main thread because Room rejects database access on the main thread by default;
     * it inserts the article when no row has its id and otherwise updates it, storing the current
     * time as last visited.
     */
    private void saveTimestamp() {
        new Thread(() -> {
            long timestamp = System.currentTimeMillis();
            article.setLastVisitedTime(timestamp);
            if (articleDao.getArticleById(article.getId()) == null) {
                articleDao.addArticles(article);
            } else {
                articleDao.updateArticle(article);
            }
        }).start();
    }

    private void changeBookmarkStatus() {
        // Saves the whole article row, so the toggled bookmark flag is written together with every
        // other field.
        new Thread(() -> articleDao.updateArticle(article)).start();
    }

    /**
     * Main Function to fix HTML tags
     *
     * @param description the description
     * @param imagesURL   the links of the image
     */
    private void setTheDescription(String description, ArrayList<String> imagesURL) {
        try {
            // Views get ids 1, 2, 3, ... in order, each laid out below the id before it; 0 means
            // the first view has nothing above it.
            int previousViewId = 0;

            //Remove object replacement characters
            description = description.replaceAll("\uFFFC", "");
            String part;
            String tagEndNo;
            int startIndex,
                    currentImageIndex = 0;

            //While any tag is present
            while (description.contains("[-")) {
                startIndex = description.indexOf("[-");
                tagEndNo = getTagName(description.indexOf("[-"), description);


                //if the tag is a image tag
                if (tagEndNo.equals(myImageTag)) {
                    // An image is drawn only while imagesURL still has an entry at this index and
                    // imagesInLink's entry there is not null. A null entry advances the index, but
                    // only the preceding text is rendered by the fallback below.
                    if (imagesURL.size() > currentImageIndex) { //there are images to inflate
                        if (this.imagesInLink.get(currentImageIndex) == null) {
                            //no links are there on the image.
                            currentImageIndex += 1;
                        } else {
                            // there are links on the image.
                            String webLink = getLinkURL(imagesURL.get(currentImageIndex), this.imagesInLink);
                            previousViewId = setTextViewer(description.substring(0, startIndex), previousViewId, false);
                            // When the image's link URL contains "youtube", the current script is
                            // embedded as a WebView instead of the image.
                            if (webLink.contains("youtube"))
                                previousViewId = setScript(scripts.get(scriptLinkCounter), previousViewId);
                            else
                                previousViewId = setImageViewer(imagesInLink.get(currentImageIndex), previousViewId, webLink, currentImageIndex);
                            currentImageIndex += 1;
                            // 9 is the length of "[-IMAGE-]".
                            startIndex += 9;
                            description = description.substring(startIndex);
                            continue;
                        }
                    }
                    // Reached when the image list is used up or the entry is null: the text before
                    // the marker is kept and the marker dropped.
                    previousViewId = setTextViewer(description.substring(0, startIndex), previousViewId, false);
                    startIndex += 9;
                    description = description.substring(startIndex);
                    continue;
                } else if (tagEndNo.equals(linkTag)) {
                    // Consecutive link markers are merged into one TextView so setLinksOnText can
                    // span them all. Example: "See [-LINK-] and [-LINK-]. [-IMAGE-]" builds part
                    // "See [-LINK-] and [-LINK-]. ", and description then resumes at "[-IMAGE-]".
                    String nextTag = getTagName(description.indexOf("[-"), description); //gets the next tag
                    part = "";
                    while (nextTag.equals(linkTag)) {

                        part += description.substring(0, startIndex);

                        // textLinkCounter does not change inside this loop, so within one run
                        // every marker is either kept or dropped together, depending on whether
                        // unused links remain.
                        if (this.textLinks.size() > this.textLinkCounter)
                            part += linkTag;

                        startIndex = startIndex + 8; //size of tag
                        description = description.substring(startIndex);
                        nextTag = getTagName(description.indexOf("[-"), description);
                        startIndex = description.indexOf("[-");
                        // With no marker left, the rest of the text joins the part; nextTag is
                        // then "" and the loop ends.
                        if (startIndex == -1) {
                            part += description;
                        }
                    }

                    if (!nextTag.equals(linkTag)) {  //No more links in a set
                        if (startIndex != -1) {
                            part += description.substring(0, startIndex);
                        }
                    }
                    previousViewId = setTextViewer(part, previousViewId, false);
                    nextTag = getTagName(description.indexOf("[-"), description);
                    // An empty nextTag means nothing remains, so description is cleared and the
                    // final setTextViewer call returns at once.
                    if (nextTag.equals("")) {
                        description = "";
                    } else {
                        description = description.substring(description.indexOf(nextTag));
                    }
                    continue;
                } else if (tagEndNo.equals(scriptTag)) {
                    // Once scripts are used up, further script markers are dropped without output.
                    // The counter advances even when Link yields no URL, keeping later markers
                    // aligned with their scripts.
                    if (scriptLinkCounter < scripts.size()) {
                        Link link = new Link();
                        link.setLink(scripts.get(scriptLinkCounter));
                        previousViewId = setTextViewer(description.substring(0, startIndex), previousViewId, false);
                        if (link.getUrl() != null) {
                            previousViewId = setScript(scripts.get(scriptLinkCounter), previousViewId);
                        }
                        scriptLinkCounter++;
                        // 10 is the length of "[-SCRIPT-]".
                        startIndex += 10;
                        description = description.substring(startIndex);
                    } else {

                        startIndex += 10;
                        description = description.substring(startIndex);
                    }
                    continue;
                } else if (tagEndNo.equals(codeTag)) {

                    // Code blocks are rendered in a separate text view with monospace-style
                    // padding and background, after the text before them; a block tag with no
                    // remaining entry in codes is skipped without output.
                    previousViewId = setTextViewer(description.substring(0, startIndex), previousViewId, false);
                    if (codeIndexCounter < codes.size()) {
                        String codeContainer = codes.get(codeIndexCounter);

                        previousViewId = setTextViewer(codeContainer, previousViewId, true);
                        codeIndexCounter++;
                    }
                    // 8 is the length of "[-CODE-]"; this is the last branch, so no continue is
                    // needed.
                    startIndex += 8;
                    description = description.substring(startIndex);
                } else {
                    // Any other marker, such as "[-COMBINE-]", keeps the text before it and is
                    // skipped up to the first "]" after its start.
                    previousViewId = setTextViewer(description.substring(0, startIndex), previousViewId, false);
                    if (description.length() >= description.indexOf("]", startIndex) + 1) {
                        description = description.substring(description.indexOf("]", startIndex) + 1);
                    } else {
                        // Not reached while the tag holds a "]".
                        Log.d("", "");
                    }
                }
            }

            // Text after the last marker is rendered, then the footer layout is appended below all
            // content.
            setTextViewer(description, previousViewId, false);
            //Inflating footer layout
            View header = LayoutInflater.from(this).inflate(R.layout.layout_article_footer, null);
            layoutParent.addView(header);


        } catch (Exception kt) {
            kt.printStackTrace();
        }
        // The counters are reset even after a failure, so a later render starts from the first
        // extracted item.
        textLinkCounter = 0;
        scriptLinkCounter = 0;
        codeIndexCounter = 0;
    }

    /**
     * Obtain a tag name (from index to the end of the tag)
     *
     * @param index           the index where the tag starts
     * @param descriptionPart the subtring
     * @return the tag name
     */
    private static String getTagName(int index, String descriptionPart) {
        String tagLabel = "";
        if (descriptionPart.length() < index || index <= -1)
            return tagLabel;
        String afterTag = descriptionPart.substring(index);
        int endIndex = afterTag.indexOf("-]");

        tagLabel = afterTag.substring(0, endIndex + 2);
        return tagLabel;
    }

    /**
     * Setting the text viewer
     *
     * @param part       the string (Text)
     * @param viewId     view id
     * @param isMonoSpce is this text with code block
     * @return viewid
     */
    private int setTextViewer(String part, int viewId, boolean isMonoSpce) {
        // Empty or lone-newline parts add no view and return the id unchanged, so the next view
        // attaches below the same previous view.
        if (part.equals("\n") || part.equals(""))
            return viewId;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        params.addRule(RelativeLayout.BELOW, viewId);
        viewId++;
        textView.setId(viewId);

        // Bold markers are turned into HTML bold tags before either branch below reads the text.
        part = replaceBoldTag(part);

        // This text is provisional; both branches below set the text again.
        textView.setText(Html.fromHtml(part).toString());
        textView.setLayoutParams(params);
        textView.setTypeface(typeface);
        int padding = getResources().getDimensionPixelSize(lk.bhasha.helakuru.R.dimen.padding_top_bottom);
        // Code blocks get padding on all sides, tighter line spacing, a background and smaller
        // light text; body text keeps only bottom padding with a larger size.
        if (isMonoSpce) {
            textView.setPadding(padding, padding, padding, padding);
            textView.setLineSpacing(0, 1.2f);
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_view));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(lk.bhasha.helakuru.R.dimen.x_small_text_size));
            //set text colour
            textView.setTextColor(getResources().getColor(lk.bhasha.helakuru.R.color.white));
        } else {
            textView.setPadding(0, 0, 0, padding);
            textView.setLineSpacing(0, 1.4f);
            textView.setTextColor(getResources().getColor(lk.bhasha.helakuru.R.color.dark_grey_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(lk.bhasha.helakuru.R.dimen.large_text_size));
        }
        //Set color on Links

        if (part.contains(linkTag)) {
            // ClickableSpan taps are delivered only when the TextView uses LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder withFontPart = null;

            try {
                withFontPart = this.setLinksOnText(part);
            } catch (Exception ex) {

            }

            removeMyTags(part);

            textView.setText(withFontPart, TextView.BufferType.SPANNABLE);
        } else {
            // Html.fromHtml treats raw newlines as white space, so they are converted to br tags
            // first to keep the line breaks.
            part = part.replaceAll("\n", "<br />"); //keep the line breaks
            textView.setText(Html.fromHtml(part));
        }

        layoutParent.addView(textView);
        return viewId;
    }

    /**
     * Each pair of markers becomes an opening and a closing bold tag, and one more closing tag is
     * appended at the end per pair. Example: "a{-BOLD-}b{-BOLD-}c" becomes "a<b>b</b>c</b>"; an
     * unpaired marker becomes only an opening tag.
     */
    private String replaceBoldTag(String basetext) {

        while (basetext.contains(boldTag)) {
            basetext = basetext.substring(0, basetext.indexOf(boldTag)) + "<b>" + basetext.substring(basetext.indexOf(boldTag) + 8);
            if (basetext.contains(boldTag)) {
                basetext = basetext.substring(0, basetext.indexOf(boldTag)) + "</b>" + basetext.substring(basetext.indexOf(boldTag) + 8);
                basetext += "</b>";
            }


        }

        return basetext;
    }

    /**
     * First pass: each marker, in order, is replaced by the text of the next textLinks entry, and
     * its start offset is recorded. Markers beyond the available links are deleted. Since the
     * marker found each time is the first one left, earlier offsets stay valid. Example: "Tap
     * [-LINK-] now" with link text "here" becomes "Tap here now" with offset 4.
     */
    private SpannableStringBuilder setLinksOnText(String basetext) {
        //This set of code will handle the links on a string.
        // linktag is there which will be replaced everytime
        // 1st replace tags with link texts.
        int currentLinkIndex = 0; //used with basetext
        Link uniLink = new Link();
        Vector<Integer> linkPlaces = new Vector<Integer>();
        int currentLinkCount = this.textLinkCounter;

        while (basetext.contains(linkTag)) {
            currentLinkIndex = basetext.indexOf(linkTag);
            //set the first tag to a text.
            if (this.textLinks.size() > currentLinkCount) {
                uniLink.setLink(this.textLinks.get(currentLinkCount));
                basetext = basetext.substring(0, currentLinkIndex) + uniLink.getText() + basetext.substring(currentLinkIndex + 8);
                linkPlaces.add(currentLinkIndex); //add to link place
                currentLinkCount++;
            } else {
                basetext = basetext.substring(0, currentLinkIndex) + basetext.substring(currentLinkIndex + 8);
            }

        }
        //Create the set here using the linkPlaces
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(basetext);
        int linkNo = 0;

        int prevEnd = 0;
        int linkLength = 0;
        // Second pass: each recorded offset gets a clickable span over the link text and a colour
        // span over the plain text since the previous link. In the example above the click span
        // covers 4 to 8 and the colour span 0 to 4. textLinkCounter advances once per link, so the
        // next TextView continues with the following entry.
        for (int i = 0; i < linkPlaces.size(); i++) {
            linkNo = linkPlaces.get(i);
            // If the links run out, the spans set so far are returned without the final colour
            // span or bold handling.
            if (this.textLinks.size() <= this.textLinkCounter) return spanTxt;
            String linkDesc = this.textLinks.get(this.textLinkCounter);
            uniLink.setLink(linkDesc);
            linkLength = uniLink.getText().length() + linkNo;
            // The URL is captured per iteration, so each span opens its own link; a null or empty
            // URL shows a toast instead.
            String urlToOpen = uniLink.getUrl();
            {
                ClickableSpan nspan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        if (urlToOpen != null && urlToOpen.length() != 0) {
                            intent.setData(Uri.parse(urlToOpen));
                            startActivity(intent);
                        } else { //link may be unavailable
                            Toast.makeText(ArticleDetailActivity.this, "Link unavailable!", Toast.LENGTH_SHORT).show();
                        }

                    }
                };

                spanTxt.setSpan(nspan, linkNo, linkLength, 0);


                spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.news_description_font_colour)), prevEnd, linkNo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                prevEnd = linkLength;
                this.textLinkCounter++;
            }

        }

        //set the last part
        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.news_description_font_colour)), linkLength, basetext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int boldsize = 3;
        // Each "<b>" is bolded up to the next "</b>", or to the end when the text has no "</b>" at
        // all.
        for (int i = basetext.indexOf("<b>"); i <= basetext.length() && i != -1; i = basetext.indexOf("<b>", i + boldsize)) {
            int end = basetext.length();
            if (basetext.contains("</b>")) end = basetext.indexOf("</b>", i);
            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The tag text is deleted only after the spans are set; SpannableStringBuilder moves
        // existing spans when text before them is deleted.
        while (spanTxt.toString().contains("<b>"))
            spanTxt.delete(spanTxt.toString().indexOf("<b>"), spanTxt.toString().indexOf("<b>") + 3);
        while (spanTxt.toString().contains("</b>"))
            spanTxt.delete(spanTxt.toString().indexOf("</b>"), spanTxt.toString().indexOf("</b>") + 4);

        return spanTxt;
    }

    /**
     * Removing the link, combine and script tags
     *
     * @param baseStr the description to remove the tags from
     * @return the stripped description
     */
    private String removeMyTags(String baseStr) {
        int tagIndex = baseStr.indexOf(linkTag);
        while (tagIndex != -1) {
            baseStr = baseStr.substring(0, tagIndex) + baseStr.substring(tagIndex + 8);
            tagIndex = baseStr.indexOf(linkTag);
        }
        tagIndex = baseStr.indexOf(combTag);
        while (tagIndex != -1) {
            baseStr = baseStr.substring(0, tagIndex) + baseStr.substring(tagIndex + 11);
            tagIndex = baseStr.indexOf(combTag);
        }
        tagIndex = baseStr.indexOf(scriptTag);
        while (tagIndex != -1) {
            baseStr = baseStr.substring(0, tagIndex) + baseStr.substring(tagIndex + 10);
            tagIndex = baseStr.indexOf(scriptTag);
        }
        return baseStr;
    }

    /**
     * Inflating a script
     *
     * @param file   the script url (as a string)
     * @param viewId the id of the previous view
     * @return viewId
     */
    private int setScript(String file, int viewId) {
        String formattedHTML = file;
        // A figure entry is given a width-fitting image style only when it contains "img";
        // otherwise it is used as is.
        if (file.contains("<figure")) {
            if (file.contains("img")) {
                formattedHTML = "<style>img{width:100%; height:auto;}</style>" + "   " + "<div style=\"left:0;top:0;height:auto;max-width:100%;\">" + file + "</div>";
            }
        } else if (file.contains("www.facebook.com")) {
            if (file.contains("#038;"))
                file = file.replaceAll("#038;", "&");
            // The padding-bottom of 56.25% (9/16) keeps the frame at a 16:9 ratio of the available
            // width, with the iframe filling it absolutely.
            formattedHTML = "<div style=\"overflow:hidden;padding-bottom:56.25%;position:relative;height:0;\"><iframe style=\"left:0;top:0;height:100%;width:100%;position:absolute;\"src=\"" +
                    file + "\" width=\"100%\" height=\"100%\" style=\"border:none;overflow:hidden\" scrolling=\"no\" frameborder=\"0\" allowTransparency=\"true\" allow=\"encrypted-media\"></iframe></div>";
        } else if (file.contains("you")) {
            formattedHTML = "<div style=\"overflow:hidden;padding-bottom:56.25%;position:relative;height:0;\"><iframe style=\"left:0;top:0;height:100%;width:100%;position:absolute; class=\"youtube-player\" " +
                    "style=\"border: 0; width: 500; height: 300; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=" + file + "?fs=0\" frameborder=\"0\">\n</iframe></div>";
        } else {

            // For any other source, body and image width is set to the screen width converted to
            // dp, and the iframe height to one third of the screen height in dp.
            formattedHTML =
                    "<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0, maximum-scale=1.0\"/>" +
                            "<style type=\"text/css\">a:link, a:visited{margin-left: 0em !important; margin-right: 0em !important;} " +
                            "body {width:" + String.valueOf(Utils.convertPixelsToDp(AppHandler.getWidth(this), this)) + "!important;" +
                            " font-family: 'UN Bindumathi';font-size:" + String.valueOf(14) + "!important; text-align: left; line-height:20px; margin:0px; font-weight:" + "normal !important; }div{ align:center; }img{" +
                            " height:auto !important; max-width: 100% !important; width:" + String.valueOf(Utils.convertPixelsToDp(AppHandler.getWidth(this), this)) + "!important}iframe{" +
                            " max-width: 100% !important; height:" + String.valueOf(Utils.convertPixelsToDp(Utils.getScreenHeight(this), this) / 3.0f) + "!important; width:" + String.valueOf(Utils.convertPixelsToDp(AppHandler.getWidth(this), this)) + "!important}</style></head>" +
                            "<body><div>" +
                            "<iframe src=\"" + file + "\" frameBorder=\"0\"></iframe></div>" +
                            "</body><html>";
        }

        // Every variant is wrapped once more in an html and body shell before loading.
        String html = "<html><body>\n " + formattedHTML + "\n </body></html>";
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, viewId);
        viewId++;
        WebView youtubeInflater = new WebView(this);
        youtubeInflater.setId(viewId);

        WebSettings webSettings = youtubeInflater.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);


        // The base URL sets the page's origin for relative links and the embedded frame; it is
        // chosen from the content, with the first value used when none of the checked strings
        // appear.
        String baseURL = "http://dailymotion.com";
        if (html.contains("youtube")) {
            baseURL = "http://youtube.com";

        } else if (html.contains("www.facebook.com")) {
            baseURL = "http://facebook.com";
        } else if (html.contains("twitter")) {
            baseURL = "http://twitter.com";
        }

        youtubeInflater.loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", null);
        layout.addView(youtubeInflater);
        layoutParent.addView(layout);

        return viewId;
    }

    /**
     * Get the link url from partialText
     *
     * @param partialText the imageUrl (local in the article.
     * @param webLinks    the links to look for in partialText
     * @return the weblink
     */
    private String getLinkURL(String partialText, ArrayList<String> webLinks) {
        String webLink = null;
        int len = webLinks.size();

        for (int i = 0; i < len; i++) {
            int index = partialText.indexOf(webLinks.get(i));
            if (index != -1) {
                Link link = new Link();
                link.setLink(partialText);
                webLink = link.getUrl();
                break;
            }
        }

        return webLink;
    }

    /**
     * this will add an image viewer and set its previousID
     *
     * @param imageURL   the image url
     * @param previousID the id of the previous view
     * @param link       the link on the image
     * @return view ID
     */
    private int setImageViewer(String imageURL, int previousID, String link, final int imageCounter) {
        // Adds an image view with a transparent thumbnail below previousID, then loads imageURL
        // with a placeholder shown while loading and on error or a null source.
        ImageViewPlus viewID = new ImageViewPlus(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, previousID);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        previousID++;
        viewID.setId(previousID);
        viewID.setVisibility(View.VISIBLE);
        // Padding is in raw pixels, 40 left and right, 20 top and bottom, not scaled by density.
        viewID.setPadding(40, 20, 40, 20);
        viewID.setLayoutParams(params);
        viewID.setAdjustViewBounds(false);
        viewID.setImageResource(lk.bhasha.helakuru.R.drawable.thumbnail_transparent);

        layoutParent.addView(viewID);

        RequestOptions requestOptions = new RequestOptions()
                .fallback(lk.bhasha.helakuru.R.drawable.icon_banner_placeholder)
                .error(lk.bhasha.helakuru.R.drawable.icon_banner_placeholder)
                .placeholder(lk.bhasha.helakuru.R.drawable.icon_banner_placeholder);

        // Replacing requestManager's defaults here means later loads through this field no longer
        // get the header image transformation.
        requestManager = GlideApp.with(this)
                .setDefaultRequestOptions(requestOptions);
        requestManager.load(imageURL).into(viewID);

        return previousID;
    }
}
