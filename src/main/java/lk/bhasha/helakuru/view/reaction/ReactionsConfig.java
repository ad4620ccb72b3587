/*
 * Holds the values ReactionsConfigBuilder collects. The constructor and fields are
 * package-private, so only code in this package builds or reads it. The array is kept as given,
 * not copied here.
 */
package lk.bhasha.helakuru.view.reaction;

/**
 * What a {@link ReactionPopup} shows: the reactions' icons in order, the bar's colour and alpha
 * (0-255) and each icon's size in pixels.
 */
public class ReactionsConfig {

    final int[] reactions;
    final int popupColor;
    final int popupAlpha;
    final int reactionSize;

    ReactionsConfig(int[] reactions, int popupColor, int popupAlpha, int reactionSize) {
        this.reactions = reactions;
        this.popupColor = popupColor;
        this.popupAlpha = popupAlpha;
        this.reactionSize = reactionSize;
    }
}
