/*
 * Reads the module from the intent, closes at once when the module has no page address, and
 * otherwise builds the coloured toolbar and places the page fragment in its container.
 */
package lk.bhasha.helakuru.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.fragment.HelakuruFactsFragment;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;

/**
 * A web module's tile (a module that is a page): its page in the app's web view
 * (HelakuruFactsFragment), under a toolbar in the module's name and colour.
 */
public class ModuleWebActivity extends ModuleBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local copy of the same extra shadows the inherited module field within this method.
        Module module = (Module) getIntent().getSerializableExtra(ModuleLoader.SELECTED_MODULE);
        if (module == null || module.getUrl() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_module_web);
        Toolbar toolbar = findViewById(R.id.toolbar_module_web);
        int color;
        // The module's colour is a string such as "#FF5722". A null or malformed value makes
        // parseColor throw a RuntimeException, and the app's primary colour is used instead.
        try {
            color = Color.parseColor(module.getColor());
        } catch (RuntimeException e) {
            color = getResources().getColor(R.color.colorPrimary);
        }
        setToolbar(toolbar, module.getModule(this), color);
        // After a re-creation the fragment manager restores the page fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_module_web, HelakuruFactsFragment.newInstance(module.getUrl()))
                    .commit();
        }
    }
}
