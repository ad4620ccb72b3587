/*
 * Binds a list of saved billers to RecyclerView rows and highlights the row the user last tapped.
 * The selected position decides the view type, so the highlighted row is inflated from a separate
 * layout instead of being restyled. A tap records the position, passes the biller to the listener
 * and rebinds every row, so the old and new selections swap layouts. A long press passes the
 * biller to the listener without changing the selection, and resetSelection clears the highlight.
 */
package lk.bhasha.helakuru.bill_payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.bill_payment.R;
import lk.bhasha.helakuru.bill_payment.listeners.ListItemClickListener;
import lk.bhasha.helakuru.bill_payment.model.Mybillers;

public class BillerListAdapter extends RecyclerView.Adapter<BillerListAdapter.BillerViewHolder>{

    /**
     * Position of the highlighted row; NO_POSITION (-1) matches no row, so every row uses the
     * normal layout until the first tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_SELECT = 2;

    private final Context context;
    private final List<Mybillers.Biller> data;
    private final ListItemClickListener listItemClickListener;

    public BillerListAdapter(Context context, List<Mybillers.Biller> data, ListItemClickListener listItemClickListener) {
        this.context = context;
        this.data = data;
        this.listItemClickListener = listItemClickListener;
    }

    @NonNull
    @Override
    public BillerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any view type other than VIEW_TYPE_NORMAL gets the select layout; getItemViewType
        // produces only these two values.
        if (viewType == VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(context).inflate(R.layout.component_biller_list_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.biller_list_item_select, parent, false);
        }
        return new BillerViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == selectedPos) {
            return VIEW_TYPE_SELECT;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BillerViewHolder holder, int position) {
        holder.tvBillerName.setText(data.get(position).getNicName());
        holder.tvAccountNUmber.setText(data.get(position).getAccountNumber());

        // Icon codes 1 to 6 map to the drawables below; any other code falls back to the insurance
        // icon, the same one used for 6.
        switch (data.get(position).getIcon()) {
            case 1 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_postpaid));
                break;
            }
            case 2 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_light));
                break;
            }
            case 3 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_telephone));
                break;
            }
            case 4 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadband));
                break;
            }
            case 5 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tv));
                break;
            }
            case 6 : {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_insurance));
                break;
            }
            default:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_insurance));
        }

        // notifyDataSetChanged rebinds every row because both the previously selected row and the
        // tapped row change view type; for example, tapping row 3 while row 1 is selected puts row
        // 1 back on the normal layout.
        holder.parent.setOnClickListener(view -> {
            selectedPos = position;
            listItemClickListener.onClickListItem(data.get(position));
            notifyDataSetChanged();
        });

        // Returning true consumes the long press, so the click listener does not also fire and the
        // selection stays unchanged.
        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listItemClickListener.onItemLongClick(data.get(position));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class BillerViewHolder extends RecyclerView.ViewHolder {

        TextView tvBillerName;
        TextView tvAccountNUmber;
        ImageView icon;
        /**
         * Root view that receives taps and long presses; both row layouts must define all four
         * ids, or findViewById returns null for the missing ones.
         */
        ConstraintLayout parent;

        public BillerViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccountNUmber = itemView.findViewById(R.id.biller_item_account_number);
            tvBillerName = itemView.findViewById(R.id.biller_item_name);
            icon = itemView.findViewById(R.id.biller_item_image);
            parent = itemView.findViewById(R.id.save_biller_item_parent);
        }
    }

    /**
     * Clears the highlight and rebinds all rows so that every row returns to the normal layout.
     */
    public void resetSelection() {
        selectedPos = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }
}
