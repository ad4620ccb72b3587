/*
 * Inflates the news ad layout and fills its frame with a medium-rectangle banner that is built in
 * code and then asked to load an ad. Any exception during ad setup is printed and swallowed, so
 * the inflated view is still returned, possibly without an ad.
 */
package lk.bhasha.helakuru.sithulu_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lk.bhasha.helakuru.sithulu_module.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AdFragment extends Fragment {


    public AdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ad, container, false);
        ViewGroup parentLayout = view.findViewById(R.id.frame_layout_component_news_ad_view);
        setAdViewRow(parentLayout);

        return view;
    }

    private void setAdViewRow(ViewGroup parentLayout) {
        try {
            // The AdView takes the frame's context and is attached before loadAd is called, so the
            // loaded ad renders inside that frame.
            AdView mAdView = new AdView(parentLayout.getContext());
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            parentLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
