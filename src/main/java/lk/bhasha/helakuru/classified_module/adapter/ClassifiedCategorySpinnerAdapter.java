/*
 * Feeds category entries into a spinner, drawing the closed view and the drop-down rows from one
 * shared layout with a text label and a tinted icon. getView and getDropDownView reuse or inflate
 * a row and pass it to bindView, which picks the English or Sinhala name, looks up an icon by
 * category id and applies a tint. A static selectedPosition changes both getCount and getItem:
 * while it is -1 every entry is listed, and otherwise the first entry is hidden and positions move
 * up by one. The static is shared by all instances, and each constructor resets it to -1.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class ClassifiedCategorySpinnerAdapter extends ArrayAdapter<CategoryList.Category> {
    public final Context context;
    /**
     * When true every row is drawn black on white, overriding the selected and unselected styling
     * in bindView.
     */
    public final boolean highlighted;
    public final SettRenderingEngine renderingEngine;
    /**
     * These hold the views from the most recent bindView call, whichever row that was.
     */
    public TextViewPlus textView;
    public ImageView imageView;
    /**
     * -1 means nothing is selected. Because the field is static, creating any new adapter clears
     * the selection for every other instance.
     */
    public static int selectedPosition;

    public ClassifiedCategorySpinnerAdapter(@NonNull Context context, int resource, @NonNull List<CategoryList.Category> objects, boolean highlighted) {
        super(context, resource, objects);
        this.context = context;
        this.highlighted = highlighted;
        selectedPosition = -1;
        this.renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public int getCount() {

        // Matches the shift in getItem. For example, with 14 categories and a selection set, the
        // spinner lists 13 rows and row 0 shows the underlying entry at index 1.
        if (selectedPosition == -1) {
            return super.getCount();
        } else {
            return super.getCount() - 1;
        }
    }

    // Once a category is selected, the first entry is hidden and positions shift by one.
    @Nullable
    @Override
    public CategoryList.Category getItem(int position) {
        if (selectedPosition == -1) {
            return super.getItem(position);
        } else {
            return super.getItem(position + 1);
        }
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled view when one is given and inflates a new one only when it is null.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.component_clasified_spinner_custom_layout, parent, false);
        }
        // false marks the closed spinner view, which gets no extra padding and can take the
        // selected styling.
        bindView(convertView, position, false);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.component_clasified_spinner_custom_layout, parent, false);
        }
        // true marks a drop-down row, which gets vertical padding and is never drawn with the
        // selected styling.
        bindView(convertView, position, true);
        return convertView;
    }

    /**
     * Uses getItem, so position is in the shifted coordinates described above.
     */
    public final void bindView(View convertView, final int position, boolean inflate) {
        textView = convertView.findViewById(R.id.tv_custom_spinner_category);
        imageView = convertView.findViewById(R.id.img_category_spinner);
        if (inflate) {
            // Padding values are in raw pixels, not dp.
            imageView.setPadding(0, 8, 5, 8);
            convertView.setPadding(0, 8, 0, 8);
        }
        CategoryList.Category category = getItem(position);

        // The map is rebuilt on every bind and keyed by the id as a string. Only ids 1 to 13 have
        // an icon.
        HashMap<String, Integer> iconView = new HashMap<>();
        iconView.put("1", R.drawable.cat_01_vehicles_dark);
        iconView.put("2", R.drawable.cat_02_electronics_dark);
        iconView.put("3", R.drawable.cat_03_property_dark);
        iconView.put("4", R.drawable.cat_04_fashion_dark);
        iconView.put("5", R.drawable.cat_05_hobby_dark);
        iconView.put("6", R.drawable.cat_06_garden_dark);
        iconView.put("7", R.drawable.cat_07_animals_dark);
        iconView.put("8", R.drawable.cat_08_industry_dark);
        iconView.put("9", R.drawable.cat_09_jobs_dark);
        iconView.put("10", R.drawable.cat_10_services_dark);
        iconView.put("11", R.drawable.cat_11_education_dark);
        iconView.put("12", R.drawable.cat_12_food_dark);
        iconView.put("13", R.drawable.cat_13_other_dark);

        if (category != null) {
            // The English name is used only when the locale's display name is exactly "English".
            // Any other result uses the Sinhala name, passed through the rendering engine.
            String language = context.getResources().getConfiguration().locale.getDisplayLanguage();

            if (language.equals("English")) {

                textView.setText(category.getName_en());
            } else {

                textView.setText(renderingEngine.getSettString(category.getName_si()));
            }
            // An id of -1 hides the icon. A visible id with no map entry, such as 0 or 14, keeps
            // whatever image the recycled view already had.
            if (category.getId() == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Integer s = iconView.get(String.valueOf(category.getId()));
                if (s!=null)
                imageView.setImageResource(s);
            }

        }
        // Checked in order: highlighted first, then the closed view at the selected position, then
        // the default tint. The last branch does not set a text colour, so the text keeps the
        // colour the recycled view had.
        if (highlighted) {
            textView.setTextColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.black));
            textView.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            convertView.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
        } else if (selectedPosition == position && !inflate) {
            imageView.setColorFilter(context.getResources().getColor(lk.bhasha.helakuru.R.color.black), PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.black));
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color.color_time_text), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns the text view from the last bindView call, not the view for any particular position.
     */
    public TextView getTvNameSpinner() {
        return textView;
    }

    public ImageView getImgCustomSpinner() {
        return imageView;
    }
}
