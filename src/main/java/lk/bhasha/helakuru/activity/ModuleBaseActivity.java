/*
 * Gives every module screen the module it belongs to, read in onCreate from the intent extra
 * ModuleLoader.SELECTED_MODULE, and runs the SDK's app check each time a screen is created. The
 * setToolbar overloads all end in the one-argument form, which installs the toolbar as the action
 * bar with an up arrow. The up arrow and back both go through onFinish, so a subclass that
 * overrides onFinish changes every way of leaving.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.sdk.AuthManager;

/**
 * Base of a module's screens: the app check when a screen opens, the module-coloured toolbar with
 * its up button, and leaving the module, which lands on the home screen when the module's screen
 * was opened on its own (from a push, a link or a shortcut).
 */
public class ModuleBaseActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module is read once here. It is null when the opener passed none, and subclasses
        // must check for that before using it.
        module = (Module) getIntent().getSerializableExtra(ModuleLoader.SELECTED_MODULE);
        performAppCheck();
    }

    /** The Bhasha SDK's check that this app may use the services; a blocked app is told so. */
    protected void performAppCheck() {
        new AuthManager().checkAuth(this);
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, and then the toolbar is installed without the up
        // arrow.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The colour is a packed ARGB int, not a resource id, and it is applied before the shared
     * setup.
     */
    public void setToolbar(Toolbar toolbar, int color) {
        toolbar.setBackgroundColor(color);
        setToolbar(toolbar);
    }

    public void setToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setToolbar(toolbar);
    }

    public void setToolbar(Toolbar toolbar, String title, int color) {
        toolbar.setTitle(title);
        setToolbar(toolbar, color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back closes an open fragment page first, then leaves the screen through onFinish. */
    @Override
    public void onBackPressed() {
        // While pages sit on the fragment back stack, the default back pops one of them; only an
        // empty stack leaves the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) super.onBackPressed();
        else onFinish();
    }

    /** Leaves the screen; as the last screen of its task it opens the home screen first. */
    protected void onFinish() {
        // isTaskRoot is true when nothing in this task sits below the screen, as when it was
        // opened on its own. Starting the app's launch intent then keeps the user in the app
        // instead of dropping them out of it.
        if (isTaskRoot()) {
            Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (home != null) startActivity(home);
        }
        finish();
        // The back animation is set right after finish, so every exit path closes the same way.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /** The module this screen belongs to, as the screen that opened it handed it on; null when none. */
    protected Module module;
    /** The screen's toolbar, for screens that keep it here. */
    protected Toolbar toolbar;
}
