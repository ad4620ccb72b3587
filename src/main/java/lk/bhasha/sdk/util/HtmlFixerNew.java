/*
 * Turns an HTML description into an ordered list of content items: text runs, images and embedded
 * scripts. getAllTheTags first rewrites entities and simple tags. It then repeatedly takes the
 * first remaining '<', lets setTagObject classify it, and either rewrites the text in place or
 * cuts out a tagged span. Formatting tags become bracketed markers such as {-BOLD-} around their
 * inner text. Images and iframe, script or embed tags close the current text item and add their
 * own item after it. A single XmlStringContent gathers text until addToList flushes it, and at the
 * end bare URLs in the text items become link markers or script items.
 */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.model.LinkedImage;
import lk.bhasha.sdk.model.XmlImageContent;
import lk.bhasha.sdk.model.XmlParentContent;
import lk.bhasha.sdk.model.XmlScriptContent;
import lk.bhasha.sdk.model.XmlStringContent;

/**
 * Html Parser which gets a Html and splits it into text, image and script contents, marking Lines, Bold, Italic, Images, and so on with custom tags
 */

public class HtmlFixerNew {
    private static final String TAG = HtmlFixerNew.class.getSimpleName();
    /**
     * Used by addIframeCode to wrap a bare media URL, so "x.mp3" becomes "<iframe
     * src=x.mp3></iframe>" with no quotes around the source.
     */
    private static final String IFRAME_MP3_START = "<iframe src=";
    private static final String IFRAME_MP3_END = "></iframe>";

    /**
     * Marker templates filled by String.format; for example <p align="center"> yields "[-PARA
     * margin= align=center -]" with an empty margin.
     */
    private static final String PARAGRAPH_PARAM_STRING = "[-PARA margin=%s align=%s -]";
    private static final String MARK_PARAM_STRING = "[-MARK background=%s -]";
    private static final String FONT_PARAM_STRING = "[-FONT_PARA size=%s color=%s -]";


    /**
     * Formats an int inside double quotes, so 80 becomes "80" with the quotes included, ready to
     * stand in for an attribute value.
     */
    private static final String QUOTES_INT = "\"%d\"";

    /**
     * Returns the items in document order; the last item is always the remaining text even when it
     * is empty, and an empty description gives an empty list after logging an error.
     */
    public static List<XmlParentContent> getAllTheTags(Context context, String description) {
        // Entity and simple-tag replacement runs first, so the loop below only meets tags this
        // step leaves, such as <b>, <a ...>, <img ...> or paragraphs with attributes.
        description = convertHtmlToString(description);
        List<XmlParentContent> output = new ArrayList<>();

        if (description != null && !description.isEmpty()) {
            // Collects text and link strings until an image or script item forces it into output
            // and a fresh instance takes its place.
            XmlStringContent lastStringContent = new XmlStringContent();

            // Each pass works on the first '<' only; passes where setTagObject rewrites the text
            // itself leave tag empty and simply loop again on the changed description.
            while (description.contains("<") || description.indexOf("</") > 0) {
                int tagIndex = description.indexOf("<");
                // For example "<a href=...>" gives "<a", "<b>x</b>" gives "<b>", and any tag
                // starting with "<br" gives "<br".
                String tagName = getTagName(tagIndex, description);

                TagObject tagObject = setTagObject(description, tagName);
                // The description may already be changed here, for paragraph, mark, br, unknown or
                // unclosed tags.
                description = tagObject.desc;

                if (!tagObject.tag.equals("")) {
                    //find the next start of the tag
                    int startIndex = description.indexOf(tagObject.tagStart);
                    // For paired tags this is the first occurrence of tagEnd in the whole text, so
                    // a closing marker before startIndex is possible and is caught by the check
                    // below.
                    int endIndex = getEndOfTagPos(tagObject, description, startIndex);

                    // A usable span needs a closing marker that ends after the opening; e.g.
                    // "<b>hi</b>" at start 0 gives endIndex 5 and the span "<b>hi</b>".
                    if (endIndex != -1 && startIndex < endIndex + tagObject.tagEnd.length()) {
                        //tag found!
                        String tagString = description.substring(startIndex, endIndex + tagObject.tagEnd.length());

                        //add the xml Strings content before the tag
                        lastStringContent.setXmlString(description.substring(0, startIndex));

                        // Any span holding an img with a src becomes its own item whatever tag was
                        // matched, so an image wrapped in a link is emitted as an image and not as
                        // a link.
                        if (tagString.contains("<img ") && tagString.contains("src")) {
                            //Contains an Image tag | add the image to the xml content list
                            lastStringContent = addToList(output, readImage(tagObject, tagString, ""), lastStringContent);
                            //remove the lines before the Image Tag
                            description = description.substring(description.indexOf(tagString));
                            // Clearing the tag sends replaceWithCustomTag to its default branch,
                            // which deletes the span from the text because its content now lives
                            // in its own item.
                            tagObject.tag = "";
                        }
                        // Anchors whose href is not a valid URL get an empty href value before
                        // they are stored.
                        String refString = validateRefLinks(tagString);

                        switch (tagObject.tag) {
                            case ("[-LINK-]"):
                                //Contains <a> tag | add the link elements separately
                                refString = refString.replaceAll("&amp;", "&");
                                // The whole anchor markup is stored on the current text item,
                                // while the span itself is replaced by a [-LINK-] marker in
                                // replaceWithCustomTag.
                                lastStringContent.setRefLinks(refString);
                                break;

                            case ("[-SCRIPT-]"):
                                //Contains other <iframe>, <script> and <embed> tags | add them to a webView
                                String scriptString = setWebViewParams(refString);
                                // Script spans get fixed size attributes and become their own
                                // item; the text before them was already set on lastStringContent
                                // above, so it goes out in the flushed item.
                                lastStringContent = addToList(output, new XmlScriptContent().setScriptContent(scriptString), lastStringContent);
                                //remove the lines before the iFrame Tag
                                description = description.substring(description.indexOf(tagString));
                                // As with images, the empty tag makes the span be deleted from the
                                // text afterwards.
                                tagObject.tag = "";
                                break;
                        }

                        // startIndex and endIndex refer to the text before an image or script
                        // trimmed it, but only the font and paired-marker branches use them, and
                        // those are never reached after trimming.
                        description = replaceWithCustomTag(tagObject, description, tagString, startIndex, endIndex);
                    } else {
                        //Invalid tags are detected
                        if (endIndex != -1) {
                            // A closing marker was found before the opening, so only that stray
                            // closing marker is removed and the opening is met again on a later
                            // pass.
                            description = description.substring(0, endIndex) + description.substring(endIndex + tagObject.tagEnd.length());
                        } else {
                            // No closing marker at all: the text before the tag is kept and
                            // everything after it up to and including the next '<' is dropped;
                            // e.g. "ab<b>cd<i>e" becomes "abi>e".
                            String content = description.substring(startIndex + 1);
                            description = description.substring(0, startIndex);

                            // Without a later '<', all text after the unclosed tag is discarded.
                            if (content.contains("<")) {
                                description += content.substring(content.indexOf("<") + 1);
                            }
                        }
                    }
                }
            }
            //Replace all the LESSER_THAN identifiers with < symbol
            while (description.contains("[-LESSER-]")) {
                // Restores the '<' characters that setTagObject hid so that they would not be read
                // as tags during the loop.
                description = description.replace("[-LESSER-]", "<");
            }
            // Strips stray characters and tabs left over from the source markup.
            description = description.replaceAll("Â", "").replaceAll("\uFFFC", "").replaceAll("\t", "");
            // Any run of two or more newlines becomes exactly two, and the next line turns runs of
            // spaces into one space.
            description = description.replaceAll("(\n){2,}", "\n\n");
            description = description.replaceAll("( )+", " ");
            //add all to the view item
            lastStringContent.setXmlString(description);
            // The remaining text becomes the final item, and only after that are bare URLs in all
            // text items processed.
            output.add(new XmlStringContent(lastStringContent));
            replaceDefaultLinks(context, output);
        } else {
            Log.e(TAG, "No value for Description found to process in HTML fixer");
        }
        return output;
    }

    /**
     * Adds a new text item built from the text gathered so far, then the new item, and returns an
     * empty text item; callers must assign the result back to restart accumulation.
     */
    private static XmlStringContent addToList(List<XmlParentContent> outputList, XmlParentContent parentContent, XmlStringContent xmlStringContent) {
        outputList.add(new XmlStringContent(xmlStringContent));
        outputList.add(parentContent);
        return new XmlStringContent();
    }

    /**
     * For tags ending in '>' (hr, img) the end is found relative to the opening through
     * getFinishPoint; for all others it is the first occurrence of tagEnd anywhere, or -1.
     */
    private static int getEndOfTagPos(TagObject tagObject, String description, int startIndex) {
        int endIndex;
        if (tagObject.tagEnd.equals(">")) {
            endIndex = startIndex + getFinishPoint(description.substring(startIndex + 1));
        } else {
            endIndex = description.indexOf(tagObject.tagEnd);
        }
        return endIndex;
    }

    /**
     * Reads src, href, height and width from the img markup; oldTag is prefixed to the resulting
     * tag, and the only caller passes an empty string.
     */
    private static XmlParentContent readImage(TagObject object, String imageString, String oldTag) {
        LinkedImage linkedImage = new LinkedImage(getSrcLink(imageString), getHrefLink(imageString));

        XmlParentContent imageContent;

        // A youtube href outside img.youtube hosts makes the whole image markup a script item, and
        // the tag is left as it was.
        if (linkedImage.getImgHref().contains("youtube") && !linkedImage.getImgHref().contains("img.youtube")) {
            imageContent = new XmlScriptContent().setScriptContent(imageString);
        } else {
            // Missing or non-numeric sizes fall back to 300 through getIntValue; e.g. an unquoted
            // height=200> reads as "200>" and gives 300.
            linkedImage.setHeight(getIntValue(getTagVariableValue(imageString, "height=")));
            linkedImage.setWidth(getIntValue(getTagVariableValue(imageString, "width=")));
            object.tag = "[-IMAGE-]"; //change object content
            imageContent = new XmlImageContent().setImage(linkedImage);
        }
        object.tag = oldTag + object.tag;
        return imageContent;
    }

    /**
     * Decodes a few entities, drops &nbsp; and span tags, and turns br, p and div tags into
     * newlines; e.g. "<p>a</p>" becomes "a\n\n", and decoded &lt; and &gt; are read as markup
     * afterwards.
     */
    public static String convertHtmlToString(String htmlString) {
        return htmlString.replaceAll("&quot;", "\"").replaceAll("&apos;", "'")
                .replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                .replaceAll("&gt;", ">").replaceAll("&nbsp;", "").replaceAll("&zwj;&zwj;", "\u200D")
                .replaceAll("&zwj;","\u200D").replaceAll("<br>", "\n")
                .replaceAll("<br/>", "\n").replaceAll("<br />", "\n")
                .replaceAll("</br>", "\n").replaceAll("<p>", "").replaceAll("</p>", "\n\n")
                .replaceAll("<div>", "\n").replaceAll("</div>", "\n")
                .replaceAll("<span>", "").replaceAll("</span>", "");
    }

    /**
     * Set Global Tag values and modify the Html Tag Content
     *
     * @param description Html String
     * @param tagName     Extracted Tag Name
     * @return Tag Object
     */
    private static TagObject setTagObject(String description, String tagName) {
        // Tags that only need local rewriting (p, mark, br, unknown) change desc and leave tag
        // empty; the rest set tagStart, tagEnd and a marker so the caller can locate the span.
        TagObject tagObject = new TagObject();
        tagObject.desc = description;
        String newTagValue;
        // The first '<' counts as a tag only when a '>' follows it.
        if (description.contains("<") && description.indexOf(">", description.indexOf("<")) != -1) {
            switch (tagName) {
                case "<hr>":
                    tagObject.tagStart = "<hr>";
                    tagObject.tagEnd = ">";
                    tagObject.tag = "[-LINE-]";
                    break;

                case "<p>":
                case "<p":
                    //add a line break before the paragraph and replace the tag with its params
                    newTagValue = description.substring(description.indexOf("<"));
                    // A newline is inserted before the paragraph and its opening tag is swapped
                    // for a [-PARA ...-] marker carrying margin and align.
                    String beforeTag = description.substring(0, description.indexOf("<"));
                    beforeTag = beforeTag + "\n";
                    String outerTag = newTagValue.substring(0, newTagValue.indexOf(">") + 1);
                    tagObject.desc = replace(beforeTag + newTagValue, outerTag, readParagraphParams(outerTag));
                    break;

                case "</p>":
                    tagObject.desc = replace(description, "</p>", "{-PARA-}");
                    break;

                case "<a":
                    tagObject.tagStart = "<a ";
                    tagObject.tagEnd = "</a>";
                    tagObject.tag = "[-LINK-]";
                    break;

                case "<li>":
                    tagObject.tagStart = "<li>";
                    tagObject.tagEnd = "</li>";
                    tagObject.tag = "[-BULLET-]";
                    break;

                case "<mark":
                    //add a line break before this tag
                    newTagValue = description.substring(description.indexOf("<"));
                    // As with paragraphs, a newline goes before and the opening mark tag becomes a
                    // [-MARK background=... -] marker; the closing tag is later removed by the
                    // default branch.
                    beforeTag = description.substring(0, description.indexOf("<"));
                    beforeTag = beforeTag + "\n";
                    outerTag = newTagValue.substring(0, newTagValue.indexOf(">") + 1);
                    tagObject.desc = replace(beforeTag + newTagValue, outerTag, readMarkParams(outerTag));

                    break;

                case "<strike>":
                    tagObject.tagStart = "<strike>";
                    tagObject.tagEnd = "</strike>";
                    tagObject.tag = "{-STRIKE-}";
                    break;

                case "<font":
                    tagObject.tagStart = "<font";
                    tagObject.tagEnd = "</font>";
                    tagObject.tag = "[-FONT-]";
                    break;

                case "<ol>":
                    tagObject.tagStart = "<ol>";
                    tagObject.tagEnd = "</ol>";
                    tagObject.tag = "[-ORD_BULLET-]";
                    break;

                // Void tags use ">" as tagEnd, which tells getEndOfTagPos to look for the end of
                // the opening tag itself.
                case "<img":
                    tagObject.tagStart = "<img ";
                    tagObject.tagEnd = ">";
                    tagObject.tag = "[-IMAGE-]";
                    break;

                case "<B>":
                    tagObject.tagStart = "<B>";
                    tagObject.tagEnd = "</B>";
                    tagObject.tag = "{-BOLD-}";
                    break;

                case "<strong>":
                    tagObject.tagStart = "<strong>";
                    tagObject.tagEnd = "</strong>";
                    tagObject.tag = "{-BOLD-}";
                    break;

                case "<b>":
                    tagObject.tagStart = "<b>";
                    tagObject.tagEnd = "</b>";
                    tagObject.tag = "{-BOLD-}";
                    break;

                case "<iframe":
                    tagObject.tagStart = "<iframe ";
                    tagObject.tagEnd = "</iframe>";
                    tagObject.tag = "[-SCRIPT-]";
                    break;

                case "<br":
                    //replace the <br> tag with a line break
                    newTagValue = description.substring(description.indexOf("<"));
                    // Any tag starting with <br, such as "<br class=x>", is removed and a newline
                    // is inserted before its position.
                    beforeTag = description.substring(0, description.indexOf("<"));
                    beforeTag = beforeTag + "\n";
                    outerTag = newTagValue.substring(0, newTagValue.indexOf(">") + 1);
                    tagObject.desc = removeString(beforeTag + newTagValue, outerTag);

                    break;

                case "<i>":
                    tagObject.tagStart = "<i>";
                    tagObject.tagEnd = "</i>";
                    tagObject.tag = "{-ITALIC-}";
                    break;

                case "<ul>":
                    tagObject.tagStart = "<ul>";
                    tagObject.tagEnd = "</ul>";
                    tagObject.tag = "[-UN_BULLET-]";
                    break;

                case "<script":
                    tagObject.tagStart = "<script ";
                    tagObject.tagEnd = "</script>";
                    tagObject.tag = "[-SCRIPT-]";
                    break;

                case "<u>":
                    tagObject.tagStart = "<u>";
                    tagObject.tagEnd = "</u>";
                    tagObject.tag = "{-UNDERLINE-}";
                    break;

                case "<embed":
                    tagObject.tagStart = "<embed ";
                    tagObject.tagEnd = "</embed>";
                    tagObject.tag = "[-SCRIPT-]";
                    break;

                default:
                    //These are extra elements with other tags and remove them
                    newTagValue = description.substring(description.indexOf("<"));
                    String extraTag = newTagValue.substring(0, newTagValue.indexOf(">") + 1);
                    tagObject.desc = removeString(description, extraTag);
                    break;
            }
        } else {
            //when html tag incomplete, make it as a text and keep on proceed
            String newString = description.substring(description.indexOf("<"));
            // With no '>' after the first '<', that '<' is hidden as [-LESSER-] so the loop can
            // move past it; getAllTheTags puts it back at the end.
            newTagValue = description.substring(0, description.indexOf("<")) + "[-LESSER-]" + newString.substring(1);
            tagObject.desc = newTagValue;
        }

        return tagObject;
    }

    /**
     * margin comes from margin-left when the style has it, otherwise it is the whole style value;
     * align defaults to "left". E.g. style="margin-left: 20px; color:red" gives margin "20px".
     */
    private static String readParagraphParams(String outerTag) {
        String margin = "";
        String align = "left";
        if (outerTag.contains("style")) {
            margin = getTagVariableValue(outerTag, "style=");
            if (margin.contains("margin-left")){
                margin = getStyleVariableValue(margin, "margin-left");
            }
        }
        if (outerTag.contains("align=")){
            align = getTagVariableValue(outerTag, "align=");
        }
        return String.format(Locale.getDefault(), PARAGRAPH_PARAM_STRING, margin, align);
    }

    private static String readMarkParams(String outerTag) {
        // Background stays empty unless the style holds background-color.
        String background = getTagVariableValue(outerTag, "style=");
        if (background.contains("background-color")) {
            background = getStyleVariableValue(background, "background-color");
        } else {
            background = "";
        }
        return String.format(Locale.getDefault(), MARK_PARAM_STRING, background);
    }

    /**
     * Puts markers in place of the span: font and paired tags keep their inner text between two
     * markers, anything else (link, line, cleared image or script) swaps the whole span for tag,
     * which deletes it when tag is empty.
     */
    private static String replaceWithCustomTag(TagObject tagObject, String description, String tagString, int startIndex, int endIndex) {
        switch (tagObject.tag) {
            case ("[-FONT-]"):
                // Skips the full opening font tag with its attributes, e.g. <font
                // size="3">a</font> gives "[-FONT-][-FONT_PARA size=3 color= -]a[-FONT-]".
                int fontStartIndex = startIndex + getTag(tagString).length();
                String paramString = String.format(Locale.getDefault(), FONT_PARAM_STRING, getTagVariableValue(tagString, "size="), getTagVariableValue(tagString, "color="));

                //add [-FONT-] and FONT values to the start of font element
                //add [-FONT-] to end of font element
                description = description.substring(0, startIndex) + tagObject.tag + paramString
                        + description.substring(fontStartIndex, endIndex) + tagObject.tag
                        + description.substring(endIndex + tagObject.tagEnd.length());
                break;

            case ("[-ORD_BULLET-]"):
            case ("{-STRIKE-}"):
            case ("{-ITALIC-}"):
            case ("[-UN_BULLET-]"):
            case ("[-BULLET-]"):
            case ("{-UNDERLINE-}"):
            case ("{-BOLD-}"):
                // For example "<u>x</u>" becomes "{-UNDERLINE-}x{-UNDERLINE-}", keeping only the
                // text between the opening and closing tags.
                description = description.substring(0, startIndex) + tagObject.tag
                        + description.substring(startIndex + tagObject.tagStart.length(), endIndex) + tagObject.tag
                        + description.substring(endIndex + tagObject.tagEnd.length());
                break;

            default:
                description = replace(description, tagString, tagObject.tag);
                break;
        }
        return description;
    }

    /**
     * Set all the params to static width and height to give a better view in WebView
     * Substring using different parameters assuming it contains embed iframe tags
     *
     * @param scriptContent iFrame Tag String
     * @return modified iFrame Tag String
     */
    private static String setWebViewParams(String scriptContent) {
        //set fixed size attributes for the web view
        scriptContent = setTagVariableValue(scriptContent, "width", String.format(Locale.getDefault(), QUOTES_INT, 80));
        // Every width, height and frameborder attribute gets a fixed quoted value before the
        // markup is wrapped in a centred div; e.g. width="640" height="360" src=... becomes
        // width="80" height="55" src=....
        scriptContent = setTagVariableValue(scriptContent, "height", String.format(Locale.getDefault(), QUOTES_INT, 55));
        scriptContent = setTagVariableValue(scriptContent, "frameborder", String.format(Locale.getDefault(), QUOTES_INT, 0));
        scriptContent = "<div align=\"center\"> " + scriptContent + " </div>";
        return scriptContent;
    }

    /**
     * Replaces only the first occurrence and returns null when beginString is absent.
     */
    private static String replace(String description, String beginString, String endString) {
        String replacement = null;
        int start = description.indexOf(beginString);
        int tagLength = beginString.length();

        if (start != -1) {
            int end = start + tagLength;
            replacement = description.substring(0, start) + endString + description.substring(end);
        }
        return replacement;
    }

    private static String validateRefLinks(String linkString) {
        //fix all the Ref Links without proper HTML Syntax and sent it to the view for display
        if (linkString.contains("href=\"")) {
            // For example <a href="page">x</a> fails isValidUrl and becomes <a href="">x</a>;
            // valid URLs are left as they are.
            String href = linkString.substring(linkString.indexOf("href=\"") + "href=\"".length());
            String link = href.substring(0, href.indexOf("\""));
            if (!URLUtil.isValidUrl(link)) {
                //invalid or incomplete link available
                href = linkString.substring(linkString.indexOf("href=\"") + "href=\"".length());
                String nextTag = href.substring(href.indexOf("\"") + 1);

                linkString = linkString.substring(0, linkString.indexOf("href=\"") + "href=\"".length()) + "\"" + nextTag;
            }
        }
        return linkString;
    }

    private static String getHrefLink(String imageString) {
        return getTagVariableValue(imageString, "href=");
    }

    private static String getSrcLink(String imageString) {
        return getTagVariableValue(imageString, "src=");
    }

    /**
     * Prefers a double-quoted value, then a single-quoted one, else the text up to the next space;
     * an absent attribute gives "".
     */
    private static String getTagVariableValue(String tagString, String variableString) {
        String value;
        if (tagString.contains(variableString + "\"")) {
            value = getValueInsideQuotes(tagString, "\"", variableString);
        } else if (tagString.contains(variableString + "'")) {
            value = getValueInsideQuotes(tagString, "'", variableString);
        } else {
            value = getValueInsideQuotes(tagString, "", variableString);
        }
        return value;
    }

    /**
     * Skips the property name plus one separator character, keeps the text up to ';' and trims it;
     * readParagraphParams shows a worked case.
     */
    private static String getStyleVariableValue(String tagString, String variableString) {
        String value;
        //get the string after ":" separator
        String afterValue = tagString.substring(tagString.indexOf(variableString) + variableString.length() + 1);
        //return the part of string before the ";" seperator
        int endIndex = afterValue.indexOf(";");
        value = endIndex != -1 ? afterValue.substring(0, endIndex) : afterValue;
        return value.trim();
    }


    /**
     * Returns 300 whenever value is not a plain integer, including "".
     */
    private static int getIntValue(String value) {
        int sizeValue = 300;
        try {
            sizeValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sizeValue;
    }

    /**
     * With an empty quoteType the value ends at the next space, or runs to the end of tagString
     * when none follows.
     */
    private static String getValueInsideQuotes(String tagString, String quoteType, String variableString) {
        String value = "";
        if (tagString.contains(variableString)) {
            String part = tagString.substring(tagString.indexOf(variableString + quoteType) + (variableString + quoteType).length());

            if (quoteType.equals("")) {
                quoteType = " ";
            }
            if (part.contains(quoteType)) {
                value = part.substring(0, part.indexOf(quoteType));
            } else {
                value = part;
            }
        }
        return value;
    }

    /**
     * Rewrites every occurrence, advancing past each; attributes like width="640" take the
     * unquoted branch because variable is passed without '='.
     */
    private static String setTagVariableValue(String tagString, String variable, String value) {
        int startIndex = 0;
        while (tagString.length() > startIndex) {
            if (tagString.indexOf(variable + "\"", startIndex) != -1) {
                tagString = setValueInsideQuotes(tagString, "\"", variable, value, startIndex);
                startIndex = tagString.indexOf(variable + "\"") + variable.length() + 1;
            } else if (tagString.indexOf(variable + "'", startIndex) != -1) {
                tagString = setValueInsideQuotes(tagString, "'", variable, value, startIndex);
                startIndex = tagString.indexOf(variable + "'") + variable.length() + 1;
            } else if (tagString.indexOf(variable, startIndex) != -1) {
                tagString = setValueInsideQuotes(tagString, "", variable, value, startIndex);
                startIndex = tagString.indexOf("" + variable, startIndex) + variable.length();
            } else {
                break;
            }
        }
        return tagString;
    }

    /**
     * In the unquoted case oldValuePart keeps the name and '=', and the new value replaces
     * everything up to the next space; with no following space tagString is returned unchanged.
     */
    private static String setValueInsideQuotes(String tagString, String quoteType, String variableString, String value, int startIndex) {
        if (tagString.contains(variableString)) {
            String oldValuePart = tagString.substring(0, tagString.indexOf(variableString + quoteType, startIndex) + (variableString + quoteType).length() + 1);
            String part = tagString.substring(tagString.indexOf(variableString + quoteType, startIndex) + (variableString + quoteType).length());
            if (quoteType.equals("")) {
                quoteType = " ";
            }
            if (part.contains(quoteType)) {
                tagString = oldValuePart + value + part.substring(part.indexOf(quoteType));
            }
        }
        return tagString;
    }


    /**
     * Get the Last Index of the current Tag in the HTML
     * When multiple Tags with same name used in the HTML
     *
     * @param html HTML String
     * @return Last Index
     */
    private static int getFinishPoint(String html) {
        // Offsets are relative to html, which starts just after '<'; when no '<' comes before the
        // first '>', the result is one past that '>', e.g. "hr>..." gives 3 and the caller takes
        // "<hr>".
        int startIndex = 0;
        int endIndex = html.indexOf(">") + 1;
        String subs = html.substring(startIndex, endIndex);

        while (subs.indexOf("<", startIndex) != -1) {
            startIndex = html.indexOf(">") + 1;
            endIndex = html.indexOf(">", startIndex);
            subs = html.substring(startIndex, endIndex);
        }

        return endIndex;
    }

    /**
     * Scans text items with the pattern from the link_pattern string resource.
     */
    private static List<XmlParentContent> replaceDefaultLinks(Context context, List<XmlParentContent> contentList) {
        //search for any links are available without Html tags to pickup.
        String linkPattern = context.getString(R.string.link_pattern);
        // The size is re-read on every iteration, so text items inserted after the current index
        // are scanned later too.
        for (int i = 0; i < contentList.size(); i++) {
            XmlParentContent parentContent = contentList.get(i);
            if (parentContent instanceof XmlStringContent) {
                XmlStringContent stringContent = (XmlStringContent) parentContent;
                String textString = stringContent.getXmlString();
                Pattern p = Pattern.compile(linkPattern);
                Matcher m = p.matcher(textString);

                while (m.find()) {
                    String link = m.group(0);
                    // Media links split the item: the text before stays, an iframe script item
                    // follows, then a new text item with the rest, which the outer loop reaches
                    // later.
                    if (link.contains(".mp3") || link.contains("youtube")) {
                        //link found! Change it's tags and add it to a scriptContent
                        String iFrameString = addIframeCode(link);
                        int index = contentList.indexOf(parentContent);

                        //before link text
                        stringContent.setXmlString(textString.substring(0, textString.indexOf(link)));
                        contentList.add(index + 1, new XmlScriptContent().setScriptContent(iFrameString));
                        //after link text
                        contentList.add(index + 2, new XmlStringContent().setXmlString(textString.substring(textString.indexOf(link) + link.length())));
                        //keep only the text before the link
                        textString = textString.substring(0, textString.indexOf(link));

                    } else {
                        //replace links that are not youtube or mp3 with the link tag
                        stringContent.setRefLinks(link);
                        // Other links are recorded on the item and their first occurrence in the
                        // text is replaced by [-LINK-].
                        textString = replace(textString, link, "[-LINK-]");
                        stringContent.setXmlString(textString);
                    }
                    // A fresh matcher is needed because textString was replaced, so the search
                    // restarts from its beginning.
                    m = p.matcher(textString);
                }
            }
        }
        return contentList;
    }

    private static String addIframeCode(String link) {
        return IFRAME_MP3_START + link + IFRAME_MP3_END;
    }

    /**
     * Get the Tag value from the html description
     *
     * @param tagIndex    Starting Parameter of the Tag in the string
     * @param description html String
     */
    private static String getTagName(int tagIndex, String description) {
        String htmlPart = description.substring(tagIndex);
        return checkForTheTags(htmlPart);
    }

    /**
     * Check for the Pattern of the Tag and Read it
     *
     * @param description HTML String
     * @return Tag name starting with the < symbol
     */
    private static String checkForTheTags(String description) {
        // The name runs from '<' to the first space, or up to and including '>' when no space
        // comes before it: "<a href>" gives "<a", "<b>" gives "<b>"; with no '>' the whole text is
        // returned.
        String tagText = description;
        if (tagText.contains(">")) {
            //<> type text exist in string
            tagText = tagText.substring(0, tagText.indexOf(">"));
            if (tagText.indexOf("<br") == 0) {
                tagText = "<br";
            } else if (tagText.contains(" ")) {
                tagText = tagText.substring(0, tagText.indexOf(" "));
            } else {
                tagText = description;
                if (tagText.contains(" ")) {
                    tagText = tagText.substring(0, tagText.indexOf(" "));
                }
                if (tagText.contains(">")) {
                    tagText = tagText.substring(0, tagText.indexOf(">") + 1);
                }
            }
        }
        return tagText;
    }

    /**
     * Returns the first complete "<...>" in tagString, or "" if there is none.
     */
    private static String getTag(String tagString) {
        String resultTag = "";
        if (tagString.contains("<")) {
            String part = tagString.substring(tagString.indexOf("<"));
            if (part.contains(">")) {
                resultTag = part.substring(0, part.indexOf(">") + 1);
            }
        }
        return resultTag;
    }

    /**
     * Only the first occurrence is removed.
     */
    private static String removeString(String tagString, String removeString) {
        if (tagString.contains(removeString)) {
            int index = tagString.indexOf(removeString);
            if (index != -1) {
                tagString = tagString.substring(0, index) + tagString.substring(index + removeString.length());
            }
        }
        return tagString;
    }

    /**
     * Per-pass state: tagStart and tagEnd bound the span to find, tag is the marker (empty means
     * no span work), and desc is the possibly rewritten description.
     */
    private static class TagObject {

        String tagStart;
        String tagEnd;
        String tag = "";
        String desc;

    }
}
