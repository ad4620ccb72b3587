/*
 * Two levels of lists: data holds groups, each with its own id and providers, and each provider
 * holds the id, name and online flag a caller reads.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;
import java.util.List;

/**
 * Billers the service pays, in groups (id 1 utilities, 2 insurance); a provider's id is the
 * bill type sent with a payment and kept on saved billers.
 */
public class BillProviderResponse implements Serializable {
    private ApiStatus status;
    private List<ProviderListData> data;

    public ApiStatus getStatus() {
        return status;
    }

    public List<ProviderListData> getData() {
        return data;
    }

    public static class ProviderListData implements Serializable {
        private int id;
        private List<ProviderData> providers;

        public int getId() {
            return id;
        }

        public List<ProviderData> getProviders() {
            return providers;
        }
    }

    public static class ProviderData implements Serializable {
        private int id;
        private String provider;
        private boolean is_online;

        public int getId() {
            return id;
        }

        public String getProvider() {
            return provider;
        }

        /**
         * The one setter in these replies, so a provider's name can be replaced after the reply is
         * read; ids and the online flag cannot.
         */
        public void setProvider(String provider) {
            this.provider = provider;
        }

        public boolean isIs_online() {
            return is_online;
        }
    }
}
