/*
 * Shows the shared wallpaper list in a ViewPager, one WallpaperViewFragment per page, and tracks
 * the visible page in the static currentPosition, which is handed back as the result when the
 * viewer closes. A page asks to save by calling communicate(1). The activity then checks the
 * activation status in preferences and either tells that page to save or opens
 * WallpaperPayActivity for a result. When the result comes back, the returned status is stored and
 * the save request is replayed if saving is now allowed. The page reports the end of its save with
 * SAVE_DONE, and the toast for it is posted to the UI thread.
 */
package lk.bhasha.helakuru.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.StatePagerAdapter;
import lk.bhasha.helakuru.fragment.WallpaperViewFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.Utils;

/**
 * Pages through the wallpapers of the shared app data ({@link HelakuruAppData#getThemes}), starting
 * at {@link Constants#EXTRA_POSITION}. Saving one to Pictures/Helakuru is for Pro users and numbers
 * with the wallpaper service active; anyone else is first offered the service (number and SMS code,
 * {@link WallpaperPayActivity}).
 */
public class WallpaperViewActivity extends HelakuruBaseActivity implements FragmentCommunicator {

    /** The page shown, so the list can scroll back to it when the viewer closes. */
    public static int currentPosition;

    /**
     * Marks the pay screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_ACTIVATE = 102;
    /**
     * The code a page reports back when its save ends; it must differ from 1, which communicate
     * treats as a new save request.
     */
    private static final int SAVE_DONE = 2;

    private ViewPager viewPager;
    private StatePagerAdapter pagerAdapter;
    private ImageLoader imageLoader;
    private boolean lowMemoryDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view);
        ArrayList<Theme> wallpapers = HelakuruAppData.getInstance(getApplicationContext()).getThemes();
        // Without a theme list there is nothing to page through; the return keeps the rest of
        // onCreate from using a null list. An empty list just gives an empty pager.
        if (wallpapers == null) {
            finish();
            return;
        }
        // Holds back the shared-element enter transition until the image is ready; this class
        // never resumes it itself.
        supportPostponeEnterTransition();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is initialised with defaults only when
        // nothing has set it up yet, and an existing configuration is kept.
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        lowMemoryDevice = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();

        viewPager = findViewById(R.id.view_pager_activity_wallpaper_view);
        pagerAdapter = new StatePagerAdapter(getSupportFragmentManager(), wallpapers, StatePagerAdapter.WALLPAPER_TYPE);
        viewPager.setAdapter(pagerAdapter);
        // Defaults to 0 without the extra and is not range-checked. ViewPager clamps the shown
        // page, but currentPosition keeps the raw value: an extra of 50 with 10 wallpapers shows
        // page 9 while currentPosition stays 50 until a page is selected.
        currentPosition = getIntent().getIntExtra(Constants.EXTRA_POSITION, 0);
        viewPager.setCurrentItem(currentPosition, false);
        // The listener is added after the first setCurrentItem, so that initial jump does not fire
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isLowMemoryDevice() {
        return lowMemoryDevice;
    }

    public int getPosition() {
        return viewPager.getCurrentItem();
    }

    private WallpaperViewFragment currentPage() {
        // The adapter can return null for a page it has not built; instanceof turns null or any
        // other fragment type into null.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        return fragment instanceof WallpaperViewFragment ? (WallpaperViewFragment) fragment : null;
    }

    /** Pro, or the wallpaper service active for the user's number. */
    private boolean maySave() {
        // Same preference file that onActivityResult writes the service status into.
        SharedPreferences prefs = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Either check can grant saving; a missing status key reads as "" and fails.
        return "ACTIVE".equals(AppUtil.getActivationStatusFromPreference(this))
                || "ACTIVE".equals(prefs.getString("wallpaper_activation_status", ""));
    }

    /** 1: the page's image or save button was tapped; 2: the page's save ended (on its worker thread). */
    @Override
    public void communicate(int requestCode) {
        if (requestCode == 1) {
            WallpaperViewFragment page = currentPage();
            if (page == null) return;
            if (maySave()) {
                page.saveWallPaperToDevice(SAVE_DONE);
            } else {
                startActivityForResult(new Intent(this, WallpaperPayActivity.class), REQUEST_CODE_ACTIVATE);
            }
        } else if (requestCode == SAVE_DONE) {
            // The page may call this from its worker thread, and toasts must be shown from the
            // main thread.
            runOnUiThread(() -> {
                WallpaperViewFragment page = currentPage();
                // No current page counts as not saved.
                boolean saved = page != null && page.hasBitmapSaved();
                Toast.makeText(this, saved ? R.string.wallpaper_saved : R.string.wallpaper_not_saved, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        // The bundle is ignored, so both overloads act on the same codes.
        communicate(requestCode);
    }

    /** The wallpaper service's activation: its status is kept, and an active service saves the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activation or one without data stores nothing and saves nothing.
        if (requestCode == REQUEST_CODE_ACTIVATE && resultCode == RESULT_OK && data != null) {
            Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                    .putString("wallpaper_activation_status", data.getStringExtra(Constants.EXTRA_ACTIVATION_STATUS))
                    .putString("wallpaper_valid_until", data.getStringExtra(Constants.EXTRA_VALID_UNTIL))
                    .putString("wallpaper_msisdn", data.getStringExtra(Constants.EXTRA_REGISTERED_PHONE))
                    .apply();
            // The stored status may still not be "ACTIVE". Checking again keeps communicate(1)
            // from reopening the pay screen in a loop.
            if (maySave()) communicate(1);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(Constants.EXTRA_POSITION, currentPosition));
        supportFinishAfterTransition();
    }
}
