/*
 * Bottom sheet that offers the camera or the gallery as an image source. Tapping either option
 * sends WHAT_OPEN_CAMERA or WHAT_OPEN_GALLERY to the host activity through FragmentCommunicator
 * and then closes the sheet; the close icon only closes it. The host activity has to implement
 * FragmentCommunicator, because onAttach casts it.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;

public class ImagePickerBottomSheet extends BottomSheetDialogFragment {

    /**
     * The codes the host receives in communicate to tell the two choices apart.
     */
    public static final int WHAT_OPEN_CAMERA = 50;
    public static final int WHAT_OPEN_GALLERY = 51;

    private Context context;
    private FragmentCommunicator communicator;

    public static ImagePickerBottomSheet newInstance(){
        return new ImagePickerBottomSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity doesn't implement FragmentCommunicator.
        communicator = (FragmentCommunicator) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker_bottom_sheet,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView btnClose = view.findViewById(R.id.iv_close_fragment_image_picker_bottom_sheet);
        View viewBgCamera = view.findViewById(R.id.view_bg_camera_fragment_image_picker_bottom_sheet);
        View viewBgGallery = view.findViewById(R.id.view_bg_gallery_fragment_image_picker_bottom_sheet);

        btnClose.setOnClickListener(v -> {
            dismiss();
        });


        viewBgCamera.setOnClickListener(v -> {

            // The sheet only reports the choice; opening the camera is left to the host.
            communicator.communicate(WHAT_OPEN_CAMERA);
            dismiss();
        });

        viewBgGallery.setOnClickListener(v -> {

            // The code is sent before dismiss, so the host receives it while the sheet is still
            // attached.
            communicator.communicate(WHAT_OPEN_GALLERY);
            dismiss();
        });
    }

}
