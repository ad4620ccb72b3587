/*
 * Entry screen of the fact-check module. It loads categories through SharedViewModel and builds a
 * tab pager with a leading all-facts tab and one FactListFragment per category. Before loading, it
 * clears cached data if the user changed, runs authenticateFactUser and cleans utility data. A
 * no-internet notice from the repository, or an empty category list, shows a message with a retry
 * button that calls loadCategories again. A "link" extra carrying a fact id opens
 * FactDetailsActivity, but only on first creation.
 */
package lk.bhasha.helakuru.fact_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.config.FactConfig;
import lk.bhasha.helakuru.fact_module.databinding.ActivityFactMainBinding;
import lk.bhasha.helakuru.fact_module.databinding.CustomTabViewBinding;
import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.repository.FactRepository;
import lk.bhasha.helakuru.fact_module.utils.Constans;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.fact_module.view_model.FactViewModel;
import lk.bhasha.helakuru.fact_module.view_model.SharedViewModel;
import lk.bhasha.helakuru.util.LanguageUtil;

/**
 * Home of the fact-check module (tile 72, link "aththa"): a tab of every fact check and a tab per
 * category. A link naming a fact opens it.
 */
public class FactMainActivity extends MainModuleBaseActivity {
    private static final int MODULE_ID = 72;

    private ActivityFactMainBinding binding;
    private SharedViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the theme is chosen before any view is
        // created.
        AppCompatDelegate.setDefaultNightMode(lk.bhasha.helakuru.util.Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        // Identifies this screen to the base activity by module number.
        moduleId = MODULE_ID;
        binding = ActivityFactMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolBar, ContextCompat.getColor(this, R.color.news_color_primary));

        viewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        // Cached data that belongs to a different user is deleted before authenticateFactUser
        // runs.
        if (!Utils.isSameUser(this)) viewModel.deleteAllData();
        viewModel.authenticateFactUser();
        Utils.cleanData(this);

        viewModel.getCategoryData().observe(this, this::showCategories);
        // The repository's notify stream reports loss of connection, which is shown as the retry
        // message.
        FactRepository.getInstance(getApplication()).getNitifiy().observe(this, code -> {
            if (code == FactViewModel.NOTIFY_NO_INTERNET) showMessage(R.string.fact_no_internet);
        });
        binding.btnTryAgainActivityNews.setOnClickListener(v -> loadCategories());
        loadCategories();
        // savedInstanceState is null only on first creation, so the linked fact is not opened
        // again after recreation.
        if (savedInstanceState == null) openLinkedFact(getIntent().getStringExtra("link"));
    }

    @Override
    protected String getInterstitialAdId() {
        return FactConfig.AD_CODE_INTERSTIAATIAL;
    }

    private void loadCategories() {
        // Hides the message and shows progress; the categories observer hides the progress again
        // when a result arrives.
        binding.messageLayout.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        viewModel.getCategory();
    }

    private void showMessage(int message) {
        binding.progressBar.setVisibility(View.GONE);
        binding.tvMessageActivityNews.setText(message);
        binding.messageLayout.setVisibility(View.VISIBLE);
    }

    /** One page of every fact check, then one per category. */
    private void showCategories(List<CategoryResponse.Category> categories) {
        // An empty list shows the no-data message with the retry button, and any earlier pager
        // adapter stays in place.
        if (categories.isEmpty()) {
            showMessage(R.string.fact_no_data);
            return;
        }
        binding.progressBar.setVisibility(View.GONE);
        binding.messageLayout.setVisibility(View.GONE);
        // Tab names follow the app language: English names when "en" is selected, Sinhala names
        // otherwise.
        boolean english = lk.bhasha.helakuru.util.Utils.getSelectedLanguage(this).equals(LanguageUtil.Language.en.name());
        List<String> titles = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        // Index 0 is the all-facts tab with id 0. Titles and ids are parallel lists, so tab i gets
        // title i and page i gets id i; for example, categories 5 and 9 give ids [0, 5, 9] and
        // three tabs.
        titles.add(Constans._tab_names[0]);
        ids.add(0);
        for (CategoryResponse.Category category : categories) {
            titles.add(english ? category.nameEn : category.nameSi);
            ids.add(category.id);
        }
        binding.viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), ids));
        // setupWithViewPager creates one tab per page, so custom views can only be attached after
        // it; a null tab is skipped.
        binding.tabBar.setupWithViewPager(binding.viewPager);
        for (int i = 0; i < titles.size(); i++) {
            CustomTabViewBinding tab = CustomTabViewBinding.inflate(getLayoutInflater());
            tab.tvCustomTabTitle.setText(titles.get(i));
            TabLayout.Tab item = binding.tabBar.getTabAt(i);
            if (item != null) item.setCustomView(tab.getRoot());
        }
    }

    /** A link such as https://www.facts.example/aththa/fact/101?lang=eng opens that fact. */
    private void openLinkedFact(String link) {
        if (link == null) return;
        // Links that carry no fact id are ignored.
        String factId = Utils.getFactIdFromDeepLink(link);
        if (factId == null) return;
        String lang = Utils.getLanguage(this, link);
        Intent intent = new Intent(this, FactDetailsActivity.class);
        intent.putExtra(FactDetailsActivity.EXTRA_NEWS_ID, factId);
        // Only "eng" or "sin" is passed on as the language; any other value is sent as null.
        intent.putExtra(FactDetailsActivity.EXTRA_LANG, lang.equals("eng") || lang.equals("sin") ? lang : null);
        startActivity(intent);
    }

    private static class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Integer> ids;

        CategoryPagerAdapter(FragmentManager fm, List<Integer> ids) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.ids = ids;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Page 0 gets id 0 with the "all" flag set; every other page gets its category id with
            // the flag false.
            return FactListFragment.newInstance(ids.get(position), position == 0);
        }

        @Override
        public int getCount() {
            return ids.size();
        }
    }
}
