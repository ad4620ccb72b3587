/*
 * Shows a swipeable page for each fact-check article and a reaction button for the article on
 * screen. The list of facts comes either from the intent or from a lookup by news id or URL in
 * SharedViewModel, and setFacts fills the pager in both cases. The user's earlier comments and
 * reactions are loaded into the static maps, which the pages read. The page change listener and
 * setFacts both refresh the reaction button. A picked reaction is saved through the view model
 * after a login check, and the page on screen, tracked by the adapter, is then asked to redraw its
 * reactions.
 */
package lk.bhasha.helakuru.fact_module.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.config.FactConfig;
import lk.bhasha.helakuru.fact_module.databinding.ActivityFactDetailsBinding;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.utils.Constans;
import lk.bhasha.helakuru.fact_module.view_model.SharedViewModel;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.reaction.ReactionPopup;
import lk.bhasha.helakuru.view.reaction.ReactionsConfigBuilder;

/**
 * Pages through fact-check articles, one FactDetailsFragment each, with the user's reaction
 * button. Opened from the list with the category's facts ("facts", "position"), or from a push or
 * link with "newsid" (and optionally a cache "url" and a fixed "lang", "eng" or "sin").
 */
public class FactDetailsActivity extends ModuleBaseActivity {
    /**
     * Intent extra keys. EXTRA_FACTS and EXTRA_POSITION serve the list route, and the other three
     * serve the news-id route.
     */
    public static final String EXTRA_FACTS = "facts";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_NEWS_ID = "newsid";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_LANG = "lang";
    private static final int MODULE_ID = 72;

    /** The user's own comments and replies, by comment or reply id. */
    public static HashMap<Integer, MyCommentData> myComments = new HashMap<>();
    /** The user's reactions (1-6) on comments and replies, by id as text. */
    public static HashMap<String, Integer> userCommentReactions = new HashMap<>();
    /** The user's reactions (0-5) on facts, by fact id as text. */
    public static HashMap<String, Integer> userPostReactions = new HashMap<>();
    /** The page on screen. */
    public static Fragment currentFragment;

    /**
     * Created in onCreate and shut down in onDestroy. The pages use it through the public fields.
     */
    public TextToSpeech textToSpeech;
    /**
     * Stays false until the engine's asynchronous start-up reports SUCCESS.
     */
    public boolean isTTSAvailable;
    public boolean ttsStopped = true;

    private ActivityFactDetailsBinding binding;
    private SharedViewModel viewModel;
    private final List<FactContentResponse.Fact> facts = new ArrayList<>();
    private String lang;
    private DetailsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the chosen day or night mode is in force while the
        // activity builds its views.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        binding = ActivityFactDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolBar, ContextCompat.getColor(this, R.color.news_color_primary));
        textToSpeech = new TextToSpeech(this, status -> isTTSAvailable = status == TextToSpeech.SUCCESS);

        // These view model calls start loading the user's comments, comment reactions and fact
        // reactions, and sign the user in. They run before the pager is filled.
        viewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        viewModel.getMyComments();
        viewModel.getUserCommentsReactions();
        viewModel.getPostReactions();
        viewModel.authenticateFactUser();

        // The adapter starts with no facts and shows no pages until setFacts runs.
        pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
        binding.vpDetails.setAdapter(pagerAdapter);
        binding.vpDetails.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showUserReaction();
            }
        });
        setReactionButton();
        loadBanner();

        // The language stays null when the extra is absent, and every page is created with it.
        lang = getIntent().getStringExtra(EXTRA_LANG);
        Object list = getIntent().getSerializableExtra(EXTRA_FACTS);
        if (list != null) {
            // The serialized extra must be a list. Items that aren't facts are dropped, and the
            // pager opens at EXTRA_POSITION, or page 0 when that extra is missing.
            setFacts(toFacts((List<?>) list), getIntent().getIntExtra(EXTRA_POSITION, 0));
        } else {
            Bundle extras = getIntent().getExtras();
            // Read as a plain object so a number or a text id both work, since String.valueOf
            // turns either into the text passed on. It is null when no extras exist.
            Object newsId = extras == null ? null : extras.get(EXTRA_NEWS_ID);
            binding.detailsProgress.setVisibility(View.VISIBLE);
            // The spinner stays up until the view model answers. An empty answer shows a message
            // and closes the screen, and otherwise the pager opens on the first fact.
            viewModel.getFacts().observe(this, loaded -> {
                binding.detailsProgress.setVisibility(View.GONE);
                if (loaded.isEmpty()) {
                    Toast.makeText(this, R.string.fact_not_found, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    setFacts(toFacts(loaded), 0);
                }
            });
            // The URL and the id may each be null here, and the lookup is handed both.
            viewModel.getPostByUrl(getIntent().getStringExtra(EXTRA_URL), newsId == null ? null : String.valueOf(newsId));
        }
    }

    /**
     * Keeps only the items that are facts, in order. For example, a list holding two facts and one
     * other object gives two pages.
     */
    private static List<FactContentResponse.Fact> toFacts(List<?> list) {
        List<FactContentResponse.Fact> out = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof FactContentResponse.Fact) out.add((FactContentResponse.Fact) item);
        }
        return out;
    }

    /**
     * Clearing before adding keeps the same list object, which the adapter reads directly.
     */
    private void setFacts(List<FactContentResponse.Fact> list, int position) {
        facts.clear();
        facts.addAll(list);
        // getItemPosition returns POSITION_NONE, so this call drops every existing page and
        // rebuilds each one from the new list.
        pagerAdapter.notifyDataSetChanged();
        // No scroll animation is used. ViewPager keeps the item within the page range.
        binding.vpDetails.setCurrentItem(position, false);
        // Called directly because the page listener may not fire when the selected position
        // doesn't change, such as staying on page 0.
        showUserReaction();
    }

    /**
     * Returns null whenever the list has no fact at the selected position, including the empty
     * list that exists before any facts arrive.
     */
    private FactContentResponse.Fact currentFact() {
        int position = binding.vpDetails.getCurrentItem();
        return position < facts.size() ? facts.get(position) : null;
    }

    /** The reaction button shows the user's reaction on the fact on screen, or a plain like. */
    private void showUserReaction() {
        FactContentResponse.Fact fact = currentFact();
        binding.userReactionParent.setVisibility(fact == null ? View.GONE : View.VISIBLE);
        if (fact == null) return;
        // A negative value means there is no stored reaction. Values 0 to 5 pick the drawable one
        // place further on, so reaction 0 shows reactionArray[1].
        int reaction = viewModel.getUserPostReaction(String.valueOf(fact.getId()));
        if (reaction < 0) {
            binding.imgUserReaction.setImageDrawable(lk.bhasha.helakuru.fact_module.utils.Utils.getReactionDrawable(this, R.drawable.fact_like_image));
        } else {
            binding.imgUserReaction.setImageDrawable(ContextCompat.getDrawable(this, Constans.reactionArray[reaction + 1]));
        }
    }

    /**
     * Touching the reaction button opens the reaction picker; picking the reaction the user already
     * gave takes it back, another one replaces it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setReactionButton() {
        List<Integer> icons = lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(this);
        // The icons are passed as list entries 1 to 5, then 0, each a tenth of the screen width.
        // On a 1080-pixel-wide screen that is 108 pixels. A picked slot s maps back to entry (s +
        // 1) % 6, so slot 0 gives entry 1 and slot 5 gives entry 0.
        ReactionPopup popup = new ReactionPopup(this, new ReactionsConfigBuilder(this)
                .withReactions(new int[]{icons.get(1), icons.get(2), icons.get(3), icons.get(4), icons.get(5), icons.get(0)})
                .withPopupColor(ContextCompat.getColor(this, R.color.white))
                .withPopupAlpha(255)
                .withReactionSize((int) (AndroidUtil.getScreenWidth(this) * 1.0 / 10))
                .build(), reactionType -> {
            // popup slots hold list entries 1 to 5, then 0
            if (reactionType > -1 && reactionType < 6) onPostReaction((reactionType + 1) % 6);
            return true;
        });
        // The whole touch is handed to the popup and reported as consumed, so the popup gets every
        // event of the gesture.
        binding.userReactionParent.setOnTouchListener((v, event) -> {
            popup.onTouch(v, event);
            return true;
        });
    }

    /**
     * Does nothing when no fact is on screen.
     */
    private void onPostReaction(int index) {
        FactContentResponse.Fact fact = currentFact();
        if (fact == null) return;
        // A user who isn't logged in is sent to log in, and no reaction is stored.
        if (!((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            openLogin();
            return;
        }
        ReactionItem reaction = lk.bhasha.helakuru.fact_module.utils.Utils.reactions[index];
        // The picked reaction's value minus one is compared with the stored 0-5 reaction. A match
        // deletes the stored reaction, and otherwise the new one replaces it.
        int chosen = reaction.getReaction() - 1;
        if (viewModel.getUserPostReaction(String.valueOf(fact.getId())) == chosen) {
            viewModel.deletePostReaction((int) fact.getId());
        } else {
            viewModel.addPostReaction(fact.getId(), chosen);
        }
        // The button is redrawn from the view model right after the request, and the page on
        // screen refreshes its own reaction display.
        showUserReaction();
        if (currentFragment instanceof FactDetailsFragment) ((FactDetailsFragment) currentFragment).refreshReactions();
    }

    public void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Sets the login screen's skip_phone_auth flag.
        intent.putExtra("skip_phone_auth", true);
        startActivity(intent);
    }

    private void loadBanner() {
        // No banner is added when isProUser is true.
        if (lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(this)) return;
        AdView adView = new AdView(this);
        // The view is built in code, given its ad unit and a size from Utils.getAdSize, and placed
        // in the container before the ad request starts.
        adView.setAdUnitId(FactConfig.AD_CODE_LIST_BANNER);
        adView.setAdSize(Utils.getAdSize(this));
        binding.topBannerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Offers Pro, which takes the ads away. */
    public void showPopupDialog() {
        AppUtil.showProActivationScreen(this, 212, AppUtil.getProParamsBundle(1, 7, MODULE_ID, null));
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity itself is torn down.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    private class DetailsPagerAdapter extends FragmentStatePagerAdapter {
        DetailsPagerAdapter(FragmentManager fm) {
            // Only the page on screen is resumed, and neighbouring pages are held at the started
            // state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is built fresh from the fact at that position and the language from the
            // intent.
            return FactDetailsFragment.newInstance(facts.get(position), lang);
        }

        @Override
        public int getCount() {
            return facts.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(@NonNull android.view.ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Keeps the static currentFragment pointing at the page on screen, which
            // onPostReaction uses to refresh the reactions.
            currentFragment = (Fragment) object;
        }
    }
}
