/*
 * Wraps a list of saved billers together with an API status, on top of whatever BaseFeature
 * contributes. Each Biller carries a nickname, account number, icon code, bill type, id and an
 * is_ofline flag. Four of these are read from JSON keys that differ from the field names, as set
 * by Gson's SerializedName, so renaming those keys means changing the annotations rather than the
 * fields.
 */
package lk.bhasha.helakuru.bill_payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

public class Mybillers extends BaseFeature implements Serializable {
    private List<Biller> data;
    private ApiStatus status;


    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public List<Biller> getData() {
        return data;
    }

    public void setData(List<Biller> billers) {
        this.data = billers;
    }

    /**
     * Static nested, so a Biller can be built and serialized on its own without a Mybillers
     * instance.
     */
    public static class Biller implements Serializable {
        @SerializedName("bill_nickname")
        private String nicName;
        @SerializedName("bill_account_number")
        private String accountNumber;
        @SerializedName("icon_type")
        private int icon;
        @SerializedName("bill_type")
        private int type;
        private String id;
        /**
         * An int flag with no range check here; which values count as set is decided by the code
         * that reads it.
         */
        private int is_ofline;


        public int getIs_ofline() {
            return is_ofline;
        }

        public void setIs_ofline(int is_ofline) {
            this.is_ofline = is_ofline;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public String getNicName() {
            return nicName;
        }

        public void setNicName(String nicName) {
            this.nicName = nicName;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

}
