/*
 * Shows a status or time filter in a Spinner: the closed spinner uses a compact row, and the open
 * list uses a wider row with text. Both views take their text from the labels array and their icon
 * from the same position in one icon array. The flags choose that array: time mode hides the icon,
 * a non-payment tab uses the two subscription icons, and the payment tab uses the four payment
 * icons. Without time mode, labels must have no more entries than the chosen icon array, or
 * binding indexes past it.
 */
package lk.bhasha.helakuru.helapay.adapter;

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
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.util.Utils;

public class SpinnerAdapter extends ArrayAdapter {

    private final Context mContext;
    private final int spinnerWidth;
    /**
     * Indexed by spinner position: all, success, decline, refund.
     */
    private final int[] idsPayment = new int[]{R.drawable.all_status, R.drawable.success_icon, R.drawable.decline_icon, R.drawable.refund_icon};
    /**
     * Indexed by spinner position: success, decline.
     */
    private final int[] idsSubscription = new int[]{R.drawable.success_icon, R.drawable.decline_icon};
    private String[] labels;
    private boolean isForTime, isPaymentTab;

    public SpinnerAdapter(@NonNull Context context, int resource, String[] labels, boolean paymentTab, boolean forTime) {
        // No items are passed to ArrayAdapter; the row count comes from labels through getCount.
        super(context, resource);
        this.mContext = context;
        this.labels = labels;
        this.isForTime = forTime;
        this.isPaymentTab = paymentTab;
        // 22% of screen width, for example 1080 px gives 237 px; rows in the open list are 1.5
        // times wider, 355 px.
        spinnerWidth = (int) (Utils.getScreenWidth(context) * 0.22);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored here and in getView, so every call inflates a new row.
        return getCustomDropDownViewWithText(position, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public int getCount() {
        // An empty labels array gives zero rows.
        return labels.length;
    }

    public View getCustomDropDownView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_selected_type_row, parent, false);
        TextView tvStatus;
        ImageView statusIcon;

        statusIcon = view.findViewById(R.id.img_dot);
        tvStatus = view.findViewById(R.id.tv_selected);

        ConstraintLayout mainView = view.findViewById(R.id.parent_spinner_item);
        mainView.getLayoutParams().width = spinnerWidth;

        tvStatus.setText(labels[position]);
        if (isForTime) {
            statusIcon.setVisibility(View.GONE);
        } else if (!isPaymentTab) {
            // for Subscription
            statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsSubscription[position]));
        } else {
            // for payment item
            if (position == 0) {
                statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsPayment[0]));
            } else {
                statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsPayment[position]));
            }
        }

        return view;
    }

    public View getCustomDropDownViewWithText(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_status_drop_down_item_with_txt, parent, false);
        TextView tvStatusLabel;
        ImageView statusIcon;

        statusIcon = view.findViewById(R.id.iv_status_icon);
        tvStatusLabel = view.findViewById(R.id.tv_status);
        tvStatusLabel.setText(labels[position]);

        ConstraintLayout mainLayout = view.findViewById(R.id.parent_status_drop_down_item);
        mainLayout.getLayoutParams().width = (int) (spinnerWidth * 1.5);

        if (isForTime) {
            statusIcon.setVisibility(View.GONE);
            Guideline guideline = view.findViewById(R.id.guideline45);
            // With the icon gone, moving the guideline to 0% lets the label start at the row's
            // edge.
            guideline.setGuidelinePercent(0);
        } else if (!isPaymentTab) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsSubscription[position]));
        } else {
            // for payment tab
            if (position == 0) {
                statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsPayment[0]));
            } else {
                statusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, idsPayment[position]));
            }
        }
        return view;
    }
}
