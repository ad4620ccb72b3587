package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;

/**
 * Last step of the Pro activation sheet when the payment or the activation did not go through:
 * shows why, and closes the flow (code 2 to the host, as a dismissed sheet does).
 */
public class ProErrorFragment extends Fragment {

    private static final String ARG_ERROR = "error";

    private FragmentCommunicator communicator;

    public static ProErrorFragment newInstance(String error) {
        ProErrorFragment fragment = new ProErrorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR, error);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView errorText = view.findViewById(R.id.tv_error_pro_error);
        errorText.setText(getArguments() != null ? getArguments().getString(ARG_ERROR) : null);
        view.findViewById(R.id.btn_close_pro_error).setOnClickListener(v -> communicator.communicate(2));
    }
}
