/*
 * Parses a single HTML-like fragment, such as an anchor, img, script or iframe tag, into link
 * text, a URL and a type string. setLink fills the fields in order: the text between the first '>'
 * and the next '<', then the URL from a quoted href, then from a src attribute when href gave
 * none, and last a type. A script tag overrides any type set from the URL, while the image and
 * default types apply only when nothing else set one. The other constructor and the setters fill
 * the fields directly without parsing.
 */
package lk.bhasha.helakuru.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {
    private String title;
    private String url;
    private String type;
    private String text;

    public boolean setLink(String anchor) {
        if (anchor.length() >= anchor.indexOf(">") + 1) {
            String linkContent = anchor.substring(anchor.indexOf(">") + 1);

            if(linkContent.indexOf("<") != -1){
                this.text = linkContent.substring(0, linkContent.indexOf("<"));
            }
            else {
                this.url = anchor;
                this.text = anchor;
            }

        }

        if(anchor.indexOf("href=\"") != -1 || anchor.indexOf("href='" ) != -1){
            // the attribute may be quoted with either double or single quotes
            int hrefIndex = anchor.indexOf("href=\"");
            if (hrefIndex == -1) {
                hrefIndex = anchor.indexOf("href='");
            }
            // Both search strings are six characters long, so adding 6 lands just after the
            // opening quote whichever form matched.
            String link = anchor.substring(hrefIndex + 6);

            if(link.indexOf("\"") != -1) {
                this.url = link.substring(0, link.indexOf("\""));
            }
            else {
                this.url = link.substring(0, link.indexOf("'"));
            }
            if (this.url.indexOf("youtube.com")!=-1) {
                this.type = "youtube";
            }
        }

        if(anchor.indexOf("src=\"") != -1 || anchor.indexOf("src='" ) != -1){
            int srcIndex = anchor.indexOf("src=\"");
            if (srcIndex == -1) {
                srcIndex = anchor.indexOf("src='");
            }
            String link = anchor.substring(srcIndex + 5);
            String src;

            if(link.indexOf("\"") != -1) {
                src = link.substring(0, link.indexOf("\""));
            }
            else {
                src = link.substring(0, link.indexOf("'"));
            }
            // A URL from href takes precedence; src only fills the URL when href set none, though
            // it can still set the type.
            if (this.url==null) {
                this.url = src;
            }
            if (src.indexOf("youtube")!=-1) {
                this.type = "youtube_src";
            }
        }
        // Unquoted form: the value runs to the next space, or else to '>' or the end.
        if(anchor.indexOf("src=") != -1 ) {
            String link = anchor.substring(anchor.indexOf("src=") + 4);
            String src;

            if(link.indexOf(" ") != -1) {
                src = link.substring(0, link.indexOf(" "));
            }
            else {
                src = link.indexOf(">") != -1 ? link.substring(0, link.indexOf(">")) : link;
            }
            if (this.url==null) {
                this.url = src;
            }
            if (src.indexOf("youtube")!=-1) {
                this.type = "youtube_src";
            }
        }
        String linkTitle = null;
        if(anchor.indexOf("title=\"") != -1 || anchor.indexOf("title='" ) != -1){
            String link = anchor.substring(anchor.indexOf("title=\"") + 7);

            if(link.indexOf("\"") != -1) {
                linkTitle = link.substring(0, link.indexOf("\""));
            }
            else {
                linkTitle = link.substring(0, link.indexOf("'"));
            }
        }
        // A script tag replaces any type set above, while an iframe only gets the script type when
        // none is set yet.
        if (anchor.indexOf("<script ")!=-1) {
            this.type = "script";
        }
        if (anchor.indexOf("<iframe ")!=-1 && this.type==null) {
            this.type = "script";
        }
        if (this.type==null) {
            String patternString = "jpg|png|gif|bmp|jpeg";

            Pattern pattern = Pattern.compile(patternString,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(anchor);
            // Any occurrence of these letters anywhere in the fragment counts, case-insensitively,
            // not only a file extension.
            while (matcher.find()) {
                this.type = "image";
            }
        }
        if (this.type==null) {
            this.type = "default";
        }
        Log.d("Bhahsha Puvath View", "link type "+this.type);
        return true;
    }

    public Link(){}

    public Link(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
