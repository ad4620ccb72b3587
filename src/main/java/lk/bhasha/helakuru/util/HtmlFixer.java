/*
 * Rewrites article HTML in two passes over the same TextPassReference, each pass replacing its
 * text in place. getAllTheTags must run first, since replaceWithMyTag strips every remaining tag
 * and would lose the anchors, images and frames. The first pass walks the text with one combined
 * pattern, copying the gaps between matches and choosing, by each match's opening tag, what to
 * store and which marker to emit. The markers hold no angle brackets, so the second pass leaves
 * them in place.
 */
package lk.bhasha.helakuru.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.model.TextPassReference;
import lk.bhasha.sdk.util.Link;

/**
 * Splits an article's HTML for the tech article screen, which lays out each part by itself. The
 * parts stand in the text as markers, in document order, and their contents go to the caller's
 * lists: [-LINK-] a text link (plainText: the anchor), [-IMAGE-] an image (imagesInLink: its
 * source; links: its tag or the anchor around it, keyed "0", "1", ...), [-SCRIPT-] an embedded
 * frame or a linked video (scripts: its address) and [-CODE-] a code block (codes: its text);
 * bold text is wrapped in {-BOLD-}. {@link #replaceWithMyTag} then turns the rest into text.
 */
public class HtmlFixer {

    public static final String LINK = "[-LINK-]", IMAGE = "[-IMAGE-]", SCRIPT = "[-SCRIPT-]",
            CODE = "[-CODE-]", BOLD = "{-BOLD-}";

    /**
     * Lazy bodies with DOTALL span lines and end at the first closing tag, so a nested anchor or
     * pre block ends early. The whitespace required after a and img keeps tags such as abbr out,
     * and the bold alternative takes only bare tags, so br or a b tag with attributes falls
     * through and is stripped later.
     */
    private static final Pattern PARTS = Pattern.compile("<pre[^>]*>(.*?)</pre>"
                    + "|<a\\s[^>]*>(.*?)</a>"
                    + "|<img\\s[^>]*>"
                    + "|<iframe\\s[^>]*>.*?</iframe>"
                    + "|<script[^>]*>.*?</script>"
                    + "|</?(?:b|strong)>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    /**
     * Collects the parts of the HTML in reference into the lists and leaves the text with a
     * marker in place of each.
     */
    public static void getAllTheTags(TextPassReference reference, ArrayList<String> scripts,
                                     ArrayList<String> imagesInLink, HashMap<String, String> links,
                                     ArrayList<String> plainText, ArrayList<String> codes) {
        Matcher matcher = PARTS.matcher(reference.getText());
        StringBuilder text = new StringBuilder();
        int end = 0;
        while (matcher.find()) {
            // Copies the text between the previous match and this one unchanged.
            text.append(reference.getText(), end, matcher.start());
            end = matcher.end();
            String part = matcher.group();
            String lower = part.toLowerCase();
            if (lower.startsWith("<pre")) {
                // Only tags are removed from the code; its entities stay as written.
                codes.add(TAG.matcher(matcher.group(1)).replaceAll(""));
                text.append(CODE);
            } else if (lower.startsWith("<a")) {
                String href = attribute(part, "href");
                String inner = matcher.group(2);
                // An anchor around an image: an href containing youtube makes it a frame, anything
                // else an image whose links entry is the whole anchor.
                if (inner.toLowerCase().contains("<img")) {
                    if (href != null && href.contains("youtube")) {
                        scripts.add(href);
                        text.append(SCRIPT);
                    } else {
                        addImage(attribute(inner, "src"), part, imagesInLink, links, text);
                    }
                    continue;
                }
                String words = TAG.matcher(inner).replaceAll("");
                // The rebuilt anchor keeps only the href and the inner words.
                String anchor = "<a href=\"" + href + "\">" + words + "</a>";
                // With no href, blank words or a link type the screen doesn't read, the anchor is
                // dropped and its words stay as text.
                if (href != null && !words.trim().isEmpty() && isTextLink(anchor)) {
                    plainText.add(anchor);
                    text.append(LINK);
                } else {
                    text.append(words);
                }
            } else if (lower.startsWith("<img")) {
                addImage(attribute(part, "src"), part, imagesInLink, links, text);
            } else if (lower.startsWith("<iframe")) {
                // An iframe without src vanishes, leaving neither marker nor text; script blocks
                // are dropped the same way.
                String src = attribute(part, "src");
                if (src != null) {
                    scripts.add(src);
                    text.append(SCRIPT);
                }
            } else if (!lower.startsWith("<script")) {
                // Only bold tags reach here, and opening and closing tags both become the same
                // marker.
                text.append(BOLD);
            }
        }
        // The tail after the last match; with no match at all the text is kept whole.
        text.append(reference.getText().substring(end));
        reference.setText(text.toString());
    }

    /**
     * The text of reference with its markers, the remaining HTML turned into plain lines: breaks
     * and block ends become new lines, list items get a bullet, other tags go and the entities
     * other than &amp;, &lt; and &gt; (which the screen's HTML rendering reads) are decoded.
     */
    public static String replaceWithMyTag(TextPassReference reference) {
        // Source line breaks collapse to spaces first, so only tags decide where lines break.
        String text = reference.getText()
                .replaceAll("[\\r\\n\\t]+", " ")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)<li[^>]*>", "\u2022 ")
                .replaceAll("(?i)</(p|h[1-6]|li|blockquote|figcaption|div|ul|ol)>", "\n");
        // Entities are decoded only after tags are stripped; the last steps trim spaces around
        // line breaks and keep at most one blank line, so five breaks in a row become two.
        text = TAG.matcher(text).replaceAll("")
                .replace("&nbsp;", " ")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#x27;", "'")
                .replace("&apos;", "'")
                .replace("&rsquo;", "\u2019")
                .replace("&lsquo;", "\u2018")
                .replace("&ldquo;", "\u201c")
                .replace("&rdquo;", "\u201d")
                .replace("&ndash;", "\u2013")
                .replace("&mdash;", "\u2014")
                .replace("&hellip;", "\u2026")
                .replaceAll(" *\n *", "\n")
                .replaceAll("\n{3,}", "\n\n")
                .trim();
        reference.setText(text);
        return text;
    }

    /** The screen links only the anchors it reads as plain or video-source links. */
    private static boolean isTextLink(String anchor) {
        Link link = new Link();
        link.setLink(anchor);
        // The type comes from Link parsing the rebuilt anchor.
        return "default".equals(link.getType()) || "youtube_src".equals(link.getType());
    }

    private static void addImage(String src, String tag, ArrayList<String> imagesInLink,
                                 HashMap<String, String> links, StringBuilder text) {
        if (src == null) return;
        // The key is the image's index before it is added, so key 0 is the first image and 1 the
        // second; a null src adds to neither, which keeps the two aligned.
        links.put(String.valueOf(imagesInLink.size()), tag);
        imagesInLink.add(src);
        text.append(IMAGE);
    }

    /** The value of a tag's attribute, quoted or not, or null. */
    private static String attribute(String tag, String name) {
        // The whitespace required before the name stops src from matching inside data-src.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) return null;
        // Group 1 holds a double-quoted value, 2 a single-quoted one and 3 a bare one.
        return m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }
}
