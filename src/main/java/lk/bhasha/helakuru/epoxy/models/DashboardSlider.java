/*
 * Groups child Epoxy models inside the slider layout and manages its button and four coloured
 * position circles. setButtonConstraints must run first, because it stores the container that
 * initViews and animateCircle later read. It also sets the background colour and attaches the
 * button icon below the carousel and before the guideline. initViews wires the button listener and
 * caches the normal and expanded circles. animateCircle then shows the expanded circle for the
 * current position and the normal circle for the others.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;

import lk.bhasha.helakuru.R;

public abstract class DashboardSlider extends EpoxyModelGroup {
    /**
     * Read only in initViews, so it must be set before that call; a later change does not reach
     * the icon.
     */
    View.OnClickListener buttonClickListener;
    private ConstraintLayout container;
    private TextView redCircle, orangeCircle, greenCircle, yellowCircle;
    private TextView redExpandedCircle, orangeExpandedCircle, greenExpandedCircle, yellowExpandedCircle;
    private TextView[] circleViews;
    private TextView[] expandedCircleViews;

    public DashboardSlider(EpoxyModel<?>... models) {
        super(R.layout.component_dashboard_slider, models);
    }

    public void setButtonConstraints(ViewGroup parent, String buttonBgColor) {
        container = parent.findViewById(R.id.component_dashboard_slider_container);
        // A null colour falls back to the default string. Any other value must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (buttonBgColor == null) {
            buttonBgColor = "#e9f3f5";
        }
        container.setBackgroundColor(Color.parseColor(buttonBgColor));

        ImageView buttonIcon = container.findViewById(R.id.iv_btn_component_dashboard_slider);
        Guideline guideline = container.findViewById(R.id.guideline61);
        CustomCarousel carousel = container.findViewById(R.id.carousel_container_dashboard_slider);
        View bgView = container.findViewById(R.id.view_bg_component_dashboard_slider);

        // Cloning the container's current constraints and applying them back changes only the
        // three connections below and leaves the rest of the layout as inflated.
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        set.connect(buttonIcon.getId(), ConstraintSet.END, guideline.getId(), ConstraintSet.START);
        set.connect(buttonIcon.getId(), ConstraintSet.TOP, carousel.getId(), ConstraintSet.BOTTOM);
        set.connect(buttonIcon.getId(), ConstraintSet.BOTTOM, bgView.getId(), ConstraintSet.BOTTOM);
        set.applyTo(container);
    }

    public void initViews() {
        ImageView buttonIcon = container.findViewById(R.id.iv_btn_component_dashboard_slider);
        buttonIcon.setOnClickListener(buttonClickListener);

        redCircle = container.findViewById(R.id.tv_circle_red_component_dashboard_slider);
        orangeCircle = container.findViewById(R.id.tv_circle_orange_component_dashboard_slider);
        greenCircle = container.findViewById(R.id.tv_circle_green_component_dashboard_slider);
        yellowCircle = container.findViewById(R.id.tv_circle_yellow_component_dashboard_slider);

        greenExpandedCircle = container.findViewById(R.id.tv_circle_green_expanded_component_dashboard_slider);
        redExpandedCircle = container.findViewById(R.id.tv_circle_red_expanded_component_dashboard_slider);
        yellowExpandedCircle = container.findViewById(R.id.tv_circle_yellow_expanded_component_dashboard_slider);
        orangeExpandedCircle = container.findViewById(R.id.tv_circle_orange_expanded_component_dashboard_slider);

        // Both arrays keep the red, orange, green, yellow order that animateCircle's positions 0
        // to 3 follow.
        circleViews = new TextView[]{
                redCircle, orangeCircle, greenCircle, yellowCircle
        };

        expandedCircleViews = new TextView[]{
                redExpandedCircle, orangeExpandedCircle, greenExpandedCircle, yellowExpandedCircle
        };
    }

    public void animateCircle(int position) {
        // Returns without effect until initViews has filled both arrays.
        if (circleViews == null || expandedCircleViews == null) {
            return;
        }
        // Resets first, showing every normal circle and hiding every expanded one, so at most one
        // expanded circle is visible afterwards.
        for (TextView circleView : circleViews) {
            circleView.setVisibility(View.VISIBLE);
        }

        for (TextView circleView : expandedCircleViews) {
            circleView.setVisibility(View.INVISIBLE);
        }

        if (position == 0) {
            redCircle.setVisibility(View.INVISIBLE);
            redExpandedCircle.setVisibility(View.VISIBLE);
            return;
        }
        if (position == 1) {
            orangeCircle.setVisibility(View.INVISIBLE);
            orangeExpandedCircle.setVisibility(View.VISIBLE);
            return;
        }

        if (position == 2) {
            greenCircle.setVisibility(View.INVISIBLE);
            greenExpandedCircle.setVisibility(View.VISIBLE);
            return;
        }

        // Any position other than 0, 1 or 2, including negative values or 4 and above, falls
        // through to yellow. For example, position 5 expands the yellow circle.
        yellowCircle.setVisibility(View.INVISIBLE);
        yellowExpandedCircle.setVisibility(View.VISIBLE);
    }
}
