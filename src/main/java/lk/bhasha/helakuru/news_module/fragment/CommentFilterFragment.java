/*
 * Bottom-sheet style dialog for choosing a comment sort option, built on CommentSortFragment and
 * using its inherited fields for the activity, inflater, selected item and listener. The previous
 * choice arrives as "prevSelection" in the arguments and checks the matching row. Four rows share
 * one row layout and carry options 0 to 3. Tapping a row or its radio button reports that option
 * to the listener and dismisses the dialog.
 */
package lk.bhasha.helakuru.news_module.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.util.Utils;

public class CommentFilterFragment extends CommentSortFragment {

    private RadioGroup radioGroup;


    public static CommentFilterFragment getInstance(int prevSelection) {
        CommentFilterFragment sortFragment = new CommentFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("prevSelection", prevSelection);
        sortFragment.setArguments(bundle);
        return sortFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is applied app-wide from the stored dark-mode setting before super.onCreate.
        // mActivity is already set because onAttach runs first.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(mActivity));
        super.onCreate(savedInstanceState);
        // Kept in a field, so onCreateView inflates with this activity-based inflater rather than
        // the one it is given.
        inflater = LayoutInflater.from(mActivity);

        Bundle bundle = getArguments();
        if (bundle != null)
            selectedItem = bundle.getInt("prevSelection");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.inflater.inflate(R.layout.component_comment_filter_view, container, false);

        // Makes both the dialog window and the host activity's window background transparent. It
        // runs only when the fragment is shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {

            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent of the fragment's view also gets a transparent background once the view
        // exists.
        View container = (View) getView().getParent();
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        radioGroup = new RadioGroup(mActivity);
        setRowData(view);
    }


    private void setRowData(View view) {

        // The option numbers 0 to 3 are the same values compared with prevSelection and sent to
        // the listener.
        setData(view.findViewById(R.id.layout_most_engadgment),
                getString(R.string.comment_sort_engagement_title),
                getString(R.string.comment_sort_engagement_subtitle),
                0);

        setData(view.findViewById(R.id.layout_most_comment),
                getString(R.string.comment_sort_most_comment),
                getString(R.string.comment_sort_most_comment_subtitle),
                1);

        setData(view.findViewById(R.id.layout_most_recent),
                getString(R.string.comment_sort_most_recent),
                getString(R.string.comment_sort_newest_subtitle),
                2);

        setData(view.findViewById(R.id.layout_my_comments),
                getString(R.string.comment_sort_my_comment_title),
                getString(R.string.esana_comment_sort_my_comment_subtitle),
                3);
    }

    private void setData(View view, String txTitle, String txSubtitle, int option) {
        TextView titleTxt = view.findViewById(R.id.text_title);
        TextView subTitle = view.findViewById(R.id.text_sublist);

        titleTxt.setText(txTitle);
        subTitle.setText(txSubtitle);

        // Every row has its radio button under the same id. It is checked before the listener is
        // set, so the initial check does not report a selection or dismiss the dialog.
        RadioButton radioButton = view.findViewById(R.id.rb_most_engage);
        radioButton.setChecked(selectedItem == option);
        // Any change of the checked state reports this row's option and closes the dialog,
        // whatever the new state b is.
        radioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (listener != null)
                listener.onClicked(option);
            dismiss();
        });
        // a click on the whole row selects the option too
        view.setOnClickListener(v -> {
            if (listener != null)
                listener.onClicked(option);
            dismiss();
        });
    }
}
