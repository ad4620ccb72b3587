/*
 * Shows one page of the Pro feature slider. The page index picks a title, description and picture
 * from three index-aligned four-entry arrays built in onCreate, and a flag picks one of two item
 * layouts. The strings come from the activity captured in onAttach, which runs before onCreate
 * fills the arrays. The text font follows the selected language, and the page whose picture is
 * ico_profile shows the user's profile picture instead of a feature image.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class ProBottomSheetSliderFragment extends Fragment {

    /**
     * Index-aligned with titles and drawables, so position must be 0 to 3 or the lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] descriptions;
    private String[] titles;
    private int[] drawables;
    private int position;
    /**
     * Taken from getActivity in onAttach and used for every string, font, drawable and user
     * lookup.
     */
    private Activity activity;
    private boolean detailSub;

    public ProBottomSheetSliderFragment() {
    }


    /**
     * The arguments are read back in onCreateView, not in onCreate.
     */
    public static ProBottomSheetSliderFragment getInstance(int position, boolean isDetailSub) {
        ProBottomSheetSliderFragment fragment = new ProBottomSheetSliderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isDetailSub", isDetailSub);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fourth entry, ico_profile, also marks the profile page in onCreateView.
        drawables = new int[]{
                R.drawable.sliding_ui_no_ads,
                R.drawable.sliding_ui_pro_stars,
                R.drawable.sliding_ui_keyboard,
                R.drawable.ico_profile
        };

        titles = new String[]{
                activity.getString(R.string.label_no_ads_title),
                activity.getString(R.string.label_pro_stars_title),
                activity.getString(R.string.label_keyboard_title),
                activity.getString(R.string.label_other_services_title)
        };

        descriptions = new String[]{
                activity.getString(R.string.label_no_ads_desc),
                activity.getString(R.string.label_pro_stars_desc),
                activity.getString(R.string.label_keyboard_desc),
                activity.getString(R.string.label_other_services_desc)
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, position stays 0 and detailSub stays false, which gives the first
        // page in the standard layout.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            detailSub = getArguments().getBoolean("isDetailSub");
        }

        View rootView;
        if (detailSub) {
            rootView = inflater.inflate(R.layout.component_detail_sub_slider_item, container, false);
        } else {
            rootView = inflater.inflate(R.layout.component_pro_bottom_sheet_sliding_item, container, false);
        }

        final ImageView imgSlider = (ImageView) rootView.findViewById(R.id.iv_component_dashboard_sliding_item);
        final ImageView imgProfile = (ImageView) rootView.findViewById(R.id.iv_component_dashboard_sliding_profile);
        View viewVerifiedLabel = rootView.findViewById(R.id.view_verified_label);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title_component_dashboard_sliding_item);
        TextView tvDes = (TextView) rootView.findViewById(R.id.tv_desc_component_dashboard_sliding_item);

        tvTitle.setText(titles[position]);
        tvDes.setText(descriptions[position]);

        // Only the language code si selects the hpay fonts; any other code uses Roboto.
        boolean isInSinhala = Utils.getSelectedLanguage(activity).equals("si");

        if (isInSinhala) {
            tvTitle.setTypeface(ResourcesCompat.getFont(activity, R.font.hpaybold));
            tvDes.setTypeface(ResourcesCompat.getFont(activity, R.font.hpay));
        } else {
            tvTitle.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto_bold));
            tvDes.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto_regular));
        }

        /* if profile sliding Pic */
        if (drawables[position] == R.drawable.ico_profile) {
            imgSlider.setVisibility(View.INVISIBLE);
            imgProfile.setVisibility(View.VISIBLE);

            /* getting profile */
            HelakuruUser helakuruUser = Utils.getHelakuruUser(activity);
            String imageUrl = null;

            if (helakuruUser != null) {
                imageUrl = helakuruUser.getProfilePic();
            }


            // A null URL, which includes the case with no stored user, shows the default profile
            // icon. A non-empty URL is loaded as a circle with that icon as placeholder. An empty
            // URL leaves the profile view as inflated. The verified label is shown in the first
            // two cases only.
            if (imageUrl != null) {
                if (!imageUrl.equals("")) {
                    GlideApp.with(activity)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ico_profile)
                                    .apply(RequestOptions.circleCropTransform()))
                            .load(imageUrl)
                            .into(imgProfile);
                    viewVerifiedLabel.setVisibility(View.VISIBLE);
                }
            } else {
                imgProfile.setImageDrawable(AppCompatResources.getDrawable(activity, drawables[position]));
                viewVerifiedLabel.setVisibility(View.VISIBLE);
            }

        } else {
            imgSlider.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.INVISIBLE);
            imgSlider.setImageDrawable(AppCompatResources.getDrawable(activity, drawables[position]));
            viewVerifiedLabel.setVisibility(View.GONE);
        }


        return rootView;
    }
}
