/*
 * Inflates the news ad layout and fills its container with a Mobile Ads medium-rectangle banner
 * when the view is created. Any exception while building the ad is printed, and the inflated view
 * is still returned.
 */
package lk.bhasha.helakuru.news_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lk.bhasha.helakuru.news_module.R;

public class AdFragment extends Fragment {

    public AdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ad, container, false);
        ViewGroup adCon = view.findViewById(R.id.frame_layout_component_news_ad_view);
        setAdViewRow(adCon);
        return view;
    }

    private void setAdViewRow(final ViewGroup adContiner) {
        try {
            AdView mAdView = new AdView(adContiner.getContext());
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            // The ad view is added to the container before the request is sent, so the returned
            // layout holds it even while it is still loading.
            adContiner.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
