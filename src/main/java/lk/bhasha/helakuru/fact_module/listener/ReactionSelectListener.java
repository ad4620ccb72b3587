/*
 * Callback that passes a chosen ReactionItem together with its position.
 */
package lk.bhasha.helakuru.fact_module.listener;

import lk.bhasha.helakuru.model.ReactionItem;

public interface ReactionSelectListener {
    void onSelectReaction(ReactionItem item, int position);
}
