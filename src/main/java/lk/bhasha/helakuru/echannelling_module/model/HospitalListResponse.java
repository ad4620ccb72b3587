/*
 * Wraps a server reply whose data is a string-to-string hospital map.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.HashMap;

@SuppressWarnings("unused")
public class HospitalListResponse extends EChannelingServerResponse {
    public class HospitalListData {
        private final HashMap<String, String> hosMap;

        /**
         * Package-private and non-static, so only same-package code can build one, through an
         * enclosing instance. The final field fixes the reference, but the returned map stays
         * mutable.
         */
        HospitalListData(HashMap<String, String> hosMap) {
            this.hosMap = hosMap;
        }

        public HashMap<String, String> getHosMap() {
            return hosMap;
        }
    }

    private HospitalListData data;

    public HospitalListData getData() {
        return data;
    }

    public void setData(HospitalListData data) {
        this.data = data;
    }
}
