/*
 * HelaPay's home screen, built inside one NestedScrollView: a two-row RecyclerView on top, with
 * the header at position 0 and the add-bank row at 1, then a ViewPager whose two PaymentsFragment
 * tabs show payments and subscriptions. onResume asks the view model for fresh server data and
 * re-binds row 1. The view model's account flag drives a one-time OTP sync. The tab fragments call
 * the public setters to report their list sizes and heights, so the top adapter learns the total
 * history size and the pager can be resized with an animation. The user's QR is shown as a
 * back-stack fragment in an overlay container, and the login launcher shows it again after
 * sign-in.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.adapter.RecentPaymentsAdapter;
import lk.bhasha.helakuru.helapay.fragment.PaymentsFragment;
import lk.bhasha.helakuru.helapay.fragment.UserQRFragment;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.util.VerificationContract;
import lk.bhasha.helakuru.helapay.view_model.HelaPayViewModel;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;

/**
 * HelaPay's home (tile 58, its push and its shortcut): scan-and-pay, reload and bill entries, the
 * bank accounts, the payment and subscription history in two tabs, and the user's own QR code.
 */
public class HelaPayMainActivity extends MainModuleBaseActivity implements FragmentCommunicator {
    /**
     * The same id goes to both isShowShortcutDialog and addShortCut, so the offer check and the
     * created shortcut refer to one shortcut.
     */
    private static final String SHORTCUT_ID = "helapay_shortcut";
    /**
     * These view types mark the two fixed top rows; the add-bank row is always at position 1,
     * which is why every notifyItemChanged(1) here targets it.
     */
    private static final int VIEW_TYPE_HEADER = 3;
    private static final int VIEW_TYPE_ADD_BANK = 5;

    private HelaPayViewModel viewModel;
    private String moduleColor;
    private ViewPager pagerPaymentHistory;
    private TabLayout tabLayout;
    private RecyclerView rvTop;
    private RecentPaymentsAdapter topAdapter;
    private PaymentsFragment paymentsFragment;
    private PaymentsFragment subscriptionsFragment;
    /**
     * These sizes are reported by the two tabs; each setter passes their sum to the top adapter.
     */
    private int payListSize;
    private int subscriptionListSize;
    /**
     * This is the start height of the next pager animation. It is only changed through
     * setPagerOldHeight, not by the animation, so a caller must set it before each
     * changePagerHeightWithAnimation.
     */
    private int pagerOldHeight;
    /**
     * This flag is an instance field, so it resets when the activity is recreated; that gives at
     * most one sync prompt per visit.
     */
    private boolean accountSyncAsked;
    private ActivityResultLauncher<Intent> accountListLauncher;
    private ActivityResultLauncher<String> verificationLauncher;
    private ActivityResultLauncher<String> loginLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_main);
        viewModel = new ViewModelProvider(this).get(HelaPayViewModel.class);
        // If the module has no colour, the resource colour is turned into hex: an opaque
        // 0xFF1E88E5 gives "ff1e88e5", so the result is "#ff1e88e5", which Color.parseColor reads
        // as #AARRGGBB.
        moduleColor = module != null && module.getColor() != null ? module.getColor()
                : "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.qr_module_primary_color));

        // The launchers must be registered in onCreate, before the activity starts. Their
        // callbacks use topAdapter, which only exists after initializeViews, but they run later,
        // so that order holds. A cancelled bank list re-binds the add-bank row; RESULT_OK goes on
        // to adding an account.
        accountListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) openAddAccountActivity();
            else topAdapter.notifyItemChanged(1);
        });
        // The verification result itself is ignored; the add-bank row is re-bound so it shows
        // whatever accounts the device now has.
        verificationLauncher = registerForActivityResult(new VerificationContract(), result -> topAdapter.notifyItemChanged(1));
        // After the login flow, the QR is shown again whatever the login result was.
        loginLauncher = registerForActivityResult(new LoginContract(), result -> showUserQr());

        initializeViews();
        // The observer is added after the launchers exist, since syncAccounts may launch
        // verification as soon as the first value arrives.
        viewModel.getAccounts().observe(this, this::syncAccounts);

        // An intent carrying hp_add_account set to true opens the add-account screen straight
        // away, on top of this one.
        if (getIntent().getBooleanExtra("hp_add_account", false)) openAddAccountActivity();
        offerShortcut();
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar_hela_pay_main);
        // The colour may arrive with or without "#"; for example, "1E88E5" becomes "#1E88E5"
        // before parsing.
        toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#" + moduleColor));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(module != null ? module.getModule(this) : getString(R.string.hela_pay_title));
        }

        // When the starter passes no qr_scan_path, the adapter gets "qr_scan_from_helapay" as the
        // access path.
        String accessPath = getIntent().hasExtra("qr_scan_path") ? getIntent().getStringExtra("qr_scan_path") : "qr_scan_from_helapay";
        ArrayList<RecentPayment> topItems = new ArrayList<>();
        // This builds exactly two placeholder rows, in this order, which fixes the header at 0 and
        // the add-bank row at 1.
        for (int viewType : new int[]{VIEW_TYPE_HEADER, VIEW_TYPE_ADD_BANK}) {
            RecentPayment item = new RecentPayment();
            item.setViewType(viewType);
            topItems.add(item);
        }
        rvTop = findViewById(R.id.rv_top_hela_pay_main);
        rvTop.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so that the outer NestedScrollView does all the
        // scrolling.
        rvTop.setNestedScrollingEnabled(false);
        topAdapter = new RecentPaymentsAdapter(topItems, this, null, module, accessPath);
        rvTop.setAdapter(topAdapter);

        // The fragments are held in fields so that getItem returns these same instances and the
        // scroll listener can reach the visible one.
        paymentsFragment = PaymentsFragment.getInstance(0);
        subscriptionsFragment = PaymentsFragment.getInstance(1);
        String[] titles = {getString(R.string.tab_payments), getString(R.string.tab_subscriptions)};
        pagerPaymentHistory = findViewById(R.id.pager_payment_history);
        // With this behaviour, only the visible tab's fragment is moved to the resumed state.
        pagerPaymentHistory.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? paymentsFragment : subscriptionsFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout = findViewById(R.id.tab_hela_pay_main);
        tabLayout.setupWithViewPager(pagerPaymentHistory);

        NestedScrollView scrollView = findViewById(R.id.scroll_hela_pay_main);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // When canScrollVertically(1) is false, the outer view is at its bottom. The whole
            // page scrolls here, so this listener hands the end-of-list event to the visible tab's
            // fragment. It fires on every scroll event at the bottom, so that fragment must cope
            // with repeats.
            if (!v.canScrollVertically(1)) {
                (pagerPaymentHistory.getCurrentItem() == 0 ? paymentsFragment : subscriptionsFragment).triggerLastItemReachTheBottom();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from paying or from the accounts: newer history and accounts
        viewModel.fetchDataFromServer(this);
        // Row 1 is re-bound so that accounts added on another screen show up on return.
        topAdapter.notifyItemChanged(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hela_pay_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_my_qr) {
            showUserQr();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The user's own QR code over the history (back closes it). */
    private void showUserQr() {
        // The container is made visible before the fragment goes in, and onBackPressed hides it
        // again.
        findViewById(R.id.container_user_qr).setVisibility(View.VISIBLE);
        // The back-stack name "user_qr" is what onBackPressed and communicate use to find this
        // entry and pop it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_user_qr, UserQRFragment.newInstance())
                .addToBackStack("user_qr")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // This returns true only when a "user_qr" entry was popped; the inclusive flag also
        // removes any consecutive "user_qr" entries, so a QR shown twice closes with one back
        // press.
        if (getSupportFragmentManager().popBackStackImmediate("user_qr", FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            findViewById(R.id.container_user_qr).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /** 1: the QR screen's button; without a signed-in user it signs in first, then shows the QR again. */
    @Override
    public void communicate(int requestCode) {
        if (requestCode == 1) {
            // The QR entry is removed first, so that showing it again does not stack a second
            // copy.
            getSupportFragmentManager().popBackStack("user_qr", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
                showUserQr();
            } else {
                // The user must sign in first; the login launcher's callback then shows the QR.
                loginLauncher.launch(HelaPayAddAccountActivity.LOGIN);
            }
        }
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        // The bundle is ignored; only the request code matters.
        communicate(requestCode);
    }

    /** The wallet knows accounts of this user that the device lacks: they are synced with an OTP, once per visit. */
    private void syncAccounts(Boolean hasAccounts) {
        // A sync is launched only when the server reports accounts, the device has none, this
        // visit has not asked yet, and the sync state is not 1. For example, with true, no local
        // account, the flag false and state 0, it launches once; the next value is skipped because
        // the flag is now true. Boolean.TRUE.equals treats null as false.
        if (Boolean.TRUE.equals(hasAccounts) && !AppUtil.hasBankAccount(this) && !accountSyncAsked
                && AppHandler.isAccountSyncComplete(this) != 1) {
            accountSyncAsked = true;
            verificationLauncher.launch(null);
        }
    }

    private void offerShortcut() {
        // The attempt count lives in shared preferences and goes up each time the shortcut is
        // offered, so isShowShortcutDialog can limit how often the offer appears.
        int attempts = Utils.getSharedPreference(this, Utils.STORE).getInt("helapay_shortcut_attempt", 0);
        if (isShowShortcutDialog(SHORTCUT_ID, attempts)) {
            Utils.getSharedPreference(this, Utils.STORE).edit().putInt("helapay_shortcut_attempt", attempts + 1).apply();
            // The icon comes from the app's main R, not from the HelaPay module's R.
            addShortCut(SHORTCUT_ID, new Intent(this, HelaPaySplashShortcutActivity.class), lk.bhasha.helakuru.R.mipmap.ic_launcher, "HelaPay");
        }
    }

    public void openBankListDialog() {
        // A RESULT_OK from this dialog leads on to the add-account screen, through
        // accountListLauncher's callback.
        accountListLauncher.launch(new Intent(this, AccountListDialog.class));
    }

    public void openAddAccountActivity() {
        Intent intent = new Intent(this, HelaPayAddAccountActivity.class);
        // The module colour is passed along so the add-account screen can use the same colour.
        intent.putExtra("module_color", moduleColor);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public HelaPayViewModel getViewModel() {
        return viewModel;
    }

    public String getModuleColor() {
        return moduleColor;
    }

    public int getPayListSize() {
        return payListSize;
    }

    public void setPayListSize(int payListSize) {
        this.payListSize = payListSize;
        // Both setters recompute the sum, so the order in which the tabs report does not matter;
        // for example, 5 payments and 2 subscriptions give 7.
        topAdapter.setHistoryDataSize(payListSize + subscriptionListSize);
    }

    public int getSubscriptionListSize() {
        return subscriptionListSize;
    }

    public void setSubscriptionListSize(int subscriptionListSize) {
        this.subscriptionListSize = subscriptionListSize;
        topAdapter.setHistoryDataSize(payListSize + subscriptionListSize);
    }

    /** The history tabs, hidden or shown. */
    public void showPagerAndTab(boolean hidden) {
        // true hides both the tab strip and the pager, false shows both; they always change
        // together.
        int visibility = hidden ? View.GONE : View.VISIBLE;
        tabLayout.setVisibility(visibility);
        pagerPaymentHistory.setVisibility(visibility);
    }

    public ViewPager getPagerPaymentHistory() {
        return pagerPaymentHistory;
    }

    public void setPagerOldHeight(int pagerOldHeight) {
        this.pagerOldHeight = pagerOldHeight;
    }

    public int getTopViewHeight() {
        // Both heights are 0 until layout has run, so this is only meaningful after the first
        // layout pass.
        return rvTop.getHeight() + tabLayout.getHeight();
    }

    /** Grows or shrinks the history pager from its last height to {@code height} px. */
    public void changePagerHeightWithAnimation(int height) {
        // For example, from 800 to 1200 px, the pager's height rises over 300 ms. Each frame
        // writes the new height into the layout params and sets them again, which triggers a new
        // layout.
        ValueAnimator animator = ValueAnimator.ofInt(pagerOldHeight, height);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = pagerPaymentHistory.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            pagerPaymentHistory.setLayoutParams(params);
        });
        animator.start();
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }
}
