/*
 * Carries no data of its own; the type alone marks the row as an ad.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * Marks an ad slot in a news list (the server sends it as id -101).
 */
public class AdView extends BaseFeature implements Serializable {

    public AdView() {
    }
}
