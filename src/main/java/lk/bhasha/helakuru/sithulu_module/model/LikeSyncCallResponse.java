/*
 * Response envelope whose dt carries three int arrays, s_like, c_like and r_like, next to a
 * ResponseStatus.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class LikeSyncCallResponse implements Serializable {
    private ResponseStatus sts;
    private LikeData dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public LikeData getDt() {
        return dt;
    }

    public void setDt(LikeData dt) {
        this.dt = dt;
    }

    /**
     * Non-static inner class: each LikeData needs an enclosing LikeSyncCallResponse to be created
     * and carries that instance along when serialized.
     */
    public class LikeData implements Serializable {
        /**
         * Arrays are stored and returned by reference, so writing into a returned array changes
         * this object; unset arrays are null.
         */
        private int[] s_like;
        private int[] c_like;
        private int[] r_like;

        public int[] getS_like() {
            return s_like;
        }

        public void setS_like(int[] s_like) {
            this.s_like = s_like;
        }

        public int[] getC_like() {
            return c_like;
        }

        public void setC_like(int[] c_like) {
            this.c_like = c_like;
        }

        public int[] getR_like() {
            return r_like;
        }

        public void setR_like(int[] r_like) {
            this.r_like = r_like;
        }
    }
}
