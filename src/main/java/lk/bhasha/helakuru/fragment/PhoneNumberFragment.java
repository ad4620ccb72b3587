/*
 * Collects a phone number and hands it, formatted for the selected country, to the hosting
 * activity through FragmentCommunicator, which onAttach requires the host to implement. Numbers
 * for country code 94 are limited to nine characters and checked for a leading 7 on each edit.
 * They are submitted automatically once nine valid characters are typed; other numbers allow
 * fifteen characters and use the submit button. A phone number hint requested at view creation
 * comes back through onActivityResult, which fills the field and, for code 94, submits at once.
 * The flags isLocalNumber, validPrefix, credentialReceived and submitVisible are shared between
 * the touch listener, the text watcher, the hint result and submitPhoneNumber.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.ui.phone.CountryListSpinner;
import com.firebase.ui.auth.util.data.PhoneNumberUtils;
import com.google.android.gms.auth.api.credentials.Credential;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.FirebasePhoneAuthActivity;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class PhoneNumberFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Host activity captured in onAttach; used as the Context for views, strings and the hint
     * request, and tested against FirebasePhoneAuthActivity to choose the bottom text.
     */
    Activity activity;

    private FragmentCommunicator communicator;

    CountryListSpinner countryListSpinner;

    private EditText phoneInput;

    TextView bottomText;

    private TextView submitButton;

    /**
     * False only while a code 94 number is non-empty and does not start with 7; recomputed on
     * every text change.
     */
    boolean validPrefix = true;

    /**
     * Whether the selected country code is 94; refreshed on touch, on each edit and on a hint
     * result, and sent as is_local_number by submitPhoneNumber without being recomputed there.
     */
    boolean isLocalNumber;

    /**
     * Set while a hint result writes the field so the text watcher skips its nine-character auto
     * submit; the code 94 path clears it after its own explicit submit, the other path leaves it
     * set.
     */
    boolean credentialReceived = false;

    /**
     * Set only when a non-94 hint arrives; from then on the touch listener keeps the submit button
     * visible even for code 94.
     */
    private boolean submitVisible;

    /**
     * Read from the arguments in onCreate and stays 0 when there are none; only the value 8
     * enables the country picker.
     */
    private int activationType;

    /**
     * Fails fast with a ClassCastException when the host does not implement FragmentCommunicator,
     * since closing, submitting and load results all go through communicate.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        try {
            communicator = (FragmentCommunicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    /**
     * Stores the activation type under activation_type in the arguments so it survives re-creation
     * and is read back in onCreate.
     */
    public static PhoneNumberFragment getInstance(int activationType) {
        PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("activation_type", activationType);
        phoneNumberFragment.setArguments(bundle);

        return phoneNumberFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_phone_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ConstraintLayout parent = view.findViewById(R.id.parent_fragment_phone_auth);
        parent.setBackground(ContextCompat.getDrawable(activity, R.drawable.phone_auth_bg));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // Narrows the card to 70 percent of the width reported by AppHandler, e.g. 1080 gives 756;
        // the cast assumes this layout sits in a FrameLayout.
        params.width = (int) (AppHandler.getWidth(activity) * 0.7);

        countryListSpinner = view.findViewById(R.id.country_list_fragment_phone_auth);
        submitButton = view.findViewById(R.id.btn_submit_fragment_phone_auth);

        ImageView closeImage = view.findViewById(R.id.iv_close_phone_auth);
        // Closing is delegated to the host with code 7.
        closeImage.setOnClickListener(view1 -> communicator.communicate(7));

        // Initialised with an empty bundle, so no preset country is passed in.
        countryListSpinner.init(new Bundle());
        // Unless the activation type is 8, the user keeps the spinner's initial country.
        countryListSpinner.setEnabled(activationType == 8);

        phoneInput = view.findViewById(R.id.phone_layout_fragment_phone_auth);
        bottomText = view.findViewById(R.id.tv_bottom_fragment_phone_auth);
        bottomText.setTextSize(15);

        // A FirebasePhoneAuthActivity host with paymentIndex 5 gets the update-number text; any
        // other index or host gets the activate text.
        if (activity instanceof FirebasePhoneAuthActivity) {
            if (((FirebasePhoneAuthActivity) activity).paymentIndex == 5) {
                bottomText.setText(Utils.getString(activity, getString(R.string.tv_update_no)));
            } else {
                bottomText.setText(Utils.getString(activity, getString(R.string.tv_activate_pro)));
            }
        } else {
            bottomText.setText(Utils.getString(activity, getString(R.string.tv_activate_pro)));
        }

        // Reapplies the length limit each time the field is touched, since the country may have
        // changed: 9 characters for code 94, 15 otherwise. Returning false lets the EditText still
        // handle the touch for focus and cursor.
        phoneInput.setOnTouchListener((view1, motionEvent) -> {
            isLocalNumber = countryListSpinner.getSelectedCountryInfo().getCountryCode() == 94;
            if (isLocalNumber) {
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                // For code 94 the button stays hidden unless submitVisible was set, because nine
                // valid characters submit on their own.
                submitButton.setVisibility(submitVisible ? View.VISIBLE : View.GONE);
            } else {
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                submitButton.setVisibility(View.VISIBLE);
            }
            return false;
        });

        submitButton.setOnClickListener(view1 -> submitPhoneNumber());

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString();
                int length = number.length();

                // The country is re-read on every edit rather than trusting the value left by the
                // touch listener.
                isLocalNumber = countryListSpinner.getSelectedCountryInfo().getCountryCode() == 94;

                if (isLocalNumber) {
                    // Prefix rule: empty or starting with 7 is valid, e.g. 712 stays valid while
                    // 612 turns the bottom text red at 13sp.
                    if (length == 0) validPrefix = true;
                    if (length > 0 && !number.startsWith("7")) {
                        validPrefix = false;
                    } else validPrefix = true;

                    if (!validPrefix && !editable.toString().isEmpty()) {
                        bottomText.setText(Utils.getString(activity, getString(R.string.tv_invalid_phone)));
                        bottomText.setTextColor(Color.RED);
                        bottomText.setTextSize(13);
                    } else {
                        // Valid or empty input restores the grey 15sp prompt shown before the
                        // error, picked by the same paymentIndex rule as in onViewCreated.
                        if (activity instanceof FirebasePhoneAuthActivity) {
                            if (((FirebasePhoneAuthActivity) activity).paymentIndex == 5) {
                                bottomText.setTextSize(15);
                                bottomText.setTextColor(ContextCompat.getColor(activity, R.color.wizard_grey_text));
                                bottomText.setText(Utils.getString(activity, Utils.getString(activity, getString(R.string.tv_update_no))));
                            } else {
                                bottomText.setTextSize(15);
                                bottomText.setTextColor(ContextCompat.getColor(activity, R.color.wizard_grey_text));
                                bottomText.setText(Utils.getString(activity, Utils.getString(activity, getString(R.string.tv_activate_pro))));
                            }
                        } else {
                            bottomText.setTextSize(15);
                            bottomText.setTextColor(ContextCompat.getColor(activity, R.color.wizard_grey_text));
                            bottomText.setText(Utils.getString(activity, Utils.getString(activity, getString(R.string.tv_activate_pro))));
                        }
                    }

                    // Auto submit fires only at exactly nine characters with a valid prefix, e.g.
                    // 771234567, and not while a hint is being written; a null result from
                    // PhoneNumberUtils.format shows the invalid-number text instead.
                    if (length == 9 && validPrefix && !credentialReceived) {
                        String phone = PhoneNumberUtils.format(number, countryListSpinner.getSelectedCountryInfo());
                        if (phone != null) {
                            submitPhoneNumber();
                        } else {
                            bottomText.setText(Utils.getString(activity, getString(R.string.tv_invalid_phone)));
                            bottomText.setTextColor(Color.RED);
                            bottomText.setTextSize(13);
                        }
                    }
                } else {
                    // Non-94 numbers get no prefix or length check here; the prompt is only reset
                    // and submission waits for the button.
                    bottomText.setTextSize(15);
                    bottomText.setTextColor(ContextCompat.getColor(activity, R.color.wizard_grey_text));
                    bottomText.setText(Utils.getString(activity, Utils.getString(activity, getString(R.string.tv_update_no))));
                }
            }
        });

        // Autofill is switched off for the field on API 26 and later, leaving the phone number
        // hint below as the way a stored number is offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phoneInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        // 100 is the request code that onActivityResult matches.
        if (activity instanceof FirebasePhoneAuthActivity) {
            Utils.requestHint(activity, 100);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            activationType = bundle.getInt("activation_type");
        }
    }

    /**
     * Handles the phone number hint. The credential id is used as the phone number; for local
     * numbers a leading "+94" is dropped before the 9-digit filter applies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                isLocalNumber = countryListSpinner.getSelectedCountryInfo().getCountryCode() == 94;
                // Raising the flag before setText keeps the text watcher, which runs during
                // setText, from submitting; the explicit submitPhoneNumber that follows then runs
                // once.
                credentialReceived = true;
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String number = credential.getId();
                if (isLocalNumber) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                    phoneInput.setText(number.startsWith("+94") ? number.substring(3) : number);
                    credentialReceived = false;
                    submitPhoneNumber();
                } else {
                    // Non-94 hints show the submit button and leave submission to the user.
                    submitVisible = true;
                    submitButton.setVisibility(View.VISIBLE);
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    phoneInput.setText(number);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only a view with id send_code triggers submission.
        int viewId = view.getId();
        if (viewId == R.id.send_code) submitPhoneNumber();
    }

    /**
     * Formats the typed text for the selected country; empty text or a null format result shows a
     * toast, otherwise the host receives code 2 with phone and is_local_number in a bundle.
     * is_local_number carries whatever the last touch, edit or hint left in isLocalNumber.
     */
    final void submitPhoneNumber() {
        String number = phoneInput.getText().toString();
        String phoneNumber = TextUtils.isEmpty(number) ?
                null : PhoneNumberUtils.format(number, countryListSpinner.getSelectedCountryInfo());

        if (phoneNumber != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phoneNumber);
            bundle.putBoolean("is_local_number", isLocalNumber);

            communicator.communicate(2, bundle);
        } else {
            Toast.makeText(activity, getString(R.string.fui_invalid_phone_number), Toast.LENGTH_LONG).show();
        }
    }

}
