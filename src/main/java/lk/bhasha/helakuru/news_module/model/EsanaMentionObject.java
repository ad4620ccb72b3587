/*
 * Mention record filled through setters when a user is picked and read back by id, idf, name and
 * position; tag, profile picture and pro are write-only here.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;

/**
 * A user mentioned in a comment. idf is the "[MN@id]" key that stands for the name in the sent
 * text; startPos is where the name starts when the text is shown again.
 */
public class EsanaMentionObject implements Serializable {

    private String id;
    private String tag;
    private String idf;
    private String userName;
    private String userProfilePicture;
    private String pro;
    /**
     * Being transient, it is left out of Java serialization; -1 marks a mention not yet placed,
     * but a copy restored by deserialization holds 0, because field initializers do not run then.
     */
    private transient int startPos = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIdf() {
        return idf;
    }

    public void setIdf(String idf) {
        this.idf = idf;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
