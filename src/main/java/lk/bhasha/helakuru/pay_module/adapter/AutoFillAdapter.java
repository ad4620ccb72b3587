/*
 * Shows a list of names in the platform's one-line drop-down layout, leaving row creation and
 * filtering to ArrayAdapter.
 */
package lk.bhasha.helakuru.pay_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Drop-down of names filtered as the user types; each row is tagged with the name it shows.
 */
public class AutoFillAdapter extends ArrayAdapter<String> {

    public AutoFillAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_dropdown_item_1line, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // getItem reads the list as currently filtered, so the tag is the very name the row
        // displays and a handler can read it from the view.
        view.setTag(getItem(position));
        return view;
    }
}
