/*
 * Serializable holder that pairs a tag, a pro_date string and a day-count string with a PayDetails
 * object. Both date values stay as text, so any parsing or date arithmetic happens in the code
 * that reads them.
 */
package lk.bhasha.helakuru.pay_module.model;

import java.io.Serializable;

import lk.bhasha.helakuru.model.PayDetails;

public class ProStarData implements Serializable {
    private String tag;
    private String pro_date;
    private String dateCount;
    /**
     * Java serialization of this class also writes this object, so a PayDetails set here must
     * itself be serializable.
     */
    private PayDetails payDetails;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PayDetails getPayDetails() {
        return payDetails;
    }

    public void setPayDetails(PayDetails payDetails) {
        this.payDetails = payDetails;
    }

    public String getPro_date() {
        return pro_date;
    }

    public void setPro_date(String pro_date) {
        this.pro_date = pro_date;
    }

    public String getDateCount() {
        return dateCount;
    }

    public void setDateCount(String dateCount) {
        this.dateCount = dateCount;
    }
}
