/*
 * Empty serializable base type that both GovAdView and GovPostList.Post extend.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

public class GovBaseFeature implements Serializable {

}
