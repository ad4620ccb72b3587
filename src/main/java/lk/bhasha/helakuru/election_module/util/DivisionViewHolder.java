/*
 * Holds the views of one division row for a RecyclerView adapter: a logo image, division and
 * district labels, a backdrop view behind the logo, and the row's layout. The constructor looks
 * each view up once by id, and a lookup returns null if the inflated row layout lacks that id.
 */
package lk.bhasha.helakuru.election_module.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.election_module.R;

public class DivisionViewHolder extends RecyclerView.ViewHolder {
    public TextView txtDivision, txtDistrict;
    public View viewBack;
    public ImageView imgLogo;
    public ConstraintLayout layoutRawBackground;

    public DivisionViewHolder(@NonNull View itemView) {
        super(itemView);
        imgLogo = itemView.findViewById(R.id.img_pic_latest_first_raw);
        txtDivision = itemView.findViewById(R.id.tv_seat_name_latest_result_first);
        txtDistrict = itemView.findViewById(R.id.tv_district_name_latest_result_first);
        viewBack = itemView.findViewById(R.id.view_back_logo_latest_first_result);
        layoutRawBackground = itemView.findViewById(R.id.layout_first_recent_seat);
    }
}
