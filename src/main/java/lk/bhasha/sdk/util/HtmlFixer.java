/*
 * Converts an HTML description into plain text with bracketed marker tokens such as [-LINK-],
 * {-BOLD-} or [-IMAGE-], and collects the markup those markers stand for into a ViewContent.
 * getAllTheTags drives the work. It decodes entities with convertHtmlToString, then repeatedly
 * takes the first '<', names it with getTagName and classifies it with setTagObject. The tag is
 * then either rewritten in place or cut out with its body and swapped for a marker by
 * replaceWithCustomTag. Links, embeds and images are stored on the ViewContent along the way, and
 * bare URLs are caught by regex at the end. All helpers are static, keep no state, and read or
 * write attribute values by plain substring search rather than a parser.
 */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.model.LinkedImage;

@SuppressWarnings("ALL")
public class HtmlFixer {

    private static final String QUOTES_INT = "\"%d\"";
    /**
     * Placeholder formats written into the text. None of them contains '<', so once a tag is
     * rewritten into one, the scanning loop in getAllTheTags no longer sees it.
     */
    private static final String PARAGRAPH_PARAM_STRING = "[-PARA margin=%s align=%s -]";
    private static final String MARK_PARAM_STRING = "[-MARK background=%s -]";
    private static final String FONT_PARAM_STRING = "[-FONT_PARA size=%s color=%s -]";
    /**
     * The media-link start and end strings are joined around a bare URL by addIframeCode.
     */
    private static final String IFRAME_MP3_START = "<iframe src=";
    private static final String IFRAME_MP3_END = "></iframe>";
    private static final String TAG = HtmlFixer.class.getSimpleName();

    /**
     * Returns a ViewContent whose description is the marked-up text and whose lists hold the
     * extracted link, script and image data in the order they were met. A null or empty desc after
     * decoding only logs an error and returns an empty ViewContent.
     */
    public static ViewContent getAllTheTags(Context context, String desc) {
        desc = convertHtmlToString(desc);
        ViewContent content = new ViewContent();
        if (desc != null && !desc.isEmpty()) {
            // The second test is implied by the first, so the loop runs while any '<' remains.
            // Each pass must remove or disguise the first '<' (as a marker, [-LESSER-] or by
            // deletion) or the loop would not end.
            while (desc.contains("<") || desc.indexOf("</") > 0) {
                int tagStartPoint = desc.indexOf("<");

                String tag = getTagName(tagStartPoint, desc);

                // setTagObject may already rewrite desc, for example for <br, <p, <mark, </p> or
                // unknown tags. In those cases it leaves tag empty and this pass only adopts the
                // new text.
                TagObject tagObject = setTagObject(desc, tag);
                desc = tagObject.desc;

                if (!tagObject.tag.equals("")) {
                    // Finds the first occurrence of the opening token, which may be longer than
                    // the tag name (for example "<a " with its space).
                    tagStartPoint = desc.indexOf(tagObject.tagStart);
                    int tagEndPoint;
                    if (tagObject.tagEnd.equals(">")) {
                        // Tags closed by a bare '>' (<hr>, <img) need the index of that '>'
                        // itself. For "ab<hr>cd", tagStartPoint is 2 and getFinishPoint("hr>cd")
                        // returns 3, so tagEndPoint is 5, the '>'.
                        tagEndPoint = getFinishPoint(desc.substring(tagStartPoint + 1)) + tagStartPoint;
                    } else {
                        // Pairs the opening tag with the first closing token in the text. With
                        // nested elements of the same name, the outer opening is therefore matched
                        // with the inner closing.
                        tagEndPoint = desc.indexOf(tagObject.tagEnd);
                    }

                    int tagStopPoint = tagEndPoint + tagObject.tagEnd.length();

                    // Requires that a closing token exists and lies after the opening, so the
                    // substring below is well ordered.
                    if (tagEndPoint != -1 && tagStartPoint < tagStopPoint) {
                        String html = desc.substring(tagStartPoint, tagEndPoint + tagObject.tagEnd.length());
                        // Catches both bare <img> tags and anchors that wrap an image. readImage
                        // may change tagObject.tag to [-IMAGE-], which then decides the marker
                        // written below.
                        if (html.contains("<img ") && html.contains("src")) {
                            readImage(content, tagObject, html, "");
                        }

                        // Runs before the switch so that stored link HTML never carries an href
                        // that URLUtil rejects.
                        html = validateRefLinks(html);
                        switch (tag) {
                            case "<a":
                                // Only <a> snippets turn &amp; back into '&', because the tag
                                // bodies are stored as raw HTML.
                                html = html.replaceAll("&amp;", "&");
                                content.addRefLink(html);
                                break;
                            case "<iframe":
                            case "<script":
                            case "<embed":
                                // Embeds are resized and centred, then kept both as a script and
                                // as a link entry.
                                html = setWebViewParams(html);
                                content.addScript(html);
                                content.addRefLink(html);
                                break;
                            default:
                                break;
                        }

                        desc = replaceWithCustomTag(tagObject, desc, html, tagStartPoint, tagEndPoint);

                    } else {
                        if (tagEndPoint != -1) {
                            // A closing token that comes before its opening is dropped, so the
                            // next pass finds a different first '<'.
                            desc = desc.substring(0, tagEndPoint) + desc.substring(tagEndPoint + tagObject.tagEnd.length());
                        } else {
                            // No closing token at all: the '<' and everything up to and including
                            // the next '<' is discarded, and only the text after that next '<' is
                            // kept.
                            String dataPiece = desc.substring(tagStartPoint + 1);
                            desc = desc.substring(0, tagStartPoint);
                            if (dataPiece.contains("<")) {
                                desc += dataPiece.substring(dataPiece.indexOf("<") + 1);
                            }
                        }
                    }
                }
            }
            // Restores the literal '<' signs that were hidden while scanning. This is done only
            // after the loop, since they would otherwise be read as tags again.
            while (desc.contains("[-LESSER-]")) {
                desc = desc.replace("[-LESSER-]", "<");
            }
            // Strips a few stray characters and tabs that would otherwise show up in the displayed
            // text.
            desc = desc.replaceAll("Â", "");
            desc = desc.replaceAll("￼", "");
            desc = desc.replaceAll("	", "");
            // Collapses three or more newlines to two, and any run of spaces to one. For example
            // "a\n\n\n\nb" becomes "a\n\nb".
            desc = desc.replaceAll("(\n){2,}", "\n\n");
            desc = desc.replaceAll("( )+", " ");
            // Bare URLs are looked for only after all tags are turned into markers, so the hrefs
            // of anchors already handled are not matched twice.
            desc = replaceDefaultLinks(context, desc, content);
            content.setDescription(desc);
        } else {
            Log.e(TAG, "No value for Description found to process in HTML fixer");
        }
        return content;
    }

    /**
     * Builds a LinkedImage from the snippet's src and href. If href points to a YouTube page (not
     * an img.youtube image host), the whole snippet is kept as a script and link and the marker is
     * left as it was. Otherwise it stores the image with its height and width and switches the
     * marker to [-IMAGE-]. A missing or non-numeric size comes back as 300 through getIntValue.
     */
    private static void readImage(ViewContent content, TagObject tagObject, String html, String prefix) {
        LinkedImage linkedImage = new LinkedImage(getSrcLink(html), getHrefLink(html));
        if (linkedImage.getImgHref().contains("youtube") && !linkedImage.getImgHref().contains("img.youtube")) {
            //YouTube links are kept as scripts
            content.addScript(html);
            content.addRefLink(html);
        } else {
            int height = getIntValue(getTagVariableValue(html, "height="));
            int width = getIntValue(getTagVariableValue(html, "width="));
            linkedImage.setHeight(height);
            linkedImage.setWidth(width);
            content.addImageInLink(linkedImage);
            tagObject.tag = "[-IMAGE-]";
        }
        // prefix is always "" at the only call site, so the tag is left unchanged here.
        tagObject.tag = prefix + tagObject.tag;
    }

    /**
     * Requires a non-null desc. &amp; is decoded before &lt; and &gt;, so "&amp;lt;" ends up as a
     * real '<' and is then treated as markup. &nbsp; is removed rather than turned into a space.
     * Only the exact, attribute-free forms of br, p, div and span are handled here. Forms with
     * attributes are left for setTagObject.
     */
    public static String convertHtmlToString(String desc) {
        desc = desc.replaceAll("&quot;", "\"");
        desc = desc.replaceAll("&apos;", "'");
        desc = desc.replaceAll("&amp;", "&");
        desc = desc.replaceAll("&lt;", "<");
        desc = desc.replaceAll("&gt;", ">");
        desc = desc.replaceAll("&gt;", ">");
        desc = desc.replaceAll("&nbsp;", "");
        desc = desc.replaceAll("&zwj;&zwj;", "‍");
        desc = desc.replaceAll("&zwj;", "‍");
        desc = desc.replaceAll("<br>", "\n");
        desc = desc.replaceAll("<br/>", "\n");
        desc = desc.replaceAll("<br />", "\n");
        desc = desc.replaceAll("</br>", "\n");
        desc = desc.replaceAll("<p>", "");
        desc = desc.replaceAll("</p>", "\n\n");
        desc = desc.replaceAll("<div>", "\n");
        desc = desc.replaceAll("</div>", "\n");
        desc = desc.replaceAll("<span>", "");
        desc = desc.replaceAll("</span>", "");
        return desc;
    }

    /**
     * Fills a TagObject describing the element at the first '<'. For paired and self-closing tags
     * it sets tagStart, tagEnd and the marker. For tags that need no body extraction it rewrites
     * desc directly and leaves tag as "". The caller relies on that empty tag to skip extraction.
     */
    private static TagObject setTagObject(String desc, String tag) {
        TagObject object = new TagObject();
        object.desc = desc;

        // Because the caller only calls here when desc holds a '<', this branch means no '>'
        // exists anywhere. The first '<' is then hidden as [-LESSER-] so the loop moves on.
        if (!desc.contains(">") || !desc.contains("<")) {
            //Less than sign in desc
            String cutText = desc.substring(desc.indexOf("<"));
            desc = desc.substring(0, desc.indexOf("<"));
            desc += "[-LESSER-]" + cutText.substring(1);
            object.desc = desc;

        } else {
            switch (tag) {
                case "<a":
                    object.tagStart = "<a ";
                    object.tagEnd = "</a>";
                    object.tag = "[-LINK-]";
                    break;
                case "<b>":
                case "<strong>":
                case "<B>":
                    // The three bold spellings differ only in their opening and closing tokens.
                    // All of them map to {-BOLD-}.
                    switch (tag) {
                        case "<strong>":
                            object.tagStart = "<strong>";
                            object.tagEnd = "</strong>";
                            object.tag = "{-BOLD-}";
                            break;
                        case "<b>":
                            object.tagStart = "<b>";
                            object.tagEnd = "</b>";
                            object.tag = "{-BOLD-}";
                            break;
                        default:
                            object.tagStart = "<B>";
                            object.tagEnd = "</B>";
                            object.tag = "{-BOLD-}";
                            break;
                    }
                    break;
                case "<i>":
                    object.tagStart = "<i>";
                    object.tagEnd = "</i>";
                    object.tag = "{-ITALIC-}";
                    break;
                case "<u>":
                    object.tagStart = "<u>";
                    object.tagEnd = "</u>";
                    object.tag = "{-UNDERLINE-}";
                    break;
                case "<strike>":
                    object.tagStart = "<strike>";
                    object.tagEnd = "</strike>";
                    object.tag = "{-STRIKE-}";
                    break;
                case "<ul>":
                    object.tagStart = "<ul>";
                    object.tagEnd = "</ul>";
                    object.tag = "[-UN_BULLET-]";
                    break;
                case "<ol>":
                    object.tagStart = "<ol>";
                    object.tagEnd = "</ol>";
                    object.tag = "[-ORD_BULLET-]";
                    break;
                case "<li>":
                    object.tagStart = "<li>";
                    object.tagEnd = "</li>";
                    object.tag = "[-BULLET-]";
                    break;
                case "<hr>":
                    object.tagStart = "<hr>";
                    // For <hr> and <img>, tagEnd is ">" so that getAllTheTags locates the end
                    // through getFinishPoint and no closing tag is needed.
                    object.tagEnd = ">";
                    object.tag = "[-LINE-]";
                    break;
                case "<img":
                    object.tagStart = "<img ";
                    object.tagEnd = ">";
                    object.tag = "[-IMAGE-]";
                    break;
                case "<iframe":
                    object.tagStart = "<iframe ";
                    object.tagEnd = "</iframe>";
                    object.tag = "[-SCRIPT-]";
                    break;
                case "<script":
                    object.tagStart = "<script ";
                    object.tagEnd = "</script>";
                    object.tag = "[-SCRIPT-]";
                    break;
                case "<embed":
                    object.tagStart = "<embed ";
                    object.tagEnd = "</embed>";
                    object.tag = "[-SCRIPT-]";
                    break;
                case "<font":
                    object.tagStart = "<font";
                    object.tagEnd = "</font>";
                    object.tag = "[-FONT-]";
                    break;
                case "<mark":
                case "<p>":
                case "<p":
                    String cutText;
                    if (tag.equals("<p>") || tag.equals("<p")) {
                        //Add params to paragraph tag
                        cutText = desc.substring(desc.indexOf("<"));
                        String startText = desc.substring(0, desc.indexOf("<"));
                        desc = startText + "\n" + cutText;

                        String pTag = cutText.substring(0, cutText.indexOf(">") + 1);
                        String src = readParagraphParams(pTag);
                        object.desc = replace(desc, pTag, src);

                    } else if (tag.equals("<mark")) {
                        //Add color code to mark tag
                        cutText = desc.substring(desc.indexOf("<"));
                        String startText = desc.substring(0, desc.indexOf("<"));
                        desc = startText + "\n" + cutText;

                        String markTag = cutText.substring(0, cutText.indexOf(">") + 1);
                        String src = readMarkParams(markTag);
                        object.desc = replace(desc, markTag, src);

                    }
                    break;

                case "<br":
                    // Handles br tags with attributes that convertHtmlToString left alone. For
                    // example "a<br clear=all>b" becomes "a\nb".
                    cutText = desc.substring(desc.indexOf("<"));
                    String tagInit = cutText.substring(0, cutText.indexOf(">") + 1);
                    desc = desc.substring(0, desc.indexOf("<"));
                    desc += "\n" + cutText;
                    desc = removeString(desc, tagInit);
                    object.desc = desc;
                    break;

                case "</p>":
                    //Change closing paragraph tag
                    object.desc = replace(desc, "</p>", "{-PARA-}");
                    break;

                default:
                    //Remove other/invalid tags from HTML
                    String tagRemove = desc.substring(desc.indexOf("<"));
                    if (!tagRemove.contains(">")) {
                        //Less than sign with no closing bracket after it
                        desc = desc.substring(0, desc.indexOf("<")) + "[-LESSER-]" + tagRemove.substring(1);
                        object.desc = desc;
                        break;
                    }
                    tagRemove = tagRemove.substring(0, tagRemove.indexOf(">") + 1);
                    desc = removeString(desc, tagRemove);
                    object.desc = desc;

                    break;
            }
        }
        return object;
    }

    /**
     * Returns the PARA placeholder with align defaulting to "left" and margin to "". If a style
     * attribute exists without margin-left, the whole style value is used as the margin.
     */
    private static String readParagraphParams(String tag) {
        String align = "left";
        String margin = "";
        if (tag.contains("style")) {
            margin = getTagVariableValue(tag, "style=");
            if (margin.contains("margin-left")) {
                margin = getStyleVariableValue(margin, "margin-left");
            }
        }
        if (tag.contains("align=")) {
            align = getTagVariableValue(tag, "align=");
        }
        return String.format(Locale.getDefault(), PARAGRAPH_PARAM_STRING, margin, align);
    }

    /**
     * Reads background-color from the style attribute. For example style="background-color:
     * yellow" gives "[-MARK background=yellow -]", and a missing value gives an empty background.
     */
    private static String readMarkParams(String tag) {
        String background;
        String value = getTagVariableValue(tag, "style=");
        background = getStyleVariableValue(value, "background-color");
        return String.format(Locale.getDefault(), MARK_PARAM_STRING, background);
    }

    /**
     * Builds the new text around the element spanning tagStartPoint to the end of its closing
     * token. For styling and list tags, "x<b>hi</b>y" (start 1, end 6) becomes
     * "x{-BOLD-}hi{-BOLD-}y", keeping the inner text. For fonts, the opening <font ...> is
     * replaced by the marker plus a FONT_PARA block with size and color, and the inner text is
     * kept. All other tags (links, images, lines, scripts) replace the whole element, body
     * included, with a single marker.
     */
    private static String replaceWithCustomTag(TagObject tagObject, String desc, String html, int tagStartPoint, int tagEndPoint) {
        switch (tagObject.tag) {
            case "{-BOLD-}":
            case "{-ITALIC-}":
            case "{-UNDERLINE-}":
            case "{-STRIKE-}":
            case "[-BULLET-]":
            case "[-ORD_BULLET-]":
            case "[-UN_BULLET-]":
                //Wrap the inner text with the custom tag on both sides
                desc = desc.substring(0, tagStartPoint) + tagObject.tag + desc.substring(tagStartPoint + tagObject.tagStart.length(), tagEndPoint) + tagObject.tag + desc.substring(tagEndPoint + tagObject.tagEnd.length());
                break;

            case "[-FONT-]":
                //Opening font tag with its attributes
                String fontStartTag = getTag(html);
                // place is where the inner text starts, just past the full opening font tag found
                // by getTag.
                int place = tagStartPoint + fontStartTag.length();

                String placeHolder = String.format(Locale.getDefault(), FONT_PARAM_STRING, getTagVariableValue(html, "size="), getTagVariableValue(html, "color="));
                desc = desc.substring(0, tagStartPoint) + tagObject.tag + placeHolder + desc.substring(place, tagEndPoint) + tagObject.tag + desc.substring(tagEndPoint + tagObject.tagEnd.length());
                break;

            default:
                desc = desc.substring(0, tagStartPoint) + tagObject.tag + desc.substring(tagEndPoint + tagObject.tagEnd.length());
                break;
        }
        return desc;
    }

    /**
     * Overwrites the width, height and frameborder attribute values in an embed snippet through
     * setTagVariableValue, then wraps it in a centred div.
     */
    private static String setWebViewParams(String html) {
        html = setTagVariableValue(html, "width", String.format(Locale.getDefault(), QUOTES_INT, 80));
        html = setTagVariableValue(html, "height", String.format(Locale.getDefault(), QUOTES_INT, 55));
        html = setTagVariableValue(html, "frameborder", String.format(Locale.getDefault(), QUOTES_INT, 0));
        return "<div align=\"center\"> " + html + " </div>";
    }

    /**
     * Replaces only the first occurrence of search. Returns null when search is absent, so callers
     * pass a string known to be in desc.
     */
    private static String replace(String desc, String search, String value) {
        String processed = null;
        int da = desc.indexOf(search);
        int len = search.length();
        if (da != -1) {
            processed = desc.substring(0, da) + value + desc.substring(da + len);
        }
        return processed;
    }

    /**
     * If an href="..." value fails URLUtil.isValidUrl, its contents are emptied. For example
     * href="foo" becomes href="" and the rest of the tag is kept. Only the first double-quoted
     * href is checked, and single-quoted or unquoted hrefs are not looked at.
     */
    private static String validateRefLinks(String html) {
        String value = ""; //Check wether there is a valid URL
        String link;
        if (html.contains("href=\"")) {
            value = html.substring(html.indexOf("href=\"") + 6);
            link = value.substring(0, value.indexOf("\""));
            if (!URLUtil.isValidUrl(link)) {
                value = html.substring(html.indexOf("href=\"") + 6);
                //Get rest of the string after the invalid URL
                String rest = value.substring(value.indexOf("\"") + 1);
                //Clear the invalid URL from the href attribute
                html = html.substring(0, html.indexOf("href=\"") + 6) + "\"" + rest;
            }
        }
        return html;
    }

    private static String getHrefLink(String tag) {
        return getTagVariableValue(tag, "href=");
    }

    private static String getSrcLink(String tag) {
        return getTagVariableValue(tag, "src=");
    }

    /**
     * param includes the '=' (e.g. "height="). Double quotes are tried first, then single quotes,
     * then an unquoted value ending at the next space. A missing attribute yields "".
     */
    private static String getTagVariableValue(String tag, String param) {
        if (tag.contains(param + "\"")) {
            //param is encased in double quotation marks
            return getValueInsideQuotes(tag, "\"", param);
        } else if (tag.contains(param + "'")) {
            //param is encased in single quotation marks
            return getValueInsideQuotes(tag, "'", param);
        } else {
            return getValueInsideQuotes(tag, "", param); //value with no quotes
        }
    }

    /**
     * Skips the one character after the property name (normally ':'), then cuts at ';' and trims.
     * For example ("margin-left: 20px; color: red", "margin-left") gives "20px".
     */
    private static String getStyleVariableValue(String tag, String param) {
        String value = "";
        if (!tag.contains(param)) {
            return value;
        }
        value = tag.substring(tag.indexOf(param) + param.length() + 1);
        if (value.contains(";")) {
            value = value.substring(0, value.indexOf(";"));
        }
        value = value.trim();
        return value;
    }

    /**
     * Any unparsable input, including the "" returned for a missing attribute, gives 300 after
     * printing the stack trace.
     */
    private static int getIntValue(String value) {
        int val = 0;
        try {
            val = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            val = 300; //300 Default
        }
        return val;
    }

    /**
     * Takes the text after the first param+type and cuts it at the next matching quote, or at a
     * space when unquoted. If no terminator follows, the remainder is returned as is.
     */
    private static String getValueInsideQuotes(String tag, String type, String param) {
        String value = "", g = "";
        if (tag.contains(param)) {
            value = tag.substring(tag.indexOf(param + type) + (param + type).length());
            if (type.equals("")) {
                g = " ";
            } else {
                g = type;
            }
            if (value.contains(g)) {
                value = value.substring(0, value.indexOf(g));
            }
        }
        return value;
    }

    /**
     * Rewrites every occurrence of param from left to right, moving start past each handled one.
     * Callers pass param without '=' (e.g. "width"), so for width="560" it is the unquoted branch
     * that matches. That makes the '=' part of the kept prefix, and width="560" height=... becomes
     * width="80" height=....
     */
    private static String setTagVariableValue(String html, String param, String newParam) {
        int start = 0;
        while (html.length() > start) {
            if (html.indexOf(param + "\"", start) != -1) {
                html = setValueInsideQuotes(html, "\"", param, newParam, start);
                //Calculate position of the start param in html
                start = html.indexOf(param + "\"") + param.length() + 1;
            } else if (html.indexOf(param + "'", start) != -1) {
                html = setValueInsideQuotes(html, "'", param, newParam, start);
                //Calculate position of the start param in html
                start = html.indexOf(param + "'") + param.length() + 1;
            } else if (html.indexOf(param, start) != -1) {
                html = setValueInsideQuotes(html, "", param, newParam, start);
                //Calculate position of the start param in html
                start = html.indexOf("" + param, start) + param.length();
            } else {
                return html;
            }
        }
        return html;
    }

    /**
     * Keeps the tag up to one character past param+type and appends newParam. It then resumes at
     * the first terminator (quote, or space when type is empty) after the old value. When no
     * terminator follows, the tag is returned unchanged.
     */
    private static String setValueInsideQuotes(String tag, String type, String param, String newParam, int start) {
        String _1stPart = "", _2ndPart = "", g = "";
        if (tag.contains(param)) {
            _1stPart = tag.substring(0, tag.indexOf(param + type, start) + (param + type).length() + 1);
            _2ndPart = tag.substring(tag.indexOf(param + type, start) + (param + type).length());
            if (type.equals("")) {
                g = " ";
            } else {
                g = type;
            }
            if (_2ndPart.contains(g)) {
                int ba = _2ndPart.indexOf(g);
                _2ndPart = _2ndPart.substring(ba);
                tag = _1stPart + newParam + _2ndPart;
            }
        }
        return tag;
    }

    /**
     * Expects the text after an opening '<'. It returns the offset one past the first '>', which
     * the caller adds to the '<' position to get the index of that '>' in the full text. If that
     * first span contains a '<', it instead looks at the span between the first '>' and the next
     * one.
     */
    private static int getFinishPoint(String desc) {
        int tagStartPoint = 0;
        int tagEndPoint = desc.indexOf(">") + 1;
        String tagData = desc.substring(tagStartPoint, tagEndPoint);

        while (tagData.indexOf("<", tagStartPoint) != -1) {
            tagStartPoint = desc.indexOf(">") + 1;
            tagEndPoint = desc.indexOf(">", tagStartPoint);
            tagData = desc.substring(tagStartPoint, tagEndPoint);
        }
        return tagEndPoint;
    }

    /**
     * Names the tag at tagStartPoint. Any "<br..." gives "<br". A tag with attributes gives the
     * text before the first space, e.g. "<a". A bare tag gives the token through its '>', e.g.
     * "<b>" from "<b>bold text". Without any '>' the whole remainder is returned.
     */
    private static String getTagName(int tagStartPoint, String desc) {
        desc = desc.substring(tagStartPoint);
        if (desc.contains(">")) {
            String tagStr = desc.substring(0, desc.indexOf(">"));
            if (tagStr.indexOf("<br") == 0) {
                return "<br";
            } else if (tagStr.contains(" ")) {
                return tagStr.substring(0, tagStr.indexOf(" "));
            } else {
                if (desc.contains(" ")) {
                    desc = desc.substring(0, desc.indexOf(" "));
                }
                if (desc.contains(">")) {
                    desc = desc.substring(0, desc.indexOf(">") + 1);
                }
                return desc;
            }
        } else {
            return desc;
        }
    }

    /**
     * Returns the first complete "<...>" in html, or "" if there is no '<' or no '>' after it.
     */
    private static String getTag(String html) {
        String tag = "";
        if (html.contains("<")) {
            tag = html.substring(html.indexOf("<"));
            if (tag.contains(">")) {
                tag = tag.substring(0, tag.indexOf(">") + 1);
            } else {
                tag = "";
            }
        }
        return tag;
    }

    /**
     * Removes only the first occurrence. Input without the string is returned unchanged.
     */
    private static String removeString(String removeFrom, String removeString) {
        if (removeFrom.contains(removeString)) {
            int da = removeFrom.indexOf(removeString);
            if (da != -1) {
                removeFrom = removeFrom.substring(0, da) + removeFrom.substring(da + removeString.length());
            }
        }
        return removeFrom;
    }

    /**
     * Uses the pattern from the link_pattern string resource. Each match is replaced by a marker,
     * and the matcher is rebuilt because desc has changed. The loop ends only once no match
     * remains, so the markers must never match the pattern. Matches holding .mp3 or youtube become
     * iframe scripts, and all others become plain link entries.
     */
    private static String replaceDefaultLinks(Context context, String desc, ViewContent content) {
        String regExp = context.getString(R.string.link_pattern);
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(desc);
        while (matcher.find()) {
            String link = matcher.group(0);
            if (link.contains(".mp3") || link.contains("youtube")) {
                //Media links are embedded as iframe scripts
                content.addScript(addIframeCode(link));
                desc = replace(desc, link, "[-SCRIPT-]");
            } else {
                content.addRefLink(link);
                desc = replace(desc, link, "[-LINK-]");
            }
            matcher = pattern.matcher(desc);
        }
        return desc;
    }

    private static String addIframeCode(String url) {
        return IFRAME_MP3_START + url + IFRAME_MP3_END;
    }

    /**
     * Result of setTagObject. desc is the possibly rewritten text to continue with. An empty tag
     * means no element extraction should follow. tagStart and tagEnd stay null in that case.
     */
    private static class TagObject {
        String desc;
        String tagStart;
        String tagEnd;
        String tag = "";

        TagObject() {
        }
    }

    /**
     * Output of getAllTheTags: the marked-up description plus the link, script and image lists
     * filled while scanning.
     */
    public static class ViewContent {
        private String description;
        private ArrayList<String> refLinks = new ArrayList<>();
        private ArrayList<String> scripts = new ArrayList<>();
        private ArrayList<LinkedImage> imagesInLink = new ArrayList<>();

        public ViewContent() {
        }

        /**
         * Replaces the whole list, so later addRefLink calls go into the list passed in.
         */
        public void setRefLinks(ArrayList<String> refLinks) {
            this.refLinks = refLinks;
        }

        public ArrayList<String> getRefLinks() {
            return refLinks;
        }

        public void addRefLink(String refLink) {
            refLinks.add(refLink);
        }

        public ArrayList<String> getScripts() {
            return scripts;
        }

        public void addScript(String script) {
            scripts.add(script);
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public ArrayList<LinkedImage> getImagesInLink() {
            return this.imagesInLink;
        }

        public void addImageInLink(LinkedImage imageInLink) {
            this.imagesInLink.add(imageInLink);
        }
    }
}
