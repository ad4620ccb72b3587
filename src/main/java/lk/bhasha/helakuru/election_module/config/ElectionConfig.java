/*
 * Endpoint URLs the election module fetches. The results, division and asset-file URLs share one
 * base, and the district and party URLs share another.
 */
package lk.bhasha.helakuru.election_module.config;

public class ElectionConfig {

    private static final String BASE_URL_2024 = "https://app.example/modules/election/api/";
    private static final String BASE_URL_ASSETS_2024 = "https://app.example/modules/election/api/application/assets";

    public static final String ELECTION_URL = BASE_URL_2024 + "Extauth/results";
    public static final String DIVISION_URL = BASE_URL_2024 + "Extauth/all_result";

    public static final String DISTRICT_URL = "https://results.app.example/api/election/district";

    public static final String ALL_PARTIES_URL = "https://results.app.example/api/election/parties";

    public static final String ALL_DIVISIONS_FILE_URL = BASE_URL_ASSETS_2024 + "/division_list_android.json";
    public static final String ALL_PARTIES_FILE_URL = BASE_URL_ASSETS_2024 + "/party_list.json";
}
