/*
 * A bottom-sheet dialog that lets the user pick how comments are sorted, from three rows
 * (engagement, replies, newest), with a tick on the current choice. getInstance puts the previous
 * choice into the arguments bundle, and onCreate reads it back. onViewCreated then fills a reused
 * notification-settings layout with the sort titles and rows. Tapping a row reports its option
 * constant through OnSortOrderSelected.onClicked and then dismisses, so the listener gets
 * onClicked followed by onDismiss. Closing with the close icon gives only onDismiss.
 */
package lk.bhasha.helakuru.news_module.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;

public class CommentSortFragment extends BottomSheetDialogFragment {

    /**
     * Option codes passed to onClicked and compared with selectedItem to decide which row shows
     * the tick.
     */
    public static final int SORTING_OPTION_ENGAGEMENT = 0;
    public static final int SORTING_OPTION_REPLIES = 1;
    public static final int SORTING_OPTION_NEWEST = 2;
    public static final int SORTING_OPTION_MY_COMMENT = 3;

    /**
     * May be null; both the row click and onDismiss check for null before calling it.
     */
    protected OnSortOrderSelected listener;
    protected Activity mActivity;
    protected static final String EXTRA_PREVIOUS_SELECTION = "prevSelection";

    /**
     * Stays at engagement when there are no arguments; a missing key would also give 0 from
     * getInt, which is the same option.
     */
    protected int selectedItem = SORTING_OPTION_ENGAGEMENT;
    /**
     * Created from the activity in onCreate and used by onCreateView in place of the inflater
     * parameter.
     */
    protected LayoutInflater inflater;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Captured here because onCreate runs after onAttach and needs the activity to build the
        // inflater.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mActivity);
        Bundle arg = getArguments();
        if(arg != null) {
            // A fragment made by getInstance always has this argument, so this replaces any value
            // set earlier through setPreviousSelection.
            selectedItem = arg.getInt(EXTRA_PREVIOUS_SELECTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the notification settings layout; initializeViews overwrites its title and row
        // texts for sorting.
        return this.inflater.inflate(R.layout.fragment_news_notification_settings_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    /**
     * Builds the fragment with the previous choice in its arguments, so the choice is read again
     * in onCreate.
     */
    public static CommentSortFragment getInstance(int pos) {
        CommentSortFragment frag = new CommentSortFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PREVIOUS_SELECTION, pos);
        frag.setArguments(args);
        return frag;
    }

    private void initializeViews(View v) {
        ((TextView)v.findViewById(R.id.txt_news_notification_title)).setText(getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_title));
        // Closing here calls no onClicked, only onDismiss through the dialog's dismissal.
        v.findViewById(R.id.img_news_notification_close).setOnClickListener(view -> {
            dismiss();
        });
        setRowViews(v);
    }

    private void setRowViews(View v) {
        // engagement
        setNotificationRowView(v.findViewById(R.id.layout_news_notification_all),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_engagement_title),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_engagement_subtitle), SORTING_OPTION_ENGAGEMENT);

        // replies
        setNotificationRowView(v.findViewById(R.id.layout_news_notification_critical),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_replies_title),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_replies_subtitle), SORTING_OPTION_REPLIES);

        // newest
        setNotificationRowView(v.findViewById(R.id.layout_news_notification_none),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_newest_title),
                getString(lk.bhasha.helakuru.news_module.R.string.comment_sort_newest_subtitle), SORTING_OPTION_NEWEST);

    }

    /**
     * Binds one row: hides its leading icon, sets the texts, and shows the tick only when pos
     * equals selectedItem. For example, with selectedItem 2, only the newest row gets a visible
     * tick.
     */
    private void setNotificationRowView(View layout, String title, String description, int pos) {
        ImageView imgView = layout.findViewById(R.id.img_news_notification_all);
        TextView titleText = layout.findViewById(R.id.txt_news_notification_all);
        TextView descText = layout.findViewById(R.id.txt_news_notification_all_desc);
        ImageView tickImgView = layout.findViewById(R.id.img_news_notification_tick);

        // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned with the
        // layout's other uses.
        imgView.setVisibility(View.INVISIBLE);
        titleText.setText(title);
        descText.setText(description);
        tickImgView.setVisibility(pos == selectedItem ? View.VISIBLE : View.INVISIBLE);

        layout.setOnClickListener(v -> {
            // Reads the field once, so the null check and the call use the same reference.
            OnSortOrderSelected listener = this.listener;
            if(listener != null)
                listener.onClicked(pos);
            // Runs after onClicked, so the selection is reported before onDismiss reaches the
            // listener.
            dismiss();
        });
    }

    public void setOnSortOrderSelected(OnSortOrderSelected l) {
        this.listener = l;
    }

    /**
     * Only affects rows bound after this call, and onCreate overwrites it when arguments carry a
     * selection.
     */
    public void setPreviousSelection(int prevSelection) {
        this.selectedItem = prevSelection;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        OnSortOrderSelected listener = this.listener;
        if(listener != null) {
            // Called before super.onDismiss, on every dismissal of the dialog, including after a
            // row tap.
            listener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    public interface OnSortOrderSelected {
        void onClicked(int position);
        void onDismiss();
    }
}
