/*
 * Lists the fact checks for one category id, or for every category when the "all" flag is set,
 * using FactListAdapter over a list owned here. It asks the fragment's SharedViewModel for facts
 * from the local store and refreshes the list on each emission of getFacts. A tap collects only
 * the Fact items, skipping ads and other models, and opens FactDetailsActivity with that list and
 * the index of the tapped fact.
 */
package lk.bhasha.helakuru.fact_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.fact_module.adapter.FactListAdapter;
import lk.bhasha.helakuru.fact_module.databinding.FragmentFactListBinding;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.view_model.SharedViewModel;

/**
 * The fact checks of one category (or of every category), cached ones first, then the server's;
 * a tap opens the category's facts at that one.
 */
public class FactListFragment extends Fragment {
    /**
     * Keys for the category id and the "all" flag; newInstance writes them and onViewCreated reads
     * them.
     */
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_ALL = "all";

    private FragmentFactListBinding binding;
    private final List<BaseModel> items = new ArrayList<>();
    private FactListAdapter adapter;

    public static FactListFragment newInstance(int category, boolean all) {
        FactListFragment fragment = new FactListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putBoolean(ARG_ALL, all);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFactListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter's click position is ignored. openDetails finds the index itself, because ad
        // rows shift positions.
        adapter = new FactListAdapter(requireContext(), items, (fact, position) -> openDetails(fact));
        binding.factListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.factListView.setAdapter(adapter);

        // Scoped to this fragment, so each category page has its own view model and data.
        SharedViewModel viewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        viewModel.getFacts().observe(getViewLifecycleOwner(), facts -> {
            // The progress bar hides on any emission. An empty emission keeps the rows already
            // shown, and the message appears only while the list is still empty.
            binding.detailsProgress.setVisibility(View.GONE);
            if (!facts.isEmpty()) {
                items.clear();
                items.addAll(facts);
                adapter.notifyDataSetChanged();
            }
            binding.messageView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Starts the load for this page's category and flag; results arrive through the observer
        // above.
        viewModel.getFactFromDb(requireArguments().getInt(ARG_CATEGORY), requireArguments().getBoolean(ARG_ALL), true);
    }

    private void openDetails(FactContentResponse.Fact fact) {
        ArrayList<FactContentResponse.Fact> facts = new ArrayList<>();
        // Only Fact items go into the extra, so the index counts within the filtered list. For
        // example, [fact A, ad, fact B] with B tapped gives facts [A, B] and position 1.
        for (BaseModel item : items) {
            if (item instanceof FactContentResponse.Fact) facts.add((FactContentResponse.Fact) item);
        }
        Intent intent = new Intent(requireContext(), FactDetailsActivity.class);
        intent.putExtra(FactDetailsActivity.EXTRA_FACTS, facts);
        // indexOf compares with equals and gives -1 when the fact is not in the list.
        intent.putExtra(FactDetailsActivity.EXTRA_POSITION, facts.indexOf(fact));
        startActivity(intent);
    }
}
