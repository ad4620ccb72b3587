/*
 * Lists either the keyboard's gradient themes or its solid colour themes, chosen by the gradient
 * flag, as named swatches and marks one as selected. A click stores the new position, refreshes
 * only the old and new rows with a Theme payload so the partial bind toggles just the check icon,
 * and reports the choice to the hosting context, which must implement OnThemeSelectedListener.
 * setSelectedPosition sets the selection from outside and triggers full rebinds of both rows
 * instead.
 */
package lk.bhasha.helakuru.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.listener.OnThemeSelectedListener;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.Utils;

public class ColorThemeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final OnThemeSelectedListener listener;
    private final boolean gradient;
    private final Context context;
    /**
     * Holds an adapter position; -1 means no swatch is marked.
     */
    private int selectedPosition = -1;

    public ColorThemeAdapter(@NonNull Context context, boolean gradient) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.gradient = gradient;
        try {
            // Casting here makes construction fail at once with a clear message when the context
            // lacks the listener, rather than on the first click.
            listener = (OnThemeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnThemeSelectedListener");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.component_color_item,
                parent, false);
        return new ColorThemeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // A Theme payload only marks a selection change, so just the check icon is toggled and the
        // swatch is not rebuilt; any other payload falls back to a full bind through the
        // superclass.
        if (!payloads.isEmpty() && payloads.get(0) instanceof Theme  ) {
            ((ColorThemeViewHolder) holder).selectedIcon.setVisibility(holder.getAdapterPosition() != selectedPosition ? View.GONE : View.VISIBLE);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ColorThemeViewHolder holder = (ColorThemeViewHolder) viewHolder;
        Theme theme;
        // Prevent dark mode on Android 10 (API Level 29) or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.colorView.setForceDarkAllowed(false);
        }
        // Fetched before the branch but only used for solid themes; gradient themes replace the
        // background entirely.
        Drawable drawable = holder.colorView.getBackground();
        if (gradient) {
            // Indexes the static array by the holder's adapter position, and builds a fresh oval
            // on each bind that runs from the keyboard start colour at the bottom to the end
            // colour at the top.
            theme = SinhalaSoftKeyboard.gradientThemes[holder.getAdapterPosition()];
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            gradientDrawable.setColors(new int[] {theme.getKeyboardStart(), theme.getKeyboardEnd()});
            gradientDrawable.setShape(GradientDrawable.OVAL);
            holder.colorView.setBackground(gradientDrawable);
        } else {
            theme = SinhalaSoftKeyboard.colorThemes[holder.getAdapterPosition()];
            // SRC_IN keeps the existing background's shape and alpha and replaces its colour with
            // the theme's keyboard background.
            drawable.setColorFilter(theme.keyboardBackgroundColor, PorterDuff.Mode.SRC_IN);
        }
        holder.nameView.setText(theme.getThemeName());
        holder.selectedIcon.setVisibility(holder.getAdapterPosition() != selectedPosition ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Must match the array indexed in onBindViewHolder for the same flag, or binding would
        // read past its end.
        if (gradient) {
            return SinhalaSoftKeyboard.gradientThemes.length;
        } else {
            return SinhalaSoftKeyboard.colorThemes.length;
        }
    }

    /**
     * Both the old and new rows are notified with no payload, so each gets a full bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        int prevSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(prevSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    final class ColorThemeViewHolder extends RecyclerView.ViewHolder {

        private final TextView colorView, nameView;
        private final ImageView selectedIcon;

        ColorThemeViewHolder(View itemView) {
            super(itemView);

            colorView = itemView.findViewById(R.id.tv_component_color_item);
            selectedIcon = itemView.findViewById(R.id.iv_selected_component_color_item);
            nameView = itemView.findViewById(R.id.tv_theme_name);
            // A minimum of two lines keeps cells the same height whether or not a theme name
            // wraps.
            nameView.setMinLines(2);

            itemView.setOnClickListener(v -> {
                Utils.sendViewToAnalytics(context, gradient ? "themes_gradienttheme_item" : "themes_colourtheme_item");
                // The old position is kept before it is overwritten so that both rows can be
                // refreshed.
                int oldChangedPosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                // This empty Theme serves only as the marker that the payload bind checks with
                // instanceof.
                Theme payload = new Theme();
                ColorThemeAdapter.this.notifyItemChanged(oldChangedPosition, payload);
                ColorThemeAdapter.this.notifyItemChanged(getAdapterPosition(), payload);
                // Passes type code 4 for the gradient list or 1 for the solid list, together with
                // the chosen position.
                listener.onThemeSelected(gradient ? 4 : 1, selectedPosition);
            });
        }
    }

}
