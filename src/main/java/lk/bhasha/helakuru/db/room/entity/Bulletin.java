/*
 * Holds one bulletin both as it arrives in JSON, under the @SerializedName keys, and as a row of
 * the bulletin table, whose columns carry the same names. BulletinDao's reads filter on these
 * fields: static equal to 1 or not, priority 1 to 3, active compared with the text '1',
 * bulletin_type, and expireTimeLong compared with the caller's time. The getters and setters only
 * copy values.
 */
package lk.bhasha.helakuru.db.room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card on the home screen (bulletin_type "bulletin") or the welcome notice shown once after
 * setup ("welcome"), from the server or a bulletin push. Static cards stay; others show until
 * expire_time (epoch millis). active "1" marks a card in use.
 */
public class Bulletin implements Serializable {
    /**
     * Primary key of the bulletin table; inserting a bulletin whose id is already stored replaces
     * the old row.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("cover")
    private String cover;
    @SerializedName("title_en")
    private String titleEn;
    @SerializedName("body_en")
    private String bodyEn;
    @SerializedName("button_en")
    private String buttonTitleEn;
    @SerializedName("btn_title")
    private String btnTitle;
    @SerializedName("click_type")
    private String clickType;
    /**
     * A value of 1 marks a static card, which getStaticBulletin picks and the dynamic, priority 2
     * and priority 3 reads skip.
     */
    @SerializedName("static")
    private int cardStatic;
    /**
     * Sorted ascending for the static card, so 1 wins over 2; the dynamic reads take 2 and 3, the
     * top-priority read takes 1 and 2, and deleteHighPriorityBulletins removes 1 to 3.
     */
    @SerializedName("priority")
    private int priority;
    @SerializedName("bulletin_type")
    private String bulletinType;
    @SerializedName("icon")
    private String icon;
    @SerializedName("body")
    private String body;
    @SerializedName("button_color")
    private String buttonColor;
    /**
     * Stored as TEXT, so the DAO compares it with the string '1', not with a number.
     */
    @SerializedName("active")
    private String active;
    /**
     * Compared with the time passed in: with now = 5000, a card expiring at 6000 is still
     * returned, and one expiring at 5000 is removed by deleteBulletins.
     */
    @SerializedName("expire_time")
    private long expireTimeLong;
    @SerializedName("date_time")
    private long dateTimeLong;
    /**
     * Kept in the TEXT column click_action, so a write turns it into text and a read parses it
     * back.
     */
    @SerializedName("click_action")
    private ClickAction click_action;
    /** Button text colour. */
    public String btcol;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getBodyEn() {
        return bodyEn;
    }

    public void setBodyEn(String bodyEn) {
        this.bodyEn = bodyEn;
    }

    public String getButtonTitleEn() {
        return buttonTitleEn;
    }

    public void setButtonTitleEn(String buttonTitleEn) {
        this.buttonTitleEn = buttonTitleEn;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public int getCardStatic() {
        return cardStatic;
    }

    public void setCardStatic(int cardStatic) {
        this.cardStatic = cardStatic;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getBulletinType() {
        return bulletinType;
    }

    public void setBulletinType(String bulletinType) {
        this.bulletinType = bulletinType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getExpireTimeLong() {
        return expireTimeLong;
    }

    public void setExpireTimeLong(long expireTimeLong) {
        this.expireTimeLong = expireTimeLong;
    }

    public long getDateTimeLong() {
        return dateTimeLong;
    }

    public void setDateTimeLong(long dateTimeLong) {
        this.dateTimeLong = dateTimeLong;
    }

    public ClickAction getClick_action() {
        return click_action;
    }

    public void setClick_action(ClickAction click_action) {
        this.click_action = click_action;
    }

    /**
     * Returns the same field as getClick_action.
     */
    public ClickAction getClickAction() {
        return click_action;
    }
}
