/*
 * Shows notes grouped into sections in a RecyclerView and adds swipe, pin, collapse, search and
 * banner-ad behaviour. The adapter holds the sections as a list of lists and treats them as one
 * flat run of rows, so every position is first mapped to its section and to an offset inside it.
 * Sections whose first note is an ad become ad rows, and every other row is a note card. The
 * card's header, corners, highlighting and visibility depend on where the row sits in its section
 * and on the shared flags filtering and showAndHide. insertItem and pinnedItem read the list given
 * to setShowingNoteListNew, so that setter must run before either is called.
 */
package lk.bhasha.helakuru.notes_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.Days;
import lk.bhasha.helakuru.notes_module.R;
import lk.bhasha.helakuru.notes_module.activity.NoteActivity;
import lk.bhasha.helakuru.notes_module.model.Note;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType. A section is shown as ad rows only when its first
     * element reports isAd.
     */
    private static final int BANNER_AD_TYPE = 1;
    private static final int NOTE_TYPE = 2;
    public static int deleteIndex;
    public static int pinnedIndex;
    public static int deleteItemPosition;
    public static int pinnedItemPosition;
    public static Note pinnedItem;
    private final Context mContext;
    private static Module module;

    /**
     * Static swipe flags shared by every holder. While either is true, a tap on a card resets the
     * swiped row instead of opening it, and resetSwipeState clears both.
     */
    public static boolean leftSwiped;
    public static boolean rightSwiped;
    /**
     * When true, rows bind as search results: the query is highlighted, section headers give way
     * to a found count, and pinned rows are never collapsed.
     */
    public boolean filtering = false;
    /**
     * Collapse state of the pinned section, flipped by the expand/collapse area. When true and not
     * filtering, pinned cards are hidden.
     */
    public boolean showAndHide = false;
    /**
     * Static so the nested AdViewHolder can read it. Each new adapter overwrites it, along with
     * the static module.
     */
    private static boolean isProUser;
    private final SettRenderingEngine sett;
    /**
     * The sections shown right now, either the full list or a filtered one. Positions are counted
     * by walking these lists in order.
     */
    private ArrayList<List<Note>> notes;
    private String filterText;
    /**
     * The full section list. insertItem and pinnedItem inspect it, and getAllList switches back to
     * it after a search.
     */
    private ArrayList<List<Note>> showingNoteListNew;


    /**
     * Reads the activation status once here, so a change in status is only seen by an adapter
     * built later. The module passed in decides whether ad rows request ads.
     */
    public NoteAdapter(@NonNull Context context, ArrayList<List<Note>> modules, Module module) {
        mContext = context;
        notes = modules;
        sett = new SettRenderingEngine(context);
        NoteAdapter.module = module;
        isProUser = Utils.getActivationStatusFromPreference(mContext).equals("ACTIVE");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only NOTE_TYPE gets a note card. Every other type, including the value returned for an
        // out-of-range position, gets the ad container.
        if (viewType == NOTE_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_notes_row_item, parent, false);
            return new NoteAdapter.NoteViewHolder(mContext,view);
        }
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.note_ad_container, parent, false);
        return new NoteAdapter.AdViewHolder(view, mContext);
    }

    /**
     * Only note rows are bound here. Ad rows fill themselves in their holder's constructor.
     */
    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteViewHolder) {
            setNoteDataToViews((NoteAdapter.NoteViewHolder) holder, position);
        }
    }



    /**
     * Counts every element of every section, ad placeholders and empty sections included. For
     * sections of sizes 2, 0 and 3 this gives 5.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (List<Note> module : notes) {
            count += module.size();
        }
        return count;
    }



    /**
     * Puts a new note at the top of the unpinned part of the list. An empty list gets a one-note
     * section at position 0. Otherwise the note goes after the pinned section when there is one,
     * otherwise to the front of the first section.
     */
    public void insertItem(Note note) {
        if (notes.isEmpty()){
            List<Note> arrayList = new ArrayList<>();
            arrayList.add(note);
            notes.add(arrayList);
            notifyItemInserted(0);
        }else {
            // A pinned first section means the note goes to section 1. It is added to the front of
            // the Today section if that section comes next, otherwise a new section is created at
            // index 1 just for this note.
            if (!showingNoteListNew.get(0).isEmpty() && showingNoteListNew.get(0).get(0).isIspined()){
                if (showingNoteListNew.size() > 1 && !showingNoteListNew.get(1).isEmpty()
                        && showingNoteListNew.get(1).get(0).getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_TODAY_TYPE){
                    notes.get(1).add(0, note);
                }else {
                    List<Note> arrayList = new ArrayList<>();
                    arrayList.add(note);
                    notes.add(1, arrayList);
                }
            } else {
                notes.get(0).add(0, note);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Adds a newly pinned note to the pinned section. An empty first section, or a first section
     * that is not pinned, gets the note at its front.
     */
    public void pinnedItem(Note note) {
        List<Note> pinArrayList = showingNoteListNew.get(0);
        if (pinArrayList.isEmpty()){
            notes.get(0).add(0, note);
            notifyItemInserted(0);
        }else {
            // If the first section is already pinned, the note goes to its end. That section then
            // replaces the current first section, so the rows are redrawn in full.
            if (pinArrayList.get(0).isIspined()){
                pinArrayList.add(note);
                notes.remove(0);
                notes.add(0, pinArrayList);
                notifyDataSetChanged();
            }else {
                notes.get(0).add(0, note);
                notifyItemInserted(0);
            }

        }

    }


    /**
     * Finds the section holding the position by summing sizes. With sections of sizes 2 and 3,
     * position 3 passes the first total of 2 and falls under the second total of 5, so its type
     * comes from the second section's first element.
     */
    @Override
    public int getItemViewType(int position) {
        int itemSize = 0;
        boolean typeBoolean;
        for (List<Note> arrayList : notes) {
            itemSize += arrayList.size();
            if (position < itemSize) {
                typeBoolean = arrayList.size() > 0 && arrayList.get(0).isAd();
                return typeBoolean ? BANNER_AD_TYPE : NOTE_TYPE;
            }
        }
        // Positions past the end report BANNER_AD_TYPE.
        return 1;
    }


    /**
     * Binds one note card: theme icons, header, corner shape by place in section, pin icon, time,
     * text with optional search highlight, collapse state and the empty-body placeholder. Every
     * view touched in one branch is set again in the others, because recycled holders keep
     * whatever the last bind left.
     */
    private void setNoteDataToViews(NoteAdapter.NoteViewHolder holder, int position) {
        int currentMode = Utils.getDarkModeStatus(mContext);
        List<Note> showingNoteList = getNoteListForPosition(position);
        if (showingNoteList != null && !showingNoteList.isEmpty()) {

            // The note's index inside its section is the flat position minus where the section
            // starts. With sections of sizes 2 and 3, position 4 gives 4 − 2 = 2.
            Note item = showingNoteList.get(position - getItemStartIndex(position));

            if (currentMode == AppCompatDelegate.MODE_NIGHT_YES) {
                holder.pinnedImage.setImageDrawable(mContext.getDrawable(R.drawable.pinned_light));
                holder.collapseExapndImage.setImageDrawable(mContext.getDrawable(R.drawable.pinned_expand_dark));

            }else {
                holder.pinnedImage.setImageDrawable(mContext.getDrawable(R.drawable.pinned_dark));
                holder.collapseExapndImage.setImageDrawable(mContext.getDrawable(R.drawable.pinned_expand_light));
            }


            // A note of type 9 turns the row into a search header with a found count of zero. The
            // note card, header and pin icons are hidden, and binding stops here.
            if (item.getType()== 9){
                holder.tvSearchTitle.setTypeface(ResourcesCompat.getFont(mContext, R.font.product_sans_bold));
                holder.tvFound.setVisibility(View.VISIBLE);
                holder.tvSearchTitle.setVisibility(View.VISIBLE);
                holder.tvFound.setText(mContext.getString(R.string.found_txt, String.valueOf(0)));
                holder.item.setVisibility(View.GONE);
                holder.tvHeadTitle.setVisibility(View.GONE);
                holder.pinnedImage.setVisibility(View.GONE);
                holder.collapseExapndImage.setVisibility(View.GONE);

                holder.collapseExapndImageArea.setVisibility(View.GONE);
                return;
            }else {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvTitle.setVisibility(View.VISIBLE);

                // Each section type gets its own header text and the same padding. The year header
                // comes from the note's last update time. Any other type hides the header and pin
                // icons.
                if (item.getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_PINNED_TYPE){
                    holder.tvHeadTitle.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_top),0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_bottom));
                    holder.tvHeadTitle.setText(mContext.getString(R.string.pinned));
                }else  if (item.getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_TODAY_TYPE){
                    holder.tvHeadTitle.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_top),0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_bottom));
                    holder.tvHeadTitle.setText(mContext.getString(R.string.today));
                }else if (item.getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_PREVIOUS_MONTH_TYPE){
                    holder.tvHeadTitle.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_top),0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_bottom));
                    holder.tvHeadTitle.setText(mContext.getString(R.string.previous_thirtydays));
                }else if (item.getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_YEAR_TYPE){
                    holder.tvHeadTitle.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_top),0,mContext.getResources().getDimensionPixelSize(R.dimen.head_title_margin_bottom));
                    holder.tvHeadTitle.setText(lk.bhasha.helakuru.notes_module.util.Utils.getYear(Long.valueOf(item.getLastUpdateTime())));
                }else {
                    holder.pinnedImage.setVisibility(View.GONE);
                    holder.collapseExapndImage.setVisibility(View.GONE);

                    holder.collapseExapndImageArea.setVisibility(View.GONE);
                    holder.tvHeadTitle.setVisibility(View.GONE);
                }

                // The header shows only on notes flagged to show it. The pin icon and collapse
                // arrow appear only on a pinned header and only outside search.
                if (item.isShowDate()){
                      if (item.getType()==lk.bhasha.helakuru.notes_module.util.Utils.NOTE_PINNED_TYPE && !filtering ){
                          holder.pinnedImage.setVisibility(View.VISIBLE);
                          holder.collapseExapndImage.setVisibility(View.VISIBLE);

                          holder.collapseExapndImageArea.setVisibility(View.VISIBLE);
                      }else {
                          holder.pinnedImage.setVisibility(View.GONE);
                          holder.collapseExapndImage.setVisibility(View.GONE);

                          holder.collapseExapndImageArea.setVisibility(View.GONE);
                      }
                    holder.tvHeadTitle.setVisibility(View.VISIBLE);
                }else {
                    holder.pinnedImage.setVisibility(View.GONE);
                    holder.collapseExapndImage.setVisibility(View.GONE);

                    holder.collapseExapndImageArea.setVisibility(View.GONE);
                    holder.tvHeadTitle.setVisibility(View.GONE);
                }


                // Picks the corner shape by place in the section. The first row is rounded on top,
                // the last on the bottom, middle rows are square, and a lone row is rounded all
                // round. The last row has no divider under it.
                int size = showingNoteList.size();
                if (size>1) {
                    // While filtering, the first row of the section replaces its header with the
                    // search title and a found count equal to the section size.
                    if ((position - getItemStartIndex(position)) == 0) {
                        if (filtering) {
                            holder.tvHeadTitle.setVisibility(View.GONE);
                            holder.pinnedImage.setVisibility(View.GONE);
                            holder.collapseExapndImage.setVisibility(View.GONE);

                            holder.collapseExapndImageArea.setVisibility(View.GONE);
                            holder.tvFound.setVisibility(View.VISIBLE);
                            holder.tvFound.setText(mContext.getString(R.string.found_txt, String.valueOf(showingNoteList.size())));
                            holder.tvSearchTitle.setVisibility(View.VISIBLE);
                        }
                        holder.itemDevider.setVisibility(View.VISIBLE);
                        holder.item.setBackgroundResource(R.drawable.note_top_corner_rounded);
                        holder.itemStartColorLine.setBackgroundResource(R.drawable.note_top_left_corner_start_line);
                        holder.deleteBackgroundView.setBackgroundResource(R.drawable.note_top_right_corner_delete_view);
                        holder.itemForgroundView.setBackgroundResource(R.drawable.note_top_right_corner_foreground_view);
                        holder.pinBackgroundView.setBackgroundResource(R.drawable.note_top_right_corner_pinning_background);
                        Log.e("One 1", "top_corner_rounded");
                    } else if ((position - getItemStartIndex(position)) == (size - 1)) {
                        holder.itemDevider.setVisibility(View.GONE);
                        if (filtering) {
                            holder.tvHeadTitle.setVisibility(View.GONE);
                        }
                        holder.item.setBackgroundResource(R.drawable.note_bottom_corner_rounded);
                        holder.itemStartColorLine.setBackgroundResource(R.drawable.note_bottom_left_corner_start_line);
                        holder.deleteBackgroundView.setBackgroundResource(R.drawable.note_bottom_right_corner_delete_view);
                        holder.itemForgroundView.setBackgroundResource(R.drawable.note_bottom_right_corner_foreground_view);
                        holder.pinBackgroundView.setBackgroundResource(R.drawable.note_bottom_right_corner_pinning_background);
                        Log.e("Last", "bottom_corner_rounded");
                    } else {
                        holder.itemDevider.setVisibility(View.VISIBLE);
                        if (filtering) {
                            holder.tvHeadTitle.setVisibility(View.GONE);
                        }
                        holder.item.setBackgroundResource(R.drawable.note_no_corner_rounded);
                        holder.itemStartColorLine.setBackgroundResource(R.drawable.note_no_corner_rounded_start_line);
                        holder.deleteBackgroundView.setBackgroundResource(R.drawable.note_no_corner_rounded_delete_view);
                        holder.itemForgroundView.setBackgroundResource(R.drawable.note_no_corner_rounded_foreground_view);
                        holder.pinBackgroundView.setBackgroundResource(R.drawable.note_no_corner_rounded_pinning_background);
                        Log.e("Middle", "no_corner_rounded");
                    }
                }else { //only one note in this group
                    // A lone row has no divider. While filtering it also carries the search title
                    // and a found count, which here is 1.
                    holder.itemDevider.setVisibility(View.GONE);
                    if (filtering) {
                        holder.tvHeadTitle.setVisibility(View.GONE);
                        holder.tvSearchTitle.setVisibility(View.VISIBLE);
                        holder.pinnedImage.setVisibility(View.GONE);
                        holder.collapseExapndImage.setVisibility(View.GONE);

                        holder.collapseExapndImageArea.setVisibility(View.GONE);
                        holder.tvFound.setVisibility(View.VISIBLE);
                        holder.tvFound.setText(mContext.getString(R.string.found_txt, String.valueOf(showingNoteList.size())));
                    }
                    holder.item.setBackgroundResource(R.drawable.note_all_corner_rounded);
                    Log.e("One 2", "all_corner_rounded");

                }

                // Outside search, any search title or count left on a recycled holder is hidden.
                if (!filtering){
                    holder.tvSearchTitle.setVisibility(View.GONE);
                    holder.tvFound.setVisibility(View.GONE);
                }


                // Clipping to the outline makes each layer follow its rounded background, so swipe
                // backgrounds do not poke out past the corners.
                holder.item.setClipToOutline(true);
                holder.deleteBackgroundView.setClipToOutline(true);
                holder.pinBackgroundView.setClipToOutline(true);
                holder.itemStartColorLine.setClipToOutline(true);


                holder.tvHeadTitle.setTypeface(ResourcesCompat.getFont(mContext,R.font.product_sans_bold));
                holder.tvSearchTitle.setTypeface(ResourcesCompat.getFont(mContext,R.font.product_sans_bold));

                // Pinned notes show the unpin icon at 50×50 pixels and others the pin icon at 36
                // wide by 50 high. Both sizes are set every time because holders are reused.
                if (item.isIspined()) {
                    holder.ivPin.setImageResource(R.drawable.unpin_new);
                    ViewGroup.LayoutParams params = holder.ivPin.getLayoutParams();
                    params.height = 50;
                    params.width = 50;
                    holder.ivPin.setLayoutParams(params);
                } else {
                    holder.ivPin.setImageResource(R.drawable.pin_new);
                    ViewGroup.LayoutParams params = holder.ivPin.getLayoutParams();
                    params.height = 50;
                    params.width = 36;
                    holder.ivPin.setLayoutParams(params);
                }



                // Builds the time label from the relative age and the clock time. A note edited 5
                // minutes ago at 3:40 PM shows as "5m ago  |  03:40 PM".
                Calendar cl = Calendar.getInstance();
                long lastUpdate = item.getLastUpdateTime();
                cl.setTimeInMillis(lastUpdate);
                SimpleDateFormat hourSdf = new SimpleDateFormat("hh:mm a");
                int dayOfWeek = cl.get(Calendar.DAY_OF_WEEK);
                int day = dayOfWeek - 1;
                Days dayVal = Days.values()[day];
                SimpleDateFormat formatDM = new SimpleDateFormat("MMM dd, EEEE", Locale.ENGLISH);
                String noteDate = formatDM.format(cl.getTime());
                String id=getFormattedDate(item.getLastUpdateTime()) + "  |  " + hourSdf.format(cl.getTime());
                holder.tvTime.setText(id);
                Typeface hpayTypeface = ResourcesCompat.getFont(mContext,R.font.hpay);
                holder.tvDesc.setTypeface(hpayTypeface);
                holder.tvNoAdditionalText.setTypeface(hpayTypeface);
                Typeface hpayBoldTypeface = ResourcesCompat.getFont(mContext,R.font.hpaybold);
                holder.tvTitle.setTypeface(hpayBoldTypeface);
                // Highlights only the first case-insensitive match of the query in the note body
                // and in the title. For query "ab" and body "xAbc", the match starts at 1 and the
                // span covers 1 to 3. In search mode the full note text is shown rather than the
                // description.
                if (filtering) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(item.getNote());
                    SpannableStringBuilder st = new SpannableStringBuilder(item.getTitle());
                    String content = item.getNote().toLowerCase();
                    String title = item.getTitle().toLowerCase();

                    int start = content.indexOf(getFilterText().toLowerCase());
                    int end = start + getFilterText().length();
                    if (start != -1) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.note_color_primary));
                        sb.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int start1 = title.indexOf(getFilterText().toLowerCase());
                    int end1 = start1 + getFilterText().length();
                    if (start1 != -1) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.note_color_primary));
                        st.setSpan(fcs, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvTitle.setText(st);
                    holder.tvDesc.setText(sb);
                }

                else {

                    // A blank or whitespace-only title shows the new-note placeholder. The title
                    // itself is left unchanged.
                    if (item.getTitle().trim().isEmpty()){
                        holder.tvTitle.setText(mContext.getString(R.string.new_note));
                    }else {
                        holder.tvTitle.setText(item.getTitle());
                    }

                    holder.tvDesc.setText(item.getDescription());

                }

                Typeface productSansTypeFace = ResourcesCompat.getFont(mContext,R.font.product_sans_regular);
                holder.tvTime.setTypeface(productSansTypeFace);


                // Collapsing hides only the card of each pinned row, so the header row with its
                // arrow stays visible. The arrow is at 0 degrees when collapsed and at 90 when
                // expanded.
                if (item.isIspined()) {
                    if (showAndHide&&!filtering){
                        holder.item.setVisibility(View.GONE);
                        holder.collapseExapndImage.setRotation(0);
                    }else {
                        holder.item.setVisibility(View.VISIBLE);
                        holder.collapseExapndImage.setRotation(90);
                    }
                } else {
                    // Makes visible again a card that a recycled holder last hid for a collapsed
                    // pinned row or a type-9 header.
                    if (holder.item.getVisibility() == View.GONE) {
                        holder.item.setVisibility(View.VISIBLE);
                    }
                }


                // Flipping showAndHide affects every pinned row at once, so the whole list is
                // redrawn. The captured position is the one from this bind.
                holder.collapseExapndImageArea.setOnClickListener(v -> {
                    if (position != RecyclerView.NO_POSITION) {
                        showAndHide = !showAndHide;
                        this.notifyDataSetChanged();
                    }
                });

                // A blank note body shows the no-additional-text label and image instead. The
                // description is made INVISIBLE, so it still takes up its space in the layout.
                if (item.getNote().trim().isEmpty()){
                    holder.tvDesc.setVisibility(View.INVISIBLE);
                    holder.tvNoAdditionalText.setVisibility(View.VISIBLE);
                    holder.tvNoAdditionalText.setText(mContext.getString(R.string.no_additional_text));
                    holder.noAdditionalTxtImg.setVisibility(View.VISIBLE);
                }else {
                    holder.tvDesc.setVisibility(View.VISIBLE);
                    holder.tvNoAdditionalText.setVisibility(View.GONE);
                    holder.noAdditionalTxtImg.setVisibility(View.GONE);
                }

                // The placeholder image is tinted with MULTIPLY, using a colour chosen for the
                // current dark-mode setting.
                if (currentMode == AppCompatDelegate.MODE_NIGHT_YES){
                    holder.noAdditionalTxtImg.setColorFilter(ContextCompat.getColor(mContext, R.color.no_additional_text_img_dark), PorterDuff.Mode.MULTIPLY);
                }else {
                    holder.noAdditionalTxtImg.setColorFilter(ContextCompat.getColor(mContext, R.color.no_additional_text_img_light), PorterDuff.Mode.MULTIPLY);
                }

            }
        }
    }

    /**
     * Returns the section that contains the flat position, or null when the position is at or past
     * the total count.
     */
    @Nullable
    private List<Note> getNoteListForPosition(int position) {
        int noteSize = 0;
        for (List<Note> arrayList : notes) {
            noteSize += arrayList.size();
            if (position < noteSize) {
                return arrayList;
            }
        }
        return null;
    }

    /**
     * Removes the note from its section but leaves the section in place, even when it ends up
     * empty. restoreItem relies on that empty section to put a note back where it came from.
     */
    public void removeItem(int position){

        Utils.sendViewToAnalytics(mContext,"note_module_delete_note");
        List<Note> notesList = getNoteListForPosition(position);

        if (notesList != null) {
            // The index inside the section is the flat position minus the section's start. It is
            // worked out before the removal, while the position still maps to this note.
            notesList.remove(position - getItemStartIndex(position));
            notifyItemRemoved(position);
        }

    }

    /**
     * Puts the note back into the section it was removed from: the first section that holds the
     * position or ends at it and holds notes of the note's type, or the section left empty at that
     * position (with a single section, as while filtering, that one). So a note that was the last
     * of the list or of its section, or the only one of its section, goes back there.
     */
    public void restoreItem(Note item, int position) {
        // Example with sections pinned [2] and today [3]: restoring a Today note at position 2
        // skips the pinned section even though 2 ≤ 0 + 2, because the types differ. It then
        // matches the Today section at start 2 and inserts at index 0. If no section matches,
        // nothing is inserted or notified.
        Utils.sendViewToAnalytics(mContext,"note_module_restore_note");

        int itemStartIndex = 0;
        for (List<Note> notesList : notes) {
            if (position >= itemStartIndex && position <= itemStartIndex + notesList.size() && (notes.size() == 1
                    || notesList.isEmpty() || notesList.get(0).getType() == item.getType())) {
                notesList.add(position - itemStartIndex, item);
                notifyItemInserted(position);
                return;
            }
            itemStartIndex += notesList.size();
        }

    }


    /**
     * Returns the flat position of the first row of the section holding the position. Sections of
     * sizes 2 and 3 start at 0 and 2, and any position past the end gives −1.
     */
    private int getItemStartIndex(int position) {
        int itemSize = 0;
        for (List<Note> arrayList : notes) {
            int iSize = arrayList.size();
            if (position < itemSize + iSize) {
                return itemSize;
            }
            itemSize += iSize;
        }
        return -1;
    }


    /**
     * Replaces the shown sections with the search result. The list passed in is kept and used
     * directly from now on.
     */
    public void filterList(ArrayList<List<Note>> lists) {
        notes = lists;
        notifyDataSetChanged();
    }

    public ArrayList<List<Note>> getFilterList() {
        return notes;
    }

    /**
     * Switches back to the full list. After this, the shown list and showingNoteListNew are the
     * same object, so changes made through either are seen by both.
     */
    public void getAllList(){
        notes=getShowingNoteListNew();
        notifyDataSetChanged();
    }


    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }
    public String getFilterText() {
        return filterText;
    }



    /**
     * Redraws the swiped row so it slides back, then clears both static flags so the next tap
     * opens the note.
     */
    public void resetSwipeState(int pos) {
        notifyItemChanged(pos);
        leftSwiped = false;
        rightSwiped = false;
    }
    public ArrayList<List<Note>> getShowingNoteListNew() {
        return showingNoteListNew;
    }

    public void setShowingNoteListNew(ArrayList<List<Note>> showingNoteListNew) {
        this.showingNoteListNew = showingNoteListNew;
    }



    /**
     * Holds the views of one note card. foregroundView and itemForgroundView are looked up with
     * the same id.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        TextViewPlus tvTitle;
        TextViewPlus tvDesc;
        ImageView ivDelete;
        ImageView ivPin;
        TextViewPlus tvTime;
        ConstraintLayout parent;
        ConstraintLayout item;
        View foregroundView;
        View deleteBackgroundView;
        View pinBackgroundView;
        ImageView pinnedImage;
        ImageView collapseExapndImage;
        View collapseExapndImageArea;
        TextViewPlus tvFound;
        TextViewPlus tvSearchTitle;
        TextView itemDevider;
        Context mContext;
        TextViewPlus tvHeadTitle;
        TextViewPlus tvNoAdditionalText;
        ImageView noAdditionalTxtImg;
        View itemStartColorLine;
        ConstraintLayout itemForgroundView;


        NoteViewHolder(Context context, View view) {
            super(view);
            mContext=context;
            tvTitle = view.findViewById(R.id.tv_title_component_notes_row);
            tvHeadTitle=view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc_component_notes_row);
            deleteBackgroundView = view.findViewById(R.id.background_view_component_notes_row);
            pinBackgroundView = view.findViewById(R.id.background_view_component_notes_row_pinning);
            foregroundView = view.findViewById(R.id.foreground_view_component_notes_row);
            ivDelete = view.findViewById(R.id.iv_delete_view_component_notes_row);
            ivPin = view.findViewById(R.id.iv_pin_view_component_notes_row);
            tvTime = view.findViewById(R.id.tv_time_component_notes_row);
            parent = view.findViewById(R.id.parent_note_view);
            item = view.findViewById(R.id.item);
            pinnedImage= view.findViewById(R.id.pinned_icon);
            collapseExapndImage= view.findViewById(R.id.pinned_expand_collapse_icon);
            collapseExapndImageArea= view.findViewById(R.id.pinned_expand_collapse_icon_area);
            tvFound= view.findViewById(R.id.tv_found);
            tvSearchTitle= view.findViewById(R.id.tv_search_title);
            itemDevider= view.findViewById(R.id.note_list_divider);
            tvNoAdditionalText=view.findViewById(R.id.tv_no_additionat_component_notes_row);
            noAdditionalTxtImg=view.findViewById(R.id.img_no_additionat_component_notes_row);
            itemStartColorLine= view.findViewById(R.id.background_view_component_notes_row_border);
            itemForgroundView=view.findViewById(R.id.foreground_view_component_notes_row);


            // Only works when the context is a NoteActivity. A tap during a swipe resets that row,
            // and otherwise the composer opens for the holder's current adapter position with the
            // title and description views.
            item.setOnClickListener(v -> {
                Utils.sendViewToAnalytics(mContext,"note_module_view_saved_note");

                if (mContext instanceof NoteActivity) {
                    if (leftSwiped || rightSwiped){
                        ((NoteActivity) mContext).resetItemAfterSwiped(getAdapterPosition());

                    }else {
                        ((NoteActivity) mContext).openNoteComposerActivity(getAdapterPosition(),tvTitle,tvDesc);
                        Log.e("position", String.valueOf(getAdapterPosition()));
                    }
                }
            });

        }

        public View getForegroundView() {
            return foregroundView;
        }

        public TextViewPlus getTvDesc() {
            return tvDesc;
        }

        public TextViewPlus getTvTitle() {
            return tvTitle;
        }

        public TextViewPlus getTvTime() {
            return tvTime;
        }

        public View getPinBackgroundView() {
            return pinBackgroundView;
        }

        public ImageView getIvDelete() {
            return ivDelete;
        }


        public View getDeleteBackgroundView() {
            return deleteBackgroundView;
        }

    }




    /**
     * Holds one ad row. It stays hidden until an ad actually loads, so a pro user, a module
     * without ads or a failed load leaves an empty row.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        private final View parent;
        private final LinearLayout layout;
        private Group group;

        /**
         * Reads the static isProUser and module set by the latest adapter constructor. The ad is
         * requested once, when the holder is created, and not on each bind.
         */
        AdViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_note_ad_container);
            parent.setVisibility(View.GONE);
            View title = itemView.findViewById(R.id.view_bg_note_category_title);
            layout = itemView.findViewById(R.id.layout_note_ad_container);
            group=itemView.findViewById(R.id.group);
            group.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
            // The title view opens the pro activation screen, which casts the context to Activity.
            // This holder therefore needs an Activity context whenever ads are shown.
            if (!isProUser && module.isShowAds ()) {
                title.setOnClickListener(view -> showPopupDialog(mContext));
                initAd(mContext);
            }
        }

        private void showPopupDialog(Context mContext) {
            Utils.sendActionToAnalytics(mContext, "remove_ads_inside_module", "note_module", "note_adapter", 20L);
            Bundle params = AppUtil.getProParamsBundle(1, 7, 20, null);
            AppUtil.showProActivationScreen((Activity) mContext, 212, params);

        }


        /**
         * Builds a medium-rectangle AdView and starts loading it. The listener then shows the row
         * and group on load and hides them on failure.
         */
        private void initAd(Context mContext) {
            AdRequest build = new AdRequest.Builder().build();
            AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.loadAd(build);
            adView.setAdListener(new AdCommonLoadListener(mContext, new AdCommonLoadListener.AdHelakuruListener() {
                @Override
                public void onAdLoad() {
                    group.setVisibility(View.VISIBLE);
                    parent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed() {
                    group.setVisibility(View.GONE);
                    parent.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public String onAdOpened() {
                    return "photo_editor_banner_ad";
                }
            }));
            // A view can have only one parent, so any existing parent is removed before the ad is
            // added to the container.
            ViewParent adParent = adView.getParent();
            if (adParent instanceof ViewManager) {
                ViewManager viewManager = (ViewManager) adParent;
                viewManager.removeView(adView);
            }
            layout.addView(adView);
        }

    }





    //relative time text for a note's last update
    public static String getFormattedDate(long smsTimeInMilis) {
        long different;
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        String timeFormatString = "MMM dd";
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(timeFormatString, Locale.ENGLISH);
        Date dt = smsTime.getTime();
        String value = "";

        // Whole minutes since the timestamp, using integer division at every step. A timestamp in
        // the future gives a negative count and so "Just now".
        different = (System.currentTimeMillis() - smsTimeInMilis) / 1000 / 60;
        long elapsedMinutes = different;
        long elapsedHours = elapsedMinutes / 60;
        long elapsedDays = elapsedHours / 24;

        // 30 seconds gives "Just now", 45 minutes gives "45m ago" and 5 hours gives "5h ago".
        // Anything from 24 to 47 hours gives "1d ago". Older times show the English month
        // abbreviation and day, without a year.
        if (elapsedMinutes < 1) {
            value = "Just now";
        } else if (elapsedHours < 1) {
            value = elapsedMinutes + "m ago";
        } else if (elapsedDays < 1) {
            value = elapsedHours + "h ago";
        } else if (elapsedDays == 1) {
            value = "1d ago";
        } else {
            value = dateTimeFormat.format(dt);
        }
        return value;
    }




}
