package lk.bhasha.helakuru.tech_module.config;

/**
 * Endpoint paths end with "/" so the query string follows the collection name directly.
 */
public class AppConfig {

    public static final String BASE_URL = "https://backend.techblog.example/ghost/api/v3/content/";

    // A URL which provides articles according to the limit and the page
    // The URL should be appended with your private API key
    public static final String URL_ARTICLES = BASE_URL + "posts/";

    // A URL which provides tags according to the limit
    // The URL should be appended with your private API key
    public static final String URL_GET_TAGS = BASE_URL + "tags/";
}
