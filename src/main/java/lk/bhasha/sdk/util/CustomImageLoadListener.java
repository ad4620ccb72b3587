/*
 * Declares an empty public class with no fields or methods.
 */
package lk.bhasha.sdk.util;

public class CustomImageLoadListener {
}
