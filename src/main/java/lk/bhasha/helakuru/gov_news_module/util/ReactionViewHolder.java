/*
 * View holder for a list item that shows reactions. On construction it finds a reaction-count
 * container in the item, then finds three reaction images and a count label inside that container.
 * It exposes all five through getters so that an adapter can fill them.
 */
package lk.bhasha.helakuru.gov_news_module.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.gov_news_module.R;

public class ReactionViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are package-private, so classes in this package can read them directly as well as
     * through the getters.
     */
    View reactionView;
    ImageView reactionOne;
    ImageView reactionTwo;
    ImageView reactionThree;
    TextView txtReactionCount;

    public ReactionViewHolder(View itemView) {
        super(itemView);
        // The container must exist in the item layout. If it is missing, the four lookups below it
        // throw a NullPointerException.
        reactionView = itemView.findViewById(R.id.view_reaction_count);
        reactionOne = reactionView.findViewById(R.id.img_reactiomn_item1_news);
        reactionTwo = reactionView.findViewById(R.id.img_reactiomn_item2_news);
        reactionThree = reactionView.findViewById(R.id.img_reactiomn_item3_news);
        txtReactionCount = reactionView.findViewById(R.id.txt_reactiomn_item_news);
    }

    public View getReactionView() {
        return reactionView;
    }

    public ImageView getReactionOne() {
        return reactionOne;
    }

    public ImageView getReactionTwo() {
        return reactionTwo;
    }

    public ImageView getReactionThree() {
        return reactionThree;
    }

    public TextView getTxtReactionCount() {
        return txtReactionCount;
    }
}
