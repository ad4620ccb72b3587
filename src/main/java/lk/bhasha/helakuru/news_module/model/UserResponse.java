package lk.bhasha.helakuru.news_module.model;

/**
 * Reply to logging the news user; only its arrival is used.
 */
public class UserResponse {
}
