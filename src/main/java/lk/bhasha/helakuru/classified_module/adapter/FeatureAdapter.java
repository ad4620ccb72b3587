/*
 * Supplies one ClassifiedViewFragment per slide URL for a swipeable pager. Each page receives the
 * whole URL list and its own position. When the three-argument constructor set thumbnail URLs,
 * those are passed along too.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedViewFragment;

public class FeatureAdapter extends FragmentStatePagerAdapter {

    public final List<String> slideUrls;

    public List<String> thumbUrls;

    public FeatureAdapter(FragmentManager fm, ArrayList<String> slideUrls) {
        super(fm);
        this.slideUrls = slideUrls;
    }

    public FeatureAdapter(FragmentManager fm, ArrayList<String> sliderUrls, ArrayList<String> thumbUls) {
        super(fm);
        this.slideUrls = sliderUrls;
        this.thumbUrls = thumbUls;
    }



    @Override
    public int getCount() {
        // A null URL list yields zero pages instead of throwing.
        return slideUrls == null ? 0 : slideUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // thumbUrls is non-null only when the three-argument constructor was given a non-null
        // list.
        if (thumbUrls != null){
            return ClassifiedViewFragment.getInstance(slideUrls, thumbUrls, position);
        }else {
            return ClassifiedViewFragment.getInstance(slideUrls, position);
        }
    }

}
