package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.ProApiUtils;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.util.AppUtil;

/**
 * Activation step of the Pro sheet: sends the paid plan (a store purchase token, a card, or the
 * HelaPay subscription fields) to the Pro server, which activates the subscription. On success the
 * Pro details are stored and the host is told with code 20; otherwise the error step is shown.
 */
public class ProActivationBottomSheetFragment extends Fragment implements OnProActivationListener {

    private static final String ARG_PLAN = "plan_id";
    private static final String ARG_METHOD = "pay_method";
    private static final String ARG_TOKEN = "purchase_token";
    private static final String ARG_PARAMS = "params";

    private Context context;
    private FragmentCommunicator communicator;
    private ProgressBar progressBar;
    private TextView statusText;
    private int payMethod;

    /** A plan paid through the store (payMethod 3, with its purchase token) or by card (4). */
    public static ProActivationBottomSheetFragment newInstance(int userId, int planId, String purchaseToken, int payMethod, int payGate, int signupPoints) {
        Bundle args = new Bundle();
        args.putInt(ARG_PLAN, planId);
        args.putInt(ARG_METHOD, payMethod);
        args.putString(ARG_TOKEN, purchaseToken);
        return newInstance(args);
    }

    /** A plan paid through HelaPay (payMethod 8) with the subscription link's fields. */
    public static ProActivationBottomSheetFragment newInstance(int step, int planId, int planType, boolean paid, HashMap<String, String> params) {
        Bundle args = new Bundle();
        args.putInt(ARG_PLAN, planId);
        args.putInt(ARG_METHOD, 8);
        args.putSerializable(ARG_PARAMS, params);
        return newInstance(args);
    }

    private static ProActivationBottomSheetFragment newInstance(Bundle args) {
        ProActivationBottomSheetFragment fragment = new ProActivationBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_activation_bottom_sheet, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar_pro_activation);
        statusText = view.findViewById(R.id.tv_status_pro_activation);

        Bundle args = requireArguments();
        int planId = args.getInt(ARG_PLAN);
        payMethod = args.getInt(ARG_METHOD);
        TextView planText = view.findViewById(R.id.tv_plan_pro_activation);
        planText.setText(planId == 1 ? R.string.pro_plan_monthly : planId == 2 ? R.string.pro_plan_annual : R.string.pro_plan_trial);

        HashMap<String, String> params = new HashMap<>();
        if (args.getSerializable(ARG_PARAMS) != null)
            params.putAll((HashMap<String, String>) args.getSerializable(ARG_PARAMS));
        if (!params.containsKey("plan"))
            params.put("plan", planId == 2 ? "p1y" : "p1m");
        if (args.getString(ARG_TOKEN) != null)
            params.put("purchase_token", args.getString(ARG_TOKEN));
        params.put("method", String.valueOf(payMethod));

        // ProApiUtils waits for the request headers, so it is made off the main thread.
        Executors.newSingleThreadExecutor().execute(() ->
                new ProApiUtils(context, this).updateCardPayment(params, payMethod));
    }

    @Override
    public void onCardPaymentUpdated(int status, String message, Bundle extraData) {
        if (!(context instanceof Activity)) return;
        ((Activity) context).runOnUiThread(() -> {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            if (status == 200 && extraData != null) {
                extraData.putString("payment_method", String.valueOf(payMethod));
                AppUtil.saveProDetailsInPreference(context, extraData);
                statusText.setText(R.string.pro_activated);
                if (ProActivationMainFragment.proProcessSuccessListener != null)
                    ProActivationMainFragment.proProcessSuccessListener.onSuccess();
                communicator.communicate(20);
            } else {
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout_fragment_pro_activation_main, ProErrorFragment.newInstance(message),
                                ProActivationMainFragment.PRO_ERROR_FRAGMENT_TAG)
                        .commit();
            }
        });
    }

    @Override
    public void otpReceived(int status) {
    }

    @Override
    public void otpReceiveFailed(String message) {
        onCardPaymentUpdated(-1, message, null);
    }

    @Override
    public void otpValidated(String message) {
    }

    @Override
    public void otpValidationFailed(String message) {
    }

    @Override
    public void onDeactivated(int code, String message) {
    }

    @Override
    public void onUserPreferenceSynced(int code) {
    }
}
