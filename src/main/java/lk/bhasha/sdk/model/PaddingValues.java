/*
 * Four public mutable pixel values with no logic. All start at 0.
 */
package lk.bhasha.sdk.model;

/**
 * Padding in pixels that the article renderer puts around its text and image views.
 */
public class PaddingValues {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
