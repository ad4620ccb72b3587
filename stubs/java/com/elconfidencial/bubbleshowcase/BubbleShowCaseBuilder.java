// Stand-in for com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder (BubbleShowCase, not served
// here): takes the settings the app gives; show() returns a guide bubble that draws nothing.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;

public class BubbleShowCaseBuilder {
    public BubbleShowCaseBuilder(Activity activity) {
    }

    /**
     * Every setter ignores its value and only returns the builder.
     */
    public BubbleShowCaseBuilder title(String title) {
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        return this;
    }

    public BubbleShowCaseBuilder backgroundColorResourceId(int colorResId) {
        return this;
    }

    public BubbleShowCaseBuilder titleTextSize(int textSize) {
        return this;
    }

    public BubbleShowCaseBuilder descriptionTextSize(int textSize) {
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        return this;
    }

    public BubbleShowCaseBuilder highlightMode(BubbleShowCase.HighlightMode highlightMode) {
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        return this;
    }

    public BubbleShowCase show() {
        return new BubbleShowCase();
    }
}
