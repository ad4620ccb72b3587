/*
 * Supplies rows for a spinner-style list of strings, where the collapsed view and the opened
 * dropdown share one layout and one holder but get different padding and background. getView and
 * getDropDownView both route into rowview with a flag, which inflates a row only when there is
 * nothing to recycle and keeps its text view in the view's tag.
 */
package lk.bhasha.helakuru.reload_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lk.bhasha.helakuru.reload_module.R;

public class DropdawnAdapter extends ArrayAdapter<String> {

    private Context mContext;

    public DropdawnAdapter(Context context, int res, int textViewResourceId, String[] objects) {
        super(context, res, textViewResourceId, objects);
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position, false);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * A recycled row's tag is cast to viewHolder, so convertView must come from this method. Each
     * call resets padding, background, text colour, text and alpha, so nothing from the other mode
     * survives recycling.
     */
    private View rowview(View convertView, int position, boolean isDrop) {
        viewHolder holder;
        View rowview = convertView;

        if (convertView == null) { // If there's nothing to recycle, initialize it

            holder = new viewHolder();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(R.layout.component_feed_item, null, false);

            holder.tvFeedCat = rowview.findViewById(R.id.tv_feed_item);

            rowview.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Dropdown rows get taller padding and a solid background. The collapsed view uses small
        // padding, extra right padding to leave space on that side, and a transparent background.
        if (isDrop) {
            holder.tvFeedCat.setPadding(15, 25, 20, 25);
            holder.tvFeedCat.setBackgroundColor(mContext.getResources().getColor(R.color.color_background_reload));
        } else {
            holder.tvFeedCat.setPadding(5, 5, 75, 5);
            holder.tvFeedCat.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
        }

        holder.tvFeedCat.setTextColor(mContext.getResources().getColor(R.color.reload_grey_text));
        holder.tvFeedCat.setText(getItem(position));
        holder.tvFeedCat.setAlpha(Float.parseFloat("0.8"));

        return rowview;
    }

    private class viewHolder {

        TextView tvFeedCat;
    }
}
