/*
 * Groups public references to an image, three text views, a view and a linear layout into one
 * holder, with no logic of its own.
 */
package lk.bhasha.helakuru.election_module.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainViewModel {
    public ImageView imgPlace;
    public TextView tvPercentage, tvSeatCountPlace, tvVoteCount;
    public View viewBackLogo;
    public LinearLayout layoutProgress;
}
