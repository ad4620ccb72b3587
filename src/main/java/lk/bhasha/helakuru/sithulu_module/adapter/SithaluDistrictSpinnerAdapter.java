/*
 * Supplies a Spinner with strings and draws every row, closed or in the drop-down, through rowview
 * from one custom layout. Which backing entries appear depends on getCount and getItem together
 * with the static selectedPosition shared across adapters. rowview fetches through getItem, so the
 * drawn rows follow that shift.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Spinner adapter for the districts, in the same form as the month adapter: the backing list ends in one
 * extra entry hidden by getCount, and the placeholder entry is shown in hint colour.
 */
public class SithaluDistrictSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Static, so it is shared by every instance and reset to -1 by each new adapter. While it is
     * -1 items map one to one; otherwise every position moves up one, hiding the first entry.
     */
    public static int selectedPosition = -1, astroPositon = -1;
    /**
     * Used to reach the layout inflater and to look up colours.
     */
    private final Context mActivity;


    /**
     * ArrayAdapter receives resource and textViewResourceId, but rowview inflates a fixed layout
     * of its own and never reads them.
     */
    public SithaluDistrictSpinnerAdapter(@NonNull Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.mActivity = context;
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return rowview(convertView, position, false);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return rowview(convertView, position, true);
    }

    @Nullable
    @Override
    public String getItem(int position) {

        // Example: with 26 backing entries getCount gives 25; unshifted, positions 0 to 24 read
        // entries 0 to 24, and shifted they read entries 1 to 25.
        if (selectedPosition == -1) {
            return super.getItem(position);
        } else {
            // With the shift, the last visible position reads the final backing entry; getCount's
            // minus one keeps it in range.
            return super.getItem(position + 1);
        }
    }

    private View rowview(View convertView, int position, boolean isDropDown) {

        String data = getItem(position);
        viewHolder holder;
        View rowview = null;

        // Inflates only when no recycled view is offered; the holder stored as the tag saves a
        // findViewById call on reuse.
        if (convertView == null) {

            holder = new viewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row layout's root layout params are not applied.
            rowview = inflater.inflate(R.layout.component_profile_info_update_spinner_raw, null, false);

            holder.tvData = rowview.findViewById(R.id.tv_spinner_item);
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            rowview = convertView;
        }

        if (isDropDown) {
            holder.tvData.setBackgroundColor(mActivity.getResources().getColor(R.color.color_profile_info_dialog_edit_text_bg));
            // Drop-down rows get their own background and padding; closed rows are left as
            // inflated, and a view reused from the drop-down keeps these.
            holder.tvData.setPadding(30,30,30,30);
        }
        // data is assumed non-null; a null entry in the backing list throws here.
        if (data.equals("දිස්ත්‍රික්කය")) {
            // Only an entry equal to the placeholder string gets the hint colour; all others take
            // the white colour below.
            holder.tvData.setTextColor(mActivity.getResources().getColor(R.color.color_profile_info_dialog_hint));
        } else {
            holder.tvData.setTextColor(mActivity.getResources().getColor(R.color.white));
        }

        holder.tvData.setText(data);

        return rowview;
    }

    @Override
    public int getCount() {
        // One fewer item than the backing list; an empty list would give -1.
        return (super.getCount() - 1);
    }

    /**
     * Keeps the row's text view and is stored as the row view's tag.
     */
    private class viewHolder {
        TextViewPlus tvData;
    }
}
