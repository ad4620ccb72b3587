/*
 * Adapts bill provider entries for a Spinner and draws both the closed view and the drop-down rows
 * with the provider name centred in a bundled font. Position 0 is drawn with grey text and a grey
 * icon tint, set apart from the later positions, which use black text. Both view methods record
 * the height of the view they last drew, and getHeight returns it to callers.
 */
package lk.bhasha.helakuru.bill_payment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import lk.bhasha.helakuru.bill_payment.R;
import lk.bhasha.helakuru.bill_payment.model.BillProviderResponse;

public class SpinnerAdapter extends ArrayAdapter<BillProviderResponse.ProviderData> {

    /**
     * Values meant for the constructor's providerType argument.
     */
    public static final int PROVIDER_UTILITY = 1;
    public static final int PROVIDER_INSUARANCE = 2;

    private final List<BillProviderResponse.ProviderData> data;
    private final Context context;
    private final Typeface font;

    private int providerType;
    private int height; //set inside getView and getDropDownView

    public SpinnerAdapter(@NonNull Context context, int resource, @NonNull List<BillProviderResponse.ProviderData> data, int providerType) {
        super(context, R.layout.component_spinner_item, data);
        this.context = context;
        this.data = data;
        // The font is loaded once here and applied to every row drawn by getView and
        // getDropDownView.
        font = ResourcesCompat.getFont(context,R.font.bindumathi);

        this.providerType = providerType;
    }

    /**
     * The count comes from the list held here, which is the same list given to the superclass.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.compoment_spinner_item, parent, false);
        }

        if (convertView != null) {
            ((TextView)convertView.findViewById(R.id.spinner_txt)).setText(data.get(position).getProvider());
            // Position 0 gets grey text and a grey icon tint; the other positions get black text.
            if (position == 0) {
                ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                ((ImageView)convertView.findViewById(R.id.icon_image)).setColorFilter(context.getResources().getColor(R.color.light_gray_color));
            } else {
                ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            ((TextView)convertView.findViewById(R.id.spinner_txt)).setTypeface(font);
            ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // getHeight returns 0 for a view that has not been laid out yet, so the first call on
            // a freshly inflated view records 0.
            height = convertView.getHeight();
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,@NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.compoment_spinner_item, parent, false);
        }

        ((TextView)convertView.findViewById(R.id.spinner_txt)).setText(data.get(position).getProvider());
        // The else branch also clears the icon tint, so a reused drop-down row that last showed
        // position 0 loses its grey tint.
        if (position == 0) {
            ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            ((ImageView)convertView.findViewById(R.id.icon_image)).setColorFilter(context.getResources().getColor(R.color.light_gray_color));
        } else {
            ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextColor(ContextCompat.getColor(context, R.color.black));
            ((ImageView)convertView.findViewById(R.id.icon_image)).clearColorFilter();
        }
        ((TextView)convertView.findViewById(R.id.spinner_txt)).setTypeface(font);
        ((TextView)convertView.findViewById(R.id.spinner_txt)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        height = convertView.getHeight();

        return convertView;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

    @Nullable
    @Override
    public BillProviderResponse.ProviderData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getPosition(@Nullable BillProviderResponse.ProviderData item) {
        return super.getPosition(item);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Returns 0 until a view that has already been laid out passes through getView or
     * getDropDownView.
     */
    public int getHeight() {
        return height;
    }
}
