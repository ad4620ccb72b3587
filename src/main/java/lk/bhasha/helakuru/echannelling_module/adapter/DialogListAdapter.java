/*
 * Shows doctors and hospitals as rows of a dialog list and reports the tapped object through a
 * listener. Each row picks its binding from the object's runtime type, so one list may mix both
 * kinds. Doctor names use the same "Title First Last" form as the auto-fill drop-down.
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.util.Utils;

/**
 * Recycler adapter listing doctors or hospitals in a dialog
 **/

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ViewHolder> {

    /**
     * May stay null, in which case taps are ignored. It can be set after binding because it is
     * read only when a tap happens.
     */
    private OnItemClickListener itemClickListener;
    private final List<Object> objects;
    private final Context context;

    public DialogListAdapter(Context context, List<Object> objects) {
        this.context = context;
        this.objects = objects;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        itemView = inflater.inflate(R.layout.component_search_list_row, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Anything that is not a doctor is cast to a hospital, so the list must hold only these
        // two types.
        if(objects.get(position) instanceof EChannelingDoctor) {
            EChannelingDoctor doctor = (EChannelingDoctor) objects.get(position);
            if (doctor != null) {
                holder.name.setText(AutoFillAdapter.doctorName(doctor));
                holder.value.setText(Utils.setTitleCase(doctor.getSpecName()));

                // This branch only makes the icon visible and leaves its image as the layout or a
                // previous binding set it.
                holder.icon.setVisibility(View.VISIBLE);
            }

        } else {
            EChannelingHospital hospital = (EChannelingHospital) objects.get(position);
            if (hospital != null) {
                String name = hospital.getHospital();
                String value = "";
                // Same split as the auto-fill rows: "X - Y - Z" gives the name "X - Y" and the
                // value "Z".
                if (name.contains("-")) {
                    value = name.substring(name.lastIndexOf("-") + 1).trim();
                    name = name.substring(0, name.lastIndexOf("-")).trim();
                    holder.name.setText(name);
                    holder.value.setText(value);
                } else {
                    holder.name.setText(name);
                    holder.value.setText(value);
                }
            }
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ico_hospital_green));

            holder.icon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is captured when the row is bound, and the object at that index is read
            // at tap time.
            if (itemClickListener != null)
                itemClickListener.onItemClicked(objects.get(position));
        });

    }

    @Override
    public int getItemCount() {
        return objects == null? 0 : objects.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(Object object);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;
        ImageView icon;

        public ViewHolder(final View v) {
            super(v);
            name = v.findViewById(R.id.txt_search_list_row_name);
            // Bolds the name once per holder, so recycled rows keep it without rebinding.
            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            value = v.findViewById(R.id.txt_search_list_row_value);
            icon = v.findViewById(R.id.img_search_icon);
        }
    }
}
