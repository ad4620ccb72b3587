package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * Common supertype for the items of a feed (posts, comments, ads, categories, channels), so they
 * can share one list.
 */
public class BaseFeature implements Serializable {

}
