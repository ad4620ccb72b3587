/*
 * Handles a tap on a category tile. It resolves the holder's adapter and position at click time,
 * reads that ThemeCategory, and starts ThemeStoreActivity for a result with the category's id and
 * name. The extras depend on the adapter's setup: a ThemesActivity context adds its temporary
 * key-border flag, and a non-empty adapter colour marks module mode with that toolbar colour. The
 * result returns to the adapter's activity under REQUEST_CODE_OPEN_THEME_STORE.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ThemeStoreActivity;
import lk.bhasha.helakuru.activity.ThemesActivity;
import lk.bhasha.helakuru.adapter.ImageThemeAdapter;
import lk.bhasha.helakuru.model.ThemeCategory;

/**
 * A tap on a category tile of {@link ImageThemeAdapter}: opens the theme store on that category.
 * From the themes screen the store also gets the key-border choice; from the wallpaper module
 * (the adapter has the module's colour) it opens as the module's wallpaper list in that colour.
 */
public class ThemeClickListener implements View.OnClickListener {

    private final ImageThemeAdapter.ThemeViewHolder holder;

    public ThemeClickListener(ImageThemeAdapter.ThemeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Adapter and position are read at click time, not at bind time, so an item that has moved
        // is opened at its current index.
        RecyclerView.Adapter<?> bound = holder.getBindingAdapter();
        int position = holder.getBindingAdapterPosition();
        // RecyclerView reports NO_POSITION while an item is being removed or the data is changing;
        // the tap is then ignored, as it is for a holder bound to another adapter.
        if (!(bound instanceof ImageThemeAdapter) || position == RecyclerView.NO_POSITION) return;
        ImageThemeAdapter adapter = (ImageThemeAdapter) bound;
        ThemeCategory category = adapter.themeCategories.get(position);

        Intent intent = new Intent(adapter.context, ThemeStoreActivity.class);
        intent.putExtra(ImageThemeAdapter.CATEGORY_ID, category.getCatId());
        intent.putExtra(ImageThemeAdapter.CATEGORY_NAME, category.getThemeName());
        if (adapter.context instanceof ThemesActivity) {
            intent.putExtra(ImageThemeAdapter.KEY_BOARDER, ((ThemesActivity) adapter.context).isTemp_keyBoarder());
        }
        // A null colour and an empty colour both mean no module. For example, a colour of "" sends
        // neither extra.
        if (adapter.color != null && !adapter.color.isEmpty()) {
            intent.putExtra(ImageThemeAdapter.EXTRA_IS_MODULE, true);
            intent.putExtra(ImageThemeAdapter.TOOLBAR_COLOR, adapter.color);
        }
        // The context must be an Activity for startActivityForResult. The transition override
        // comes right after the start so that it applies to this launch.
        Activity activity = (Activity) adapter.context;
        activity.startActivityForResult(intent, ImageThemeAdapter.REQUEST_CODE_OPEN_THEME_STORE);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
