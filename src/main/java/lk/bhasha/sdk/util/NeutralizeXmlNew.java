/*
 * Parses marked-up article data on a background thread and renders it into a caller-supplied
 * LinearLayout. run() passes the raw string to HtmlFixerNew.getAllTheTags off the UI thread, then
 * posts the resulting list through a Handler built in the constructor, so setTheDescription runs
 * on the constructing thread's Looper and attaches a RecyclerView backed by XmlContentAdapter,
 * optionally followed by an ad block. The private helpers turn bracket markers such as [-LINK-],
 * [-BULLET-] and {-BOLD-} into plain text, spans or child views. The fields bulletPos and
 * textLinkCounter carry state from one helper call to the next, so the order in which content is
 * processed changes the numbering and the link assignment.
 */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.model.LinkedImage;
import lk.bhasha.sdk.model.PaddingValues;
import lk.bhasha.sdk.model.XmlParentContent;
import lk.bhasha.sdk.views.ImageViewPlus;

/**
 * A class used for parsing the xml data on a background thread and showing its content in a layout
 */
@SuppressWarnings("deprecation")
public class NeutralizeXmlNew extends Thread {

    /**
     * Also passed to replaceAll as a regular expression; a bare newline has no special meaning
     * there, so it matches literally.
     */
    private final static String NEW_LINE_CHARACTER = "\n";

    private String xmlData;
    private Context context;
    private Handler handleSetViews;
    private PaddingValues textPadding = new PaddingValues();
    /**
     * Applied as the image margins in setImageViewer when each image view is built, so replacing
     * it only affects images created afterwards.
     */
    private PaddingValues imagePadding = new PaddingValues();
    /**
     * Index into the page's link list of the next link to become a clickable span. setLinksOnText
     * advances it and it is never reset, so successive text blocks take links in document order.
     */
    private int textLinkCounter = 0;
    private int scriptLinkCounter = 0;
    /**
     * Meaning: -1 is outside any list, 0 is inside an unordered list, and a positive value is the
     * next number to print in an ordered list.
     */
    private int bulletPos = -1;
    /**
     * Message code that tells the Handler callback that a parsed list is in msg.obj.
     */
    private static final int REQUEST_CODE_NEUTRALIZED = 100;
    /**
     * Format template with one %s slot; setYoutubePlayer fills it with the extracted video id to
     * build the thumbnail address.
     */
    private static final String YOUTUBE_COVER_URL = "http://img.youtube.com/vi/%s/hqdefault.jpg";

    /**
     * Create the NeutralizeXmlNew object with the data and the details
     *
     * @param context
     * @param xmlData
     * @param myMainLayout
     */
    public NeutralizeXmlNew(Context context, String xmlData, final LinearLayout myMainLayout) {
        this.xmlData = xmlData;
        this.context = context;
        // Handler(Callback) binds to the Looper of the thread running this constructor, so the
        // object must be created on a thread with a Looper, normally the UI thread, where the
        // views are then built.
        handleSetViews = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_CODE_NEUTRALIZED: {
                        // The cast is unchecked, but run() is the only sender shown and always
                        // puts a List<XmlParentContent> in msg.obj for this code.
                        setTheDescription(myMainLayout, (List<XmlParentContent>) msg.obj);
                        break;
                    }
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing by default.
                return false;
            }
        });
    }

    /**
     * set the padding for the text
     *
     * @param textPadding PaddingValues variable
     */
    public void setTextPadding(PaddingValues textPadding) {
        this.textPadding = textPadding;
    }


    /**
     * set the padding for the image
     *
     * @param imagePadding PaddingValues variable
     */
    public void setImagePadding(PaddingValues imagePadding) {
        // The whole object is replaced rather than copied field by field, so the caller's instance
        // is the one read later.
        this.imagePadding = imagePadding;
    }


    /**
     * Runs on the worker thread once start() is called. Only parsing happens here, because views
     * may only be touched on the UI thread. The result is handed over by message.
     */
    @Override
    public void run() {
        //get all the tags and their relevant details
        List<XmlParentContent> xmlParentContents = HtmlFixerNew.getAllTheTags(context, xmlData);

        // The parsed list travels as message.obj, and the what code selects the
        // REQUEST_CODE_NEUTRALIZED branch in the callback.
        Message message = new Message();
        message.what = REQUEST_CODE_NEUTRALIZED;
        message.obj = xmlParentContents;
        handleSetViews.sendMessage(message);
    }

    /**
     * Builds a throwaway Link only to classify the URL; the result is whatever Link.getType
     * reports.
     */
    private String getLinkType(String shortURL) {
        Link link = new Link();
        link.setLink(shortURL);
        return link.getType();
    }

    /**
     * Set the data to the layout with the correct tags
     *
     * @param WebViewForJavaScript the linear layout parent
     * @param xmlParentContents    the details and the tags that is to be shown
     */
    private void setTheDescription(LinearLayout WebViewForJavaScript, List<XmlParentContent> xmlParentContents) {

        // The RecyclerView is appended to the given layout and each XmlParentContent item is
        // rendered by XmlContentAdapter; a LinearLayoutManager stacks them vertically.
        RecyclerView recyclerView = new RecyclerView(WebViewForJavaScript.getContext());
        WebViewForJavaScript.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(WebViewForJavaScript.getContext()));
        XmlContentAdapter xmlContentAdapter = new XmlContentAdapter(xmlParentContents);
        recyclerView.setAdapter(xmlContentAdapter);

        // The ad block is added after the content list only when AdManager allows it for this
        // placement code. Any exception is caught, so an ad failure never stops the content from
        // showing.
        try {
            AdManager adManager = new AdManager();
            if (adManager.isShowAd(WebViewForJavaScript.getContext(), 103)) {
                setAdLayout(WebViewForJavaScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculate and return the text size, which should be displayed
     *
     * @param size relative size it should have in a scale of 1 to 6
     * @return the size of the text in android scale
     */
    private int getTextSize(int size) {
        // Multiplication comes before the integer division to keep precision: size 3 gives 52*3/6
        // = 26, size 6 gives 52, and size 1 gives 52/6 = 8 after truncation.
        return 52 * size / 6;
    }


    /**
     * reads and return the font params for in one tag
     *
     * @param tagData tag data of one tag
     * @param param   param we are searching for
     * @return the value of the param
     */
    private String readFontParams(String tagData, String param) {

        // Cuts everything up to and including "param=", then keeps the text up to the next space.
        // For "[-FONT size=4 color=red-]" with param "size" this gives "4 color=red-]" and then
        // "4". The value must therefore be followed by a space in tagData.
        tagData = tagData.substring(tagData.indexOf(String.format(Locale.getDefault(), "%s=", param)) + String.format(Locale.getDefault(), "%s=", param).length());
        tagData = tagData.substring(0, tagData.indexOf(" "));

        return tagData;
    }


    /**
     * counts the number of occurrence that the searchString comes in the string
     *
     * @param fullString   the string which we want to find the count
     * @param searchString the searching character
     * @return the count of the occurrence
     */
    private int countOccurrences(String fullString, String searchString) {
        // Counts non-overlapping matches by dropping each match and the text before it. For
        // example, "aaaa" searched for "aa" gives 2.
        int count = 0;
        while (fullString.contains(searchString)) {
            fullString = fullString.substring(fullString.indexOf(searchString) + searchString.length());
            count++;
        }
        return count;
    }
    /**
     * List markers toggle the state: [-ORD_BULLET-] switches between -1 and 1, and [-UN_BULLET-]
     * switches between -1 and 0, so any list marker seen inside a list ends that list. Other tag
     * names return tagData unchanged.
     */
    private String getBulletString(String tagName, String tagData) {
        String modifiedData = tagData;
        switch (tagName) {
            case "[-ORD_BULLET-]": {
                if (bulletPos == -1) {
                    bulletPos = 1;
                } else {
                    bulletPos = -1;
                }
                break;
            }
            case "[-UN_BULLET-]": {
                if (bulletPos == -1) {
                    bulletPos = 0;
                } else {
                    bulletPos = -1;
                }
                break;
            }
            case "[-BULLET-]": {
                // Trace: after [-ORD_BULLET-], bulletPos is 1, so an empty [-BULLET-] yields "1. "
                // and the next yields "2. ". When the data is not empty, it is flattened to one
                // line and ends with a newline, and the counter does not advance.
                if (bulletPos > 0) {
                    if (modifiedData.equals("")) {
                        // String.format with %d uses the default locale's digits, so the number
                        // may appear in a non-Latin script on some devices.
                        modifiedData = String.format(Locale.getDefault(), "%d. ", bulletPos++);
                    } else {
                        modifiedData = modifiedData.replaceAll(NEW_LINE_CHARACTER, "") + NEW_LINE_CHARACTER;
                    }
                } else {
                    if (modifiedData.equals("")) {
                        // The unordered prefix is the black circle character U+25CF followed by a
                        // space.
                        modifiedData = "\u25CF ";
                    } else
                        modifiedData = modifiedData.replaceAll(NEW_LINE_CHARACTER, "") + NEW_LINE_CHARACTER;
                }
                break;
            }
        }
        return modifiedData;
    }


    /**
     * get the whole thing that enclosed with the [- -]
     *
     * @param input the string that we want to send
     * @return the whole tag including [-- --]
     */
    private static String getWholeTag(String input) {
        // Returns the first "[-" ... "-]" span, markers included. For "abc [-IMG src=x-] def" that
        // is "[-IMG src=x-]". Input with no "[-" gives an empty string.
        String returnWholeOne = "";
        int firstOpeningTag = input.indexOf("[-");
        if (input.length() >= firstOpeningTag && firstOpeningTag > -1) {
            String newInput = input.substring(firstOpeningTag);
            int firstClosingTag = newInput.indexOf("-]");
            returnWholeOne = newInput.substring(0, firstClosingTag + 2);
        }
        return returnWholeOne;
    }


    /**
     * gets the tag name inside the [- -]
     *
     * @param input
     * @return the tag name
     */
    private static String getTagName(String input) {
        // Tags with attributes are cut at the first space, so "[-IMG src=x-]" becomes "[-IMG"
        // without the closing "-]". Tags without a space, such as "[-LINK-]", come back whole.
        input = getWholeTag(input);
        if (input.contains(" ")) {
            int indexOfSpace = input.indexOf(" ");
            input = input.substring(0, indexOfSpace);
        }

        return input;
    }
    /**
     * Adds an image and a small indeterminate spinner to linearLayout. Both share the same params:
     * full width, wrapped height, centred horizontally, with imagePadding as margins. The
     * placeholder drawable is shown until showImage swaps the views' visibility while Glide loads
     * the source.
     */
    private void setImageViewer(LinearLayout linearLayout, final LinkedImage linkedImage, final int position, final ArrayList<LinkedImage> imagesInLink) {

        final ImageViewPlus imageView = new ImageViewPlus(linearLayout.getContext());
        final ProgressBar progressBar = new ProgressBar(linearLayout.getContext(), null, android.R.attr.progressBarStyleSmall);

        LinearLayout.LayoutParams imageParams = getLayoutParameters(true, false);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.setMargins(imagePadding.left, imagePadding.top, imagePadding.right, imagePadding.bottom);

        imageView.setVisibility(View.INVISIBLE);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(R.drawable.rounded_corners);
        // A position of -1 marks an image that is not part of imagesInLink, so it gets no click
        // handler.
        if (position != -1) {
            setImageViewClickListener(imageView, position, imagesInLink);
        }
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(imageParams);
        linearLayout.addView(imageView);
        linearLayout.addView(progressBar);

        showImage(linkedImage.getImgSrc(), imageView, progressBar);
    }

    private void setYoutubePlayer(LinearLayout WebViewForJavaScript, String tagData) {
        String vId = "";
        // The offsets 8, 7 and 11 are the lengths of the markers "watch?v=", ".com/v/" and
        // ".com/embed/". A URL in none of these forms adds no view at all.
        if (tagData.contains("watch?v=")) {
            vId = tagData.substring(tagData.indexOf("watch?v=") + 8);
        } else if (tagData.contains(".com/v/")) {
            vId = tagData.substring(tagData.indexOf(".com/v/") + 7);
            if (vId.contains("&"))
                vId = vId.substring(0, vId.indexOf("&"));
        } else if (tagData.contains(".com/embed/")) {
            vId = tagData.substring(tagData.indexOf(".com/embed/") + 11);
        } else
            return;

        // Trailing query text is cut at "?". For example, ".../embed/abc123?rel=0" yields
        // "abc123", and ".../v/abc123&hl=en" was already cut at "&" above, also giving "abc123".
        if (vId.contains("?")) {
            vId = vId.substring(0, vId.indexOf("?"));
        }

        // Full-width container for the thumbnail; setYoutubeThumb fills it before it is attached
        // to the parent.
        RelativeLayout linearLayout = new RelativeLayout(WebViewForJavaScript.getContext());
        LinearLayout.LayoutParams imageParams = getLayoutParameters(true, false);

        linearLayout.setLayoutParams(imageParams);

        LinkedImage linkedImage = new LinkedImage(String.format(YOUTUBE_COVER_URL, vId), "");

        setYoutubeThumb(linearLayout, linkedImage, vId);
        WebViewForJavaScript.addView(linearLayout);
    }

    private void setSeparator(LinearLayout WebViewForJavaScript) {
        RelativeLayout linearLayout = new RelativeLayout(WebViewForJavaScript.getContext());
        // Raw LayoutParams values are pixels, so this is a 2px black rule with 30px margins on
        // every side, whatever the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params.topMargin = 30;
        params.bottomMargin = 30;
        params.leftMargin = 30;
        params.rightMargin = 30;
        linearLayout.setLayoutParams(params);
        linearLayout.setBackgroundColor(AppHandler.getColor(context, android.R.color.black));
        WebViewForJavaScript.addView(linearLayout);
    }

    private void setScript(LinearLayout WebViewForJavaScript, String tagData) {

        String scriptHead = "<html><head><meta name=\\\"viewport\\\" content=\\\"width=device-width, user-scalable=yes\\\" /></head><body>\n ";
        String scriptFoot = "\n </body></html>";

        // The fragment is wrapped in a minimal HTML page with a viewport meta tag so the WebView
        // can scale it to the device width.
        String fullHtml = scriptHead + tagData + scriptFoot;

        RelativeLayout linearLayout = new RelativeLayout(WebViewForJavaScript.getContext());

        LinearLayout.LayoutParams linearParams = getLayoutParameters(true, false);

        linearLayout.setLayoutParams(linearParams);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        WebView mWebView = new WebView(context);

        // JavaScript is enabled because the fragment is expected to run scripts, while file and
        // content access are turned off for this WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Loading with a base URL makes relative references in the fragment resolve against it,
        // and gives the page that origin.
        mWebView.loadDataWithBaseURL("http://vimeo.com", fullHtml, "text/html", "UTF-8", null);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setLayoutParams(getLayoutParameters(true, false));
        linearLayout.addView(mWebView);
        WebViewForJavaScript.addView(linearLayout);

    }

    private void setAdLayout(LinearLayout parent) {

        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Blocking descendant focus keeps the ad from taking focus inside the scrolling content.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout.LayoutParams layoutParams = getLayoutParameters(true, false);
        // 30px gap between the content list and the ad.
        layoutParams.topMargin = 30;
        linearLayout.setLayoutParams(layoutParams);

        final AdView adView = setAdView(this.context);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        linearLayout.addView(adView);

        parent.addView(linearLayout);
    }
    /**
     * Requests a medium-rectangle ad but keeps the view GONE until onAdLoaded makes it VISIBLE, so
     * a failed or empty request leaves no blank space.
     */
    private AdView setAdView(Context context) {
        final AdView adView = new AdView(context);

        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setFocusable(false);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        return adView;
    }

    /**
     * Converts the brace markers into HTML-like tags in a fixed order: bold, italic, strike and
     * underline. Each kind is paired independently of the others.
     */
    private String replaceCustomTags(String normal) {

        normal = replaceTags(normal, "<b>", "</b>", "{-BOLD-}");

        normal = replaceTags(normal, "<i>", "</i>", "{-ITALIC-}");

        normal = replaceTags(normal, "<strike>", "</strike>", "{-STRIKE-}");

        normal = replaceTags(normal, "<u>", "</u>", "{-UNDERLINE-}");

        return normal;
    }

    /**
     * Markers are used up in pairs, the first becoming openingTag and the next closingTag, each
     * search starting again from the front of the string. An odd final marker becomes an opening
     * tag only. For example, "a{-BOLD-}b{-BOLD-}c" starts as "a<b>b</b>c".
     */
    private String replaceTags(String normal, String openingTag, String closingTag, String tagToReplace) {
        while (normal.contains(tagToReplace)) {
            String openningStr = normal.substring(0, normal.indexOf(tagToReplace));
            normal = normal.substring(normal.indexOf(tagToReplace) + (tagToReplace).length());
            normal = openningStr + openingTag + normal;
            if (normal.contains(tagToReplace)) {
                String closingStr = normal.substring(0, normal.indexOf(tagToReplace));
                normal = normal.substring(normal.indexOf(tagToReplace) + (tagToReplace).length());
                normal = closingStr + closingTag + normal;
                normal += closingTag;
            }
        }
        return normal;
    }

    /**
     * main method to replace all the tags inside the [- -]
     *
     * @param normal      the details
     * @param linksInPage the linnks which is there inside the page
     * @return the final text with the relevant tags
     */
    private SpannableStringBuilder setLinksOnText(String normal, ArrayList<String> linksInPage) {

        // Two passes. The first replaces every [-LINK-] with the display text of the next unused
        // link, records where that text starts, and removes markers that have no link left. The
        // second walks the recorded starts and re-reads the same links through textLinkCounter to
        // attach the click and colour spans.
        Link link = new Link();

        Vector<Integer> linkStarts = new Vector<>();

        int linkStart, linkEnd = 0;

        int initialLinkCount = this.textLinkCounter;

        // Each replacement happens at the first remaining marker, which lies to the right of
        // earlier replacements, so the start offsets already recorded stay valid.
        while (normal.contains("[-LINK-]")) {

            linkStart = normal.indexOf("[-LINK-]");

            if (linksInPage.size() > initialLinkCount) {

                link.setLink(linksInPage.get(initialLinkCount));
                // Example: "See [-LINK-] now" with a link whose text is "docs" becomes "See docs
                // now", and 4 is recorded as the start.
                normal = normal.substring(0, linkStart) + link.getText() + normal.substring(linkStart + ("[-LINK-]").length());

                linkStarts.add(linkStart);

                initialLinkCount++;
            } else {
                normal = normal.substring(0, linkStart) + normal.substring(linkStart + ("[-LINK-]").length());
            }

        }

        int initialStart = 0;

        SpannableStringBuilder ssb = new SpannableStringBuilder(normal);

        for (int i = 0; i < linkStarts.size(); i++) {

            if (linksInPage.size() > this.textLinkCounter) {
                linkStart = linkStarts.get(i);
                link.setLink(linksInPage.get(this.textLinkCounter));

                // Continuing the example, the clickable span covers 4..8 ("docs") and the colour
                // span covers the plain text 0..4. initialStart then moves to 8, so the final
                // colour span covers 8..12.
                linkEnd = linkStart + link.getText().length();

                final String textLink = link.getUrl();

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        // A link with an empty or null URL shows a toast instead of firing an
                        // intent with no data.
                        if (textLink != null && textLink.length() != 0) {
                            i.setData(Uri.parse(textLink));
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, "Link Unavailable", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, linkStart, linkEnd, 0);

                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.news_description_font_colour)),
                        initialStart, linkStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                initialStart = linkEnd;

                this.textLinkCounter++;
            } else
                return ssb;
        }

        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.news_description_font_colour)),
                initialStart, normal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Offsets are measured in normal, which still matches the text of ssb because spans do not
        // change the text. With no "</b>" anywhere, bold runs to the end of the string.
        int boldStart = normal.indexOf("<b>");
        int boldEnd;
        while ((boldStart <= normal.length()) && boldStart != -1) {
            if (normal.contains("</b>")) {
                boldEnd = normal.indexOf("</b>", boldStart);
            } else {
                boldEnd = normal.length();
            }
            ssb.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes just past the current opening tag, so each "<b>" gets exactly one
            // span.
            boldStart = normal.indexOf("<b>", boldStart + ("<b>").length());
        }


        // The tag characters are deleted only after the spans are set. SpannableStringBuilder
        // shifts the existing spans on delete, so bold still covers the intended words.
        while (ssb.toString().contains("<b>")) {
            ssb.delete(ssb.toString().indexOf("<b>"), ssb.toString().indexOf("<b>") + ("<b>").length());
        }

        while (ssb.toString().contains("</b>")) {
            ssb.delete(ssb.toString().indexOf("</b>"), ssb.toString().indexOf("</b>") + ("</b>").length());
        }
        return ssb;
    }


    /**
     * this will replace all the extra tags that is in the tagData, returns the tag data with out any extra tags
     *
     * @param tagData the details
     * @return the set of texts with out any tags
     */
    private String removeMyTags(String tagData) {
        // Strips every [-LINK-], [-COMBINE-] and [-SCRIPT-] marker and keeps the text around them.
        // For example, "a[-LINK-]b[-SCRIPT-]" becomes "ab".
        int linkStart = tagData.indexOf("[-LINK-]");

        while (linkStart != -1) {
            tagData = tagData.substring(0, linkStart) + tagData.substring(linkStart + ("[-LINK-]").length());
            linkStart = tagData.indexOf("[-LINK-]");
        }

        int combineTag = tagData.indexOf("[-COMBINE-]");

        while (combineTag != -1) {
            tagData = tagData.substring(0, combineTag) + tagData.substring(combineTag + ("[-COMBINE-]").length());
            combineTag = tagData.indexOf("[-COMBINE-]");
        }

        int scriptTag = tagData.indexOf("[-SCRIPT-]");

        while (scriptTag != -1) {
            tagData = tagData.substring(0, scriptTag) + tagData.substring(scriptTag + ("[-SCRIPT-]").length());
            scriptTag = tagData.indexOf("[-SCRIPT-]");
        }
        return tagData;
    }


    /**
     * get the LayoutParams depends on the android version
     *
     * @param WrapContent true to fill the parent width, false to wrap the content
     * @param MatchParent true to fill the parent height, false to wrap the content
     * @return the LyoutParams
     */
    private LinearLayout.LayoutParams getLayoutParameters(boolean WrapContent, boolean MatchParent) {
        // The first flag sets the width and the second the height; true gives full size and false
        // wraps the content. The common call (true, false) gives full width and wrapped height.
        // FILL_PARENT is the older name for the same value as MATCH_PARENT.
        int param1, param2;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            param1 = getLayoutParameters(WrapContent);
            param2 = getLayoutParameters(MatchParent);
        } else {
            param1 = getLayoutParametersForOlderVersions(WrapContent);
            param2 = getLayoutParametersForOlderVersions(MatchParent);
        }
        return new LinearLayout.LayoutParams(param1, param2);
    }

    /**
     * get the layout param for Gingerbread and above versions.
     *
     * @param isFull isFull
     * @return int
     */
    private int getLayoutParameters(boolean isFull) {
        if (isFull)
            return RelativeLayout.LayoutParams.MATCH_PARENT;
        else
            return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * get the layout param for versions older than Gingerbread
     *
     * @param isFull isFull
     * @return int
     */
    private int getLayoutParametersForOlderVersions(boolean isFull) {
        if (isFull)
            return RelativeLayout.LayoutParams.FILL_PARENT;
        else
            return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The list and position are captured when the listener is set, so position must be a valid
     * index into imagesInLink when the image is tapped.
     */
    private void setImageViewClickListener(ImageView mImageView, final int position, final ArrayList<LinkedImage> imagesInLink) {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagesInLink.size() > 0) {
                    String imgHref = imagesInLink.get(position).getImgHref();
                    String imgSrc = imagesInLink.get(position).getImgSrc();
                    // Only opens imgHref when it is non-empty and points somewhere other than the
                    // image itself, so a self-link does nothing.
                    if (!imgHref.equals("") && !imgHref.equals(imgSrc)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgHref));
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * While loading, the spinner is shown and the image is hidden. Both Glide callbacks then hide
     * the spinner and show the image. Returning false lets Glide go on to set the loaded or
     * failure drawable on the target. The source string is trimmed before loading, and progressBar
     * may be null, as when it is called from setYoutubeThumb.
     */
    private void showImage(String imageSource, final ImageViewPlus imageView, final ProgressBar progressBar) {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setVisibility(View.GONE);

        Glide.with(context).load(imageSource.trim()).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        imageView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                }).into(imageView);
    }


    private void setYoutubeThumb(final RelativeLayout mainLinearLayout, final LinkedImage linkedImage, String videoId) {

        LinearLayout.LayoutParams layoutParams = getLayoutParameters(true, false);

        // The thumbnail spans the width and wraps its height. The overlay fills the RelativeLayout
        // and is centred, so it sits over the middle of the thumbnail.
        RelativeLayout.LayoutParams layoutParamsSP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams layoutParamsRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(mainLinearLayout.getContext());
        ImageViewPlus imageView = new ImageViewPlus(mainLinearLayout.getContext());

        imageView.setVisibility(View.INVISIBLE);
        imageView.setPadding(0, 15, 0, 15);

        imageView.setLayoutParams(layoutParamsSP);
        imageView.setImageResource(R.drawable.ic_launcher);
        ImageView imageView2 = new ImageView(context);
        imageView2.setImageDrawable(AppHandler.getDrawable(context, R.drawable.ic_launcher));
        imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layoutParamsRP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView2.setLayoutParams(layoutParamsRP);

        // The empty listener makes the thumbnail clickable without any action, so taps are
        // consumed here instead of passing to views behind it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        relativeLayout.addView(imageView);
        relativeLayout.addView(imageView2);
        relativeLayout.setLayoutParams(layoutParams);
        mainLinearLayout.addView(relativeLayout);
        // Loaded without a spinner. showImage hides the thumbnail until Glide reports success or
        // failure.
        showImage(linkedImage.getImgSrc(), imageView, null);
    }
}
