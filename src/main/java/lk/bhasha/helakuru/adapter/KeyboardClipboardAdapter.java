/*
 * Binds a caller-owned list of clipboard entries to cards built in code. Each card is a
 * FrameLayout holding a red swipe background under a rounded card with text and a pin mark.
 * Colours come from the theme for theme types 1 and 6 and from the plain key colours otherwise.
 * updateVariables replaces the colours, and the caller must notify the adapter before visible
 * cards repaint. Taps look up the holder's current adapter position, so they act on whatever item
 * sits in that slot at the moment of the tap.
 */
package lk.bhasha.helakuru.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.Theme;

/**
 * The keyboard's clipboard history: one card per item, in the keyboard's key colours. A tap on a
 * card pastes it, the pin mark pins or unpins it (the keyboard then moves it); a swipe shows the
 * background view behind the card.
 */
public class KeyboardClipboardAdapter extends RecyclerView.Adapter<KeyboardClipboardAdapter.KeyboardClipboardViewHolder> {

    /**
     * Callbacks for the owner: a click on an entry, and a pin toggle that has already been applied
     * to the item.
     */
    public interface OnOptionItemSelected {
        void onItemClick(ClipBoard item, int position);

        void onItemPinned(ClipBoard item, int position);
    }

    private final Context context;
    /**
     * The same list the caller holds; changes the caller makes appear only after the caller's own
     * notify calls.
     */
    private final List<ClipBoard> items;
    private final int itemHeight;
    private Theme theme;
    private int colorThemeIndex, themeType, keyBackgroundColor, keyTextColor;
    private OnOptionItemSelected listener;

    public KeyboardClipboardAdapter(Context context, List<ClipBoard> items, int itemHeight, Theme theme,
                                    int colorThemeIndex, int themeType, int keyBackgroundColor, int keyTextColor) {
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        // The argument order here differs from the constructor's: theme, type, background colour,
        // index, text colour.
        updateVariables(theme, themeType, keyBackgroundColor, colorThemeIndex, keyTextColor);
    }

    /**
     * Only stores the new values; no notify is issued here.
     */
    public void updateVariables(Theme theme, int themeType, int keyBackgroundColor, int colorThemeIndex, int keyTextColor) {
        this.theme = theme;
        this.themeType = themeType;
        this.keyBackgroundColor = keyBackgroundColor;
        this.colorThemeIndex = colorThemeIndex;
        this.keyTextColor = keyTextColor;
    }

    public void setOnOptionItemSelectedListener(OnOptionItemSelected listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public KeyboardClipboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder's constructor builds each cell's whole view tree, so no layout resource is
        // inflated.
        return new KeyboardClipboardViewHolder(new FrameLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull KeyboardClipboardViewHolder holder, int position) {
        ClipBoard item = items.get(position);
        // colour and gradient themes draw cards in the theme's key colour, the others in the key colour setting
        boolean themed = (themeType == 1 || themeType == 6) && theme != null;
        ((GradientDrawable) holder.card.getBackground()).setColor(themed ? theme.keyBackgroundColor : keyBackgroundColor);
        int textColor = themed ? theme.keyTextColor : keyTextColor;
        holder.content.setTextColor(textColor);
        holder.pin.setTextColor(textColor);
        holder.content.setText(item.getContent());
        // Tips and facts get no pin mark, and the click handler below ignores them, so they can't
        // be pinned or passed on.
        holder.pin.setVisibility(item.isTip() || item.isFact() ? View.GONE : View.VISIBLE);
        // Pinned items get one mark and unpinned items another.
        holder.pin.setText(item.isPinned() ? "\uD83D\uDCCC" : "\u2022");
        // A recycled cell may have been swiped, so its background is hidden again on every bind.
        holder.background.setVisibility(View.GONE);
        holder.card.setOnClickListener(v -> {
            // The position is read at tap time, because the position from bind time may be stale
            // after items move.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION && !item.isTip() && !item.isFact())
                listener.onItemClick(items.get(at), at);
        });
        holder.pin.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener == null || at == RecyclerView.NO_POSITION) return;
            ClipBoard clip = items.get(at);
            // The flag is flipped and the row redrawn before the listener runs, so onItemPinned
            // receives the item already in its new state.
            clip.setPinned(!clip.isPinned());
            notifyItemChanged(at);
            listener.onItemPinned(clip, at);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public static class KeyboardClipboardViewHolder extends RecyclerView.ViewHolder {

        private final View background;
        private final LinearLayout card;
        private final TextView content, pin;

        KeyboardClipboardViewHolder(FrameLayout root) {
            super(root);
            Context context = root.getContext();
            // 4dp in pixels. Every margin, padding and radius below is a multiple of it, for
            // example 12dp side padding, 8dp top and bottom padding and an 8dp corner radius.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // shown behind the card while it is swiped away
            background = new View(context);
            background.setBackgroundColor(Color.RED);
            FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same 4dp inset as the card, so the red view sits exactly under it.
            fill.setMargins(margin, margin, margin, margin);
            root.addView(background, fill);

            card = new LinearLayout(context);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(margin * 2);
            card.setBackground(shape);
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.setMargins(margin, margin, margin, margin);
            // Added after the background, so the FrameLayout draws the card on top of it.
            root.addView(card, cardParams);

            content = new TextView(context);
            content.setMaxLines(2);
            content.setTextSize(14);
            // Zero width with weight 1 lets the text take all the space the pin mark leaves.
            card.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            pin = new TextView(context);
            pin.setTextSize(16);
            pin.setPadding(margin * 2, 0, 0, 0);
            card.addView(pin);
        }

        /** The card that moves when the item is swiped. */
        public View getParent() {
            return card;
        }

        /** The view behind the card. */
        public View getBackground() {
            return background;
        }
    }
}
