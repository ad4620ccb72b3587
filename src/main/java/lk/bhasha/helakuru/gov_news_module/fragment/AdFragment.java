/*
 * Fragment that shows a single medium-rectangle banner ad. onCreateView inflates the ad layout,
 * creates an AdView in code inside its frame and starts loading the ad before returning the view.
 */
package lk.bhasha.helakuru.gov_news_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lk.bhasha.helakuru.gov_news_module.R;

public class AdFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v                  = inflater.inflate(R.layout.fragment_news_ad, container, false);
        ViewGroup adViewParent  = v.findViewById(R.id.frame_layout_component_news_ad_view);

        // The ad is added to the frame that belongs to this fragment's own inflated view.
        setAdViewRow(adViewParent);

        return v;
    }

    // set ad views
    private void setAdViewRow(ViewGroup adViewParent) {
        // Any exception from building or loading the ad is only printed, so onCreateView still
        // returns the inflated view with an empty frame.
        try {

            AdView adView = new AdView(adViewParent.getContext());
            adView.setAdUnitId("YOUR_AD_UNIT_ID_MEDIUM_RECTANGLE");//Medium rectangle ad unit id

            // The unit id and size are both set before loadAd, which needs them to request an ad.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adViewParent.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
