/*
 * Static helpers shared by the election screens: they resolve party logos and candidate photos,
 * open the detail and district activities with their extras, format percentages and show an error
 * dialog. They also read the theme and auto-read settings from one shared preference file, and
 * bind the four leading-place views of an activity into a list. The class holds no state of its
 * own, and settings are read fresh from preferences on each call.
 */
package lk.bhasha.helakuru.election_module.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.activity.ElectionDistrictActivity;
import lk.bhasha.helakuru.election_module.activity.ElectionResultDetailActivity;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionVoteSummary;
import lk.bhasha.helakuru.election_module.model.MainViewModel;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class ElectionUtils {

    /**
     * Builds the drawable name from the party id, so id 7 looks up election_logo_7 in this
     * package. An id of 0 falls back to the profile icon. So does a name with no matching
     * drawable, because getIdentifier then gives 0 and getDrawable throws NotFoundException.
     */
    public static Drawable getPartyLogo(Context context, ElectionResult.IndividualPartyResult result) {
        Resources resources = context.getResources();
        if (result.getParty_id() != 0) {
            try {
                return resources.getDrawable(resources.getIdentifier("election_logo_" + result.getParty_id(), "drawable", context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                return resources.getDrawable(R.drawable.ico_profile);
            }
        } else {
            return resources.getDrawable(R.drawable.ico_profile);
        }
    }


    /**
     * Loads the image at url into the view, cropped to a circle. One drawable serves as both the
     * placeholder and the failure image, chosen from the current theme and, for the auto theme,
     * the hour of day.
     */
    public static void setCandidateImage(Context context, ImageView imgViewCandidate, String url) {
        int drawable;
        RequestOptions options = new RequestOptions();
        if (getCurrentTheme(context) == ElectionConstant.ELECTION_THEME_AUTO) {
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 17) { // Evening hours from 18:00
                drawable = R.drawable.nav_help;
            } else {
                drawable = R.drawable.nav_help;
            }
        } else if (getCurrentTheme(context) == ElectionConstant.ELECTION_THEME_LIGHT) {
            drawable = R.drawable.nav_help;
        } else {
            drawable = R.drawable.nav_help;
        }

        // Glide is started only for an Activity that is not destroyed; any other context, or a
        // destroyed one, leaves the view untouched.
        if (context instanceof Activity && !((Activity) context).isDestroyed()) {
            GlideApp.with(context)
                    .setDefaultRequestOptions(options)
                    .load(url)
                    .placeholder(drawable)
                    .error(drawable)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgViewCandidate);
        }
    }

    /**
     * Opens the result detail screen, passing the summary under the election result key and the
     * module under selected_module as serializable extras.
     */
    public static void startDetailActivity(Context context, ElectionVoteSummary voteSummary, Module module) {
        Bundle args = new Bundle();
        args.putSerializable(ElectionConstant.EXTRAS_ELECTION_RESULT, voteSummary);
        args.putSerializable("selected_module", module);
        Intent intent = new Intent(context, ElectionResultDetailActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Follows the same pattern as the detail screen, with the district code string under the
     * district key.
     */
    public static void startDistrictActivity(Context context, String edCode, Module module) {
        Bundle args = new Bundle();
        args.putSerializable(ElectionConstant.EXTRAS_ELECTION_DISTRICT, edCode);
        args.putSerializable("selected_module", module);
        Intent intent = new Intent(context, ElectionDistrictActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Rounds to two decimals and appends a percent sign, so 45.678 gives 45.68%. The default
     * locale sets the decimal mark, so some locales print 45,68%.
     */
    public static String getPercentageToDisplay(double pec) {
        return String.format(Locale.getDefault(), "%.2f%%", pec);
    }

    /**
     * Shows an error dialog that cannot be cancelled, and its only button cancels it.
     */
    public static void showErrorAlert(Context context, String errorMsg) {

        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(context);
        builder.setTitle(Utils.getString(context, R.string.str_error)).setCancelable(false).setMessage(errorMsg);
        builder.setNegativeButton(Utils.getString(context, lk.bhasha.helakuru.R.string.btn_label_cancel), Dialog::cancel);
        // Any exception from building or showing the dialog is printed and swallowed, so callers
        // continue with no dialog shown.
        try {
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored theme, or the dark theme when none has been saved; setCandidateImage
     * reads it on every call.
     */
    public static int getCurrentTheme(Context mContext) {
        SharedPreferences sharedPreferences = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPreferences.getInt(ElectionConstant.SHARED_PREFERENCE_ELECTION_THEME, ElectionConstant.ELECTION_THEME_DARK);
    }

    /**
     * Reads from the same preference file as the theme; auto-read stays on unless a false value
     * was stored.
     */
    public static boolean isAutoReadEnable(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPreferences.getBoolean(ElectionConstant.SHARED_PREFERENCE_AUTO_READ_MESSAGE, true);
    }

    /**
     * Looks up the views for the first to fourth places in that order, so index 0 is first place.
     * The activity's content view must already be set, or every lookup returns null.
     */
    public static List<MainViewModel> getMainViewInitialize(Activity mActivity) {

        List<MainViewModel> list = new ArrayList<>();

        MainViewModel viewModelFirst = new MainViewModel();
        viewModelFirst.imgPlace = mActivity.findViewById(R.id.img_first_place);
        viewModelFirst.layoutProgress = mActivity.findViewById(R.id.view_progress_first);
        viewModelFirst.tvPercentage = mActivity.findViewById(R.id.tv_percentage_first_place);
        viewModelFirst.tvVoteCount = mActivity.findViewById(R.id.tv_vote_count_first_place);
        viewModelFirst.tvSeatCountPlace = mActivity.findViewById(R.id.tv_seat_count_first_place);
        viewModelFirst.viewBackLogo = mActivity.findViewById(R.id.view_back_logo_first_place);
        list.add(viewModelFirst);


        MainViewModel viewModelSecond = new MainViewModel();
        viewModelSecond.imgPlace = mActivity.findViewById(R.id.img_second_place);
        viewModelSecond.layoutProgress = mActivity.findViewById(R.id.view_progress_second);
        viewModelSecond.tvPercentage = mActivity.findViewById(R.id.tv_percentage_second_place);
        viewModelSecond.tvVoteCount = mActivity.findViewById(R.id.tv_vote_count_second_place);
        viewModelSecond.tvSeatCountPlace = mActivity.findViewById(R.id.tv_seat_count_second_place);
        viewModelSecond.viewBackLogo = mActivity.findViewById(R.id.view_back_logo_second_place);
        list.add(viewModelSecond);

        MainViewModel viewModelThird = new MainViewModel();
        // The third and fourth places get no progress layout or logo backdrop here, so callers
        // must not rely on those fields at indices 2 and 3.
        viewModelThird.imgPlace = mActivity.findViewById(R.id.img_third_place);

        viewModelThird.tvPercentage = mActivity.findViewById(R.id.tv_percentage_third_place);
        viewModelThird.tvVoteCount = mActivity.findViewById(R.id.tv_vote_count_third_place);
        viewModelThird.tvSeatCountPlace = mActivity.findViewById(R.id.tv_seat_count_third_place);
        list.add(viewModelThird);

        MainViewModel viewModelFourth = new MainViewModel();
        viewModelFourth.imgPlace = mActivity.findViewById(R.id.img_fourth_place);

        viewModelFourth.tvPercentage = mActivity.findViewById(R.id.tv_percentage_fourth_place);
        viewModelFourth.tvVoteCount = mActivity.findViewById(R.id.tv_vote_count_fourth_place);
        viewModelFourth.tvSeatCountPlace = mActivity.findViewById(R.id.tv_seat_count_fourth_place);
        list.add(viewModelFourth);

        return list;

    }

}
