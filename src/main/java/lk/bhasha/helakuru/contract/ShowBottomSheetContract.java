/*
 * Opens the member bottom sheet with the profile picture, the name and two flags taken from a
 * ProMemberBottomSheetDetails. On success it returns the goto_profile string the sheet sends back.
 */
package lk.bhasha.helakuru.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.activity.ProMemberBottomSheetActivity;
import lk.bhasha.helakuru.model.ProMemberBottomSheetDetails;

public class ShowBottomSheetContract extends ActivityResultContract<ProMemberBottomSheetDetails, String> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, ProMemberBottomSheetDetails input) {
        // Each getter's value is copied into its own extra, so input must not be null.
        Intent intent = new Intent(context, ProMemberBottomSheetActivity.class);
        intent.putExtra("profile_picture", input.getUserProfilePicture());
        intent.putExtra("profile_name", input.getUserName());
        intent.putExtra("is_my_comment", input.getComment());
        intent.putExtra("is_pro", input.getPro());
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Only RESULT_OK is read. The value is null if the sheet did not set goto_profile, and any
        // other code gives null too.
        if (resultCode == Activity.RESULT_OK) {
            return intent.getStringExtra("goto_profile");
        } else {
            return null;
        }
    }
}
