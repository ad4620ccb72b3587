/*
 * Parses a link or embed markup snippet into display text, URL, title and a type string. setLink
 * reads text, then href, src and title in a fixed order, so the earliest source to set url wins
 * while later checks can still override type. The constructors and setters set the fields directly
 * instead.
 */
package lk.bhasha.sdk.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {
    private String title;
    private String url;
    private String type; //youtube, youtube_src, script, image, default
    private String text;

    public boolean setLink(String linkText) {
        // This condition always holds because indexOf plus one never exceeds the length; text is
        // what lies between the first '>' and the next '<', or the whole input, which then also
        // becomes url.
        if (linkText.length() >= linkText.indexOf(">" )+1) {
            String linkString = linkText.substring(linkText.indexOf(">") + 1);
            if (linkString.indexOf("<") != -1) {
                text = linkString.substring(0, linkString.indexOf("<"));
            } else {
                text = linkText;
                url = linkText;
            }
        }

        if (linkText.indexOf("href=\"") != -1 || linkText.indexOf("href='") != -1) {
            int hrefIndex = linkText.indexOf("href=\"") != -1 ? linkText.indexOf("href=\"") : linkText.indexOf("href='");
            // The double-quote prefix length also fits href=', both being six characters; the
            // value ends at the first double quote, or at the first single quote when no double
            // quote follows.
            String linkString = linkText.substring(hrefIndex + "href=\"".length());
            if (linkString.indexOf("\"") != -1){
                url = linkString.substring(0, linkString.indexOf("\""));
            } else {
                url = linkString.substring(0, linkString.indexOf("'"));
            }
            if (url.indexOf("youtube.com") != -1 ) {
                type = "youtube";
            }
        }

        if (linkText.indexOf("src=\"") != -1 || linkText.indexOf("src='") != -1) {
            int srcIndex = linkText.indexOf("src=\"") != -1 ? linkText.indexOf("src=\"") : linkText.indexOf("src='");
            // Five is the length of src=" or src='; url takes the src value only when nothing
            // earlier set it.
            String linkString = linkText.substring(srcIndex + 5);
            String srcValue;
            if (linkString.indexOf("\"") != -1){
                srcValue = linkString.substring(0, linkString.indexOf("\""));
            } else {
                srcValue = linkString.substring(0, linkString.indexOf("'"));
            }
            if (url == null) {
                url = srcValue;
            }
            if (srcValue.indexOf("youtube") != -1 ) {
                type = "youtube_src";
            }
        }

        // This also runs for quoted src values and reads up to the next space or '>', so any
        // quotes are included; it only changes url when still null.
        if (linkText.indexOf("src=") != -1) {
            String linkString = linkText.substring(linkText.indexOf("src=") + 4);
            String srcValue;
            if (linkString.indexOf(" ") != -1){
                srcValue = linkString.substring(0, linkString.indexOf(" "));
            } else {
                srcValue = linkString.indexOf(">") != -1 ? linkString.substring(0, linkString.indexOf(">")) : linkString;
            }
            if (url == null) {
                url = srcValue;
            }
            if (srcValue.indexOf("youtube") != -1 ) {
                type = "youtube_src";
            }
        }

        if (linkText.indexOf("title=\"") != -1 || linkText.indexOf("title='") != -1) {
            int titleIndex = linkText.indexOf("title=\"") != -1 ? linkText.indexOf("title=\"") : linkText.indexOf("title='");
            String linkString = linkText.substring(titleIndex + "title=\"".length());
            if (linkString.indexOf("\"") != -1){
                title = linkString.substring(0, linkString.indexOf("\""));
            } else {
                title = linkString.substring(0, linkString.indexOf("'"));
            }
        }
        // A script tag sets script whatever type came before, while an iframe only fills a type
        // that is still unset.
        if (linkText.indexOf("<script ") != -1 ) {
            type = "script";
        }
        if (linkText.indexOf("<iframe ") != -1 && type==null) {
            type = "script";
        }

        if (type ==null ){
            // The extensions are matched anywhere in the input, ignoring case, so "photo.PNG"
            // gives image.
            Pattern pattern = Pattern.compile("jpg|png|gif|bmp|jpeg",Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(linkText);
            if (matcher.find()) {
                type = "image";
            } else {
                type = "default";
            }
        }
        Log.d("Bhahsha Puvath View", "link type " + type);
        // Always returns true.
        return true;
    }

    public Link(){

    }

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
