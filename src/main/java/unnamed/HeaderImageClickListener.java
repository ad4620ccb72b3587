/*
 * Click handler for the ad view's header image. It opens ImageViewActivity with a copy of the
 * fragment's slide URLs and the fragment's current position.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lk.bhasha.helakuru.classified_module.activity.ImageViewActivity;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedViewFragment;

/**
 * The ad page's large photo: opens the ad's photos full screen at that one.
 */
public class HeaderImageClickListener implements View.OnClickListener {
    public final ClassifiedViewFragment fragment;

    public HeaderImageClickListener(ClassifiedViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ImageViewActivity.class);
        intent.putExtra("extra_image_links", new ArrayList<>(fragment.slideUrls));
        // Both fragment fields are read at click time, not when the listener is made, so the
        // viewer opens at whatever slide the fragment holds as current then.
        intent.putExtra("extra_position", fragment.position);
        v.getContext().startActivity(intent);
    }
}
