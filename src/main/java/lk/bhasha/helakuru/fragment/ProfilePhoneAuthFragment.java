/*
 * Asks the user for a six-digit one-time code sent to a phone number, shown as a bottom sheet. On
 * creation it reads the number from its arguments. On devices with telephony it registers an SMS
 * retriever receiver so an arriving code fills the input by itself. It then requests a code on a
 * background thread. Keystrokes go into one hidden EditText whose text is mirrored into six digit
 * boxes, and the confirm button reads the boxes back and sends a six-digit numeric code for
 * validation on another thread. Results come back through the activation listener callbacks:
 * success reports the number to the host activity and closes the sheet, and failure restores the
 * input view.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.ProApiUtils;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.listener.OnSmsReceivedListener;
import lk.bhasha.helakuru.util.SmsListener;
import lk.bhasha.helakuru.util.Utils;

public class ProfilePhoneAuthFragment extends BottomSheetDialogFragment implements OnProActivationListener, OnSmsReceivedListener {

    private Context context;
    private FragmentCommunicator communicator;
    private ProApiUtils proApiUtils;
    private SmsListener smsListener;

    /**
     * Read from the "phone" argument in onCreate and used for requesting the code, validating it
     * and reporting success to the host.
     */
    private String phoneNumber;

    /**
     * The only field that receives typed or SMS-filled text; the six digit views merely display
     * its characters.
     */
    EditText hiddenDigitInput;
    TextView[] digitViews;
    /**
     * While validation is pending, inputGroup is hidden and progressGroup shown;
     * otpValidationFailed reverses this.
     */
    private Group progressGroup;
    private Group inputGroup;

    public ProfilePhoneAuthFragment() {
        // Required empty public constructor
    }

    /**
     * The number travels in the arguments bundle under "phone", which onCreate reads back, so it
     * survives fragment recreation.
     */
    public static ProfilePhoneAuthFragment newInstance(String phone) {
        ProfilePhoneAuthFragment fragment = new ProfilePhoneAuthFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement FragmentCommunicator, otherwise this cast throws
        // ClassCastException.
        this.communicator = (FragmentCommunicator) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no receiver is registered and no code is requested.
        if (getArguments() != null) {
            this.phoneNumber = getArguments().getString("phone");

            PackageManager pm = context.getPackageManager();
            // Only devices reporting telephony get the receiver; elsewhere smsListener stays null
            // and onStop skips unregistering.
            if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                Utils.startListenToSms(context);

                smsListener = new SmsListener();
                smsListener.setListener(this);
                // Registered on the attached context, so onStop must unregister it from that same
                // context.
                context.registerReceiver(smsListener, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
            }
            // The request runs off the main thread with this fragment as listener, so its outcome
            // arrives through otpReceived or otpReceiveFailed; the same "8" and 11 arguments are
            // passed again to validateOtp.
            new Thread(() -> {
                proApiUtils = new ProApiUtils(context, this);
                proApiUtils.requestOtp(phoneNumber, "8", 11);
            }).start();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Prevent from being at collapse state
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Runs once the dialog is shown; forcing the expanded state and skipping the collapsed one
        // makes the sheet open fully, and dragging it down hides it instead of stopping halfway.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            // design_bottom_sheet is the Material container that carries the BottomSheetBehavior;
            // the null check avoids a crash if it is absent.
            View bottomSheetInternal = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheetInternal != null) {
                BottomSheetBehavior.from(bottomSheetInternal).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_phone_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvDigit1, tvDigit2, tvDigit3, tvDigit4, tvDigit5, tvDigit6;
        tvDigit1 = view.findViewById(R.id.tv_digit1_profile_phone_auth);
        tvDigit2 = view.findViewById(R.id.tv_digit2_profile_phone_auth);
        tvDigit3 = view.findViewById(R.id.tv_digit3_profile_phone_auth);
        tvDigit4 = view.findViewById(R.id.tv_digit4_profile_phone_auth);
        tvDigit5 = view.findViewById(R.id.tv_digit5_profile_phone_auth);
        tvDigit6 = view.findViewById(R.id.tv_digit6_profile_phone_auth);

        // Array order defines position: character i of the hidden field is shown in digitViews[i].
        digitViews = new TextView[]{tvDigit1, tvDigit2, tvDigit3, tvDigit4, tvDigit5, tvDigit6};
        hiddenDigitInput = view.findViewById(R.id.et_digit_hidden_profile_phone_auth);
        // Focus goes to the hidden field so the keyboard types into it rather than into the
        // display boxes.
        hiddenDigitInput.requestFocus();

        TextView tvPositiveBtn = view.findViewById(R.id.tv_positive_btn_profile_phone_auth);
        TextView tvNegativeBtn = view.findViewById(R.id.tv_negative_btn_profile_phone_auth);
        progressGroup = view.findViewById(R.id.group1_profile_phone_auth);
        inputGroup = view.findViewById(R.id.group_profile_phone_auth);

        tvPositiveBtn.setOnClickListener(v -> {
            // The code is rebuilt from the boxes, and empty boxes add nothing; with four digits
            // typed, "1234" has length 4 and fails the check below.
            StringBuilder pinBuilder = new StringBuilder();
            for (TextView tvDigit : digitViews) {
                String digit = tvDigit.getText().toString().trim();
                pinBuilder.append(digit);
            }

            String passedPin = pinBuilder.toString();
            Pattern VALID_NUMBERS_REGEX = Pattern.compile("[0-9]+");
            Matcher matcher = VALID_NUMBERS_REGEX.matcher(passedPin);
            boolean isValidPin = false;

            // Valid only for exactly six characters that are all 0 to 9; for example "12345a"
            // fails the regex and "12345" fails the length.
            if (!passedPin.isEmpty() && passedPin.trim().length() == 6 && matcher.matches()) {
                isValidPin = true;
            }

            if (isValidPin) {
                // The context is cast to Activity to find the focused view whose keyboard is
                // hidden.
                Utils.hideKeyboard(((Activity) context).getCurrentFocus());
                String errorMsg;
                if (!passedPin.equals("")) {
                    if (passedPin.length() == 6) {
                        // Without a network a toast shows and return skips clearing, so the typed
                        // digits and input view stay as they were.
                        if (Utils.isNetworkAvailable(context)) {
                            // Validates the entered OTP against the server
                            new Thread(() -> proApiUtils.validateOtp(phoneNumber, "8", 11, passedPin)).start();
                        } else {
                            errorMsg = getString(R.string.msg_no_internet);
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        errorMsg = getString(R.string.msg_invalid_pin);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    errorMsg = getString(R.string.msg_invalid_pin);
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
                // After the no-internet toast the input stays as it is; otherwise the digits are
                // cleared and the progress view stays up until a validation callback arrives.
                clearDigits();
                inputGroup.setVisibility(View.INVISIBLE);
                progressGroup.setVisibility(View.VISIBLE);
            } else {
                // Only empty boxes get the invalid background; clearDigits later restores the
                // normal one.
                markEmptyDigitsInvalid();
            }
        });

        tvNegativeBtn.setOnClickListener(v -> dismiss());

        hiddenDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before,
                                            int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {

                // All six boxes are blanked before the text is copied, so deletions show
                // correctly: "12" leaves "1" and "2" in the first two boxes and the other four
                // blank. Each character index needs a matching box, so the text must not exceed
                // six characters.
                String text = hiddenDigitInput.getText().toString();
                int textLength = text.length();

                for (TextView tvDigit : digitViews) {
                    tvDigit.setText("");
                }

                for (int i = 0; i < textLength; i++) {
                    digitViews[i].setText(String.valueOf(text.charAt(i)));
                }
            }
        });

        for (TextView tvDigit : digitViews) {
            // Tapping any box reopens the keyboard on the hidden field, since the boxes themselves
            // cannot take input.
            tvDigit.setOnClickListener(v -> Utils.showKeyboard(hiddenDigitInput));
        }
    }

    @Override
    public void onSmsReceived(String otp) {
        // Setting the text fires the TextWatcher, which fills the boxes; the user still presses
        // confirm to validate.
        hiddenDigitInput.setText(otp);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is nulled after unregistering so a later onStop does not unregister twice; the
        // IllegalArgumentException that unregisterReceiver throws for an unregistered receiver is
        // caught and logged.
        if (smsListener != null) {
            try {
                context.unregisterReceiver(smsListener);
                smsListener = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    private void markEmptyDigitsInvalid() {
        for (TextView tvDigit : digitViews) {
            if (tvDigit.getText().toString().isEmpty()) {
                tvDigit.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_invalid_pin_bottom_sheet));
            }
        }
    }

    /**
     * Clearing the hidden field also fires the TextWatcher; backgrounds are reset, which undoes
     * markEmptyDigitsInvalid.
     */
    private void clearDigits() {
        for (TextView tvDigit : digitViews) {
            tvDigit.setText("");
        }
        hiddenDigitInput.setText("");
        for (TextView tvDigit : digitViews) {
            tvDigit.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pin_pro_bottom_sheet));
        }
    }

    @Override
    public void onCardPaymentUpdated(int status, String message, @Nullable Bundle b) {

    }

    @Override
    public void otpValidated(@NonNull String message) {
        // The host receives type 2 and the validated number under "value" with code 215, then the
        // sheet closes.
        Bundle data = new Bundle();
        data.putInt("type", 2);
        data.putString("value", this.phoneNumber);
        this.communicator.communicate(215, data);
        dismiss();
    }

    @Override
    public void otpValidationFailed(@NonNull String messsage) {
        // A fixed message is shown and the server message is ignored; the boxes were already
        // cleared when the code was sent.
        String errorMsg = "Could not validate phone number.";
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        inputGroup.setVisibility(View.VISIBLE);
        progressGroup.setVisibility(View.GONE);
    }

    @Override
    public void otpReceived(int status) {

    }

    @Override
    public void otpReceiveFailed(@NonNull String message) {
        // The toast and dismiss are posted to the UI thread so they run correctly from any calling
        // thread; nothing happens if the context is not an Activity.
        if (this.context instanceof Activity) {
            ((Activity) this.context).runOnUiThread(() -> {
                Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                this.dismiss();
            });
        }
    }
    @Override
    public void onUserPreferenceSynced(int result) {

    }

    @Override
    public void onDeactivated(int status, String message) {

    }

}
