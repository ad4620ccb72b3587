/*
 * Bottom sheet showing a message about one profile field: email, NIC or date of birth. The type is
 * chosen in newInstance and stored in the arguments. onViewCreated fills in the title, description
 * and buttons for that type. For email or NIC, the positive button sends 221 or 222 to the host
 * activity through FragmentCommunicator. For date of birth, it only closes the sheet and the
 * negative button is hidden.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;

public class MessageBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    /**
     * Accepted values for type, passed to newInstance.
     */
    public static final int EMAIL_TYPE = 1;
    public static final int NIC_TYPE = 2;
    public static final int DOB_TYPE = 3;

    /**
     * Stays 0 when no arguments were set, because getInt returns 0 for a missing key.
     */
    private int type;

    private FragmentCommunicator communicator;

    public static MessageBottomSheetFragment newInstance(int type){
        MessageBottomSheetFragment messageBottomSheetFragment = new MessageBottomSheetFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        messageBottomSheetFragment.setArguments(args);
        return messageBottomSheetFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity has to implement FragmentCommunicator, or the cast throws
        // ClassCastException.
        communicator = (FragmentCommunicator) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_message_bottom_sheet,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvPositive = view.findViewById(R.id.tv_positive_btn_message_bottom_sheet);
        TextView tvNegative = view.findViewById(R.id.tv_negative_btn_message_bottom_sheet);



        // For date of birth, and any value other than EMAIL_TYPE and NIC_TYPE, no code is sent and
        // the sheet just closes.
        tvPositive.setOnClickListener(v -> {

            if(type == EMAIL_TYPE){
                communicator.communicate(221);
            }else if(type == NIC_TYPE){
                communicator.communicate(222);
            }
            dismiss();
        });

        // Date of birth gets a single OK button, so the negative button is hidden instead of
        // wired.
        if(type == DOB_TYPE){
            tvNegative.setVisibility(View.GONE);
        }else {
            tvNegative.setOnClickListener(v -> {
                dismiss();
            });
        }


        TextView tvTitle = view.findViewById(R.id.tv_title_message_bottom_sheet);
        TextView tvDesc = view.findViewById(R.id.tv_desc_message_bottom_sheet);

        if(this.type == EMAIL_TYPE){
            tvTitle.setText("Email");
            tvDesc.setText(getString(R.string.tv_change_profile_email_desc));
            tvPositive.setText("Sign out");
            tvNegative.setText("Cancel");

        }else if(this.type != DOB_TYPE){
            tvTitle.setText("NIC");
            tvDesc.setText(getString(R.string.tv_change_profile_nic_desc));
            tvPositive.setText("Go to HelaPay");
            tvNegative.setText("Cancel");

        }else {
            tvTitle.setText("Date of Birth");
            tvDesc.setText(getString(R.string.tv_change_profile_dob_desc));
            tvPositive.setText("OK");

        }
    }

    @Override
    public void onClick(View v) {
    }
}
