/*
 * Foreground colour span that also carries an id, a profile picture string and a pro flag
 * alongside its colour.
 */
package lk.bhasha.helakuru.news_module.util;

import android.text.style.ForegroundColorSpan;

public class EsanaForegroundColorSpanWithId extends ForegroundColorSpan {

    String id;
    String proPic;
    boolean isPro;

    /**
     * With this constructor id and proPic stay null and isPro stays false until the setters are
     * called.
     */
    public EsanaForegroundColorSpanWithId(int color) {
        super(color);
    }

    public EsanaForegroundColorSpanWithId(int color, String id, String proPic, boolean isPro) {
        super(color);
        this.id = id;
        this.proPic = proPic;
        this.isPro = isPro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProPic() {
        return proPic;
    }

    public void setProPic(String proPic) {
        this.proPic = proPic;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }
}
