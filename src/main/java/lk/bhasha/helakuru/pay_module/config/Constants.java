/*
 * Pairs bank names with codes by array index.
 */
package lk.bhasha.helakuru.pay_module.config;

/**
 * The banks a HelaPay account can be registered with: names and their bank codes, in the same order.
 */
public class Constants {

    public static final String[] BANK_LIST = {
            "Bank of Ceylon",
            "People's Bank",
            "Commercial Bank",
            "Hatton National Bank",
            "Sampath Bank",
            "Seylan Bank",
            "Nations Trust Bank",
            "National Savings Bank"
    };

    /**
     * Entry i here belongs to BANK_LIST[i]. Both arrays have eight entries, and adding or
     * reordering one without the other mismatches names and codes.
     */
    public static final int[] BANK_CODES = {7010, 7135, 7056, 7083, 7278, 7287, 7162, 7719};
}
