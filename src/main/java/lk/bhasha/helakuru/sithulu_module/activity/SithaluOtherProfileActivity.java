/*
 * Fills the shared profile screen for a user other than the viewer. initialUser builds the first
 * header from the extras its caller passed, and the base class replaces that header when its own
 * profile request succeeds. onCreate then logs one analytics action naming the viewed user's id.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.util.Utils;

/**
 * Another user's profile: their details, counts and posts, with follow / unfollow and their post
 * notifications on or off. Shows the name, picture and follow state it was opened with until the
 * server answers.
 */
public class SithaluOtherProfileActivity extends SithaluProfileBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // profileUserId is already set here because the base onCreate reads it from the intent
        // before returning; logging before super would send 0.
        Utils.sendActionToAnalytics(this, "sithalu_views", "sithalu_show_profile", "SithaluOtherProfileActivity", profileUserId);
    }

    @Override
    protected ProfileDetailObject initialUser() {
        // Called from the base onCreate after profileUserId is resolved. A missing follower count
        // becomes 0 and a missing follow flag becomes not following.
        ProfileDetailObject profile = new ProfileDetailObject();
        profile.setUid(profileUserId);
        profile.setUnm(getIntent().getStringExtra(Constants.EXTRA_SITHALU_USER_NAME));
        profile.setUimg(getIntent().getStringExtra(Constants.EXTRA_SITHALU_USER_PROFILE_PIC));
        profile.setUflwr_cnt(getIntent().getIntExtra(Constants.EXTRA_SITHALU_USER_FOLLOW_COUNT, 0));
        profile.setIs_flw(getIntent().getBooleanExtra(Constants.EXTRA_SITHALU_IS_FOLLOW, false));
        return profile;
    }
}
