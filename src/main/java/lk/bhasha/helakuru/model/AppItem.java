/*
 * Plain holder with public fields that code sets and reads directly.
 */
package lk.bhasha.helakuru.model;

/** One row of util.AppItemAdapter: an icon with a title and a description. */
public class AppItem {
    public int icon;
    public String title;
    public String description;
}
