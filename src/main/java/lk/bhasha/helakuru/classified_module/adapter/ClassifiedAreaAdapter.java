/*
 * Supplies the rows of a spinner that lists areas. The closed view and the drop-down rows inflate
 * the same layout and show each area's name. If the display name of the configuration locale is
 * "English", a row uses getName_en. Otherwise it uses getName_si passed through the rendering
 * engine. The whiteBackground flag forces white backgrounds with black text. Without it, only
 * drop-down rows change, taking color_time_text.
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
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class ClassifiedAreaAdapter extends ArrayAdapter<ClassifiedArea.Area> {

    /**
     * The same list given to the ArrayAdapter superclass, so positions here match the spinner's
     * items.
     */
    public final List<ClassifiedArea.Area> areas;
    public final Context context;

    /**
     * Overwritten on every getView or getDropDownView call, so it only refers to the most recently
     * bound row.
     */
    public TextViewPlus spinnerText;

    public final SettRenderingEngine renderingEngine;

    public final boolean whiteBackground;

    /**
     * whiteBackground is fixed when the adapter is built and is applied the same way to every row.
     */
    public ClassifiedAreaAdapter(@NonNull Context context, int resource, @NonNull List<ClassifiedArea.Area> objects, boolean whiteBackground) {
        super(context, resource, objects);
        this.context = context;
        this.areas = objects;
        this.whiteBackground = whiteBackground;

        renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public View getDropDownView(int position, @Nullable  View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only inflated when none is offered, so text and colours
        // must be set on every call.
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.component_classified_simple_spinner_layout,
                    parent, false);
        }
        spinnerText = convertView.findViewById(R.id.tv_simple_spinner);

        // Display the area name in the current language
        if (context.getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
            spinnerText.setText(areas.get(position).getName_en());
        } else {
            spinnerText.setText(renderingEngine.getSettString(areas.get(position).getName_si()));
        }

        // Without the flag, drop-down text takes color_time_text and the row background comes from
        // the layout.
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

        // The closed spinner view reuses the drop-down layout and the same language choice. There
        // is no bounds check, so position must be within areas.
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.component_classified_simple_spinner_layout, parent, false);
        }

        spinnerText = convertView.findViewById(R.id.tv_simple_spinner);

        // Display the area name in the current language
        if (context.getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
            spinnerText.setText(areas.get(position).getName_en());
        } else {
            spinnerText.setText(renderingEngine.getSettString(areas.get(position).getName_si()));
        }

        // Unlike the drop-down, this view keeps the layout's colours when whiteBackground is
        // false.
        if (whiteBackground) {
            convertView.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            spinnerText.setBackgroundColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            spinnerText.setTextColor(context.getResources().getColor(lk.bhasha.helakuru.R.color.black));
        }

        return convertView;
    }
}
