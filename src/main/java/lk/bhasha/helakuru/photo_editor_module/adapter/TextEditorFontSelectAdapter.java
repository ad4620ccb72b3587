/*
 * Shows font buttons in a RecyclerView, each drawn in its own typeface, with an optional trailing
 * "Download Font" entry that uses a separate layout. Typefaces load from app assets by font name,
 * falling back to the fragment, which must be a PhotoEditTextEditorDialogFragment since it is cast
 * to one. Tapping a font moves the selected flag within the shared list, reports the name to the
 * FontSelectListener and redraws all rows.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.fragment.PhotoEditTextEditorDialogFragment;
import lk.bhasha.helakuru.photo_editor_module.model.FontItem;

public class TextEditorFontSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private final List<FontItem> fontList;
    private Fragment mFragment;
    private FontSelectListener fontSelectListener;
    /**
     * Index last marked selected; it starts at 0, so the first tap clears item 0's flag.
     */
    private int oldPosition;

    /**
     * View-type codes from getItemViewType that pick the row layout in onCreateViewHolder.
     */
    private final int TYPE_FONT = 1;
    private final int TYPE_DOWNLOAD = 2;


    public TextEditorFontSelectAdapter(Context context, Fragment fragment, List<FontItem> fontList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so selection flags and notifyWithCheckList change the
        // caller's list.
        this.fontList = fontList;
        this.mFragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_FONT) {
            View view = inflater.inflate(R.layout.component_text_editor_font_item, parent, false);
            return new FontViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.component_text_editor_font_download_item, parent, false);
            return new DownloadViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof FontViewHolder) {

            FontViewHolder fontViewHolder = (FontViewHolder) holder;

            Typeface typeface = null;
            // The font name doubles as an asset path; if loading throws, the fragment's
            // createTypeFaceFromFile tries the same name.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(),
                        fontList.get(position).getFontName());
            } catch (Exception e) {
                // Try to find in the folder
                Log.e("FontChange", "Could not get typeface: " + e.getMessage());
                typeface = ((PhotoEditTextEditorDialogFragment) mFragment).createTypeFaceFromFile(fontList.get(position).getFontName());
            }

            // With no typeface, the row keeps the font and colours of its earlier binding.
            if (typeface != null) {
                fontViewHolder.tvFont.setTypeface(typeface);

                // update the selected item background
                if (fontList.get(position).isSelected()) {
                    // Every bind resets both background and text colour, so recycled rows never
                    // keep another row's selection look.
                    fontViewHolder.viewBgOval.setBackground(context.getResources()
                            .getDrawable(R.drawable.bg_text_editor_font_item_selected));

                    fontViewHolder.tvFont.setTextColor(context.getResources().getColor(R.color.color_selected_font_button_text));

                } else {
                    fontViewHolder.viewBgOval.setBackground(context.getResources()
                            .getDrawable(R.drawable.bg_text_editor_font_item));

                    fontViewHolder.tvFont.setTextColor(context.getResources().getColor(R.color.white));
                }
            }


        } else if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;

            // Set on each bind; it opens the fragment's font download dialog.
            downloadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PhotoEditTextEditorDialogFragment) mFragment).openFontDownloadDialog();
                }
            });


        }

    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position can be the download row, and only if it is named exactly
        // "Download Font"; e.g. in a 20-entry list with that name at index 19, index 19 gives
        // TYPE_DOWNLOAD and 0 to 18 give TYPE_FONT.
        if (position == (fontList.size() - 1) && fontList.get(position).getFontName().equals("Download Font")) {
            return TYPE_DOWNLOAD;
        }
        return TYPE_FONT;
    }

    @Override
    public int getItemCount() {
        if (fontList != null) {
            return fontList.size();
        }
        return 0;
    }

    class FontViewHolder extends RecyclerView.ViewHolder {

        View viewBgOval;
        TextView tvFont;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);

            viewBgOval = itemView.findViewById(R.id.view_bg_font);
            tvFont = itemView.findViewById(R.id.tv_font);

            itemView.setOnClickListener((view) -> {

                // Taps are ignored until a listener is set. The old flag is cleared before the new
                // one is set, so re-tapping the selected row keeps it selected.
                if (fontSelectListener != null) {
                    fontList.get(oldPosition).setSelected(false);
                    fontList.get(getAdapterPosition()).setSelected(true);
                    oldPosition = getAdapterPosition();
                    fontSelectListener.onSelectedFont(fontList.get(getAdapterPosition()).getFontName());
                    notifyDataSetChanged();
                }

            });
        }
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public void setFontSelectListener(FontSelectListener fontSelectListener) {
        this.fontSelectListener = fontSelectListener;
    }

    public interface FontSelectListener {
        void onSelectedFont(String fontName);
    }

    public void notifyWithCheckList() {

        // check list
        try {
            // Drops the placeholder only when exactly 20 entries exist and index 19 is named
            // "Download Font"; other sizes refresh unchanged, and any exception is printed before
            // the refresh still runs.
            if (fontList != null && fontList.size() == 20) {
                if (fontList.get(19).getFontName().equals("Download Font")) {
                    fontList.remove(19);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }
}
