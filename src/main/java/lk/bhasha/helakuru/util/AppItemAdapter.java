/*
 * Shows an array of AppItem in list rows inflated from a given layout, binding each item's icon,
 * title and description. Both texts are converted by UnicodeUtil.unicode2tsc. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.AppItem;
import lk.bhasha.sdk.views.TextViewPlus;

public class AppItemAdapter extends ArrayAdapter<AppItem> {
    int layoutResId;
    Context context;
    AppItem[] items;

    public AppItemAdapter(Context context, int layoutResourceId, AppItem[] data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.appicon);
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            // Reused rows take the holder from the tag and skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the array kept at construction, so position must be within its bounds.
        AppItem appItem = items[position];
        holder.title.setText(UnicodeUtil.unicode2tsc(appItem.title));
        holder.description.setText(UnicodeUtil.unicode2tsc(appItem.description));
        // icon is taken as a drawable resource id.
        holder.icon.setImageResource(appItem.icon);

        return convertView;
    }

    static final class ViewHolder {
        ImageView icon;
        TextViewPlus title;
        TextViewPlus description;
    }
}
