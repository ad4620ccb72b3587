/*
 * Backs a numeric keypad for HelaPayPaymentActivity with twelve cells: digits 1 to 9, a decimal
 * point, 0 and an empty entry that becomes a delete button. Each tap calls straight into the
 * activity, so the context passed in must be a HelaPayPaymentActivity, or the click handler throws
 * ClassCastException.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayPaymentActivity;

public class NumberInputGridAdapter extends RecyclerView.Adapter<NumberInputGridAdapter.NumberInputItemViewHolder> {
    /**
     * The order matches the cell positions; index 9 is "." and index 11, the empty string, is the
     * delete key.
     */
    private final String[] numberArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", ""};
    private final Context mContext;

    public NumberInputGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public NumberInputItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.component_amount_input_button, parent, false);

        return new NumberInputItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberInputItemViewHolder holder, int position) {
        String value = numberArray[position];
        // Both views' visibility is set in each branch because a recycled holder may come from the
        // other kind of cell.
        if (value.isEmpty()) {
            holder.tvNumber.setVisibility(View.GONE);
            holder.imgBack.setVisibility(View.VISIBLE);

            holder.imgBack.setOnClickListener(view ->
                    ((HelaPayPaymentActivity) mContext).deleteNumberOnView());
        } else {
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.imgBack.setVisibility(View.GONE);

            holder.tvNumber.setText(value);
            holder.tvNumber.setOnClickListener(view -> {
                        // The decimal point only switches the activity into decimal mode; every
                        // other label is passed on as the typed digit.
                        if (value.equals(".")) {
                            ((HelaPayPaymentActivity) mContext).setDecimalActive(true);
                        } else {
                            ((HelaPayPaymentActivity) mContext).typeNumberOnView(value);
                        }
                    }
            );
        }
    }

    @Override
    public int getItemCount() {
        return numberArray.length;
    }


    static class NumberInputItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        ImageView imgBack;

        public NumberInputItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNumber = itemView.findViewById(R.id.tv_number);
            imgBack = itemView.findViewById(R.id.img_back_delete);
        }
    }
}
