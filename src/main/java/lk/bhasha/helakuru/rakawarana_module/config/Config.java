/*
 * Holds the endpoint addresses for the module, with the provisioning calls built by appending a
 * path to a single base URL.
 */
package lk.bhasha.helakuru.rakawarana_module.config;

public class Config {

    public static final String RAKAWARANA_BASE_URL = "https://insurance.example/modules/insurance/api/Provision";
    public static final String RAKWARANA_QUESTION_URL = "https://links.example/rakawarana_policy";

    /**
     * These are compile-time concatenations, so changing the base URL moves every provisioning
     * endpoint together.
     */
    public static final String RAKAWARANA_VERIFY_URL = RAKAWARANA_BASE_URL + "/Verify";
    public static final String RAKAWARANA_ACTIVATE_URL = RAKAWARANA_BASE_URL + "/Activate";
    public static final String RAKAWARANA_DEACTIVATE_URL = RAKAWARANA_BASE_URL + "/Deactivate";
    public static final String RAKAWARANA_GET_POLICY_DETAILS_URL = RAKAWARANA_BASE_URL + "/PolicyDetails";
    public static final String RAKAWARANA_REQUEST_CALL_URL = RAKAWARANA_BASE_URL + "/requestCall";

}
