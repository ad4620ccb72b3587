/*
 * Backs a spinner of saved phone numbers that, when any numbers exist, adds one extra trailing row
 * showing an "other" label instead of a number. getCount reports the list size plus one, and
 * getItem returns a placeholder SavedNumber for that extra position. This lets both view methods
 * call getItem for every position and recognise the extra row by comparing the position with the
 * list size. Dropdown rows forward taps and long presses to an OnLongClickSpinner set from
 * outside, while the collapsed view is made non-clickable.
 */
package lk.bhasha.helakuru.reload_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.reload_module.db.SavedNumber;

public class ReloadNumberAdapter extends ArrayAdapter<SavedNumber> {

    private final List<SavedNumber> data;
    private final Context context;
    private OnLongClickSpinner onLongClickSpinner;
    /**
     * Placeholder returned by getItem for the extra trailing position. Only its name is set, in
     * the constructor.
     */
    private SavedNumber dummy;

    public void setOnLongClickSpinner(OnLongClickSpinner onLongClickSpinner) {
        this.onLongClickSpinner = onLongClickSpinner;
    }

    public ReloadNumberAdapter(List<SavedNumber> data, Context context) {
        // The superclass gets the same list, but the row count and items come from the overrides
        // below.
        super(context, R.layout.component_spinner_item, data);
        this.data = data;
        this.context = context;
        dummy = new SavedNumber();
        dummy.setName("post_fix");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SavedNumber item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_number_list_item, parent, false);
        }

        convertView.setBackgroundColor(context.getResources().getColor(R.color.reload_card_white));

        TextView nameText = convertView.findViewById(R.id.list_name_txt);
        TextView numberText = convertView.findViewById(R.id.number_txt);
        ConstraintLayout listParent = convertView.findViewById(R.id.list_parent);

        TextView otherText = convertView.findViewById(R.id.other_label);
        // Both methods inflate the same layout, so the drop-down arrow is shown here and hidden in
        // getDropDownView.
        convertView.findViewById(R.id.dropa_down_icon).setVisibility(View.VISIBLE);
        convertView.setClickable(false);
        convertView.setLongClickable(false);

        // Position equals data.size() only for the extra trailing row.
        if (position == data.size()) {
            otherText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
        } else {
            otherText.setVisibility(View.GONE);

            nameText.setText(item.getName());
            numberText.setText(item.getPhoneNumber());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        SavedNumber item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_number_list_item, parent, false);
        }

        TextView nameText = convertView.findViewById(R.id.list_name_txt);
        TextView numberText = convertView.findViewById(R.id.number_txt);
        ConstraintLayout listParent = convertView.findViewById(R.id.list_parent);

        TextView otherText = convertView.findViewById(R.id.other_label);
        ImageView add_circle_outline_icon = convertView.findViewById(R.id.list_icon_2);
        ImageView star_icon = convertView.findViewById(R.id.list_icon);
        View bottomLine = convertView.findViewById(R.id.bottom_line);

        convertView.findViewById(R.id.touch_aria);
        convertView.findViewById(R.id.dropa_down_icon).setVisibility(View.INVISIBLE);


        if (position == data.size()) {
            otherText.setVisibility(View.VISIBLE);
            add_circle_outline_icon.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            bottomLine.setVisibility(View.INVISIBLE);
            star_icon.setVisibility(View.GONE);
        } else {
            otherText.setVisibility(View.GONE);
            add_circle_outline_icon.setVisibility(View.GONE);
            star_icon.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.VISIBLE);
            nameText.setText(item.getName());
            numberText.setText(item.getPhoneNumber());
            bottomLine.setVisibility(View.VISIBLE);

            // Only real number rows get a long-press handler. Returning false leaves the event
            // unconsumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongClickSpinner != null) {
                        onLongClickSpinner.onItemLongClick(getItem(position));
                    }
                    return false;
                }
            });
        }

        // Taps are forwarded for every row, including the extra one. There getItem yields the
        // placeholder and the position equals the list size, so the receiver can recognise the
        // "other" choice.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLongClickSpinner != null) {
                    onLongClickSpinner.onItemClick(getItem(position), position);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, with no extra row. For example, 3 saved numbers give a
        // count of 4, and position 3 is the extra row.
        return (data.size() > 0 ? data.size() + 1 : data.size());
    }

    @Nullable
    @Override
    public SavedNumber getItem(int position) {
        // Every position from data.size() upward maps to the placeholder, so the list is never
        // read out of range.
        return position < data.size() ? data.get(position) : dummy;
    }

    public interface OnLongClickSpinner {
        void onItemLongClick(SavedNumber savedNumber);

        void onItemClick(SavedNumber savedNumber, int position);
    }
}
