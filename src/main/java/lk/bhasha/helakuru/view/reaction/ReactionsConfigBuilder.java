/*
 * Collects reaction settings through chained setters and passes them unchanged to ReactionsConfig
 * in build(). Any value left unset keeps its default.
 */
package lk.bhasha.helakuru.view.reaction;

import android.content.Context;
import android.graphics.Color;

/**
 * Builds a {@link ReactionsConfig}; icons are 48dp and the bar white unless set.
 */
public class ReactionsConfigBuilder {

    /**
     * With the empty default, the popup has zero width and no icons until withReactions is called.
     */
    private int[] reactions = new int[0];
    private int popupColor = Color.WHITE;
    private int popupAlpha = 255;
    private int reactionSize;

    public ReactionsConfigBuilder(Context context) {
        // Converts 48dp to pixels, truncating. For example, a density of 3.0 gives 144 and a
        // density of 1.5 gives 72. withReactionSize takes pixels, not dp.
        reactionSize = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public ReactionsConfigBuilder withReactions(int[] reactions) {
        this.reactions = reactions;
        return this;
    }

    public ReactionsConfigBuilder withPopupColor(int popupColor) {
        this.popupColor = popupColor;
        return this;
    }

    public ReactionsConfigBuilder withPopupAlpha(int popupAlpha) {
        this.popupAlpha = popupAlpha;
        return this;
    }

    public ReactionsConfigBuilder withReactionSize(int reactionSize) {
        this.reactionSize = reactionSize;
        return this;
    }

    public ReactionsConfig build() {
        return new ReactionsConfig(reactions, popupColor, popupAlpha, reactionSize);
    }
}
