/*
 * Binds a mixed list of BaseModel items. FactAdModel entries become native ad rows, a fact at
 * position 0 becomes a large card, and every other fact becomes a compact row with its age,
 * comment count and reaction count. Titles are English or Sinhala, chosen once from the selected
 * app language when the adapter is built. The caller owns the list and the adapter reads it live,
 * so callers change it and then notify. Ad rows request their ad when the holder is created, not
 * when it is bound.
 */
package lk.bhasha.helakuru.fact_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.config.FactConfig;
import lk.bhasha.helakuru.fact_module.databinding.ComponentFactCardBinding;
import lk.bhasha.helakuru.fact_module.databinding.ComponentFactListItemBinding;
import lk.bhasha.helakuru.fact_module.databinding.ComponentFactUnifiedBinding;
import lk.bhasha.helakuru.fact_module.databinding.ComponentNativeAdBinding;
import lk.bhasha.helakuru.fact_module.listener.ItemClickListener;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.FactAdModel;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.sdk.util.TimeFormatter;

/**
 * The fact-check list of a category: the newest fact as a large card, the others as rows, and a
 * native ad where the list holds a FactAdModel.
 */
public class FactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the layout from them.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_FACT = 1;
    private static final int TYPE_AD = 2;

    private final Context context;
    private final List<BaseModel> items;
    private final ItemClickListener<FactContentResponse.Fact> listener;
    /**
     * Fixed at construction, so a language change shows only after a new adapter is made.
     */
    private final boolean english;

    public FactListAdapter(Context context, List<BaseModel> items, ItemClickListener<FactContentResponse.Fact> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        english = lk.bhasha.helakuru.util.Utils.getSelectedLanguage(context).equals(LanguageUtil.Language.en.name());
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check comes first, so an ad at position 0 becomes an ad row, not the top card.
        if (items.get(position) instanceof FactAdModel) return TYPE_AD;
        return position == 0 ? TYPE_TOP : TYPE_FACT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            return new FactNativeAddHolder(ComponentNativeAdBinding.inflate(inflater, parent, false).getRoot(), context);
        }
        if (viewType == TYPE_TOP) {
            return new TopHolder(ComponentFactCardBinding.inflate(inflater, parent, false));
        }
        return new FactHolder(ComponentFactListItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items that are not facts, such as ad rows, have nothing to bind here; ad content comes
        // from the holder's own load.
        if (!(items.get(position) instanceof FactContentResponse.Fact)) return;
        FactContentResponse.Fact fact = (FactContentResponse.Fact) items.get(position);
        String title = english ? fact.getTitleEn() : fact.getTitleSi();
        // The listener reads the holder's position when clicked rather than when bound, so it
        // stays correct after items move.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(fact, holder.getAbsoluteAdapterPosition()));
        if (holder instanceof TopHolder) {
            ComponentFactCardBinding b = ((TopHolder) holder).binding;
            b.tvTitleModuleDataRow.setText(title);
            GlideApp.with(context).load(fact.getCover()).placeholder(R.drawable.atta_place_holder).into(b.ivPicModuleNewsDataRow);
            return;
        }
        ComponentFactListItemBinding b = ((FactHolder) holder).binding;
        b.tvTitleModuleNewsDataRow.setText(title);
        // A null published date gives an empty subtitle. Otherwise the timestamp is parsed with
        // the pattern "yyyy-MM-dd HH:mm:ss" and turned into a relative age by Utils.getDateDiff.
        b.tvSubTitleModuleNewsDataRow.setText(fact.getPublished() == null ? ""
                : Utils.getDateDiff(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", fact.getPublished()), context));
        GlideApp.with(context).load(fact.getThumb()).placeholder(R.drawable.atta_place_holder).into(b.ivPicModuleNewsDataRow);
        showCount(b.tvCommentCountModuleNewsDataRow, b.ivCommentIconModuleNewsDataRow, fact.getComments());
        showCount(b.tvLikeCountModuleNewsDataRow, b.ivLikeIconModuleNewsDataRow, Utils.getReactionCount(fact));
    }

    private static void showCount(TextView count, View icon, int value) {
        // A count of zero or less hides both the number and its icon; 3 reactions shows "3" with
        // the icon. The text is always set, so a recycled row never keeps an old number.
        int visibility = value > 0 ? View.VISIBLE : View.GONE;
        count.setText(String.valueOf(value));
        count.setVisibility(visibility);
        icon.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TopHolder extends RecyclerView.ViewHolder {
        final ComponentFactCardBinding binding;

        TopHolder(ComponentFactCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class FactHolder extends RecyclerView.ViewHolder {
        final ComponentFactListItemBinding binding;

        FactHolder(ComponentFactListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /** A native ad row; the ad is shown in the row's frame when one loads. */
    public static class FactNativeAddHolder extends RecyclerView.ViewHolder {

        /**
         * Each new holder sends its own request for the comment native ad unit. A recycled holder
         * does not run this constructor again, so it keeps whatever it already loaded.
         */
        public FactNativeAddHolder(View itemView, Context context) {
            super(itemView);
            ComponentNativeAdBinding binding = ComponentNativeAdBinding.bind(itemView);
            new AdLoader.Builder(context, FactConfig.AD_CODE_COMMENT_NATIVE)
                    .forNativeAd(ad -> showAd(binding, ad))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }

        private static void showAd(ComponentNativeAdBinding binding, NativeAd ad) {
            // Each loaded ad inflates a fresh ad layout and attaches it inside adFrame.
            ComponentFactUnifiedBinding adView = ComponentFactUnifiedBinding.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                    binding.adFrame, true);
            adView.tvHeadlineNewsAdUnified.setText(ad.getHeadline());
            adView.tvBodyNewsAdUnified.setText(ad.getBody());
            adView.btnNewsAdUnified.setText(ad.getCallToAction());
            // The headline, body and call-to-action views are registered before setNativeAd so the
            // ads library can track them and handle taps on them.
            adView.rootNewsAdUnified.setHeadlineView(adView.tvHeadlineNewsAdUnified);
            adView.rootNewsAdUnified.setBodyView(adView.tvBodyNewsAdUnified);
            adView.rootNewsAdUnified.setCallToActionView(adView.btnNewsAdUnified);
            adView.rootNewsAdUnified.setNativeAd(ad);
        }
    }
}
