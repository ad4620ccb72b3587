/*
 * Shows a row of classified category icons in a RecyclerView, drawing each category with one of
 * two drawable sets depending on whether its selected flag is set. onCreateViewHolder inflates the
 * item layout, the holder caches the icon view, and onBindViewHolder picks the drawable from the
 * category id and attaches a click listener built from the adapter, the position and the category.
 * The adapter keeps the caller's list itself rather than a copy, so selection flags changed
 * through getItemList only show once the affected rows are bound again.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import unnamed.CategoryItemClickListener;

/**
 * Reads the selection state from each category's isSelected flag at bind time, so redrawing after
 * a selection change needs a notify call on the changed positions.
 */
public class ClassifiedCategoryListAdapter extends RecyclerView.Adapter<ClassifiedCategoryListAdapter.CategoryViewHolder> {
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never called against a
     * null list.
     */
    public final List<CategoryList.Category> items;
    public final Fragment fragment;
    public final SettRenderingEngine renderingEngine;
    public int selectedIndex =0;


    /**
     * Looks up the icon view once per holder so that repeated binds of a recycled row do not
     * search the view tree again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.img_classified_category_item);
            TextViewPlus textViewPlus = itemView.findViewById(R.id.tv_classified_category_item);
        }
    }

    /**
     * The context is used only to build the rendering engine; the fragment is kept on the adapter
     * for code that holds the adapter.
     */
    public ClassifiedCategoryListAdapter(Context context, Fragment fragment, List<CategoryList.Category> items) {
        this.items = items;
        this.fragment = fragment;
        this.renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0, for example null -> 0, [] -> 0, three
        // categories -> 3.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    /**
     * Returns the same list instance the adapter binds from, not a copy.
     */
    public List<CategoryList.Category> getItemList() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int cpsition) {
        final CategoryList.Category category = items.get(cpsition);
        // A null entry is skipped completely, so a recycled row keeps the icon and click listener
        // from whatever it last showed.
        if (category != null) {
            if (category.isSelected()) {
                switch (category.getId()) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.classified_cat_00);
                        break;
                    case 1:
                        holder.icon.setImageResource(R.drawable.classified_cat_01);
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.classified_cat_02);
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.classified_cat_03);
                        break;
                    case 4:
                        holder.icon.setImageResource(R.drawable.classified_cat_04);
                        break;
                    case 5:
                        holder.icon.setImageResource(R.drawable.classified_cat_05);
                        break;
                    case 6:
                        holder.icon.setImageResource(R.drawable.classified_cat_06);
                        break;
                    case 7:
                        holder.icon.setImageResource(R.drawable.classified_cat_07);
                        break;
                    case 8:
                        holder.icon.setImageResource(R.drawable.classified_cat_08);
                        break;
                    case 9:
                        holder.icon.setImageResource(R.drawable.classified_cat_09);
                        break;
                    case 10:
                        holder.icon.setImageResource(R.drawable.classified_cat_11);
                        break;
                    case 11:
                        holder.icon.setImageResource(R.drawable.classified_cat_11);
                        break;
                    case 12:
                        holder.icon.setImageResource(R.drawable.classified_cat_10);
                        break;
                    case 13:
                        holder.icon.setImageResource(R.drawable.classified_cat_13);
                        break;
                    // Ids outside 0 to 13, for example -1 or 20, fall back to classified_cat_00.
                    default:
                        holder.icon.setImageResource(R.drawable.classified_cat_00);
                        break;
                }
            } else {
                switch (category.getId()) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_0);
                        break;
                    case 1:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_01);
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_02);
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_03);
                        break;
                    case 4:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_04);
                        break;
                    case 5:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_05);
                        break;
                    case 6:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_06);
                        break;
                    case 7:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_07);
                        break;
                    case 8:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_08);
                        break;
                    case 9:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_09);
                        break;
                    case 10:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_11);
                        break;
                    case 11:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_11);
                        break;
                    case 12:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_10);
                        break;
                    case 13:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_13);
                        break;
                    // Unselected ids outside 0 to 13 fall back to classified_white_cat_0.
                    default:
                        holder.icon.setImageResource(R.drawable.classified_white_cat_0);
                        break;
                }
            }
            // A new listener is set on every bind so the position and category it carries always
            // match the current row, and a recycled view never keeps the listener from its earlier
            // position.
            holder.itemView.setOnClickListener(new CategoryItemClickListener(this, cpsition, category));
        }
        
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = inflater.inflate(R.layout.component_classified_category_item, parent, false);
        return new CategoryViewHolder(view);
    }
}
