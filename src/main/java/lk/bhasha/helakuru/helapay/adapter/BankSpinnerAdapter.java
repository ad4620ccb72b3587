/*
 * Feeds a list of bank names to a spinner through ArrayAdapter, inflating the same row layout for
 * both states. The closed spinner shows the name in white and centred, with a bank icon before it
 * and a dropdown arrow after it. The open list shows each name in black and centred.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

import lk.bhasha.helakuru.helapay.R;

public class BankSpinnerAdapter<T> extends ArrayAdapter<String> {
    private Context context;
    /**
     * Same list that is passed to the superclass; getCount and both view methods read from it.
     */
    private List<String> bankList;

    public BankSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);

        this.context = context;
        bankList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses convertView when the spinner offers one and inflates only when it is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_bank_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(bankList.get(position));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_bank_white),
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_white_dropdown),
                null
        );
        // The padding is in pixels, not density-independent units.
        textView.setCompoundDrawablePadding(13);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_bank_list_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(bankList.get(position));
        // Only text colour and gravity are set here; compound drawables are left as the layout
        // defines them.
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);

        return convertView;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }
}
