/*
 * Shows a list of parsed XML content items in a RecyclerView, choosing a row layout from each
 * item's runtime type. getItemViewType maps an item to one of the view-type ids,
 * onCreateViewHolder inflates the matching row and holder, and onBindViewHolder fills text rows. A
 * text row's string passes through removeNewLines, then replaceCustomTags, then
 * AppHandler.getHtmlString before it is set on the row's text view. Script items are split
 * further: when a Link built from the script content reports a URL containing "youtube.com", the
 * row uses the image layout.
 */
package lk.bhasha.sdk.util;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.model.XmlImageContent;
import lk.bhasha.sdk.model.XmlParentContent;
import lk.bhasha.sdk.model.XmlScriptContent;
import lk.bhasha.sdk.model.XmlStringContent;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class XmlContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; getItemViewType returns 0 for content of any other class.
     */
    private final static int XML_TEXT_VIEW = 1;
    private final static int XML_IMAGE_VIEW = 2;
    private final static int XML_SCRIPT_VIEW = 3;
    private final static int XML_YOUTUBE_VIEW = 4;
    /**
     * Kept by reference from the constructor; a null list counts as zero items in getItemCount.
     */
    private List<XmlParentContent> viewContents;

    /**
     * The list is not copied, so a caller that changes it must notify the adapter itself, as
     * RecyclerView requires.
     */
    XmlContentAdapter(List<XmlParentContent> viewContents){
        this.viewContents = viewContents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){

        switch (viewType){
            case XML_TEXT_VIEW:
                View view_text = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_xml_string_content_row, viewGroup, false);
                return new TextViewHolder(view_text);
            case XML_IMAGE_VIEW:
                View view_image = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_xml_image_content_row, viewGroup, false);
                return new ImageViewHolder(view_image);
            case XML_SCRIPT_VIEW:
                View view_script = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_xml_script_content_row, viewGroup, false);
                return new ScriptViewHolder(view_script);
            case XML_YOUTUBE_VIEW:
                // YouTube items reuse the image row layout and ImageViewHolder rather than the
                // WebView row.
                View view_youtube = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_xml_image_content_row, viewGroup, false);
                return new ImageViewHolder(view_youtube);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        switch (getItemViewType(i)){
            case XML_TEXT_VIEW:
                TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
                // The cast holds because getItemViewType returns XML_TEXT_VIEW only for
                // XmlStringContent.
                XmlStringContent xmlStringContent = (XmlStringContent) viewContents.get(i);
                List<PrintingText> printingTexts = new ArrayList<>();
                // getFormattedText sets the HTML text itself and returns null, so the row is
                // cleared first and then filled by that call.
                textViewHolder.txtText.setText("", TextView.BufferType.SPANNABLE);
                getFormattedText(xmlStringContent, textViewHolder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return viewContents != null ? viewContents.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is recomputed from the item on every call, so replacing an item with one of
        // another class changes its row type.
        XmlParentContent content = viewContents.get(position);
        if (content instanceof XmlStringContent){
            return XML_TEXT_VIEW;
        } else if (content instanceof XmlImageContent){
            return XML_IMAGE_VIEW;
        } else if (content instanceof XmlScriptContent){
            XmlScriptContent scriptContent = (XmlScriptContent) content;
            // Only the URL that Link reports is tested; the script text itself is not searched for
            // "youtube.com".
            Link link = new Link();
            link.setLink(scriptContent.getScriptContent());
            if (link.getUrl().contains("youtube.com")){
                return XML_YOUTUBE_VIEW;
            }
            return XML_SCRIPT_VIEW;
        } else {
            return 0;
        }
    }

    /**
     * Supplies the default alignment name "left" for PrintingText.
     */
    private enum Align{
        left,
        right,
        center
    }

    /**
     * Per-segment formatting defaults: empty text, "default" colors, left alignment, 16 for the
     * font size and no left margin.
     */
    private class PrintingText{
        String text = "";
        String color = "default";
        String background = "default";
        String align = Align.left.name();
        int fontSize = 16;
        int leftMargin = 0;
    }

    // Sets the HTML-rendered text on the holder directly; always returns null.
    private SpannableStringBuilder getFormattedText(XmlStringContent xmlStringContent, TextViewHolder textViewHolder){
        SpannableStringBuilder spannableString = null;
        String formattedText = xmlStringContent.getXmlString();
        // Text that is empty or made only of newlines returns here, e.g. "\n\n" becomes "" after
        // the replace, so the row keeps the empty text set in onBindViewHolder.
        if (formattedText.replaceAll("\n", "").isEmpty() || formattedText.equals("")){
            return spannableString;
        }
        // The row's root view is passed so removeNewLines can decide from its child count how to
        // treat leading whitespace.
        String bs = removeNewLines((ViewGroup)textViewHolder.itemView, formattedText);
        String repeatedTags = bs;
        String finalText = replaceCustomTags(repeatedTags);

        textViewHolder.txtText.setText(AppHandler.getHtmlString(finalText));

        return spannableString;
    }

    // Normalizes the whitespace that precedes the first letter.
    private String removeNewLines(ViewGroup viewGroup, String formattedText){
        // Starts at the length, so text with no letter at all is treated entirely as leading
        // prefix.
        int firstCharFounded = formattedText.length();
        for (int i = 0; i < formattedText.length(); i++){
            char character = formattedText.charAt(i);
            // Only letters end the prefix; for "\r\n<b>Hi" the prefix is "\r\n<b>", since '<' and
            // 'b' up to 'H'... the first letter found is 'b', giving prefix "\r\n<".
            if (Character.isLetter(character)) {
                firstCharFounded = i;
                break;
            }
        }
        // With exactly two children each tab, newline or carriage return in the prefix is deleted
        // ("\n\tHello" gives "Hello"); otherwise each becomes "\n" ("\n\tHello" gives
        // "\n\nHello"). Text from the first letter on is kept as is.
        if (viewGroup.getChildCount() == 2){
            formattedText = formattedText.substring(0, firstCharFounded).replaceAll("[\t\n\r]","") + formattedText.substring(firstCharFounded);
        } else {
            formattedText = formattedText.substring(0, firstCharFounded).replaceAll("[\t\n\r]","\n") + formattedText.substring(firstCharFounded);
        }
        return formattedText;
    }

    /**
     * Converts the marker tokens into HTML tags in a fixed order: bold, italic, strike, underline.
     */
    private String replaceCustomTags(String formattedText){
        formattedText = replaceTags(formattedText, "<b>", "</b>", "{-BOLD-}");
        formattedText = replaceTags(formattedText, "<i>", "</i>", "{-ITALIC-}");
        formattedText = replaceTags(formattedText, "<strike>", "</strike>", "{-STRIKE-}");
        formattedText = replaceTags(formattedText, "<u>", "</u>", "{-UNDERLINE-}");
        return formattedText;
    }

    /**
     * Markers are consumed in pairs from the left: the first of a pair becomes openTag and the
     * second closeTag. Each pass removes at least one marker, so the loop ends; an unpaired last
     * marker only opens, e.g. "{-BOLD-}x" gives "<b>x".
     */
    private String replaceTags(String formattedText, String openTag, String closeTag, String tagIdentification){
        String repeatedTags = formattedText;
        while (repeatedTags.contains(tagIdentification)){
            repeatedTags = repeatedTags.substring(0, repeatedTags.indexOf(tagIdentification)) + openTag + repeatedTags.substring(repeatedTags.indexOf(tagIdentification) + tagIdentification.length());
            if (repeatedTags.contains(tagIdentification)){
                repeatedTags = repeatedTags.substring(0, repeatedTags.indexOf(tagIdentification)) + closeTag +
                        repeatedTags.substring(repeatedTags.indexOf(tagIdentification) + tagIdentification.length());
                repeatedTags = repeatedTags + closeTag;
            }
        }
        return repeatedTags;
    }

    /**
     * Looks up the text view once per holder so binds reuse it.
     */
    class TextViewHolder extends RecyclerView.ViewHolder{

        TextViewPlus txtText;

        TextViewHolder(View itemView){
            super(itemView);
            txtText = itemView.findViewById(R.id.txt_string_content);
        }

    }

    /**
     * Holds the image view and its progress bar, found once when the holder is created.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageViewPlus imgImage;
        ProgressBar prgProgress;

        ImageViewHolder(View itemView){
            super(itemView);
            imgImage = itemView.findViewById(R.id.img_image_content);
            prgProgress = itemView.findViewById(R.id.prg_progress_content);
        }

    }

    /**
     * Configures the WebView once at creation, so every bind of this holder reuses the same
     * settings.
     */
    class ScriptViewHolder extends RecyclerView.ViewHolder{

        WebView webView;

        ScriptViewHolder(View itemView){
            super(itemView);
            webView = itemView.findViewById(R.id.web_content);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Together with a wide viewport, the page is laid out wide and then zoomed out to fit
            // the view's width.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }

    }

}
