// Stand-in for com.elconfidencial.bubbleshowcase.BubbleShowCaseListener (BubbleShowCase, not served
// here). The stand-in bubble is never shown, so these are never called.
package com.elconfidencial.bubbleshowcase;

public interface BubbleShowCaseListener {
    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);
}
