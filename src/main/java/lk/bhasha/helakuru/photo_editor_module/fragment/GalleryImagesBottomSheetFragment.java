/*
 * Lists image paths in a grid inside a bottom sheet that opens fully expanded. The host must be a
 * SelectionActivity: the activity cached in onAttach is cast to it to get the image paths and
 * module for BottomSheetImageSelectAdapter. The content wrapper is sized to four fifths of the
 * display height before the grid is filled.
 */
package lk.bhasha.helakuru.photo_editor_module.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.SelectionActivity;
import lk.bhasha.helakuru.photo_editor_module.adapter.BottomSheetImageSelectAdapter;

public class GalleryImagesBottomSheetFragment extends BottomSheetDialogFragment {

    private Activity mActivity;
    private GridView gridViewGallery;

    /**
     * Builds a fragment with no arguments; everything it needs comes from the host activity.
     */
    public static GalleryImagesBottomSheetFragment getInstance() {
        GalleryImagesBottomSheetFragment fragment = new GalleryImagesBottomSheetFragment();

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The activity is cached here, before onCreateView, whose sizing and adapter setup read
        // it.
        super.onAttach(context);

        //get activity
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet view exists only once the dialog is shown, so expansion happens here; skipping
        // the collapsed state makes a downward drag hide the sheet rather than stop at peek
        // height.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // make bottom sheet seize the screen when it is expanded
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_images, container, false);

        //init view
        initializeView(view);

        return view;
    }

    /**
     * Integer arithmetic with the multiply first, e.g. 2000 × 85 / 100 = 1700 px.
     */
    private int getBottomSheetDialogDefaultHeight() {
        return getWindowHeight() * 85 / 100;
    }

    /**
     * Reads the resources' display metrics, whereas getListHeight asks the window manager's
     * default display.
     */
    private int getWindowHeight() {
        // Calculate window height
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    private void initializeView(View view) {
        ConstraintLayout viewWrapper = view.findViewById(R.id.view_wrapper);
        // requestLayout applies the height written into the existing layout params.
        viewWrapper.getLayoutParams().height = getListHeight();
        viewWrapper.requestLayout();

        gridViewGallery = view.findViewById(R.id.gallery_grid_view);

        setGalleryAdapter();
    }

    /**
     * E.g. 2400 × 4 / 5 = 1920 px; multiplying first means only one truncation.
     */
    private int getListHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels * 4 / 5;
    }

    private void setGalleryAdapter() {
        // Both casts throw ClassCastException if the host is not a SelectionActivity.
        ArrayList<String> imageList = ((SelectionActivity) mActivity).getAllShownImagesPath(mActivity);
        BottomSheetImageSelectAdapter adapter = new BottomSheetImageSelectAdapter(mActivity, ((SelectionActivity) mActivity).getModule(), imageList, false);
        gridViewGallery.setAdapter(adapter);
    }
}
