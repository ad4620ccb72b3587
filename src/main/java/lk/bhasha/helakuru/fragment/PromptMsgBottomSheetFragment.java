/*
 * Shows an upgrade prompt made of a message, an upgrade button and a slider whose pages come from
 * BottomSheetSliderAdapter, with custom dot indicators tinted per tab. The message text and the
 * starting page come from the fragment arguments. The upgrade button asks the host, through
 * FragmentCommunicator, for one of two actions depending on whether a user is stored. After the
 * view is built, a Handler advances the slider every 5 seconds and wraps after the fourth page. It
 * does not advance while the pager reports a touch. The pending runnable is kept in autoScrollTask
 * so onDestroyView can remove it.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.BottomSheetSliderAdapter;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.ProSliderViewPager;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PromptMsgBottomSheetFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PromptMsgBottomSheetFragment extends Fragment {

    /**
     * The ARG_TITLE value is inserted into the prompt message; the ARG_ACT_TYPE value is a
     * one-based starting page.
     */
    private static final String ARG_TITLE = "initial_msg";
    private static final String ARG_ACT_TYPE = "pro_act_type";

    private String initialMsg;
    /**
     * Zero or less keeps the first page; a positive n opens page index n-1.
     */
    private int proActType;

    private FragmentCommunicator communicator;

    private Context context;

    /**
     * One colour per tab position; styleTabDot indexes this array by tab index, so there must be
     * no more than four tabs.
     */
    private int[] tabColors = {R.color.color_helakuru_red, R.color.color_helakuru_orange, R.color.color_helakuru_green, R.color.color_helakuru_yellow};

    /**
     * Set and cleared by the pager's touch listener and read by autoScrollPager before each step.
     */
    boolean userTouching;

    /**
     * Always holds the most recently posted runnable, so onDestroyView removes the one actually
     * waiting on the handler.
     */
    private Runnable autoScrollTask;
    /**
     * Created in onViewCreated on the main thread and reused if the view is created again.
     */
    private Handler scrollHandler;

    public PromptMsgBottomSheetFragment() {
        // Required empty public constructor
    }

    public static PromptMsgBottomSheetFragment newInstance(String introMessage, int proActId) {
        PromptMsgBottomSheetFragment fragment = new PromptMsgBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, introMessage);
        args.putInt(ARG_ACT_TYPE, proActId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // A host that does not implement FragmentCommunicator fails here with a descriptive
            // ClassCastException.
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments initialMsg stays null, giving the generic message, and proActType
        // stays 0, giving the first page.
        if (getArguments() != null) {
            Bundle args = getArguments();
            initialMsg = args.getString(ARG_TITLE);
            proActType = args.getInt(ARG_ACT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prompt_msg_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_upgrade_prompt_msg_bottom_sheet).setOnClickListener(v -> {
            // With no stored user the host gets code 5, otherwise code 19; the host decides what
            // each code does.
            if (Utils.getHelakuruUser(context) == null) {
                communicator.communicate(5);
            } else {
                communicator.communicate(19);
            }
        });

        TextViewPlus tvMsg = view.findViewById(R.id.tv_msg_prompt_msg_bottom_sheet);
        String promptMsg;
        // A null message uses a fixed string; otherwise the argument fills the text_upgrade_to_pro
        // template through String.format.
        if (this.initialMsg == null) {
            promptMsg = getString(R.string.upgrade_to_pro_remove_ads);
        } else {
            promptMsg = String.format(getString(R.string.text_upgrade_to_pro), this.initialMsg);
        }
        tvMsg.setText(promptMsg);

        ProSliderViewPager viewPager = view.findViewById(R.id.view_pager_pro_slider);
        TabLayout tabLayout = view.findViewById(R.id.tab_dots_bottom_sheet);
        // Tabs are built from the adapter once it is set below, so the loop that customizes them
        // must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager, true);

        BottomSheetSliderAdapter sliderAdapter = new BottomSheetSliderAdapter(getChildFragmentManager(), false);
        viewPager.setAdapter(sliderAdapter);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Child 0 of the TabLayout is its internal strip, which holds one view per tab;
            // negative side margins of 15 px pull the dots together.
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            View tab = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(-15, 0, -15, 0);

            ConstraintLayout dotLayoutCell = (ConstraintLayout) (LayoutInflater.from(this.context).inflate(R.layout.component_tab_bottom_sheet_indicator, null));

            // A TextView child becomes the 28 px selected dot and any other child the 20 px
            // unselected dot, both tinted with this tab's colour.
            for (int j = 0; j < dotLayoutCell.getChildCount(); j++) {
                if (dotLayoutCell.getChildAt(j) instanceof TextView) {
                    styleTabDot((TextView) dotLayoutCell.getChildAt(j), 28, i, true);
                } else {
                    styleTabDot(dotLayoutCell.getChildAt(j), 20, i, false);
                }
            }

            tabLayout.getTabAt(i).setCustomView(dotLayoutCell);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Child 0 is the large dot and child 1 the small one; selecting shows the large
                // dot and unselecting reverses it.
                if (tab.getCustomView() != null) {
                    ViewGroup customView = (ViewGroup) tab.getCustomView();
                    if (customView.getChildAt(0) instanceof TextView) {
                        customView.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                    if (customView.getChildAt(1) != null) {
                        customView.getChildAt(1).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ViewGroup customView = (ViewGroup) tab.getCustomView();
                    if (customView.getChildAt(0) instanceof TextView) {
                        customView.getChildAt(0).setVisibility(View.INVISIBLE);
                    }
                    if (customView.getChildAt(1) != null) {
                        customView.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageSelected(int i) {

            }

            @Override
            public final void onPageScrollStateChanged(int i) {

            }

        });

        // Only this flag is touched here; autoScrollPager reads it on its next run.
        viewPager.setTouchEventListener(new ProSliderViewPager.OnTouchEventListener() {
            @Override
            public final void onTouch() {
                userTouching = true;
            }

            @Override
            public final void onRelease() {
                userTouching = false;
            }
        });

        // For example, proActType 3 opens index 2, the third page.
        if (proActType > 0) {
            viewPager.setCurrentItem(proActType - 1);
        }

        if (scrollHandler == null) {
            scrollHandler = new Handler();
        }

        final Handler handler = scrollHandler;
        // The lambda captures the handler and pager so each step can post the next one.
        Runnable runnable = () -> autoScrollPager(handler, viewPager);

        if (proActType > 0) {
            viewPager.setCurrentItem(proActType - 1);
        }

        autoScrollTask = runnable;
        // The first auto-advance comes after 5 seconds; the chain re-posts itself until the view
        // is destroyed, which removes the task waiting on the handler.
        handler.postDelayed(runnable, 5000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // scrollHandler is not null here because onViewCreated creates it before any task is
        // posted.
        scrollHandler.removeCallbacks(autoScrollTask);
    }

    /**
     * Every run posts the next run 5 seconds later, whether or not it moved the page. While the
     * user touches the pager the page is left alone. Otherwise it advances with animation: from
     * item 3 the next page would be 4, which wraps to 0.
     */
    private void autoScrollPager(Handler initialHandler, ViewPager proSlider) {
        if (userTouching) {
            final Handler handler = initialHandler;
            Runnable runnable = () -> autoScrollPager(handler, proSlider);
            autoScrollTask = runnable;
            handler.postDelayed(runnable, 5000L);
        } else {
            int page = proSlider.getCurrentItem() + 1;
            if (page >= 4) {
                page = 0;
            }
            proSlider.setCurrentItem(page, true);

            final Handler handler = initialHandler;
            Runnable runnable = () -> autoScrollPager(handler, proSlider);
            autoScrollTask = runnable;
            handler.postDelayed(runnable, 5000L);
        }
    }

    /**
     * Sizes are raw pixels, not dp. For the TextView dot (marginAsText), only tab 0 is forced
     * visible, matching the first page being selected at start.
     */
    private void styleTabDot(View view, int sizeInPixel, int index, boolean marginAsText) {
        view.getLayoutParams().width = sizeInPixel;
        view.getLayoutParams().height = sizeInPixel;
        view.setBackground(setTint(view.getBackground(), context.getResources().getColor(tabColors[index])));
        view.requestLayout();
        if (marginAsText) {
            if (index == 0) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * DrawableCompat.wrap lets the tint apply on older API levels; callers must set the returned
     * wrapped drawable on the view, as styleTabDot does.
     */
    public static Drawable setTint(@NonNull Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
