/*
 * A single callback with a theme's type code and its position within that type's list.
 */
package lk.bhasha.helakuru.listener;

/**
 * Implemented by the themes screen: a theme list reports the picked theme's type (1 colour,
 * 3 custom image, 4 gradient) and its position in that list.
 */
public interface OnThemeSelectedListener {

    void onThemeSelected(int themeType, int position);
}
