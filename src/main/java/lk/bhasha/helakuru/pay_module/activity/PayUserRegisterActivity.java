/*
 * Collects a bank choice, an account number and, when the stored user has none, an identity number
 * in a bottom sheet. It returns them to the caller as an AccountRegisterRequest under the
 * "account_details" extra with RESULT_OK. onCreate gets the device SDK instance and the shared
 * login helper, builds the sheet in initView, then fills the sheet's header with the logged-in
 * user's picture, name and email. The bankCode and nic fields are shared by the sheet's listeners,
 * validate and processData: the bank click sets bankCode, validate may fill nic from the input,
 * and processData copies both into the request only after validate passes.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennonor.justpay.LPTrustedSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.adapter.AutoFillAdapter;
import lk.bhasha.helakuru.pay_module.config.Constants;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.pay_module.view.SearchSpinnerView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginListener;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettUtil;

public class PayUserRegisterActivity extends PayBaseModule {

    private LoginSupport loginSupport;
    /**
     * -1 means no bank has been picked yet; validate rejects that value, and the bank click
     * listener replaces it with the code at the matching list index.
     */
    private int bankCode = -1;
    private EditText edtNIC;
    private EditText edtAccountNo;
    private BottomSheetDialog bottomSheetDialog;
    private LPTrustedSDK lcTrustedSDK;
    /**
     * Identity number sent in the request, taken from the stored user or from the input once
     * validate accepts it; null or empty means the input must be shown and checked.
     */
    private String nic;
    private HelakuruUser user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lcTrustedSDK = LPTrustedSDK.getInstance(this);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        // initView must run before checkUserDetails, because setUserInfo looks its views up in the
        // bottom sheet that initView creates.
        initView();
        checkUserDetails();
    }

    private void initView() {
        bottomSheetDialog = AppHandler.setBottomSheetView(this, R.layout.bottomsheet_pay_user_register);
        SearchSpinnerView spnBank = bottomSheetDialog.findViewById(R.id.spn_pay_register_bank);
        edtAccountNo = bottomSheetDialog.findViewById(R.id.spn_pay_register_account);
        edtNIC = bottomSheetDialog.findViewById(R.id.spn_pay_register_identity);
        Group nicInputGroup = bottomSheetDialog.findViewById(R.id.group_pay_register_nic);
        PayTextView txtSubTitle = bottomSheetDialog.findViewById(R.id.txt_pay_register_sub_title);
        txtSubTitle.setText(Html.fromHtml(getString(R.string.bank_account_details)));
        // Tapping the subtitle opens the terms page in whichever app handles the view intent.
        txtSubTitle.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.payportal.example/terms"));
            startActivity(intent);
        });

        bottomSheetDialog.show();

        nic = "";
        AppUtil.hasBankAccount(this);

        user = Utils.getHelakuruUser(this);
        if (user != null) {
            nic = user.getNic();
        }

        // The NIC input group is hidden when the stored user already has a number, and validate
        // then skips its NIC checks.
        if (nic != null && !nic.equals(""))
            nicInputGroup.setVisibility(View.GONE);
        else nicInputGroup.setVisibility(View.VISIBLE);

        List<String> banks = new ArrayList<>(Arrays.asList(Constants.BANK_LIST));

        AutoFillAdapter adapter = new AutoFillAdapter(this, banks);
        spnBank.setAdapter(adapter);
        spnBank.setThreshold(0);

        // The dropdown height is a quarter of the screen height, e.g. a 2000 px screen gives 500
        // px.
        int width = Utils.getScreenHeight(this) / 4;
        spnBank.setDropDownHeight(width);

        spnBank.setOnItemClickListener((parent, view1, position, id) -> {
            // The clicked row's tag is matched against each bank name instead of using the click
            // position; the index of the first match picks the code from BANK_CODES, so that array
            // must stay aligned with BANK_LIST.
            for (int i = 0; i < banks.size(); i++) {
                String item = banks.get(i);
                if (view1.getTag().equals(item)) {
                    bankCode = Constants.BANK_CODES[i];
                    spnBank.clearFocus();
                    edtAccountNo.requestFocus();
                    edtAccountNo.setCursorVisible(true);
                    break;
                }
            }
        });

        Button btnNext = bottomSheetDialog.findViewById(R.id.btn_pay_register_next);
        btnNext.setTypeface(SettUtil.getCustomFont(this));
        // The result is set and the activity closes only when validate passes, so a failed check
        // leaves the sheet open with its errors shown.
        btnNext.setOnClickListener(v -> {
            if (validate()) {
                AccountRegisterRequest details = processData();
                Intent intent = new Intent();
                intent.putExtra("account_details", details);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void checkUserDetails() {
        // The listener is registered before the login check so that a login finishing later still
        // fills the header; a failed login leaves the header empty.
        loginSupport.setOnLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                setUserInfo();
            }

            @Override
            public void onLoginFailed(String message) {

            }
        });
        if (loginSupport.checkIfUserLogged(this, true)) {
            setUserInfo();
        }
    }

    private void setUserInfo() {
        ImageView img_profile = bottomSheetDialog.findViewById(R.id.img_pay_topbar_profile);
        PayTextView txt_name = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_name);
        PayTextView txt_email = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_email);

        Glide.with(this).load(loginSupport.getProfilePic()).circleCrop().into(img_profile);
        txt_name.setText(loginSupport.getUserName());
        txt_email.setText(loginSupport.getEmail());
    }

    /**
     * Checks every field in one pass so all input errors show together. Field errors go on the
     * inputs, while the bank and phone problems share one dialog message, and the phone message
     * replaces the bank message when both apply.
     */
    private boolean validate() {
        boolean isValid = true;

        String errorToast = "";

        if (bankCode == -1) {
            isValid = false;
            errorToast = "Please select the Bank";
        }

        if (Objects.requireNonNull(edtAccountNo.getText()).toString().equals("")) {
            isValid = false;
            edtAccountNo.setError("Please enter the account no");
        } else {
            edtAccountNo.setError(null);
        }

        // Runs only when no NIC came from the stored user. An accepted value is upper-cased, kept
        // in nic and put into a rebuilt user, so later clicks skip this block.
        if (nic == null || nic.equals("")) {
            if (Objects.requireNonNull(edtNIC.getText()).toString().equals("")) {
                isValid = false;
                edtNIC.setError("Please enter the NIC");
            } else {
                if (Utils.isValidNIC(edtNIC.getText().toString().toUpperCase())) {
                    nic = edtNIC.getText().toString().toUpperCase();
                    edtNIC.setError(null);
                    user = new HelakuruUser.Builder(this, user)
                            .setNic(nic)
                            .build();
                } else {
                    isValid = false;
                    edtNIC.setError("Please enter a valid NIC");
                }
            }
        }

        // A logged-in user without a phone number cannot continue, whatever the form holds.
        if (loginSupport.getPhoneNo(this) == null || loginSupport.getPhoneNo(this).equals("")) {
            isValid = false;
            errorToast = "Mobile no of the logged user is missing";
        }

        if (!errorToast.equals(""))
            AppHandler.showErrorMessage(this, errorToast, (dialog, which) -> dialog.dismiss());

        return isValid;
    }

    private AccountRegisterRequest processData() {
        AccountRegisterRequest accountRegisterRequest = new AccountRegisterRequest();
        accountRegisterRequest.setAccountNo(Objects.requireNonNull(edtAccountNo.getText()).toString());
        // The bank code is sent as decimal text, e.g. 12 becomes "12".
        accountRegisterRequest.setBankCode(String.valueOf(bankCode));
        accountRegisterRequest.setDeviceId(lcTrustedSDK.getDeviceID());
        accountRegisterRequest.setNic(nic);
        accountRegisterRequest.setPlatform("ANDROID");
        return accountRegisterRequest;
    }
}
