/*
 * Click handler for one image of the detail strip. It starts ImageViewActivity with a copy of the
 * adapter's image URL list and the clicked index, so the viewer can page on from that image.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lk.bhasha.helakuru.classified_module.activity.ImageViewActivity;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedDetailHorizontalAdapter;

/**
 * A photo in the ad page's strip: opens the ad's photos full screen at that one.
 */
public class DetailImageClickListener implements View.OnClickListener {
    public final ClassifiedDetailHorizontalAdapter adapter;
    public final int position;

    public DetailImageClickListener(ClassifiedDetailHorizontalAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ImageViewActivity.class);
        // The URLs go in as an ArrayList, which an Intent can carry. Because it is a new list,
        // later changes to adapter.imageUrls do not reach a viewer that is already open.
        intent.putExtra("extra_image_links", new ArrayList<>(adapter.imageUrls));
        // position is captured at construction, so the listener must be rebuilt whenever the cell
        // is bound to another index.
        intent.putExtra("extra_position", position);
        v.getContext().startActivity(intent);
    }
}
