/*
 * Callback through which an adapter hands back a computed DiffUtil result, along with the previous
 * and current article lists and itself, so the receiver can apply the change.
 */
package lk.bhasha.helakuru.tech_module.util;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.tech_module.model.Article;

public interface OnDiffUtilCallback {
    void propagateDiffUtilResult(DiffUtil.DiffResult result,
                                 ArrayList<Article> prevIdList,
                                 ArrayList<Article> mainArticleList,
                                 RecyclerView.Adapter callee);
}
