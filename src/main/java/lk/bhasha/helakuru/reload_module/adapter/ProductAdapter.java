/*
 * Drives a RecyclerView whose list mixes reload products and History records, picking a layout
 * from each element's class and, for products, from whether the row is the selected one.
 * getItemViewType and onCreateViewHolder choose the layout, and onBindViewHolder fills the holder
 * by checking the element's class again. selectedPos is shared state: clicking a product stores
 * its position, passes the product to the listener and redraws the list, which makes
 * getItemViewType return the selected layout for that row. History rows report clicks through the
 * same listener without touching the selection.
 */
package lk.bhasha.helakuru.reload_module.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.reload_module.db.History;
import lk.bhasha.helakuru.reload_module.model.ReloadProductList;
import lk.bhasha.sdk.util.TimeFormatter;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout codes returned by getItemViewType and switched on in onCreateViewHolder. Any code
     * other than 1 or 2 falls through to the history layout.
     */
    private static final int VIEW_TYPE_SELECTED = 1;
    private static final int VIEW_TYPE_NORMAL = 2;
    private static final int VIEW_TYPE_HISTORY = 3;

    private final Context context;
    private final List<Object> data;
    private OnItemClickListener listener;
    /**
     * Adapter position of the selected product row. -1 matches no position, so no row is selected
     * at first.
     */
    private int selectedPos = -1;

    /**
     * Only stores the position. The caller must notify the adapter before the selected layout
     * appears.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public ProductAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the list the adapter reads from, so edits made through it show only after a notify
     * call.
     */
    public List<Object> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.component_product_row, parent, false);
            holder = new ProductHolder(view);

        } else if (viewType == VIEW_TYPE_SELECTED) {
            View view = LayoutInflater.from(context).inflate(R.layout.component_selected_product_row, parent, false);
            holder = new ProductHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.component_history_row, parent, false);
            holder = new HistoryHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // The element's class, not the view type, chooses the binding branch. A ReloadProduct
        // binds into a ProductHolder under either the normal or the selected layout.
        if (data.get(position) instanceof ReloadProductList.ReloadProduct) {
            ProductHolder holder = (ProductHolder) vh;

            ReloadProductList.ReloadProduct product = (ReloadProductList.ReloadProduct) data.get(position);
            int amountInPoints = product.getAmountInPoints();

            if (amountInPoints == 0) {
                //Point = 0 indicates it's "Other" product
                holder.txtAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.text_size_15));
                holder.txtAmount.setText(R.string.other_amount);
                holder.txtLKR.setVisibility(View.GONE);
            } else {
                holder.txtAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.text_size_22));
                // Points are divided by 100 and printed with no decimals. For example, 15000
                // points shows as 150, and 15050 gives 150.5, which rounds half-up to 151.
                holder.txtAmount.setText(String.format(Locale.getDefault(), "%.0f", (double) amountInPoints / 100 * 1));
                holder.txtLKR.setVisibility(View.VISIBLE);
            }

            // The lambda reads the position from the holder at click time rather than capturing
            // the bound position. notifyDataSetChanged then rebinds every row, so the old
            // selection returns to the normal layout and the clicked row switches to the selected
            // one.
            holder.itemView.setOnClickListener(v -> {
                selectedPos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(product);
                }
                notifyDataSetChanged();
            });
        } else if (data.get(position) instanceof History) {
            HistoryHolder holder = (HistoryHolder) vh;
            History history = (History) data.get(position);

            holder.txtMobile.setText(history.getPhoneNo());
            // The amount is integer-divided by 100 for whole rupees, so 25075 shows as Rs. 250 and
            // the remainder is dropped.
            holder.txtAmount.setText(String.format(Locale.getDefault(), "Rs. %d", (history.getAmount() / 100)));

            // A charge of zero or less clears the field, so a reused holder shows no charge.
            if (history.getServiceCharge() > 0) {
                String serviceChargeText = String.format(Locale.getDefault(), context.getResources().getString(R.string.reload_service_charge_text), history.getServiceCharge());
                holder.txtServiceCharge.setText(serviceChargeText);
            } else {
                holder.txtServiceCharge.setText("");
            }

            // The timestamp is read as epoch milliseconds with Long.parseLong, which throws on
            // non-numeric text. When it is null or empty, txtDate is not set.
            String time = history.getTimestamp();
            if (time != null && !time.equals("")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.parseLong(time));
                String dateString = TimeFormatter.getFormattedDate("MMM d HH:mm", cal.getTime(), Locale.US);
                holder.txtDate.setText(dateString);
            }

            // The status chain below calls equals on the transaction id, so a null id is replaced
            // with an empty string first. This change is written back into the History object.
            if (history.getTransactionId() == null) {
                history.setTransactionId("");
            }

            // mutate() gives this icon its own drawable state, so recolouring it does not affect
            // other views that share the same drawable. The result is null when the image has
            // none, and setDrawableColor then does nothing.
            Drawable drawable = holder.imgStatus.getDrawable() != null ? holder.imgStatus.getDrawable().mutate() : null;
            // The icon is made visible first because the final branch hides it and holders are
            // reused.
            holder.imgStatus.setVisibility(View.VISIBLE);
            // The status codes are checked in order. A row with none of statuses 2, 3, 4, 5 and an
            // empty transaction id shows no status text and no status icon.
            if (history.getStatus() == 3) {
                holder.txtReference.setText("Reload Success");
                holder.txtReference.setTextColor(ContextCompat.getColor(context, R.color.color_history_raw_success_text));
                setDrawableColor(drawable, R.color.color_history_raw_success_text);
            } else if (history.getStatus() == 2) {
                holder.txtReference.setText(R.string.payment_failed_message);
                holder.txtReference.setTextColor(ContextCompat.getColor(context, R.color.helakuru_red));
                setDrawableColor(drawable, R.color.helakuru_red);
            } else if (history.getStatus() == 5) {
                holder.txtReference.setText(R.string.reload_failed_and_refund_message);
                holder.txtReference.setTextColor(ContextCompat.getColor(context, R.color.helakuru_red));
                setDrawableColor(drawable, R.color.helakuru_red);
            } else if (history.getStatus() == 4 || !history.getTransactionId().equals("")) {
                holder.txtReference.setText(R.string.reload_failed_message);
                holder.txtReference.setTextColor(ContextCompat.getColor(context, R.color.helakuru_red));
                setDrawableColor(drawable, R.color.helakuru_red);
            } else {
                holder.txtReference.setText("");
                holder.imgStatus.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(history);
                }
            });
        }
    }

    /**
     * Recolours only drawables that expose a fill colour: shape, gradient and plain colour. Any
     * other type, and null, is left unchanged.
     */
    private void setDrawableColor(Drawable background, int color) {
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(ContextCompat.getColor(context, color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(ContextCompat.getColor(context, color));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(ContextCompat.getColor(context, color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind or view-type call reaches data.
        return (data == null ? 0 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        // History elements always get the history layout. Any other element gets the selected
        // layout only when its position equals selectedPos.
        if (data.get(position) instanceof History) {
            return VIEW_TYPE_HISTORY;
        } else {
            if (selectedPos == position) {
                return VIEW_TYPE_SELECTED;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView txtMobile;
        TextView txtAmount;
        TextView txtDate;
        TextView txtReference;
        ImageView imgStatus;
        TextView txtServiceCharge;

        HistoryHolder(View itemView) {
            super(itemView);

            txtMobile = itemView.findViewById(R.id.txt_mobile_history_row);
            txtAmount = itemView.findViewById(R.id.txt_amount_history_row);
            txtDate = itemView.findViewById(R.id.txt_date_history_row);
            txtReference = itemView.findViewById(R.id.txt_ref_history_row);
            imgStatus = itemView.findViewById(R.id.img_status_reload_history);
            txtServiceCharge = itemView.findViewById(R.id.txt_amount_service_charge);
        }
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        TextView txtAmount;
        TextView txtLKR;

        ProductHolder(View itemView) {
            super(itemView);

            txtAmount = itemView.findViewById(R.id.txt_amount_product_row);
            txtLKR = itemView.findViewById(R.id.txt_lkr_product_row);
        }
    }

    /**
     * The adapter stores this listener as a raw type, so products and History objects both arrive
     * through onItemClick and the receiver must check which one it got.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }
}
