/*
 * Renders the signed-in user's contact details as a QR code and offers a button that sends code 1
 * to the host through FragmentCommunicator. onAttach requires the host to implement that
 * interface. onViewCreated then sizes the card and the image from the screen width and encodes the
 * user's vCard string with ZXing into a bitmap. When no Firebase user is signed in, no code is
 * drawn.
 */
package lk.bhasha.helakuru.helapay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class UserQRFragment extends Fragment {

    private ImageView qrImage;
    private FragmentCommunicator fragmentCommunicator;
    private Activity mActivity;

    public static UserQRFragment newInstance() {
        return new UserQRFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity captured in onAttach, which runs before onCreateView.
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_user_qr, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        try {
            // A host that does not implement FragmentCommunicator fails at attach time with a
            // ClassCastException rather than on the first button press.
            fragmentCommunicator = (FragmentCommunicator) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);

        generateQrCode();
    }

    private void initializeViews(View parentView) {
        ConstraintLayout parentLayout = parentView.findViewById(R.id.parent_fragment_user_qr);
        Drawable background = ContextCompat.getDrawable(mActivity, lk.bhasha.helakuru.R.drawable.phone_auth_bg);
        parentLayout.setBackground(background);

        // The cast assumes the card's parent is a FrameLayout. The card gets 80% of the width and
        // the QR image 50%, so a width of 1080 gives 864 and 540.
        FrameLayout.LayoutParams layoutParamsParent = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
        double width = AppHandler.getWidth(mActivity);
        layoutParamsParent.width = (int) (width * 0.8);

        Button btnQRCreate = parentView.findViewById(R.id.btn_create_qr);
        btnQRCreate.setOnClickListener(view -> {
            fragmentCommunicator.communicate(1);
        });

        qrImage = parentView.findViewById(R.id.iv_qr_image);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) qrImage.getLayoutParams();
        layoutParams.width = (int) (width * 0.5);
    }

    private void generateQrCode() {
        // Both the Firebase user and the attached activity are needed, since the stored user
        // details are read through the activity.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && mActivity != null) {
            HelakuruUser helakuruUser = Utils.getHelakuruUser(mActivity);
            HelakuruUser currentHelakuruUser = new HelakuruUser.Builder(mActivity, helakuruUser).build();
            String helaKuruUserDetails = currentHelakuruUser.getVCardFormattedString();
            generateQrFromUserDetails(helaKuruUserDetails);
        }
    }

    private void generateQrFromUserDetails(String text) {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // ZXing encodes a 200 by 200 matrix, which the ImageView scales to its computed width;
            // an encoding failure is only logged and leaves the image empty.
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
