/*
 * Collects a phone number for authentication and passes it to the host as code 1, with the number
 * in a "phone" bundle entry. The country spinner is fixed, the field's length limit follows its
 * country code, and a TextWatcher gives live feedback for Sri Lankan numbers. When the host is
 * ProActivationMainActivity, a hint request with code 200 is started, and its result fills the
 * field and submits at once. Every submit path goes through submitPhone, which formats the number
 * for the selected country and shows a toast when that fails.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.ui.phone.CountryListSpinner;
import com.firebase.ui.auth.util.data.PhoneNumberUtils;
import com.google.android.gms.auth.api.credentials.Credential;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ProActivationMainActivity;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;

/**
 * The host must implement FragmentCommunicator, or onAttach throws ClassCastException.
 */
public class PhoneAuthBottomSheetFragment extends Fragment implements View.OnClickListener {

    Context context;
    private FragmentCommunicator communicator;
    CountryListSpinner countrySpinner;
    private EditText phoneEditText;
    TextView statusText;
    /**
     * Set only by the touch listener, so it stays false until the field is touched, and until then
     * the watcher's Sri Lanka checks are off.
     */
    boolean isSriLankaNumber;
    /**
     * Latches false: once non-empty text does not start with "7", only emptying the field sets it
     * true again.
     */
    boolean isValidPrefix = true;
    /**
     * Set after a hint result; from then on the watcher skips its own nine-digit format check.
     */
    boolean credentialRetrieved = false;

    public static PhoneAuthBottomSheetFragment newInstance() {
        return new PhoneAuthBottomSheetFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        try {
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_auth_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countrySpinner = view.findViewById(R.id.country_list_phone_auth_bottom_sheet);
        // Initialized with an empty Bundle and disabled, so the user cannot change the country
        // that the length filter and formatting use.
        countrySpinner.init(new Bundle());
        countrySpinner.setEnabled(false);

        phoneEditText = view.findViewById(R.id.phone_layout_fragment_phone_auth_bottom_sheet);
        phoneEditText.setOnTouchListener((v, event) -> {
            // Country code 94 limits input to nine digits, such as "712345678"; any other code
            // allows fifteen. Returning false lets the touch still reach the field.
            isSriLankaNumber = countrySpinner.getSelectedCountryInfo().getCountryCode() == 94;

            if (isSriLankaNumber) {
                phoneEditText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(9)
                });
            } else {
                phoneEditText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(15)
                });
            }

            return false;
        });

        statusText = view.findViewById(R.id.tv_bottom_phone_auth_bottom_sheet);
        statusText.setTextSize(15f);
        TextView submitButton = view.findViewById(R.id.btn_submit_phone_auth_bottom_sheet);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(v -> {
            Utils.hideKeyboard(phoneEditText);
            submitPhone();
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "7" keeps the prefix valid and shows tv_update_no, while "8"
                // makes it invalid and red. At "712345678", with no hint result,
                // PhoneNumberUtils.format is tried, and a null result shows the invalid message.
                String digits = s.toString();
                int number = digits.length();

                if (isSriLankaNumber) {
                    if (number == 0) {
                        isValidPrefix = true;
                    }

                    if (number > 0 && !digits.startsWith("7")) {
                        isValidPrefix = false;
                    }

                    if (!isValidPrefix && !s.toString().isEmpty()) {
                        statusText.setText(Utils.getString(context, getString(R.string.tv_invalid_phone)));
                        statusText.setTextColor(Color.RED);
                        statusText.setTextSize(13f);
                    } else  {
                        statusText.setText(Utils.getString(context, getString(R.string.tv_update_no)));
                        statusText.setTextSize(15f);
                        statusText.setTextColor(ContextCompat.getColor(context, R.color.wizard_grey_text));
                    }

                    if (number == 9 && isValidPrefix && !credentialRetrieved) {
                        String phoneNumber = PhoneNumberUtils.format(digits, countrySpinner.getSelectedCountryInfo());
                        if (phoneNumber == null) {
                            statusText.setText(Utils.getString(context, getString(R.string.tv_invalid_phone)));
                            statusText.setTextColor(Color.RED);
                            statusText.setTextSize(13f);
                        }
                    }
                } else {
                    // Numbers from other countries get no checks here; submitPhone's formatting is
                    // their only test.
                    statusText.setText(Utils.getString(context, getString(R.string.tv_update_no)));
                    statusText.setTextSize(15f);
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.wizard_grey_text));
                }
            }
        });



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is turned off from API 26, where this setting exists.
            phoneEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 matches the request code passed to Utils.requestHint in onActivityCreated; a
        // cancelled pick leaves the field as it is.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            credentialRetrieved = true;

            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            // Drops the selected country's "+" and code from the credential id, for example "+94"
            // from "+94712345678", leaving the local number. Other ids are kept whole.
            String credentialId = credential.getId();
            String countryPrefix = "+" + countrySpinner.getSelectedCountryInfo().getCountryCode();
            phoneEditText.setText(credentialId.startsWith(countryPrefix)
                    ? credentialId.substring(countryPrefix.length()) : credentialId);

            // The hint result is submitted without waiting for the Submit button.
            submitPhone();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only this host type starts the hint picker.
        if (context instanceof ProActivationMainActivity) {
            Utils.requestHint((Activity) context, 200);
        }
    }

    @Override
    public void onClick(View v) {
        // Submits only for a view whose id is send_code; other clicks are ignored.
        int id = v.getId();
        if (id == R.id.send_code) {
            submitPhone();
        }
    }

    private void submitPhone() {
        String rawPhone = phoneEditText.getText().toString();
        // An empty field skips formatting. Both empty and unformattable input end in the same
        // toast and send nothing to the host.
        String phoneNumber = TextUtils.isEmpty(rawPhone)
                ? null : PhoneNumberUtils.format(rawPhone, countrySpinner.getSelectedCountryInfo());
        if (phoneNumber == null) {
            String errorMessage = getString(R.string.fui_invalid_phone_number);
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return;
        }

        Bundle bundle = new Bundle();
        // The host receives only code 1 and the formatted number.
        bundle.putString("phone", phoneNumber);
        communicator.communicate(1, bundle);
    }
}
