/*
 * Compares an old and a new article list for RecyclerView's DiffUtil. Rows are matched by id and
 * judged equal by bookmark state, title and feature image. A payload is produced only when the
 * title and the image are unchanged.
 */
package lk.bhasha.helakuru.tech_module.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Objects;

import lk.bhasha.helakuru.tech_module.model.Article;

/**
 * The difference between two article lists: items are the same article when their ids match; a
 * change of the bookmark alone goes out as the new article, which the list adapters take as a
 * payload that only refreshes the bookmark icon.
 */
public class ArticleDiffUtil extends DiffUtil.Callback {

    private final ArrayList<Article> oldList;
    private final ArrayList<Article> newList;

    public ArticleDiffUtil(ArrayList<Article> oldList, ArrayList<Article> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // equals is called on the old item's id, so every old article needs a non-null id.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Article oldArticle = oldList.get(oldItemPosition);
        Article newArticle = newList.get(newItemPosition);
        // Only these three fields count, so a change in any other field leaves the row as it is.
        return oldArticle.getIsBookmarked() == newArticle.getIsBookmarked()
                && Objects.equals(oldArticle.getTitle(), newArticle.getTitle())
                && Objects.equals(oldArticle.getFeatureImage(), newArticle.getFeatureImage());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Article oldArticle = oldList.get(oldItemPosition);
        Article newArticle = newList.get(newItemPosition);
        // DiffUtil calls this only for same-id rows whose contents differ. Equal title and image
        // mean the bookmark flag changed, so the new article becomes the payload. Returning null
        // asks for a full rebind of the row.
        if (Objects.equals(oldArticle.getTitle(), newArticle.getTitle())
                && Objects.equals(oldArticle.getFeatureImage(), newArticle.getFeatureImage())) {
            return newArticle;
        }
        return null;
    }
}
