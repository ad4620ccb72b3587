/*
 * Builds a column of Android views inside a caller-supplied LinearLayout from a description string
 * marked up with inline "[-...-]" markers. run() executes on this worker thread and calls
 * HtmlFixer to split the input into a description plus lists of reference links, images and
 * scripts. It then posts that bundle to a Handler created in the constructor, and
 * setTheDescription runs on that Handler's thread. setTheDescription scans the markers left to
 * right and gathers styled text into PrintingText blocks. Separators, images and scripts flush
 * those blocks into TextViewPlus views, and an ad view may be appended last. Link, script and
 * bullet counters are instance fields, so their values carry from one text block to the next.
 */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * The Class NeutralizeXml.
 */

public class NeutralizeXml extends Thread {

    /**
     * The Constant NEW_LINE_CHARACTER.
     */
    private static final String NEW_LINE_CHARACTER = "\n";

    /**
     * The Constant YOUTUBE_COVER_URL.
     */
    private static final String YOUTUBE_COVER_URL = "http://img.youtube.com/vi/%s/hqdefault.jpg";

    /**
     * Message code for parsed content ready to be shown.
     */
    private static final int REQUEST_CODE_NEUTRALIZED = 100;

    /**
     * The xml data.
     */
    private String xmlData;

    /**
     * The context.
     */
    private Context context;

    /**
     * Padding for every text view. setTextViewer adds the block's leftMargin to the left value.
     */
    private PaddingValues textPadding = new PaddingValues();

    /**
     * Applied as layout margins on both the image view and its progress bar, not as view padding.
     */
    private PaddingValues imagePadding = new PaddingValues();

    /**
     * Only views built after this call use the new value, so set it before start().
     */
    public void setTextPadding(PaddingValues padding) {
        this.textPadding = padding;
    }

    /**
     * Like setTextPadding, this must be set before start() to affect the images built in
     * setImageViewer.
     */
    public void setImagePadding(PaddingValues padding) {
        this.imagePadding = padding;
    }

    /**
     * The Enum Align.
     */
    private enum Align {

        /**
         * Text alignments.
         */
        left, right, center
    }

    /**
     * Keeps the track of Normal link positions
     */
    private int textLinkCounter = 0;

    /**
     * Keeps the track of Script link positions
     */
    private int scriptLinkCounter = 0;

    /**
     * The private int, to handle no:bullets 0=uns, else ord
     */
    private int bulletPos = -1;

    /**
     * The handle set views.
     */
    private Handler handleSetViews;


    /**
     * Instantiates a new neutralize xml.
     *
     * @param context    the context
     * @param xmlData    the xml data
     * @param mainLayout the main layout
     */
    public NeutralizeXml(Context context, String xmlData, final LinearLayout mainLayout) {
        this.xmlData = xmlData;
        this.context = context;
        // Handler(Callback) with no Looper argument binds to the Looper of the constructing
        // thread. Build this object on the UI thread so that setTheDescription can add views,
        // while parsing stays in run().
        handleSetViews = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the neutralized-content message is acted on. Returning false lets the
                // Handler also call its own handleMessage, which does nothing by default.
                if (msg.what == REQUEST_CODE_NEUTRALIZED) {
                    HtmlFixer.ViewContent contents = (HtmlFixer.ViewContent) msg.obj;
                    setTheDescription(mainLayout, contents);
                }
                return false;
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Parsing happens off the UI thread, and nothing here touches views. The reference-link
        // list is filtered before hand-off so that setLinksOnText indexes only the links that
        // [-LINK-] markers can refer to.
        HtmlFixer.ViewContent viewContent = HtmlFixer.getAllTheTags(context, xmlData);
        //In the case of normal link, need actual link only
        viewContent.setRefLinks(readTextLinks(viewContent.getRefLinks()));
        // The whole ViewContent travels in msg.obj and is cast back in the Handler callback.
        Message msg = new Message();
        msg.what = REQUEST_CODE_NEUTRALIZED;
        msg.obj = viewContent;
        handleSetViews.sendMessage(msg);
    }

    /**
     * Normal, youtube links
     * Used to reduce other types of refLinks
     *
     * @param refLinks
     * @return List<String>
     */
    private ArrayList<String> readTextLinks(ArrayList<String> refLinks) {
        // Keeps the original order and drops links whose type is null or anything other than
        // "default" or "youtube_src". For example, types [default, other, youtube_src] leave
        // entries 0 and 2.
        ArrayList<String> links = new ArrayList<String>();
        for (int i = 0; i < refLinks.size(); i++) {
            String type = getLinkType(refLinks.get(i));
            if (type != null) {
                if (type.equals("default") || type.equals("youtube_src"))
                    links.add(refLinks.get(i));
            }
        }
        return links;
    }

    /**
     * To identify link types
     *
     * @param tagLink
     * @return string
     */
    private String getLinkType(String tagLink) {
        // A fresh Link is created per call, so the type depends only on the string passed in.
        Link lk = new Link();
        lk.setLink(tagLink);
        return lk.getType();
    }

    /**
     * Sets the the description.
     *
     * @param mainLayout  the main layout
     * @param viewContent the view content
     */
    private void setTheDescription(LinearLayout mainLayout, HtmlFixer.ViewContent viewContent) {
        // Consumes description one marker at a time. Text before each marker goes into the current
        // block, and the marker decides whether to restyle, start a block, or flush blocks to
        // views. This ordering keeps text, separators, images and scripts in the same order as in
        // the source.
        String description = viewContent.getDescription();
        // Indexes getImagesInLink() in the order [-IMAGE-] markers appear. It advances only when
        // an image view was actually added.
        int imagePos = 0;
        // Blocks collected since the last flush. They become views only at a flush point or at the
        // end of the method.
        List<PrintingText> printingTexts = new ArrayList<PrintingText>();
        while (description.contains("[-")) {
            // tagType is the marker cut at its first space, so "[-PARA align=center -]" gives
            // "[-PARA", while a marker without attributes such as "[-LINE-]" comes back whole.
            int start = description.indexOf("[-");
            String tagType = getTagName(description);
            String headText = description.substring(0, start);
            switch (tagType) {
                // A separator must come after the text that preceded it, so pending blocks are
                // flushed first and a fresh list is started.
                case "[-LINE-]":
                    addToStringArray(printingTexts, headText);
                    setTextViewers(mainLayout, printingTexts, viewContent.getRefLinks());
                    printingTexts = new ArrayList<PrintingText>();
                    setSeparator(mainLayout);
                    break;
                case "[-FONT-]":
                    int fontEnd;
                    addToStringArray(printingTexts, headText);
                    // Looks for the tag that follows "[-FONT-]". If it is a FONT_PARA tag, its
                    // attributes style the text, and start and tagType are reset so the cut at the
                    // loop's end removes both markers. This assumes FONT_PARA comes directly after
                    // [-FONT-].
                    String fontDescription = description.substring(tagType.length() + start);
                    fontEnd = tagType.length() + start;
                    String wholeTag = getWholeTag(fontDescription);
                    if (wholeTag.contains("[-FONT_PARA")) { //If <p> comes with <font> tag
                        // bulletPos is not -1 while inside a list. The attributes then go onto the
                        // last block, the bullet line, instead of starting a new one.
                        // addToStringArray above guarantees the list is not empty here.
                        if (bulletPos != -1) { //Font para comes after <li>
                            updateTextModifications(printingTexts.get(printingTexts.size() - 1), wholeTag);
                        } else {
                            addOrUpdateTextBlock(printingTexts, wholeTag);
                        }

                        tagType = wholeTag;
                        start = fontEnd;
                    } else
                        printingTexts.add(createNewTextBlock(tagType));
                    break;
                case "{-PARA-}":
                    printingTexts.add(createNewTextBlock(tagType));
                    break;
                case "[-PARA":
                case "[-MARK":
                    // The full tag, for example "[-PARA align=center -]", replaces tagType so the
                    // cut at the loop's end removes the attributes too, not just the tag name.
                    wholeTag = getWholeTag(description);
                    addToStringArray(printingTexts, headText);
                    if (bulletPos != -1) // Normal para comes after <li>
                        updateTextModifications(printingTexts.get(printingTexts.size() - 1), wholeTag);
                    else
                        addOrUpdateTextBlock(printingTexts, wholeTag);
                    tagType = wholeTag;
                    break;
                case "[-LINK-]":
                case "{-ITALIC-}":
                case "{-UNDERLINE-}":
                case "{-STRIKE-}":
                    // These markers stay inside the text. setTextViewer later turns [-LINK-] into
                    // link text with a clickable span.
                    addToStringArray(printingTexts, headText + tagType);
                    break;
                case "[-BULLET-]":
                case "[-UN_BULLET-]":
                case "[-ORD_BULLET-]":
                    // Each bullet marker becomes its own block. getBulletString both switches list
                    // mode and produces the text, so headText is consumed here instead of being
                    // appended.
                    PrintingText bulletText = new PrintingText();
                    bulletText.text = getBulletString(tagType, headText);
                    printingTexts.add(bulletText);
                    break;
                default:
                    // Any other marker is a flush point. Pending text is turned into views before
                    // the image or script, and an unrecognised marker ends up only flushing and
                    // being dropped.
                    addToStringArray(printingTexts, headText);
                    setTextViewers(mainLayout, printingTexts, viewContent.getRefLinks());
                    printingTexts = new ArrayList<PrintingText>();
                    if (tagType.equals("[-IMAGE-]")) {
                        // An image is shown only when an entry exists at imagePos and is not null.
                        // Otherwise the marker is logged and imagePos stays put.
                        if (viewContent.getImagesInLink().size() > imagePos && viewContent.getImagesInLink().get(imagePos) != null) {
                            setImageViewer(mainLayout, viewContent.getImagesInLink().get(imagePos), imagePos, viewContent.getImagesInLink());
                            imagePos++;
                        } else
                            Log.e("Bhasha Puvath - Images", "Images tag doesn't had reference");
                    } else if (tagType.equals("[-SCRIPT-]")) {
                        // scriptLinkCounter pairs scripts with [-SCRIPT-] markers by order. It
                        // advances even when no URL was found, so later markers still line up with
                        // later scripts.
                        if (scriptLinkCounter < viewContent.getScripts().size()) {
                            Link lk = new Link();
                            lk.setLink(viewContent.getScripts().get(scriptLinkCounter));
                            if (lk.getUrl() != null) {
                                // URLs containing youtube.com get a thumbnail. Everything else is
                                // rendered by passing the raw script string to a WebView.
                                if (lk.getUrl().contains("youtube.com"))
                                    setYoutubePlayer(mainLayout, lk.getUrl());
                                else
                                    setScript(mainLayout, viewContent.getScripts().get(scriptLinkCounter));
                            }
                            scriptLinkCounter++;
                        } else
                            Log.e("Bhasha Puvath - Scripts", "scripts tag doesn't had reference");
                    }
                    break;
            }
            // Drops everything up to and including the marker. Every case above has already used
            // headText.
            if (description.length() >= start + tagType.length())
                description = description.substring(start + tagType.length());
        }
        // Text after the last marker joins the last block before the final flush.
        addToStringArray(printingTexts, description);
        setTextViewers(mainLayout, printingTexts, viewContent.getRefLinks());

        try {
            // The ad goes below all content. Any exception from the check or from building the ad
            // is printed, and the content already added stays in place.
            if (new AdManager().isShowAd(mainLayout.getContext(), 103))
                setAdLayout(mainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets link and script positions so a later call starts from the first entries.
        // bulletPos is not reset here.
        textLinkCounter = 0;
        scriptLinkCounter = 0;
    }

    /**
     * When the last block holds only whitespace it is reused and restyled, so no empty text view
     * is created. Callers must ensure the list is not empty, which they do by calling
     * addToStringArray first.
     */
    private void addOrUpdateTextBlock(List<PrintingText> printingTexts, String wholeTag) {
        if (printingTexts.get(printingTexts.size() - 1).text.trim().equals(""))
            updateTextModifications(printingTexts.get(printingTexts.size() - 1), wholeTag);
        else
            printingTexts.add(createNewTextBlock(wholeTag));
    }

    /**
     * Starts from PrintingText defaults, applies any attributes found in the tag, and clears the
     * text.
     */
    private PrintingText createNewTextBlock(String modifications) {
        PrintingText newText = new PrintingText();
        newText = updateTextModifications(newText, modifications);
        newText.text = "";
        return newText;
    }

    /**
     * Each attribute is applied only if its key appears anywhere in the tag. A non-numeric size or
     * margin throws NumberFormatException. The margin value loses its last two characters, so
     * "margin=20px " gives 20.
     */
    private PrintingText updateTextModifications(PrintingText printingText, String modifications) {
        if (modifications.contains("size"))
            printingText.fontSize = getTextSize(Integer.parseInt(readFontParams(modifications, "size")));
        if (modifications.contains("color"))
            printingText.color = readFontParams(modifications, "color");
        if (modifications.contains("align"))
            printingText.align = readFontParams(modifications, "align");
        if (modifications.contains("background"))
            printingText.background = readFontParams(modifications, "background");
        if (modifications.contains("margin")) {
            String margin = readFontParams(modifications, "margin");
            if (!margin.equals(""))
                printingText.leftMargin = Integer.parseInt(margin.substring(0, margin.length() - 2));
        }

        return printingText;
    }

    /**
     * Integer arithmetic multiplies before dividing. Size 3 gives 156 / 6 = 26, and size 2 gives
     * 104 / 6 = 17 because the remainder is dropped.
     */
    private int getTextSize(int size) {
        return (size * 52) / 6;
    }

    /**
     * Needs an exact lowercase match. Anything else, including "default" or "", falls back to
     * left.
     */
    private Align toAlign(String value) {
        for (Align a : Align.values()) {
            if (a.name().equals(value))
                return a;
        }
        return Align.left;
    }

    /**
     * The value runs from after "param=" up to the next space. So "[-PARA color=#FF0000 -]" gives
     * "#FF0000". Every value must be followed by a space, or substring throws.
     */
    private String readFontParams(String fontTag, String param) {
        String font_key = String.format(Locale.getDefault(), "%s=", param);
        String font_size = fontTag.substring(fontTag.indexOf(font_key) + font_key.length());
        return font_size.substring(0, font_size.indexOf(" "));
    }

    /**
     * Adds the to string array.
     *
     * @param textWithTag    the text with tag
     * @param headTextString the head text string
     */
    private void addToStringArray(List<PrintingText> textWithTag, String headTextString) {
        // Appending to the last block makes new text inherit that block's style. A default block
        // is created only when the list is empty.
        if (textWithTag.size() > 0)
            textWithTag.get(textWithTag.size() - 1).text += headTextString;
        else {
            PrintingText pt = new PrintingText();
            pt.text = headTextString;
            textWithTag.add(pt);
        }
    }

    /**
     * Count occurrences.
     *
     * @param str    the str
     * @param subStr the sub str
     * @return the int
     */
    private int countOccurrences(String str, String subStr) {
        // Counts non-overlapping matches. For example, "aaa" with "aa" gives 1, because scanning
        // resumes after each match.
        int count = 0;
        while (str.contains(subStr)) {
            str = str.substring(str.indexOf(subStr) + subStr.length());
            count++;
        }
        return count;
    }

    /**
     * Gets the bullet string.
     *
     * @param tagType    the tag type
     * @param headString the head string
     * @return the bullet string
     */
    private String getBulletString(String tagType, String headString) {
        // bulletPos is -1 outside a list, 0 in an unordered list, and at least 1 as the next
        // number in an ordered list. The sequence ORD_BULLET, BULLET "", BULLET "", ORD_BULLET
        // yields "1. ", then "2. ", and returns to -1. When the head text is not empty, it
        // replaces the marker with its newlines removed and one newline added, and no number is
        // used.
        switch (tagType) {
            case "[-BULLET-]":
                if (bulletPos > 0) {
                    if (headString.equals(""))
                        headString = String.format(Locale.getDefault(), "%d. ", bulletPos++);
                    else
                        headString = headString.replaceAll(NEW_LINE_CHARACTER, "") + NEW_LINE_CHARACTER;
                } else {
                    if (headString.equals(""))
                        headString = "\u25CF ";
                    else
                        headString = headString.replaceAll(NEW_LINE_CHARACTER, "") + NEW_LINE_CHARACTER;
                }
                break;
            case "[-ORD_BULLET-]":
                // The first ORD_BULLET opens an ordered list and the next one closes it. Any
                // UN_BULLET closes an open list too, because both only check for -1.
                if (bulletPos == -1) {
                    bulletPos = 1;
                } else {
                    bulletPos = -1;
                }
                break;
            case "[-UN_BULLET-]":
                if (bulletPos == -1) {
                    bulletPos = 0;
                } else {
                    bulletPos = -1;
                }

        }
        return headString;
    }

    /**
     * Gets the whole tag.
     *
     * @param description the description
     * @return the whole tag
     */
    private static String getWholeTag(String description) {
        // Returns from the first "[-" through the first "-]" after it, inclusive. "ab[-PARA
        // align=left -]cd" gives "[-PARA align=left -]", no "[-" gives "", and no closing "-]"
        // gives just "[".
        int start = description.indexOf("[-");
        if (description.length() >= start && start > -1) {
            String temDescription = description.substring(start);
            int tagEnd = temDescription.indexOf("-]") + 2;
            String wholeTag = temDescription.substring(0, tagEnd);
            return wholeTag;
        } else
            return "";
    }

    /**
     * Gets the tag name.
     *
     * @param description the description
     * @return the tag name
     */
    private static String getTagName(String description) {
        // The name is the part before the first space, which is what the switch in
        // setTheDescription matches on.
        String wholeTag = getWholeTag(description);
        if (wholeTag.contains(" ")) {
            int firstSpaceEndPosition = wholeTag.indexOf(" ");
            String tagName = wholeTag.substring(0, firstSpaceEndPosition);
            return tagName;
        } else {
            return wholeTag;
        }
    }


    /**
     * One view per block, in order. setTextViewer skips blocks that are blank.
     */
    private void setTextViewers(LinearLayout finalLayout, List<PrintingText> printingTexts, ArrayList<String> refLinks) {
        for (PrintingText pt : printingTexts)
            setTextViewer(finalLayout, pt, refLinks);
    }

    /**
     * Sets the text viewer.
     *
     * @param mainLayout the main layout
     * @param pt         the text block to show
     * @param refLinks   the text links
     */
    private void setTextViewer(LinearLayout mainLayout, PrintingText pt, ArrayList<String> refLinks) {
        // Blocks containing only newlines produce no view. The steps run in a fixed order: leading
        // whitespace is normalised, brace markers are turned back into HTML tags, and only then is
        // the text checked for links.
        String text = pt.text;
        if (!text.replaceAll("\n", "").isEmpty() && !text.equals("")) {
            text = removeNewLines(mainLayout, text);//removing leading new lines
            text = replaceCustomTags(text);//Check bbcode tags
            boolean containLink = text.contains("[-LINK-]");
            TextViewPlus tvPlus = new TextViewPlus(mainLayout.getContext());
            // This HTML text is replaced by the final setText below, once background and link
            // spans are ready.
            tvPlus.setText(AppHandler.getHtmlString(text));
            // "default" or "" uses the description colour resource. Any other value goes to
            // AppHandler.getColor along with that resource.
            if (pt.color.equals("default") || pt.color.equals("")) {
                tvPlus.setTextColor(AppHandler.getColor(mainLayout.getContext(), R.color.news_description_font_colour));
            } else {
                tvPlus.setTextColor(AppHandler.getColor(context, pt.color, R.color.news_description_font_colour));
            }
            //aligning the text inside the text view
            switch (toAlign(pt.align)) {
                case left:
                    tvPlus.setGravity(Gravity.START);
                    break;
                case right:
                    tvPlus.setGravity(Gravity.END);
                    break;
                case center:
                    tvPlus.setGravity(Gravity.CENTER);
                    break;
                default:
                    tvPlus.setGravity(Gravity.START);
            }
            //end of aligning
            tvPlus.setTextSize(pt.fontSize);
            tvPlus.setLineSpacing(0, 1.1f);
            // The block's leftMargin is added to the left padding, so indented paragraphs shift
            // right inside full-width views.
            tvPlus.setPadding(textPadding.left + pt.leftMargin, textPadding.top, textPadding.right, textPadding.bottom);
            // ClickableSpan receives taps only when the view uses LinkMovementMethod.
            tvPlus.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder textWithLinks;
            // The link path builds spans over the raw string and handles <b> itself. The other
            // path lets AppHandler.getHtmlString interpret the markup.
            if (containLink) {
                textWithLinks = setLinksOnText(text, refLinks);
                String finalText = removeMyTags(text);
            } else {
                textWithLinks = new SpannableStringBuilder(AppHandler.getHtmlString(text));
            }
            if (!pt.background.equals("default") && !pt.background.equals("")) {
                // The span covers the whole text. Color.parseColor throws IllegalArgumentException
                // for a string it cannot parse.
                textWithLinks.setSpan(new BackgroundColorSpan(Color.parseColor(pt.background)), 0, textWithLinks.length(), 0);
            }
            tvPlus.setText(textWithLinks, TextView.BufferType.SPANNABLE);
            mainLayout.addView(tvPlus);
        }
    }

    /**
     * Set banner Image
     *
     * @param mainLayout
     * @param linkedImage
     */
    private void setImageViewer(LinearLayout mainLayout, LinkedImage linkedImage, int position, ArrayList<LinkedImage> imagesInLink) {
        // The image and a small spinner share the same parameters: full width, wrapped height,
        // centred, with imagePadding as margins. The spinner is added after the image, so it sits
        // directly below the image slot until loading ends.
        ImageViewPlus imageView = new ImageViewPlus(mainLayout.getContext());
        ProgressBar progressBar = new ProgressBar(mainLayout.getContext(), null, android.R.attr.progressBarStyleSmall);
        //creating layout parameters for layouts
        LinearLayout.LayoutParams linearLayoutParamsWrapMatch = getLayoutParameters(true, false);
        linearLayoutParamsWrapMatch.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParamsWrapMatch.setMargins(imagePadding.left, imagePadding.top, imagePadding.right, imagePadding.bottom);

        // Assigning properties for the image viewer
        imageView.setVisibility(View.INVISIBLE);
        imageView.setPreference(2);
        imageView.setMinimumHeight(100);
        imageView.setMinimumWidth(100);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setLayoutParams(linearLayoutParamsWrapMatch);
        //setImageViewer Rounded corners
        imageView.setImageResource(R.drawable.rounded_corners);

        // A position of -1 would leave the image with no click handler. setTheDescription always
        // passes a real index.
        if (position != -1)
            setImageViewClickListener(imageView, position, imagesInLink);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(linearLayoutParamsWrapMatch);
        // Add setImageViewer and progress bar into layout
        mainLayout.addView(imageView);
        mainLayout.addView(progressBar);
        // showImage hides the image until Glide reports success or failure.
        showImage(linkedImage.getImgSrc(), imageView, progressBar);
    }

    /**
     * Set youtube player
     *
     * @param mainLayout
     * @param src
     */
    private void setYoutubePlayer(final LinearLayout mainLayout, String src) {
        // Pulls the video id from three URL shapes. The offsets 8, 7 and 11 are the lengths of
        // "watch?v=", ".com/v/" and ".com/embed/". Any other shape adds no view at all.
        String embed_src;
        if (src.contains("watch?v=")) {
            embed_src = src.substring(src.indexOf("watch?v=") + 8);
        } else if (src.contains(".com/v/")) {
            embed_src = src.substring(src.indexOf(".com/v/") + 7);
            if (embed_src.contains("&"))
                embed_src = embed_src.substring(0, embed_src.indexOf("&"));
        } else if (src.contains(".com/embed/")) {
            embed_src = src.substring(src.indexOf(".com/embed/") + 11);
        } else {
            return;
        }
        // Removes a query part, so "abc?rel=0" becomes "abc" before the thumbnail URL is
        // formatted.
        if (embed_src.contains("?")) {
            embed_src = embed_src.substring(0, embed_src.indexOf("?"));
        }
        RelativeLayout relativeLayout = new RelativeLayout(mainLayout.getContext());
        LinearLayout.LayoutParams linearLayoutParamsWrapMatch = getLayoutParameters(true, false);
        relativeLayout.setLayoutParams(linearLayoutParamsWrapMatch);
        setYoutubeThumb(relativeLayout, new LinkedImage(String.format(YOUTUBE_COVER_URL, embed_src), ""), embed_src);
        mainLayout.addView(relativeLayout);
    }

    /**
     * Set separator
     *
     * @param mainLayout
     */
    private void setSeparator(final LinearLayout mainLayout) {
        RelativeLayout separator = new RelativeLayout(mainLayout.getContext());
        // A full-width bar 2 pixels high with 30-pixel margins on every side, filled black below.
        LinearLayout.LayoutParams linearLayoutParamsMatchWrap = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                2);
        linearLayoutParamsMatchWrap.topMargin = 30;
        linearLayoutParamsMatchWrap.bottomMargin = 30;
        linearLayoutParamsMatchWrap.leftMargin = 30;
        linearLayoutParamsMatchWrap.rightMargin = 30;
        separator.setLayoutParams(linearLayoutParamsMatchWrap);
        separator.setBackgroundColor(AppHandler.getColor(context, android.R.color.black));
        mainLayout.addView(separator);
    }

    /**
     * Adds the script.
     *
     * @param mainLayout the main layout
     * @param src        the src
     */
    private void setScript(final LinearLayout mainLayout, String src) {
        // Wraps the raw script in a minimal HTML page for the WebView.
        String javasrc = "<html><head><meta name=\\\"viewport\\\" content=\\\"width=device-width, user-scalable=yes\\\" /></head><body>\n "
                + src + "\n </body></html>";
        RelativeLayout relativeLayout = new RelativeLayout(mainLayout.getContext());
        LinearLayout.LayoutParams linearLayoutParamsWrapMatch = getLayoutParameters(true, false);
        relativeLayout.setLayoutParams(linearLayoutParamsWrapMatch);
        RelativeLayout.LayoutParams relativeLayoutParamsMatchMatch = new RelativeLayout.LayoutParams(-1, -1);
        relativeLayoutParamsMatchMatch.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // JavaScript and built-in zoom are on, while file and content access are off. The page is
        // loaded as text/html in UTF-8, with relative references resolved against the given base
        // URL.
        WebView jswebview = new WebView(context);
        jswebview.getSettings().setJavaScriptEnabled(true);
        jswebview.getSettings().setBuiltInZoomControls(true);
        jswebview.getSettings().setAllowFileAccess(false);
        jswebview.getSettings().setAllowContentAccess(false);
        jswebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        jswebview.loadDataWithBaseURL("http://vimeo.com", javasrc, "text/html", "UTF-8", null);
        jswebview.getSettings().setLoadWithOverviewMode(true);
        jswebview.getSettings().setUseWideViewPort(true);
        jswebview.setLayoutParams(getLayoutParameters(true, false));
        relativeLayout.addView(jswebview);
        mainLayout.addView(relativeLayout);
    }

    /**
     * Adds the ad layout.
     *
     * @param finalLayout the final layout
     */
    private void setAdLayout(final LinearLayout finalLayout) {
        // FOCUS_BLOCK_DESCENDANTS stops the ad from taking focus inside the scrolling content. The
        // wrapper adds a 30-pixel top margin.
        LinearLayout linearLayout = new LinearLayout(finalLayout.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams linearLayoutParamsWrapMatch = getLayoutParameters(true, false);
        linearLayoutParamsWrapMatch.topMargin = 30;
        linearLayout.setLayoutParams(linearLayoutParamsWrapMatch);
        AdView adView = setAdView(context);
        // addView throws IllegalStateException when a view already has a parent, so the ad is
        // detached first if needed.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        linearLayout.addView(adView);
        finalLayout.addView(linearLayout);
    }

    /**
     * Sets the ad view @return.
     *
     * @param context the context
     * @return the ad view
     */
    private com.google.android.gms.ads.AdView setAdView(Context context) {
        // The ad starts GONE and takes no space. It becomes visible only when onAdLoaded fires, so
        // a failed load leaves nothing on screen.
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setFocusable(false);
        adView.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        return adView;
    }


    /**
     * Replace custom tags.
     *
     * @param description the description
     * @return the string
     */
    private String replaceCustomTags(String description) {
        // Turns the brace markers back into HTML tags before the text is rendered.
        description = replaceTags(description, "<b>", "</b>", "{-BOLD-}");
        description = replaceTags(description, "<i>", "</i>", "{-ITALIC-}");
        description = replaceTags(description, "<strike>", "</strike>", "{-STRIKE-}");
        description = replaceTags(description, "<u>", "</u>", "{-UNDERLINE-}");

        return description;
    }

    /**
     * Replace tags.
     *
     * @param description  the description
     * @param fromStartTag the from start tag
     * @param fromEndTag   the from end tag
     * @param toTag        the to tag
     * @return the string
     */
    private String replaceTags(String description, String fromStartTag, String fromEndTag, String toTag) {
        // Occurrences of the marker alternate. The first one becomes the start tag and the next
        // becomes the end tag, so "x{-BOLD-}y" becomes "x<b>y".
        while (description.contains(toTag)) {
            String headText = description.substring(0, description.indexOf(toTag));
            String tailText = description.substring(description.indexOf(toTag) + toTag.length());
            description = headText + fromStartTag + tailText;
            if (description.contains(toTag)) {
                headText = description.substring(0, description.indexOf(toTag));
                tailText = description.substring(description.indexOf(toTag) + toTag.length());
                description = headText + fromEndTag + tailText;
                description += fromEndTag;
            }
        }
        return description;
    }

    /**
     * Sets the links on text.
     *
     * @param description the description
     * @param textLinks   the text links
     * @return the links on text
     */
    private SpannableStringBuilder setLinksOnText(String description, final ArrayList<String> textLinks) {
        // First pass: starting from textLinkCounter, each [-LINK-] is replaced by the next link's
        // text and its start index is recorded. Markers beyond the list are just removed. Later
        // replacements only change text after earlier starts, so the recorded indexes stay valid.
        final Link lk = new Link();
        final Vector<Integer> links = new Vector<Integer>();
        int linksCount = textLinkCounter;
        while (description.contains("[-LINK-]")) {
            int start = description.indexOf("[-LINK-]");
            int end = start + 8;
            if (textLinks.size() > linksCount) {
                lk.setLink(textLinks.get(linksCount));
                description = description.substring(0, start) + lk.getText()
                        + description.substring(end);
                links.add(start);
                linksCount++;
            } else
                description = description.substring(0, start) + description.substring(end);
        }
        SpannableStringBuilder textWithLinks = new SpannableStringBuilder(description);
        int len = 0, prevLen = 0;
        // Second pass: each link spans from its start over the length of its text. The gap from
        // the end of the previous link up to this start gets the description colour.
        // textLinkCounter is a field, so links in later text views continue from where this one
        // stopped.
        for (int i = 0; i < links.size(); i++) {
            prevLen = len;
            len = links.get(i);
            if (textLinks.size() > textLinkCounter) {
                lk.setLink(textLinks.get(textLinkCounter));
                len += lk.getText().length();
                final String textLink = lk.getUrl();
                textWithLinks.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // An empty or null URL shows a toast instead. startActivity uses the
                        // constructor's context, so that context must be able to start an activity
                        // without FLAG_ACTIVITY_NEW_TASK.
                        Intent linkIntent = new Intent();
                        linkIntent.setAction(Intent.ACTION_VIEW);
                        linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (textLink == null || textLink.length() == 0) {
                            Toast.makeText(context, "Link Unavailable", Toast.LENGTH_SHORT).show();
                        } else {
                            linkIntent.setData(Uri.parse(textLink));
                            context.startActivity(linkIntent);
                        }
                    }
                }, links.get(i), len, 0);
                textWithLinks.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.news_description_font_colour)), prevLen,
                        links.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textLinkCounter++;
            } else {
                // Running out of links returns immediately, without the tail colour or the bold
                // handling below.
                return textWithLinks;
            }
        }
        // Colours the text after the last link.
        textWithLinks.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.news_description_font_colour)), len,
                description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Added to fit bold tag
        int boldTag = "<b>".length();
        // Each "<b>" gets a bold span up to the next "</b>", or to the end of the text when the
        // string contains no "</b>" at all. SpannableStringBuilder moves span bounds when
        // characters are deleted below, so the bold ranges survive removing the tags.
        for (int i = description.indexOf("<b>"); i <= description.length() && i != -1; i += boldTag, i = description.indexOf("<b>", i)) {
            int e = description.contains("</b>") ? description.indexOf("</b>", i) : description.length();
            textWithLinks.setSpan(new StyleSpan(Typeface.BOLD), i, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (textWithLinks.toString().contains("<b>")) {
            textWithLinks.delete(textWithLinks.toString().indexOf("<b>"), (textWithLinks.toString().indexOf("<b>") + boldTag));
        }
        while (textWithLinks.toString().contains("</b>")) {
            // boldTag + 1 is 4, the length of "</b>".
            textWithLinks.delete(textWithLinks.toString().indexOf("</b>"), (textWithLinks.toString().indexOf("</b>") + boldTag + 1));
        }
        return textWithLinks;
    }

    /**
     * Removes the my tags.
     *
     * @param description the description
     * @return the string
     */
    private String removeMyTags(String description) {
        // Deletes every occurrence of three markers. The offsets 8, 11 and 10 are the lengths of
        // "[-LINK-]", "[-COMBINE-]" and "[-SCRIPT-]".
        int start = description.indexOf("[-LINK-]");
        while (start != -1) {
            int end = start + 8;
            description = description.substring(0, start) + description.substring(end);
            start = description.indexOf("[-LINK-]");
        }

        start = description.indexOf("[-COMBINE-]");
        while (start != -1) {
            int end = start + 11;
            description = description.substring(0, start) + description.substring(end);
            start = description.indexOf("[-COMBINE-]");
        }

        start = description.indexOf("[-SCRIPT-]");
        while (start != -1) {
            int end = start + 10;
            description = description.substring(0, start) + description.substring(end);
            start = description.indexOf("[-SCRIPT-]");
        }
        return description;
    }

    /**
     * New method to get layout parameters.
     *
     * @param matchParent  the match parent
     * @param matchContent the match content
     * @return the layout parameters
     */
    private LinearLayout.LayoutParams getLayoutParameters(boolean matchParent, boolean matchContent) {
        // The first flag sets the width and the second the height, so (true, false) gives
        // MATCH_PARENT width and WRAP_CONTENT height. Both branches produce the same constants.
        int width, height;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            width = getLayoutParameters(matchParent);
            height = getLayoutParameters(matchContent);
        } else {
            width = getLayoutParametersForOlderVersions(matchParent);
            height = getLayoutParametersForOlderVersions(matchContent);
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * This method will returns Layout params by filling
     * the value for either LayoutParams.MATCH_PARENT if `x` is
     * <code>true</code> and LayoutParams.WRAP_CONTENT if <br>
     * `x` is <code>false</code>.
     *
     * @param matchParent the x
     * @return the layout parameters
     */
    private int getLayoutParameters(boolean matchParent) {
        if (matchParent)
            return LayoutParams.MATCH_PARENT;
        return LayoutParams.WRAP_CONTENT;
    }

    /**
     * This method will basically return the layout parameters
     * by filling the value for ViewGroup.LayoutParams.MATCH_PARENT
     * if `x` is <b>true</b> and for <br>
     * for ViewGroup.LayoutParams.WRAP_CONTENT if `x` is <b>false</b>.
     *
     * @param matchParent the x
     * @return the int
     */
    private int getLayoutParametersForOlderVersions(boolean matchParent) {

        int param;
        if (matchParent)
            param = ViewGroup.LayoutParams.MATCH_PARENT;
        else
            param = ViewGroup.LayoutParams.WRAP_CONTENT;
        return param;
    }

    /**
     * Sets the image view click listener.
     *
     * @param imageView the image view
     */
    private void setImageViewClickListener(final ImageView imageView, final int position, final ArrayList<LinkedImage> imagesInLink) {
        //Creating click listener for the image viewer which opens
        //the external link embedded with the image
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image's link opens only when it is not empty and differs from the image
                // source. An empty list does nothing.
                if (imagesInLink.size() > 0) {
                    String link = imagesInLink.get(position).getImgHref();
                    String src = imagesInLink.get(position).getImgSrc();
                    if (!link.equals("") && !link.equals(src)) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(imagesInLink.get(position).getImgHref()));
                        context.startActivity(linkIntent);
                    }
                }
            }
        });
    }

    /**
     * Show image.
     *
     * @param url         the url
     * @param imgView     the img view
     * @param progressBar the progress bar
     */
    private void showImage(String url, final ImageViewPlus imgView, final ProgressBar progressBar) {
        // During loading the spinner shows and the image is GONE. Both outcomes hide the spinner
        // and show the image. Returning false lets Glide still put the loaded or error drawable
        // into the view. url must not be null, because it is trimmed.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        imgView.setVisibility(View.GONE);

        Glide
                .with(context)
                .load(url.trim())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        imgView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setScaleType(ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(imgView);
    }

    /**
     * To set youtube thumbnail
     *
     * @param relativeLayout
     * @param videoFrame
     * @param id
     */
    private void setYoutubeThumb(RelativeLayout relativeLayout, LinkedImage videoFrame, final String id) {
        // The thumbnail fills the width with 15 pixels of vertical padding. The play icon is added
        // second, so RelativeLayout draws it on top, centred. The thumbnail loads without a
        // progress bar.
        LinearLayout.LayoutParams linearLayoutParamsWrapMatch = getLayoutParameters(true, false);
        RelativeLayout.LayoutParams relativeLayoutParamsMatchWrap = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeLayoutParamsWrapWrap = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(relativeLayout.getContext());

        final ImageViewPlus imageView = new ImageViewPlus(relativeLayout.getContext());
        imageView.setVisibility(View.INVISIBLE);
        imageView.setPadding(0, 15, 0, 15);
        imageView.setLayoutParams(relativeLayoutParamsMatchWrap);
        imageView.setImageResource(R.drawable.ic_launcher);

        ImageView playImageView = new ImageView(context);
        playImageView.setImageDrawable(AppHandler.getDrawable(context, R.drawable.ic_launcher));
        playImageView.setScaleType(ScaleType.CENTER_INSIDE);
        relativeLayoutParamsWrapWrap.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        playImageView.setLayoutParams(relativeLayoutParamsWrapWrap);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layout.addView(imageView);
        layout.addView(playImageView);
        layout.setLayoutParams(linearLayoutParamsWrapMatch);
        relativeLayout.addView(layout);
        showImage(videoFrame.getImgSrc(), imageView, null);
    }

    /**
     * To remove new lines and tabs from each tags
     *
     * @param mainLayout
     * @param description
     * @return string
     */
    private String removeNewLines(LinearLayout mainLayout, String description) {
        // Only the characters before the first letter are changed. There, each tab, newline or
        // carriage return is removed when mainLayout has exactly two children, and otherwise
        // becomes "\n". So "\r\n\tHello" becomes "Hello" or "\n\n\nHello".
        int tagStartIndex = description.length();
        //Retrieve the whole string and finding the tag
        for (int i = 0; i < description.length(); i++) {
            Character ch = description.charAt(i);
            if (Character.isLetter(ch)) {
                tagStartIndex = i;
                break;
            }
        }
        String tempText = description.substring(0, tagStartIndex);
        String tagsText;
        if (mainLayout.getChildCount() == 2) {
            tagsText = tempText.replaceAll("[\t\n\r]", "");
        } else {
            //replacing the tabs and escape characters with next line
            tagsText = tempText.replaceAll("[\t\n\r]", "\n");
        }
        return (tagsText + description.substring(tagStartIndex));
    }

    /**
     * One run of text sharing a single style. "default" for colour or background means the
     * resource colour and no background span. fontSize goes straight to setTextSize, and
     * leftMargin is added to the left padding.
     */
    private class PrintingText {
        String text;
        String color;
        String background;
        String align;
        int fontSize;
        int leftMargin;

        /**
         * Defaults used for text with no attributes: left aligned, size 16, no indent.
         */
        PrintingText() {
            this.text = "";
            this.color = "default";
            this.background = "default";
            this.align = Align.left.name();
            this.fontSize = 16;
            this.leftMargin = 0;
        }
    }
}
