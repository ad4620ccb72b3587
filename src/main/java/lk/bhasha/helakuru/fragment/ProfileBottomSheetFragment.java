/*
 * Fills a profile panel from the stored user, or failing that from the signed-in Firebase user,
 * and styles it for PRO or basic status. onAttach keeps the host context and its
 * FragmentCommunicator, which onViewCreated and the upgrade button use later, so the fragment must
 * be attached before its view is built. onViewCreated binds the views, wires the upgrade button
 * and fills name, phone, email and photo. It then reads the activation status and payment method
 * from preferences to pick one of two layouts.
 */
package lk.bhasha.helakuru.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class ProfileBottomSheetFragment extends Fragment {

    /**
     * Host context set in onAttach; used for preferences, drawables and the package manager.
     */
    public Context context;
    public ImageView iv_photo, iv_status_icon;
    public TextView tv_email, tv_name, tv_phone, tv_userType_description, tv_payment_method, tv_userType, tv_upgrade, tv_alert_description, btn_upgrade;
    public View viewBg1;
    public Group group;
    public ConstraintLayout parent_layout;
    /**
     * True only when the stored activation status equals "ACTIVE"; set in onViewCreated.
     */
    public boolean is_active;

    public FragmentCommunicator fragmentCommunicator;

    public static ProfileBottomSheetFragment newInstance() {
        return new ProfileBottomSheetFragment();
    }

    public ProfileBottomSheetFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement FragmentCommunicator; a failed cast is rethrown with a message
        // so the cause shows at attach time.
        try {
            fragmentCommunicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_photo = view.findViewById(R.id.iv_pic_profile_bottom_sheet);
        tv_email = view.findViewById(R.id.tv_email_profile_bottom_sheet);
        tv_name = view.findViewById(R.id.tv_name_profile_bottom_sheet);
        tv_phone = view.findViewById(R.id.tv_phone_profile_bottom_sheet);
        iv_status_icon = view.findViewById(R.id.iv_icon_profile_bottom_sheet);
        tv_userType = view.findViewById(R.id.tv_user_type_profile_bottom_sheet);
        tv_payment_method = view.findViewById(R.id.tv_payment_method_profile_bottom_sheet);
        tv_userType_description = view.findViewById(R.id.tv_info_profile_bottom_sheet);
        viewBg1 = view.findViewById(R.id.view_bg1_profile_bottom_sheet);
        group = view.findViewById(R.id.group_profile_bottom_sheet);
        btn_upgrade = view.findViewById(R.id.btn_upgrade_profile_bottom_sheet);
        tv_upgrade = view.findViewById(R.id.tv_upgrade_profile_bottom_sheet);
        parent_layout = view.findViewById(R.id.parent_fragment_profile_bottom_sheet);

        // Opens the upgrade app if it is installed, otherwise its store listing.
        btn_upgrade.setOnClickListener(v -> {

            PackageManager pm = context.getPackageManager();
            try {

                // getPackageInfo throws when the package is not installed, which sends control to
                // the store fallback below; if the package is installed but has no launch intent,
                // the click does nothing.
                pm.getPackageInfo("com.example.proupgrade", PackageManager.GET_ACTIVITIES);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.proupgrade");
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                try {
                    // The market: URI needs a store app to handle it; without one,
                    // ActivityNotFoundException falls through to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.proupgrade")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.proupgrade")));
                }
            }
        });

        // Prefer the stored user; if there is none, build one from the current Firebase user.
        HelakuruUser user = Utils.getHelakuruUser(context);
        if (user == null) {

            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser != null) {
                user = AppUtil.createHelakuruUserObject(firebaseUser);
                // A Firebase user that cannot be converted is signed out and the host is signalled
                // with code 2; the name, phone, email and photo are then left unfilled.
                if (user == null) {
                    auth.signOut();
                    fragmentCommunicator.communicate(2);
                } else {
                    final HelakuruUser finalUser = user;
                    // The save runs on a background thread, so the view is filled from this object
                    // without waiting for the write.
                    Thread thread = new Thread(() -> {
                        Utils.saveHelakuruObject(context, finalUser);
                    });
                    thread.start();
                }
            }
        }

        if (user != null) {

            String phone = user.getPhone();
            tv_name.setText(user.getName());

            if (phone != null && !phone.isEmpty()) {
                // Every "+94" is replaced by "0", e.g. "+94712345678" becomes "0712345678"; a null
                // or empty phone hides the field instead.
                if (phone.contains("+94")) {
                    phone = phone.replace("+94", "0");
                }
                tv_phone.setText(phone);
            } else {
                tv_phone.setVisibility(View.GONE);
            }
            tv_email.setText(user.getEmail());

            if (user.getProfilePic() != null && !user.getProfilePic().isEmpty()) {
                String profilePic = user.getProfilePic();
                // Keeps everything up to and including the first "=" and appends "s1000", e.g.
                // "abc=s96" becomes "abc=s1000".
                String finalProfilePic = profilePic.substring(0, profilePic.indexOf("=") + 1) + "s1000";

                // The placeholder shows while loading and the fallback when the model is null; the
                // result is circle-cropped into iv_photo.
                RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.placeholder_user).placeholder(R.drawable.placeholder_user);
                GlideApp.with(this).setDefaultRequestOptions(options)
                        .load(finalProfilePic)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv_photo);
            }
        }

        String activation_status = Utils.getActivationStatusFromPreference(context);
        is_active = activation_status.equals("ACTIVE");
        // One background drawable is recoloured per status before being set on viewBg1; if the
        // drawable is null, the background is left unchanged.
        GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bg_view1_profile_bottom_sheet);
        if (is_active) { //active user
            iv_status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_pro));

            if (gd != null) {
                gd.setColor(Color.parseColor("#dbffde"));
                viewBg1.setBackground(gd);
            }
            tv_userType.setText("PRO Member");
            tv_userType.setTextColor(Color.parseColor("#117f1a"));
            group.setVisibility(View.GONE);
            btn_upgrade.setText("Excellent");
            tv_userType_description.setText(getString(R.string.pro_description));

            String payment_method = getString(R.string.pro_payment_method);

            // The payment method is stored encrypted under "payment_method" in the same named
            // preference file that AstroUserData uses.
            SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            String _paymentMethod = preferences.getString("payment_method", "");

            // A decrypted code of 1 or 2 means Carrier Billing, 3 means Google Pay and any other
            // integer means Credit Card; a missing value leaves the empty string, which is
            // formatted into the text as is.
            if (!_paymentMethod.equals("")) {
                int code = Integer.parseInt(Utils.decrypt(context, _paymentMethod));
                switch (code) {
                    case 1:
                    case 2:
                        _paymentMethod = "Carrier Billing";
                        break;
                    case 3:
                        _paymentMethod = "Google Pay";
                        break;
                    default:
                        _paymentMethod = "Credit Card";
                        break;
                }
            }

            // The method name is substituted into the pro_payment_method format string.
            payment_method = String.format(payment_method, _paymentMethod);
            tv_payment_method.setText(payment_method);

            // Copies the current constraints, ties the status icon's top and bottom to viewBg1's
            // top and bottom so the icon is centred vertically on that view, and writes them back;
            // only PRO users get this placement.
            ConstraintSet set = new ConstraintSet();
            set.clone(parent_layout);
            set.connect(iv_status_icon.getId(), ConstraintSet.BOTTOM, viewBg1.getId(), ConstraintSet.BOTTOM);
            set.connect(iv_status_icon.getId(), ConstraintSet.TOP, viewBg1.getId(), ConstraintSet.TOP);

            set.applyTo(parent_layout);

        } else { //basic user
            iv_status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_alert));

            if (gd != null) {
                gd.setColor(Color.parseColor("#f7f7dd"));
                viewBg1.setBackground(gd);
            }
            tv_userType.setText("Basic User");
            tv_userType.setTextColor(Color.parseColor("#ea3154"));
            // Basic users see the upgrade group and the alert icon, and the payment line is
            // hidden.
            group.setVisibility(View.VISIBLE);
            btn_upgrade.setText("Upgrade to PRO");
            tv_upgrade.setText(getString(R.string.basic_user_upgrade_to_pro));
            tv_userType_description.setText(getString(R.string.basic_description));
            tv_payment_method.setVisibility(View.GONE);
        }
    }
}
