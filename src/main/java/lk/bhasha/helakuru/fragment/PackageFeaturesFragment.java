/*
 * Shows a bottom sheet that compares two packages on a two-page ViewPager linked to a TabLayout.
 * onViewCreated builds the pager, links the tabs to it and replaces each tab with a custom title
 * view, and onResume turns to the page chosen by WizardActivity.freePackageSelected. Each page
 * lists feature rows in Sinhala or English, depending on the selected language, and has a select
 * button. When the host is a WizardActivity, the button passes the choice to it; otherwise it does
 * nothing. onAttach must run before onCreate, which builds the inflater from the stored activity.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.WizardActivity;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class PackageFeaturesFragment extends BottomSheetDialogFragment {

    /**
     * Set in onAttach; read by onCreate, onViewCreated, the adapter and the button handlers.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private ViewPager viewPager;

    /**
     * Takes no arguments, so the sheet's state comes only from the host activity and
     * WizardActivity's static flag.
     */
    public static PackageFeaturesFragment getInstance() {
        return new PackageFeaturesFragment();
    }

    /**
     * The framework needs a public no-argument constructor to restore this fragment after process
     * death. Callers should use getInstance.
     */
    public PackageFeaturesFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the inflater built from the activity in onCreate, not the parameter.
        return this.inflater.inflate(R.layout.fragment_package_features, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.tab_fragment_package_features);
        viewPager = view.findViewById(R.id.view_pager_fragment_package_features);
        FeaturePagerAdapter adapter = new FeaturePagerAdapter(activity);
        viewPager.setAdapter(adapter);
        // setupWithViewPager makes one tab per adapter page; since getCount returns 2, getTabAt(0)
        // and getTabAt(1) both exist.
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        // Inflated with no parent and then set as the tab's custom view.
        View tabView1 = LayoutInflater.from(activity).inflate(R.layout.component_packages_tab_view, null);
        View tabView2 = LayoutInflater.from(activity).inflate(R.layout.component_packages_tab_view, null);
        TextView titleOne = tabView1.findViewById(R.id.tv_title_component_package_tab_view);
        TextView titleTwo = tabView2.findViewById(R.id.tv_title_component_package_tab_view);
        TextViewPlus subTitleOne = tabView1.findViewById(R.id.tv_sub_title_component_package_tab_view);
        TextViewPlus subTitleTwo = tabView2.findViewById(R.id.tv_sub_title_component_package_tab_view);
        subTitleOne.setText(getString(R.string.basic_sub_title));
        // The second subtitle shows the amount only when the host is a WizardActivity; otherwise
        // it is empty.
        subTitleTwo.setText(activity instanceof WizardActivity ?
                ((WizardActivity) activity).getAmount() : "");
        titleTwo.setText(getString(R.string.tv_pro));
        titleOne.setText(getString(R.string.tv_basic));

        tab1.setCustomView(tabView1);
        tab2.setCustomView(tabView2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the shown page follows the static flag: page 0 when the free
        // package is selected, else page 1. The null check covers a resume with no view built yet.
        if(viewPager != null)
            viewPager.setCurrentItem(WizardActivity.freePackageSelected ? 0 : 1);
    }

    /**
     * A non-static inner class, so it can use the outer fragment's activity and getString.
     */
    final
    class FeaturePagerAdapter extends PagerAdapter {

        /**
         * The Sinhala arrays match the English arrays index by index; page 0 draws from the title
         * arrays and page 1 from the description arrays.
         */
        String[] sinhalaTitles = {
                "\u0dc1\u0db6\u0dca\u0daf\u0dcf\u0db1\u0dd4\u0d9a\u0dd6\u0dbd/\u0dc0\u0dd2\u0da2\u0dda\u0dc3\u0dda\u0d9a\u0dbb \u0d9a\u0dca\u200d\u0dbb\u0db8 \u0dc0\u0dbd\u0dd2\u0db1\u0dca \u0dc3\u0dd2\u0d82\u0dc4\u0dbd \u0dbd\u0dda\u0d9b\u0db1\u0dba",
                "\u0d9a\u0da7\u0dc4\u0dac \u0db7\u0dcf\u0dc0\u0dd2\u0dad\u0dba\u0dd9\u0db1\u0dca \u0dc3\u0dd2\u0d82\u0dc4\u0dbd \u0dbd\u0dda\u0d9b\u0db1\u0dba",
                "\u0d89\u0dbd\u0d9a\u0dca\u0d9a\u0db8\u0dca, \u0dc3\u0d82\u0d9a\u0dda\u0dad, \u0d89\u0db8\u0ddd\u0da2\u0dd2 \u0d87\u0dad\u0dd4\u0dc5\u0dad\u0dca \u0d9a\u0dd2\u0dbb\u0dd3\u0db8",
                "\u0d85\u0db1\u0dd4\u0d9c\u0dca\u200d\u0dbb\u0dcf\u0dc4\u0d9a \u0dc0\u0dd9\u0dc5\u0db3 \u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8\u0dca \u0dc3\u0dc4\u0dd2\u0dad\u0dba\u0dd2"
        };
        String[] sinhalaDescriptions = {
                "\u0d94\u0db6\u0da7\u0db8 \u0d85\u0db1\u0db1\u0dca\u200d\u0dba \u0dbd\u0dd9\u0dc3 Customize \u0d9a\u0dc5 \u0dc4\u0dd0\u0d9a",
                "\u0db6\u0dcf\u0db0\u0dcf\u0d9a\u0dcf\u0dbb\u0dd3 \u0dc0\u0dd9\u0dc5\u0db3 \u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad",
                "Image & Custom Themes \u0dba\u0dd9\u0daf\u0dd2\u0dba \u0dc4\u0dd0\u0d9a",
                "Settings/Predictions \u0daf\u0dad\u0dca\u0dad backup \u0d9a\u0dc5 \u0dc4\u0dd0\u0d9a"
        };
        String[] englishTitles = {
                "Sinhala Typing in Phonetic/Wijesekara",
                "Sinhala Voice Typing",
                "Numbers, Symbols & Emoji Typing",
                "Contain Sponsored Ads"
        };
        String[] englishDescriptions = {
                "Customize uniquely as you prefer",
                "No Sponsored Ads",
                "Image & Custom Themes Support",
                "Backup Settings/Predictions"
        };

        /**
         * Built from the context passed to the constructor and used to inflate pages and rows.
         */
        private final LayoutInflater inflater;
        private final Context context;

        FeaturePagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup collection, int position) {
            View view = inflater.inflate(R.layout.package_feature_view, null, false);
            LinearLayout container = view.findViewById(R.id.container_package_feature_view);
            TextViewPlus title = view.findViewById(R.id.tv_package_feature_view);
            Button button = view.findViewById(R.id.btn_package_feature_view);
            TextViewPlus tvBasicIncluded = view.findViewById(R.id.tv_feature_package_feature_view);
            if (position == 0) {
                tvBasicIncluded.setVisibility(View.GONE);
                title.setText(R.string.basic_features);
                button.setText(getString(R.string.select_basic));
                // True means basic and false means pro in the call to handleActionFromBottomSheet.
                button.setOnClickListener(view1 -> {
                    if (activity instanceof WizardActivity) {
                        ((WizardActivity) activity).handleActionFromBottomSheet(true);
                    }
                });
            } else {
                tvBasicIncluded.setVisibility(View.VISIBLE);
                tvBasicIncluded.setText(getString(R.string.tv_basic_features_included));
                title.setText(getString(R.string.pro_features));
                button.setText(getString(R.string.select_pro));
                button.setOnClickListener(view1 -> {
                    if (activity instanceof WizardActivity) {
                        ((WizardActivity) activity).handleActionFromBottomSheet(false);
                    }
                });
            }
            // Only the language code "si" picks the Sinhala arrays; any other code picks English.
            boolean isLanguageSinhala = Utils.getSelectedLanguage(activity).equals("si");
            // Every array has four entries, so each page gets four rows.
            for (int i = 0; i < (position == 0 ? sinhalaTitles.length : sinhalaDescriptions.length); i++) {
                // The page picks titles or descriptions, then the language picks the array. For
                // example, position 1 in English gives englishDescriptions[i].
                String text = position == 0 ?
                        isLanguageSinhala ? sinhalaTitles[i] : englishTitles[i] :
                        isLanguageSinhala ? sinhalaDescriptions[i] : englishDescriptions[i];
                View row = inflater.inflate(R.layout.component_feature_row, null);
                ((TextViewPlus) row.findViewById(R.id.tv_component_feature_row)).setText
                        (Utils.getString(context, text));
                // Only the fourth row on page 0 gets the yellow alert icon; other rows keep the
                // icon from the row layout.
                if (position == 0 && i == 3) {
                    ((ImageView) row.findViewById(R.id.iv_component_feature_row))
                            .setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.yellow_alert));
                }
                container.addView(row);
            }
            // The page must be added to the collection here; the returned view is the key that
            // isViewFromObject and destroyItem receive.
            collection.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            // Fixed at two pages; the tab setup in onViewCreated relies on this count.
            return 2;
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity check, since instantiateItem returns the page view itself as its key.
            return view == object;
        }

    }

}
