// Stand-in for com.elconfidencial.bubbleshowcase.BubbleShowCase (BubbleShowCase, not served here): a
// guide bubble that is never drawn, so dismissing it does nothing.
package com.elconfidencial.bubbleshowcase;

public class BubbleShowCase {
    BubbleShowCase() {
    }

    public void dismiss() {
    }

    public enum HighlightMode {
        VIEW_SURFACE
    }
}
