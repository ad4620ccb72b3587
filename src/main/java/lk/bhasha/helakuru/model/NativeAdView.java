/*
 * Subtype of BaseFeature that declares no members of its own.
 */
package lk.bhasha.helakuru.model;

public class NativeAdView  extends BaseFeature {
}
