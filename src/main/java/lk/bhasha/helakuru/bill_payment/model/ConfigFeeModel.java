/*
 * Holds a fee schedule as a list of slabs, each pairing a flat integer fee with an integer min and
 * max range. The classes are plain Serializable holders with no lookup logic, so choosing the slab
 * that fits an amount is left to callers.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;
import java.util.List;

public class ConfigFeeModel implements Serializable {

    private List<ConfigFee> fee_slabs;

    public List<ConfigFee> getFee_slabs() {
        return fee_slabs;
    }

    public void setFee_slabs(List<ConfigFee> fee_slabs) {
        this.fee_slabs = fee_slabs;
    }


    public class ConfigFee implements Serializable {
        private int fee;
        private Range range;

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public Range getRange() {
            return range;
        }

        public void setRange(Range range) {
            this.range = range;
        }

        /**
         * Bounds are stored as given; nothing here checks that min is at most max or that slabs do
         * not overlap.
         */
        public class Range implements Serializable {
            private int min;
            private int max;

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }
    }


}
