/*
 * Response envelope pairing a ResponseStatus in sts with one AddedReply in dt; both stay null
 * until set.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class AddReplyCommentResponse implements Serializable {
    private ResponseStatus sts;
    private AddedReply dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public AddedReply getDt() {
        return dt;
    }

    public void setDt(AddedReply dt) {
        this.dt = dt;
    }

    /**
     * Static nested, so it can be created and deserialized without an AddReplyCommentResponse
     * instance. Its ctyp, isment and mentions fields share names and types with those in
     * AddReplyRequestObject.
     */
    public static class AddedReply implements Serializable {

        private int ctyp;
        private int id;
        private String pst;
        private int isment;
        /**
         * No code here keeps mentions consistent with isment. getMentions hands back the stored
         * list itself, so edits made through it change this object.
         */
        private List<MentionObject> mentions;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPst() {
            return pst;
        }

        public void setPst(String pst) {
            this.pst = pst;
        }

        public int getCtyp() {
            return ctyp;
        }

        public void setCtyp(int ctyp) {
            this.ctyp = ctyp;
        }

        public int getIsment() {
            return isment;
        }

        public void setIsment(int isment) {
            this.isment = isment;
        }

        public List<MentionObject> getMentions() {
            return mentions;
        }

        public void setMentions(List<MentionObject> mentions) {
            this.mentions = mentions;
        }
    }
}
