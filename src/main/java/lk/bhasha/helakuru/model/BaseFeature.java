package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * Common supertype of the items a feed list mixes (news posts, ads, comments, channels), so they
 * can share one list and be cached or passed in a bundle.
 */
public class BaseFeature implements Serializable {

}
