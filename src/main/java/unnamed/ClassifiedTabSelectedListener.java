/*
 * Recolours the custom tab views of a TabLayout as the selection moves. onTabSelected picks a
 * highlight colour from the dark mode status and styles the tab with a rounded background.
 * onTabUnselected styles it white with no background. Both go through style, which works on the
 * tab's custom view and three child ids inside it.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.util.Utils;

/**
 * Styles the classified home's custom tabs as getTabView does for the first one: the selected tab
 * in the module colour on a rounded background, the others white.
 */
public class ClassifiedTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ClassifiedMainActivity activity;

    public ClassifiedTabSelectedListener(ClassifiedMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // In night mode the highlight is color_primary_dark, otherwise color_classified_primary.
        // The mode is checked on each selection, so a mode change shows on the next tap.
        int color = activity.getResources().getColor(Utils.getDarkModeStatus(activity.getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES
                ? R.color.color_primary_dark : R.color.color_classified_primary);
        style(tab, color, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        style(tab, Color.WHITE, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public final void style(TabLayout.Tab tab, int color, boolean selected) {
        View view = tab.getCustomView();
        // Tabs without a custom view are skipped. The custom view must hold img_custom_tab,
        // tv_custom_tab_title and custom_tab_background, because the lookups below are used
        // without null checks.
        if (view == null) return;
        ((ImageView) view.findViewById(R.id.img_custom_tab)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((TextView) view.findViewById(R.id.tv_custom_tab_title)).setTextColor(color);
        // Setting the background to null on unselect removes the rounded drawable, so only the
        // selected tab shows it.
        view.findViewById(R.id.custom_tab_background).setBackground(selected
                ? activity.getResources().getDrawable(R.drawable.custom_tab_rounded_background) : null);
    }
}
