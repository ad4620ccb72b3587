/*
 * Shows a bottom sheet that asks the user to confirm an activation. Tapping the positive button
 * sends code 220 to the host activity through FragmentCommunicator and closes the sheet; the
 * negative button only closes it. The host is captured in onAttach, so it must implement
 * FragmentCommunicator before any tap.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;

public class ConfirmActivationBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener{

    private FragmentCommunicator communicator ;

    public static ConfirmActivationBottomSheetFragment newInstance() {
        return new ConfirmActivationBottomSheetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCommunicator.
        communicator = (FragmentCommunicator)getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_activation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_positive_btn_profile_phone_auth).setOnClickListener(v -> {
            communicator.communicate(220);
            dismiss();
        });
        view.findViewById(R.id.tv_negative_btn_profile_phone_auth).setOnClickListener((v )-> {
            dismiss();
        });
    }

    /**
     * Closes the sheet for any view passed in, and sends 220 first only when the view is the
     * positive button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_positive_btn_profile_phone_auth) communicator.communicate(220);
        dismiss();
    }
}
