/*
 * Shows a bottom sheet for editing either the user's name or phone number, chosen by the type
 * argument. newInstance stores the type and current value in the arguments, onCreate reads them
 * back, and onViewCreated sets up the label, input type and buttons from them. When the positive
 * button is tapped, the entry is validated. If it passes, a Bundle with the type and new value is
 * handed to the host activity through FragmentCommunicator, with phone numbers rewritten to a 94
 * prefix, and the sheet is dismissed.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;

public class EditProfileFragment extends BottomSheetDialogFragment{

    /**
     * Both fields come from the arguments; value is the current name or phone and is compared with
     * the edit to reject unchanged input.
     */
    private int type;
    private String value;
    private Context context;
    private FragmentCommunicator communicator;

    public static final int NAME_TYPE  = 1;
    public static final int PHONE_TYPE = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement FragmentCommunicator, otherwise the cast throws
        // ClassCastException.
        this.communicator = (FragmentCommunicator) getActivity();
    }

    public static EditProfileFragment newInstance(int type, String value) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0. The label, keyboard and validation then follow the
        // phone path, but the 94 rewrite below is skipped because it tests for PHONE_TYPE.
        if (getArguments() != null) {

            type = getArguments().getInt("type");
            value = getArguments().getString("value");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a clone of the inflater themed with AppBottomSheetDialogTheme, so the
        // sheet's views take that style.
        LayoutInflater contextThemeWrapper = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppBottomSheetDialogTheme));
        return contextThemeWrapper.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Once shown, the sheet is fully expanded. skipCollapsed makes a downward drag hide it
        // instead of stopping at the collapsed height.
        dialog.setOnShowListener(di -> {
            BottomSheetDialog d = (BottomSheetDialog) di;
            View bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView label = view.findViewById(R.id.tv_label_fragment_edit_profile);
        EditText editText = view.findViewById(R.id.et_fragment_edit_profile);

        label.setText(type == NAME_TYPE ? "Name" : "Phone Number");

        if (type == NAME_TYPE) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Names get the input filter from Utils; phones only switch to the phone keypad.
            editText.setFilters(new InputFilter[] { Utils.getInputFilterAllowTextAndNumbers() });
        } else {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        editText.setText(value);
        TextView positive = view.findViewById(R.id.tv_positive_btn_fragment_edit_profile);
        TextView negative = view.findViewById(R.id.tv_negative_btn_fragment_edit_profile);

        positive.setText(type == NAME_TYPE ? "Save" : "Verify" );
        positive.setOnClickListener(v -> {

                boolean validInput = false;

                String inputValue = editText.getText().toString();

                if (type != NAME_TYPE) {
                    // A phone must be exactly 10 characters and start with 0. substring(1,3) then
                    // takes the two digits after the 0, e.g. 0771234567 gives 77, which is in the
                    // accepted list.
                    if (inputValue.length() == 10 && inputValue.charAt(0) == '0') {
                        boolean phoneValid = false;

                        String operatorCode = inputValue.substring(1,3);

                        phoneValid = operatorCode.equals("77") ||
                                operatorCode.equals("76") || operatorCode.equals("74") ||
                                operatorCode.equals("70") || operatorCode.equals("71") ||
                                operatorCode.equals("72") || operatorCode.equals("78") ||
                                operatorCode.equals("75");

                        if (phoneValid){
                            // After the prefix check, an unchanged number is rejected, and
                            // Utils.isValidPhone must also pass before the input counts as valid.
                            if (inputValue.equals(value)) {
                                Toast.makeText(context, "Enter a different phone number", Toast.LENGTH_SHORT).show();
                            } else if (!Utils.isValidPhone(inputValue)) {
                                Toast.makeText(context, getString(R.string.msg_invalid_input), Toast.LENGTH_SHORT).show();
                            }else {
                                validInput = true;
                            }
                        }else {
                            Toast.makeText(context, getString(R.string.msg_invalid_input), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_invalid_input), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A name is rejected if it is blank after trimming. The unchanged check
                    // compares the untrimmed text, so adding a trailing space counts as a change.
                    if (inputValue.trim().isEmpty()) {
                        Toast.makeText(context, "Enter a valid name", Toast.LENGTH_SHORT).show();
                    } else if (inputValue.equals(value)) {
                        Toast.makeText(context, "Enter a different name", Toast.LENGTH_SHORT).show();
                    } else {
                        validInput = true;
                    }
                }

                if (validInput){
                    Bundle result = new Bundle();
                    result.putInt("type", type);
                    // The value sent is trimmed, unlike the text validated above.
                    String inVal = editText.getText().toString().trim();

                    if (type == PHONE_TYPE) {
                        // Drops the leading 0 and prefixes 94, e.g. 0771234567 becomes
                        // 94771234567; the old number, when present, is rewritten the same way.
                        inVal = "94" + inVal.substring(1);

                        if (value != null && !value.isEmpty()) {
                            String phone = "94" + value.substring(1);
                            result.putString("old_phone", phone);
                        }
                    }

                    result.putString("value", inVal);
                    // Result code 215 marks a name edit and 216 a phone edit; the sheet closes
                    // only after a valid submission.
                    communicator.communicate(type == NAME_TYPE ? 215 : 216, result);
                    dismiss();
                }
        });

        negative.setOnClickListener(v -> dismiss());
    }
}
