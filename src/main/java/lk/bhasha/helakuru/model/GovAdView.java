/*
 * Serializable GovBaseFeature subtype with no state of its own; only its type sets it apart.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

public class GovAdView extends GovBaseFeature implements Serializable {


    public GovAdView (){

    }
}
