/*
 * Supplies spinner rows for the sub-categories of one category. The closed view and the drop-down
 * rows use the same layout. A row shows getName_en when the display name of the configuration
 * locale is "English", and otherwise getName_si passed through the rendering engine. The
 * whiteBackground flag forces white backgrounds with black text. Without it, only drop-down rows
 * take color_time_text.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class ClassifiedArrayAdapter extends ArrayAdapter<CategoryList.Category.SubCategory> {

    public final Context context;

    public final boolean whiteBackground;
    /**
     * The same list passed to the ArrayAdapter superclass, so spinner positions index into it
     * directly.
     */
    public final List<CategoryList.Category.SubCategory> subCategories;

    /**
     * Reassigned on each bind, so it only refers to the last row drawn.
     */
    public TextViewPlus spinnerText;

    public final SettRenderingEngine renderingEngine;

    public ClassifiedArrayAdapter(@NonNull Context context, int resource, @NonNull List<CategoryList.Category.SubCategory> objects, boolean whiteBackground) {
        super(context, resource, objects);
        this.context = context;
        this.subCategories = objects;
        this.whiteBackground = whiteBackground;
        renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public View getDropDownView(int position, @Nullable  View convertView, @NonNull ViewGroup parent) {
        // Rows are reused when offered, so the text and colours below must be set again for each
        // position.
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.component_classified_simple_spinner_layout,
                    parent, false);
        }

        spinnerText = convertView.findViewById(R.id.tv_simple_spinner);

        // A position beyond the list keeps whatever text the reused row already had. For example,
        // with two sub-categories, position 2 skips the text update.
        if (subCategories.size() > position) {
            CategoryList.Category.SubCategory subCategoryList = subCategories.get(position);
            if (context.getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
                spinnerText.setText(subCategoryList.getName_en());
            } else {
                spinnerText.setText(renderingEngine.getSettString(subCategoryList.getName_si()));
            }
        }

        // The white style sets both the row and the text view to white so the layout's background
        // does not show through. Without it, drop-down text takes color_time_text.
        if (whiteBackground) {
            convertView.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            spinnerText.setTextColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.black));
            spinnerText.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
        } else {
            spinnerText.setTextColor(context.getResources().getColor(R.color.color_time_text));
        }

        return convertView;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The closed view uses the same layout, bounds check and language choice as the drop-down
        // rows.
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.component_classified_simple_spinner_layout, parent, false);
        }


        spinnerText = convertView.findViewById(R.id.tv_simple_spinner);

        if (subCategories.size() > position) {
            CategoryList.Category.SubCategory subCategoryList = subCategories.get(position);
            if (context.getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
                spinnerText.setText(subCategoryList.getName_en());
            } else {
                spinnerText.setText(renderingEngine.getSettString(subCategoryList.getName_si()));
            }
        }

        // The closed view changes colour only for the white style; otherwise it keeps the layout's
        // colours.
        if (whiteBackground) {
            convertView.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            spinnerText.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            spinnerText.setTextColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.black));
        }

        return convertView;
    }
}
