/*
 * A single callback asking the implementer to switch to the clipboard view.
 */
package lk.bhasha.helakuru.listener;

/**
 * Asked to open the keyboard's clipboard view (the keyboard service implements it).
 */
public interface OnClipboardViewOpenListener {

    void openClipboardView();
}
