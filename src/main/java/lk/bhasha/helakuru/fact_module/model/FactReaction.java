package lk.bhasha.helakuru.fact_module.model;

/**
 * Reaction counts of a fact, comment or reply.
 */
public class FactReaction extends BaseModel {
    private int like;
    private int love;
    private int haha;
    private int wow;
    private int sad;
    private int angry;

    public FactReaction() {
    }

    public FactReaction(int like, int love, int haha, int wow, int sad, int angry) {
        this.like = like;
        this.love = love;
        this.haha = haha;
        this.wow = wow;
        this.sad = sad;
        this.angry = angry;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public int getHaha() {
        return haha;
    }

    public void setHaha(int haha) {
        this.haha = haha;
    }

    public int getWow() {
        return wow;
    }

    public void setWow(int wow) {
        this.wow = wow;
    }

    public int getSad() {
        return sad;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public int getAngry() {
        return angry;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }
}
