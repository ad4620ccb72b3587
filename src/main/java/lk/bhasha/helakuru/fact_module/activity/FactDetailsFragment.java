/*
 * Shows one fact-check article from a serialized Fact and a language code passed as arguments. It
 * rebuilds the article's row list through DataProcessService each time the SharedViewModel
 * delivers comments. The rows list is shared by reference with FactDetailsAdapter, so every
 * refresh clears and refills it in place and then notifies the adapter. The adapter reports back
 * through onCommiunicate and the filter callback, which set the reply target, scroll to the
 * comment header or change the comment sort. Sending needs a signed-in user, and replyTo decides
 * whether the text becomes a main comment or a reply.
 */
package lk.bhasha.helakuru.fact_module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.adapter.FactDetailsAdapter;
import lk.bhasha.helakuru.fact_module.databinding.FragmentFactDetailsBinding;
import lk.bhasha.helakuru.fact_module.listener.CommunicationListener;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.service.DataProcessService;
import lk.bhasha.helakuru.fact_module.utils.Constans;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.fact_module.view_model.FactViewModel;
import lk.bhasha.helakuru.fact_module.view_model.SharedViewModel;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;

/**
 * One fact-check article: its content rows, reactions and comments (FactDetailsAdapter), and the
 * box to write a comment or a reply.
 */
public class FactDetailsFragment extends Fragment implements CommunicationListener<HashMap<String, String>> {
    /**
     * Argument keys written by newInstance and read back in onViewCreated; the two must match.
     */
    private static final String ARG_FACT = "fact";
    private static final String ARG_LANG = "lang";

    private FragmentFactDetailsBinding binding;
    private SharedViewModel viewModel;
    private FactContentResponse.Fact fact;
    private String lang;
    /**
     * Owned by this fragment and passed to the adapter by reference, so it is always changed in
     * place and never replaced.
     */
    private final List<FactContent> rows = new ArrayList<>();
    private FactDetailsAdapter adapter;
    /** The main comment a reply goes to, or -1 for a new main comment. */
    private long replyTo = -1;

    /**
     * The fact travels as a Serializable argument, so FactContentResponse.Fact must stay
     * serializable; both values are read back through requireArguments in onViewCreated.
     */
    public static FactDetailsFragment newInstance(FactContentResponse.Fact fact, String lang) {
        FactDetailsFragment fragment = new FactDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FACT, fact);
        args.putString(ARG_LANG, lang);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every later method reads binding, so no view work can happen before this runs.
        binding = FragmentFactDetailsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fact = (FactContentResponse.Fact) requireArguments().getSerializable(ARG_FACT);
        lang = requireArguments().getString(ARG_LANG);
        // Scoped to this fragment, so each details page keeps its own comment state instead of
        // sharing it with other pages.
        viewModel = new ViewModelProvider(this).get(SharedViewModel.class);

        // The first build passes null comments, which gives the article rows alone; showComments
        // later rebuilds the same list with comments included.
        rows.addAll(DataProcessService.createFactContentList(requireActivity(), fact, null, lang));
        adapter = new FactDetailsAdapter(rows, requireActivity(), fact, lang);
        // These hooks connect the adapter's rows back to this fragment: messages arrive in
        // onCommiunicate and filter taps arrive in filterComments.
        adapter.setSharedViewModel(viewModel);
        adapter.setCommunicationListener(this);
        adapter.setOnClickFilter(this::filterComments);
        adapter.setFragment(this);
        binding.rvDetails.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvDetails.setAdapter(adapter);

        // The comment box shows the signed-in user's picture cropped to a circle, with the default
        // picture while it loads.
        GlideApp.with(this)
                .load(Utils.getProfileUrl(requireContext(), ((HelakuruApplication) requireActivity().getApplication()).loginSupport))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.img_default_profile_picture)
                .into(binding.commentInput.imgDetailNewsFragmentCommentImage);
        binding.commentInput.btnDetailComment.setOnClickListener(v -> sendComment());
        // The banner's remove button resets the target to -1, which hides the banner and makes the
        // next comment a main comment.
        binding.commentInput.btnReplyViewRemove.setOnClickListener(v -> setReplyTo(-1, null));

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment instance survives.
        viewModel.getComments().observe(getViewLifecycleOwner(), this::showComments);
        viewModel.getNotify().observe(getViewLifecycleOwner(), code -> {
            if (code == FactViewModel.NOTIFY_NO_INTERNET) {
                Toast.makeText(requireContext(), R.string.fact_no_internet, Toast.LENGTH_SHORT).show();
            }
        });
        // The first load asks for this fact's comments with sort type -1; filterComments repeats
        // the same call with 0 to 2.
        viewModel.loadComment(String.valueOf(fact.getId()), -1);
    }

    /**
     * Runs on every comment emission. The count goes to the adapter first, then all rows are
     * rebuilt from the fact plus the new comments, so stale comment rows never remain.
     */
    private void showComments(List<FactContent> comments) {
        adapter.updateCommentCount(viewModel.getCommentSize());
        rows.clear();
        rows.addAll(DataProcessService.createFactContentList(requireActivity(), fact, comments, lang));
        adapter.notifyDataSetChanged();
    }

    /** Sort orders 0-2 come from the server in that order; 3 keeps the user's own threads. */
    private void filterComments(int type) {
        // Type 3 goes to getAllComments instead of loadComment; both calls key on the fact id as a
        // string.
        if (type == 3) {
            viewModel.getAllComments(String.valueOf(fact.getId()), type);
        } else {
            viewModel.loadComment(String.valueOf(fact.getId()), type);
        }
    }

    /** Redraws the rows after the user's reaction on the fact changed. */
    void refreshReactions() {
        // Skips calls that arrive before onViewCreated has built the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void sendComment() {
        // Input that is only whitespace trims to empty and is ignored, and the box keeps its text.
        String text = binding.commentInput.edtTxtComment.getText().toString().trim();
        if (text.isEmpty()) return;
        // The sign-in check runs before sending. When no user is signed in, the text stays in the
        // box and the host, cast to FactDetailsActivity, opens login.
        if (!((HelakuruApplication) requireActivity().getApplication()).loginSupport.checkIfUserLogged()) {
            ((FactDetailsActivity) requireActivity()).openLogin();
            return;
        }
        // replyTo is -1 for a main comment, or else the id of the comment being answered. After
        // sending, both the text and the reply target are cleared.
        viewModel.addNewComment(text, fact.getId(), replyTo);
        binding.commentInput.edtTxtComment.setText("");
        setReplyTo(-1, null);
    }

    /**
     * A commentId of -1 hides the reply banner and any other value shows it. The banner text
     * changes only when a name is given, so clearing with null leaves the old text in the hidden
     * banner.
     */
    private void setReplyTo(long commentId, String name) {
        replyTo = commentId;
        binding.commentInput.layoutSeparatorComment.setVisibility(commentId == -1 ? View.GONE : View.VISIBLE);
        if (name != null) binding.commentInput.txtReplyToMessage.setText(getString(R.string.fact_replying_to, name));
    }

    /** Messages from the rows: a reply asked for, the comment count tapped, sign-in needed. */
    @Override
    public void onCommiunicate(HashMap<String, String> item, int code) {
        if (code == Constans.MESSAGE_REPLY_CLICK) {
            // The row sends its comment id as a decimal string under "id" and the author under
            // "name". For example, an "id" of "42" sets replyTo to 42 and shows the banner;
            // parseLong throws if "id" is missing or not a number.
            setReplyTo(Long.parseLong(item.get("id")), item.get("name"));
            binding.commentInput.edtTxtComment.requestFocus();
        } else if (code == Constans.FORCUS_COMMENT) {
            // Scrolls to the row position that Utils.getItemPosition returns for
            // TYPE_COMMENT_HEADER, then focuses the input.
            binding.rvDetails.scrollToPosition(Utils.getItemPosition(rows, FactDetailsAdapter.TYPE_COMMENT_HEADER));
            binding.commentInput.edtTxtComment.requestFocus();
        } else if (code == Constans.LOGIN) {
            ((FactDetailsActivity) requireActivity()).openLogin();
        }
    }

    /** "Report" from a comment's menu; the menu group carries the row. */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Context-menu events reach every fragment in the activity. Only the fragment the activity
        // marks as current handles the item; the others return false so the event is not consumed.
        if (FactDetailsActivity.currentFragment != this) return false;
        // The menu item's group id is used as the adapter row to report.
        adapter.reportComment(item.getGroupId());
        return true;
    }
}
