/*
 * Renders relationship names for a spinner, using the same single-text layout for the closed view
 * and the drop-down. Each string passes through SettRenderingEngine before display. One list entry
 * is always left out of the count. Once the static selectedPosition is set, item positions shift
 * so that the first entry drops out.
 */
package lk.bhasha.helakuru.rakawarana_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import lk.bhasha.helakuru.rakawarana_module.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class RelationshipAdapter extends ArrayAdapter<String> {

    public static int relationPosition = -1;
    /**
     * Static, so every instance and any outside code share one value. Each new adapter resets it
     * to -1, meaning no selection yet.
     */
    public static int selectedPosition = -1;
    private final Context mContext;

    private final SettRenderingEngine sett;

    public RelationshipAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.mContext = context;
        selectedPosition = -1;
        sett = new SettRenderingEngine(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rawView(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rawView(convertView, position);
    }

    @Override
    public String getItem(int position) {
        // Example with four strings: getCount gives three. Before a selection, positions 0 to 2
        // map to strings 0 to 2. After one, they map to strings 1 to 3, so the first string drops
        // out and the last comes in.
        if (selectedPosition == -1) {
            return super.getItem(position);
        } else {
            return super.getItem(position + 1); //once a selection has been made, positions are shifted by one
        }
    }

    @Override
    public int getCount() {
        return super.getCount() - 1; //one entry of the list is never shown
    }

    private View rawView(View convertView, int position) {
        ViewHolder vh;
        String item = getItem(position);
        View view;
        // A recycled row already holds its ViewHolder in its tag, so inflation and the lookup
        // happen only for new rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.component_relationship_item, null, false);
            vh = new ViewHolder();
            vh.tvName = view.findViewById(R.id.tv_relation_name);

            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        // The entry equal to the text_relationship resource is centred and all other entries are
        // start-aligned. Both are converted through the rendering engine the same way.
        if (!item.equals(mContext.getResources().getString(R.string.text_relationship))) {
            vh.tvName.setGravity(Gravity.START);
            vh.tvName.setText(sett.getSettString(item));
        } else {
            vh.tvName.setGravity(Gravity.CENTER);
            vh.tvName.setText(sett.getSettString(item));
        }
        return view;
    }

    private class ViewHolder {
        TextViewPlus tvName;
    }

}
