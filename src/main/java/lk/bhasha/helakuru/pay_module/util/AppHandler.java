/*
 * Static helpers shared by the payment screens, covering these areas: a network check, alert
 * dialogs, phone and bank-name formatting, bottom sheet setup, card-type tests, and biometric
 * prompts through the biometric compat library. One helper also marks which stored payment option
 * is the default. The class holds no fields; each method works only on its arguments and on the
 * user record read and written through Utils.
 */
package lk.bhasha.helakuru.pay_module.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dev.skomlach.biometric.compat.BiometricApi;
import dev.skomlach.biometric.compat.BiometricAuthRequest;
import dev.skomlach.biometric.compat.BiometricConfirmation;
import dev.skomlach.biometric.compat.BiometricManagerCompat;
import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.config.Constants;
import lk.bhasha.helakuru.util.Utils;

public class AppHandler {


    /**
     * Returns true as soon as any listed network reports CONNECTED. Returns false when the
     * connectivity service is missing or when no network does. Only connection state is checked,
     * not internet reachability.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return false;
        }

        Network[] networks = connMgr.getAllNetworks();
        for (Network mNetwork : networks) {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(mNetwork);
            // getNetworkInfo gives null for a network it no longer knows, so that entry is
            // skipped.
            if (networkInfo == null) {
                continue;
            }
            if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shortcut for showMessage with the error title and a try-again button taken from resources;
     * the listener runs when that button is pressed.
     */
    public static void showErrorMessage(Context context, String message,
                                        DialogInterface.OnClickListener onClickListener) {

        showMessage(context, context.getString(R.string.error),
                message, context.getString(R.string.try_again),
                onClickListener);
    }

    public static void showMessage(Context context, String title, String message,
                                   String btnMessage, DialogInterface.OnClickListener onClickListener) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnMessage, onClickListener)
                .create().show();
    }

    /**
     * Replaces every +94 with 0, so +94XXXXXXXXX becomes 0XXXXXXXXX. The plus is escaped because
     * replaceAll takes a regex, and null gives an empty string.
     */
    public static String formatPhoneNo(String mobile_no) {

        if (mobile_no != null) {
            return mobile_no.replaceAll("\\+94", "0");
        } else {
            return "";
        }
    }


    /**
     * Walks BANK_LIST and BANK_CODES as parallel arrays and compares each code as a string. So
     * BANK_CODES must be at least as long as BANK_LIST, and index i of both must describe the same
     * bank. An unknown or null code falls through to a fixed literal name.
     */
    public static String getBankName(String bankCode) {

        for (int i = 0; i < Constants.BANK_LIST.length; i++) {

            if (String.valueOf(Constants.BANK_CODES[i]).equals(bankCode)) {
                return Constants.BANK_LIST[i];
            }

        }

        return "LCPL test bank";
    }

    /**
     * Builds the sheet with the given layout but does not show it. Dismissing the sheet in any way
     * finishes the activity.
     */
    public static BottomSheetDialog setBottomSheetView(Activity activity, int layout) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.SheetDialog);

        bottomSheetDialog.setOnDismissListener(dialogInterface -> activity.finish());

        bottomSheetDialog.setOnShowListener(dialog -> {

            // Posting with zero delay on the main looper defers the lookup to a later main-thread
            // message, after the show step. By then the design_bottom_sheet frame can be found and
            // forced fully expanded.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {

                FrameLayout bottomSheet =
                        ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet)
                            .setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }, 0);

        });

        bottomSheetDialog.setContentView(layout);

        return bottomSheetDialog;
    }

    /**
     * A missing option or missing method counts as a card; otherwise the method string decides.
     */
    public static boolean isPaymentCard(PaymentOption paymentOption) {

        if (paymentOption != null && paymentOption.getMethod() != null) {
            return isPaymentCard(

                    paymentOption.getMethod()

            );
        }

        return true;
    }

    /**
     * The test ignores case: visa, master, the empty string and null all count as cards. Any other
     * value returns false, so VISA gives true and an unlisted method gives false.
     */
    public static boolean isPaymentCard(String type) {

        boolean isCard;

        if (type != null) {
            switch (type.toLowerCase()) {
                case "visa":
                case "master":
                case "":
                    isCard = true;
                    break;
                default:
                    isCard = false;
                    break;
            }
        } else {
            isCard = true;
        }

        return isCard;
    }

    /**
     * Shows a face-only prompt through the library's legacy API and reports the outcome to
     * callback. titleText and subtitleText are string resource ids, and -1 means no subtitle.
     * activity must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public static void performBiometricAuthForWhiteListedDevice(BiometricPromptCompat.AuthenticationCallback callback,
                                                                Activity activity, int titleText, int subtitleText) {

        BiometricAuthRequest request = new BiometricAuthRequest(BiometricApi.LEGACY_API,
                BiometricType.BIOMETRIC_FACE,
                BiometricConfirmation.ANY);

        BiometricPromptCompat.Builder builder = new BiometricPromptCompat.Builder(request, (FragmentActivity) activity)
                .setTitle(titleText).setNegativeButton("Cancel", null);

        if (subtitleText != -1) {
            builder.setSubtitle(subtitleText);
        }
        builder.setNotificationEnabled(false);

        BiometricPromptCompat prompt = builder.build();
        prompt.authenticate(callback);
    }

    /**
     * Unlike the prompt above, this check and the settings screen below use BIOMETRIC_ANY, so any
     * enrolled biometric type counts.
     */
    public static boolean hasBiometricEnrolledInWhiteListedDevice() {

        final BiometricAuthRequest request = new BiometricAuthRequest(BiometricApi.LEGACY_API,
                BiometricType.BIOMETRIC_ANY,
                BiometricConfirmation.ANY);

        return BiometricManagerCompat.hasEnrolled(request);
    }

    public static void showSettingsScreenInWhiteListedDevice(Activity activity) {

        final BiometricAuthRequest request = new BiometricAuthRequest(BiometricApi.LEGACY_API,
                BiometricType.BIOMETRIC_ANY,
                BiometricConfirmation.ANY);

        BiometricManagerCompat.openSettings(activity, request, true);
    }

    /**
     * Marks as default the stored option whose token equals token, clears the flag on all others,
     * then saves a rebuilt user. Options with a null token are never default, a null token clears
     * every flag, and duplicate tokens are all marked. Nothing is saved when there is no user or
     * the list is null or empty.
     */
    public static void updateDefaultBankAccount(Context context, String token) {

        HelakuruUser helakuruUser = Utils.getHelakuruUser(context);

        if (helakuruUser == null) {
            return;
        }

        List<PaymentOption> paymentOptionList = helakuruUser.getPaymentOptionList(context);

        if (paymentOptionList == null || paymentOptionList.isEmpty()) {
            return;
        }

        List<PaymentOption> mPaymentOptionList = new ArrayList<>();

        for (PaymentOption paymentOption : paymentOptionList) {

            boolean isDefaultCard = paymentOption.getToken() != null
                    &&
                    paymentOption.getToken().equals(token);

            paymentOption.setDefault(isDefaultCard);

            mPaymentOptionList.add(paymentOption);
        }

        // Only the payment option list is set on a builder seeded with the loaded user, and the
        // result is written back through Utils.
        HelakuruUser.Builder builder = new HelakuruUser.Builder(context, helakuruUser);
        builder.setPaymentOptionList(mPaymentOptionList);

        HelakuruUser updateHelakuruUser = builder.build();
        Utils.saveHelakuruObject(context, updateHelakuruUser);
    }
}
