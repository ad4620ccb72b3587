/*
 * Adapts a list of bank name strings for a Spinner, using one row layout for both the closed
 * selection and the open drop-down. The closed view shows the chosen name in white, centred, with
 * a bank icon on its left and a drop-down arrow on its right. Each drop-down row shows its name in
 * black, centred, with no icons. Both views and the count read from the list given to the
 * constructor, which is also handed to the base adapter.
 */
package lk.bhasha.helakuru.chat_module.adapter;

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

import lk.bhasha.helakuru.chat_module.R;

public class BankSpinnerAdapter<T> extends ArrayAdapter<String> {

    public Context context;
    public List<String> banks;

    public BankSpinnerAdapter(@NonNull Context context, int resource,
                              @NonNull List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.banks = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {

        // Reuses a recycled row when one is passed in and inflates a new one only otherwise.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.component_bank_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(banks.get(position));
        // Black text on the open list contrasts with the white text used for the closed spinner
        // face.
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);

        return convertView;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView,
                        @NonNull ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.component_bank_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(banks.get(position));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_bank_white), null,
                ContextCompat.getDrawable(context, R.drawable.icon_white_dropdown), null);
        // This padding is in pixels, applied between the text and each of the two icons.
        textView.setCompoundDrawablePadding(13);
        return convertView;
    }

    @Override
    public int getCount() {
        // Sized by the constructor's list, so every position passed to the two view methods
        // indexes straight into it.
        return banks.size();
    }
}
