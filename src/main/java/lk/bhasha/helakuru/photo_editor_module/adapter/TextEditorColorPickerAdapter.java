/*
 * Reads the colour array resource once into a fixed int array, shows each entry as a swatch
 * background, and passes the tapped swatch's colour to whichever listener is set at the moment of
 * the tap. The holder is an inner class, so its click handler reads the adapter's colors and
 * listener directly.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.photo_editor_module.R;

/**
 * The text editor's row of colours (array/text_editor_colors); a tap hands the colour to the listener.
 */
public class TextEditorColorPickerAdapter extends RecyclerView.Adapter<TextEditorColorPickerAdapter.ColorViewHolder> {

    private final Context context;
    /**
     * Filled once in the constructor, so the list's length and order never change afterwards.
     */
    private final int[] colors;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnColorPickerClickListener onColorPickerClickListener;

    public TextEditorColorPickerAdapter(Context context) {
        this.context = context;
        TypedArray array = context.getResources().obtainTypedArray(R.array.text_editor_colors);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        // The TypedArray is released only after every colour has been copied out, and it must not
        // be read after this.
        array.recycle();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.component_text_editor_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color_picker);
            // The listener is checked at tap time, so it can be set after the holders already
            // exist.
            itemView.setOnClickListener(v -> {
                if (onColorPickerClickListener != null) {
                    // The holder's current position picks the colour, so a bound row always
                    // reports the colour it shows.
                    onColorPickerClickListener.onColorPickerClickListener(colors[getAdapterPosition()]);
                }
            });
        }
    }
}
