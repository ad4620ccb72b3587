/*
 * Response envelope holding a ResponseStatus and a list of FollowIdObject entries, each with a
 * uid, is_ntfy and topic.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class FollowerSyncCallResponse implements Serializable {

    private ResponseStatus sts;
    private List<FollowIdObject> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<FollowIdObject> getDt() {
        return dt;
    }

    public void setDt(List<FollowIdObject> dt) {
        this.dt = dt;
    }

    /**
     * As a non-static inner class, each FollowIdObject holds a hidden reference to an outer
     * FollowerSyncCallResponse. It needs one to be constructed and is serialized together with it.
     */
    public class FollowIdObject implements Serializable {
        private int uid;
        /**
         * is_ntfy is stored as an int here, while ProfileDetailObject keeps is_ntfy as a boolean.
         */
        private int is_ntfy;
        private String topic;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getIs_ntfy() {
            return is_ntfy;
        }

        public void setIs_ntfy(int is_ntfy) {
            this.is_ntfy = is_ntfy;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }
}
