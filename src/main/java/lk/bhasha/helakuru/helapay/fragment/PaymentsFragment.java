/*
 * Shows either the payment history or the subscription history in one RecyclerView, chosen by the
 * "type" argument (0 for payments, otherwise subscriptions). Setup runs 100 ms after the view is
 * created: initViews builds the adapter and spinners, then setupObserver subscribes to the
 * matching LiveData on the host's view model. Each emitted Resource either appends a page (message
 * "next") or replaces the list. Spinner changes and reaching the last row ask the view model to
 * filter or page, and those results return through the same observer. After every update the
 * fragment asks the host HelaPayMainActivity to animate the shared pager to an estimated height.
 */
package lk.bhasha.helakuru.helapay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity;
import lk.bhasha.helakuru.helapay.adapter.PaymentHistoryAdapter;
import lk.bhasha.helakuru.helapay.adapter.SpinnerAdapter;
import lk.bhasha.helakuru.helapay.adapter.SubscriptionHistoryAdapter;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.util.Utils;

public class PaymentsFragment extends Fragment {
    private RecyclerView recyclerView;
    private PaymentHistoryAdapter paymentHistoryAdapter;
    private SubscriptionHistoryAdapter subscriptionHistoryAdapter;
    private TextView tvNoDataAvailable;
    /**
     * Captured in onAttach and cast to HelaPayMainActivity on every use, so the host must be that
     * activity.
     */
    private Activity mActivity;
    private Spinner spinnerTypeSubscription;
    private Spinner spinnerDateRangePayment;
    private Spinner spinnerTypePayment;
    private LinearLayoutManager manager;
    /**
     * Backing list shared with paymentHistoryAdapter; its size drives both the last-row check for
     * paging and the pager height estimate.
     */
    private ArrayList<RecentPayment> recentPayments;
    private ArrayList<Subscription> subscriptions;
    /**
     * The selected index is passed unchanged to the view model as the time-period code, so
     * position 0 ("Recent") is sent as 0.
     */
    private final String[] timeLabels = {"Recent", "Today", "Yesterday", "Last 7 days", "Last 30 days", "Last 3 months"};
    /**
     * The selected position is sent to the view model plus one, so "All" becomes 1 and "Refunded"
     * becomes 4.
     */
    private final String[] typeLabelsPayment = {"All", "Approved", "Declined", "Refunded"};
    /**
     * Position 0 ("Active") is sent to the view model as status 1 and position 1 as 0; the label
     * also fills the no-data message.
     */
    private final String[] typeLabelsSubscription = {"Active", "Cancelled"};
    /**
     * Set by a user filter change so the next list update sizes the pager from this list alone;
     * the resize method clears it again.
     */
    private boolean forceToResize;
    /**
     * Floor for the pager height when a filtered list is short or both lists are empty.
     */
    private final int MIN_HEIGHT = 400;
    /**
     * Read from the arguments in onCreateView; stays 0 (payments) when no arguments are set.
     */
    private int payType = 0;
    /**
     * One flag per spinner; once a flag is true, every later selection on that spinner sends a
     * filter request.
     */
    private boolean initSpPayType = false;
    private boolean initSpPayTime = false;
    private boolean initSpSubscriptionType = false;

    public PaymentsFragment() {
    }

    /**
     * Stores the type in the arguments, so onCreateView can read it back after the fragment is
     * recreated.
     */
    public static PaymentsFragment getInstance(int type) {
        PaymentsFragment fragment = new PaymentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_in_history, container, false);
        Bundle bundle = this.getArguments();
        // A missing bundle leaves payType at its default of 0, so the payments list is shown.
        if (bundle != null)  payType = bundle.getInt("type");

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The Handler uses the main looper here; if the view was destroyed or replaced within the
        // 100 ms, getView() differs and the stale view is not bound.
        new Handler().postDelayed(() -> {
            if (getView() != view) return;
            initViews(view);
            setupObserver();
        }, 100);
    }

    private void setupObserver() {
        // Only types 0 and 1 register an observer, and it is tied to the view lifecycle, so it
        // stops when the view is destroyed.
        if (payType == 0) {
            ((HelaPayMainActivity) mActivity).getViewModel().getRecentPayments().observe(this.getViewLifecycleOwner(),
                    resource -> mActivity.runOnUiThread(()-> updatePaymentList(resource)));
        } else if (payType == 1) {
            ((HelaPayMainActivity) mActivity).getViewModel().getRecentSubscriptions().observe(this.getViewLifecycleOwner(),
                    resource -> mActivity.runOnUiThread(() ->updateSubscriptionList(resource)));
        }
    }

    private void initViews(View view) {
        // Fresh lists are handed to the adapters here, so the fields and the adapters start out
        // sharing the same list objects.
        recentPayments = new ArrayList<>();
        subscriptions = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_list_payment);
        tvNoDataAvailable = view.findViewById(R.id.tv_no_pay_history_data_available);

        manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);

        // Payments mode wires both spinners; subscription mode hides the time spinner and reuses
        // the same type spinner view with the status labels.
        if(payType == 0) {
            paymentHistoryAdapter = new PaymentHistoryAdapter(recentPayments, mActivity, ((HelaPayMainActivity) mActivity).getViewModel());
            recyclerView.setAdapter(paymentHistoryAdapter);
            setupTypeSpinnerInPayment(view);
            setupTimePeriodSpinner(view);
        } else {
            subscriptionHistoryAdapter = new SubscriptionHistoryAdapter(mActivity, subscriptions, ((HelaPayMainActivity) mActivity).getViewModel());
            recyclerView.setAdapter(subscriptionHistoryAdapter);
            hideTimePeriodSpinner(view);
            setupTypeSpinnerInSubscription(view);
        }
    }

    /**
     * Requests the next page only when the list holds more than 2 items and its last row is fully
     * visible. For example, with 10 payments and visible position 9, it calls loadNextPage(0,
     * typePosition + 1, datePosition, 0). It reads the spinners, so it must run after initViews.
     */
    public void triggerLastItemReachTheBottom() {
        if (payType == 0) {
            if (recentPayments != null && recentPayments.size() > 2) {
                int lastInScreen = manager.findLastCompletelyVisibleItemPosition();
                boolean isLastItem = (recentPayments.size() - 1 == lastInScreen);
                if (isLastItem) {
                     ((HelaPayMainActivity) mActivity).getViewModel().loadNextPage(0, spinnerTypePayment.getSelectedItemPosition() + 1, spinnerDateRangePayment.getSelectedItemPosition(), 0);
                }
            }
        } else {
            if (subscriptions != null && subscriptions.size() > 2) {
                int lastInScreen = manager.findLastCompletelyVisibleItemPosition();
                boolean isLastItem = (subscriptions.size() - 1 == lastInScreen);
                if (isLastItem) {
                    ((HelaPayMainActivity) mActivity).getViewModel().loadNextPage(1, 0, 0, spinnerTypeSubscription.getSelectedItemPosition() == 0 ? 1 : 0);
                }
            }
        }
    }

    private void setupTypeSpinnerInPayment(View parentView) {
        spinnerTypePayment = parentView.findViewById(R.id.spinner_type_period_payment_history);
        SpinnerAdapter typeSpinnerAdapter = new SpinnerAdapter(
                mActivity, R.layout.component_status_drop_down_item,
                typeLabelsPayment, true, false);
        // Runs once after the first layout: adds the spinner's height to the drop-down offset so
        // the list opens below the spinner, then removes itself so the offset is not added again
        // on later layouts.
        spinnerTypePayment.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int offsetVertical = spinnerTypePayment.getDropDownVerticalOffset() + spinnerTypePayment.getHeight();
                        spinnerTypePayment.setDropDownVerticalOffset(offsetVertical);
                        spinnerTypePayment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        spinnerTypePayment.setAdapter(typeSpinnerAdapter);
        // Preselects "Approved"; the callback this triggers is swallowed by initSpPayType.
        spinnerTypePayment.setSelection(1);
        spinnerTypePayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial selection and is skipped
                if (!initSpPayType) {
                    initSpPayType = true;
                } else {
                    // Set before the filter request so the list update it causes resizes from
                    // payments alone.
                    forceToResize = true;
                    ((HelaPayMainActivity) mActivity).getViewModel().filterPaymentsByStatusAndTimePeriod(position + 1, spinnerDateRangePayment.getSelectedItemPosition());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uses the same drop-down offset and first-callback handling as the type spinner; the combined
     * request pairs the type position plus one with the new period index.
     */
    private void setupTimePeriodSpinner(View parentView) {
        spinnerDateRangePayment = parentView.findViewById(R.id.spinner_time_period_payment_history);
        SpinnerAdapter dateSpinnerAdapter = new SpinnerAdapter(
                mActivity, R.layout.component_status_drop_down_item,
                timeLabels, true, true);
        spinnerDateRangePayment.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int offsetVertical = spinnerDateRangePayment.getDropDownVerticalOffset() + spinnerDateRangePayment.getHeight();
                        spinnerDateRangePayment.setDropDownVerticalOffset(offsetVertical);
                        spinnerDateRangePayment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        spinnerDateRangePayment.setAdapter(dateSpinnerAdapter);
        spinnerDateRangePayment.setSelection(0);
        spinnerDateRangePayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial selection and is skipped
                if (!initSpPayTime) {
                    initSpPayTime = true;
                } else {
                    forceToResize = true;
                    ((HelaPayMainActivity) mActivity).getViewModel().filterPaymentsByStatusAndTimePeriod(spinnerTypePayment.getSelectedItemPosition() + 1, position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Subscriptions have no time filter, so the period spinner is removed from the layout with
     * GONE.
     */
    private void hideTimePeriodSpinner(View parentView) {
        Spinner spinner = parentView.findViewById(R.id.spinner_time_period_payment_history);
        spinner.setVisibility(View.GONE);
    }

    private void setupTypeSpinnerInSubscription(View parentView) {
        spinnerTypeSubscription = parentView.findViewById(R.id.spinner_type_period_payment_history);
        SpinnerAdapter typeSpinnerAdapter = new SpinnerAdapter(
                mActivity, R.layout.component_status_drop_down_item,
                typeLabelsSubscription, false, false);
        spinnerTypeSubscription.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int offsetVertical = spinnerTypeSubscription.getDropDownVerticalOffset() + spinnerTypeSubscription.getHeight();
                        spinnerTypeSubscription.setDropDownVerticalOffset(offsetVertical);
                        spinnerTypeSubscription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        spinnerTypeSubscription.setAdapter(typeSpinnerAdapter);
        // Starts on "Active"; the resulting first callback is absorbed by initSpSubscriptionType.
        spinnerTypeSubscription.setSelection(0);
        spinnerTypeSubscription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial selection and is skipped
                if (!initSpSubscriptionType) {
                    initSpSubscriptionType = true;
                } else {
                    forceToResize = true;
                    ((HelaPayMainActivity) mActivity).getViewModel().filterSubscriptionByStatus(position == 0 ? 1 : 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resources with status 3 are ignored entirely, with no list change and no resize. A "next"
     * message appends a page, so with 20 rows and a page of 10, s is 20 and rows 20 to 29 are
     * inserted. Any other message replaces the list, or shows the no-data text when the data is
     * null or empty.
     */
    private void updatePaymentList(Resource<ArrayList<RecentPayment>> res) {
        if (res == null || res.getStatus() != 3) {

            if (res != null && res.getMessage() != null && res.getMessage().equals("next")) {
                int s = recentPayments.size();
                recentPayments.addAll(res.getData());
                paymentHistoryAdapter.setRecentPayments(recentPayments);
                ((HelaPayMainActivity) mActivity).setPayListSize(recentPayments.size());
                paymentHistoryAdapter.notifyItemRangeInserted(s, recentPayments.size() - s);

            } else if (res != null) {
                ArrayList<RecentPayment> data = res.getData();

                if (data == null || data.isEmpty()) {
                    recentPayments = new ArrayList<>();
                    recyclerView.setVisibility(View.GONE);
                    tvNoDataAvailable.setVisibility(View.VISIBLE);
                    tvNoDataAvailable.setText(mActivity.getResources().getString(R.string.text_no_data_available_pay_history));

                } else {

                    tvNoDataAvailable.setVisibility(View.GONE);
                    ((HelaPayMainActivity) mActivity).showPagerAndTab(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    paymentHistoryAdapter.setRecentPayments(data);
                    // The field now refers to the adapter's list, so later "next" pages added
                    // through the field also change what the adapter sees.
                    recentPayments = data;
                    ((HelaPayMainActivity) mActivity).setPayListSize(recentPayments.size());
                    paymentHistoryAdapter.notifyDataSetChanged();
                }
            }

            // A user-driven filter sizes the pager from this list alone; otherwise the height is
            // weighed against the subscription tab's size stored on the activity.
            if (forceToResize) {
                resizePagerWithoutCompareWithSubList();
            } else {
                resizeViewPagerWithPaymentListSize();
            }
        }
    }

    /**
     * Unlike the payment path, no status is checked, and the resize at the end runs even when the
     * resource is null.
     */
    private void updateSubscriptionList(Resource<ArrayList<Subscription>> resSubscriptions) {
        if (resSubscriptions != null && resSubscriptions.getMessage() != null && resSubscriptions.getMessage().equals("next")) {
            int s = subscriptions.size();
            // No setSubscriptionList call is made here; the append relies on the adapter holding
            // the same list object as the field.
            subscriptions.addAll(resSubscriptions.getData());
            ((HelaPayMainActivity) mActivity).setSubscriptionListSize(subscriptions.size());
            subscriptionHistoryAdapter.notifyItemRangeInserted(s, subscriptions.size() - s);
        } else if (resSubscriptions != null) {
            ArrayList<Subscription> data = resSubscriptions.getData();

            if (data == null || data.isEmpty()) {
                subscriptions = new ArrayList<>();
                recyclerView.setVisibility(View.GONE);
                tvNoDataAvailable.setVisibility(View.VISIBLE);
                // The no-data message is formatted with the selected status label, for example
                // "Cancelled".
                String subType = String.format(Locale.getDefault(), mActivity.getResources().getString(R.string.text_no_data_available_subscription_history), typeLabelsSubscription[spinnerTypeSubscription.getSelectedItemPosition()]);
                tvNoDataAvailable.setText(subType);
            } else {
                tvNoDataAvailable.setVisibility(View.GONE);
                ((HelaPayMainActivity) mActivity).showPagerAndTab(false);
                recyclerView.setVisibility(View.VISIBLE);
                subscriptions = data;
                subscriptionHistoryAdapter.setSubscriptionList(subscriptions);
                ((HelaPayMainActivity) mActivity).setSubscriptionListSize(subscriptions.size());
                subscriptionHistoryAdapter.notifyDataSetChanged();
            }
        }

        if (forceToResize) {
            resizePagerWithoutComparePayList();
        } else {
            resizeViewPagerWithSubscriptionListSize();
        }
    }

    /**
     * After 100 ms it records the pager's current height as the old height, then estimates each
     * list: payment rows at 45 dp and subscription rows at 60 dp, each plus 55 dp. At a factor of
     * 2, 10 payments give 1010 px and 5 subscriptions give 710 px, so the pager animates to 1010.
     * If payments are not taller, the pager shrinks to MIN_HEIGHT only when both lists are empty
     * and otherwise keeps its height.
     */
    public void resizeViewPagerWithPaymentListSize() {
        new Handler().postDelayed(() -> {
            ((HelaPayMainActivity) mActivity).setPagerOldHeight(((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight());
            int subListSize = ((HelaPayMainActivity) mActivity).getSubscriptionListSize();
            int payHeight = (int) (recentPayments.size() * convertDpToPixel(mActivity, 45) + convertDpToPixel(mActivity, 55));
            int subHeight = (int) (subListSize * convertDpToPixel(mActivity, 60) + convertDpToPixel(mActivity, 55));

            if (payHeight > subHeight || payHeight > ((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight()) {
                ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(payHeight);
            } else {
                if (subListSize != 0 || !recentPayments.isEmpty()) return;

                ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(MIN_HEIGHT);
            }

        }, 100);
    }

    /**
     * Returns the live list rather than a copy; it is null until initViews has run.
     */
    public ArrayList<RecentPayment> getRecentPayments() {
        return this.recentPayments;
    }

    /**
     * Clears the flag first so later updates go back to comparing both lists. For example, 2
     * payments at a factor of 2 give 290 px, which is raised to MIN_HEIGHT (400).
     */
    public void resizePagerWithoutCompareWithSubList() {
        forceToResize = false;
        new Handler().postDelayed(() -> {
            ((HelaPayMainActivity) mActivity).setPagerOldHeight(((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight());
            int payHeight = (int) (recentPayments.size() * convertDpToPixel(mActivity, 45) + convertDpToPixel(mActivity, 55));
                ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(Math.max(payHeight, MIN_HEIGHT));
        }, 100);
    }

    /**
     * Mirror of the payment resize using 60 dp subscription rows. When both lists are empty, the
     * pager instead fills the screen height minus the activity's top view height and another 100
     * px.
     */
    public void resizeViewPagerWithSubscriptionListSize() {
        new Handler().postDelayed(() -> {
            ((HelaPayMainActivity) mActivity).setPagerOldHeight(((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight());
            int payListSize = ((HelaPayMainActivity) mActivity).getPayListSize();
            int payHeight = (int) (payListSize * convertDpToPixel(mActivity, 45) + convertDpToPixel(mActivity, 55));
            int subHeight = (int) (subscriptions.size() * convertDpToPixel(mActivity, 60) + convertDpToPixel(mActivity, 55));

            if (subHeight > payHeight || subHeight > ((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight()) {
                ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(subHeight);
            } else if (payListSize == 0 && subscriptions.isEmpty()) {
                int height = Utils.getScreenHeight(mActivity);
                int tabAndTopHeight = ((HelaPayMainActivity) mActivity).getTopViewHeight() + 100;
                ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(height - tabAndTopHeight);
            }

        }, 100);
    }

    /**
     * Uses the same height floor as the payment version but ignores the payment list; it clears
     * the flag before posting.
     */
    public void resizePagerWithoutComparePayList() {
        forceToResize = false;
        new Handler().postDelayed(() -> {
            ((HelaPayMainActivity) mActivity).setPagerOldHeight(((HelaPayMainActivity) mActivity).getPagerPaymentHistory().getMeasuredHeight());
            int subHeight = (int) (subscriptions.size() * convertDpToPixel(mActivity, 60) + convertDpToPixel(mActivity, 55));
            ((HelaPayMainActivity) mActivity).changePagerHeightWithAnimation(Math.max(subHeight, MIN_HEIGHT));
        }, 100);

    }

    /**
     * Scales by densityDpi / 160, so at 480 dpi the factor is 3 and 45 dp becomes 135 px.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

}
