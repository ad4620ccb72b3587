/*
 * Adapts ItemTouchHelper callbacks so only NoteAdapter.NoteViewHolder rows react, and moves each
 * row's foreground view instead of the whole item view. A completed swipe is passed to the
 * listener with the adapter position. Drawing during the gesture is also handed to the listener,
 * which gets both the foreground view and the holder. Selection, draw-over and reset go through
 * the default UI util on the same foreground view, so the view the listener moves is the one that
 * gets reset. Rows of other holder types are ignored in the swipe, selection, drawing and reset
 * callbacks.
 */
package lk.bhasha.helakuru.notes_module.util;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.notes_module.adapter.NoteAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback{

    /**
     * Receives swipe results and per-frame draw calls; it is supplied once at construction and
     * never replaced.
     */
    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Reports any move as accepted and changes no adapter data itself.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while adapter updates are
            // pending, so the listener must handle -1.
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when the gesture ends and the state goes idle, so the
        // null check avoids a cast on that call. The super implementation is not called.
        if (viewHolder != null) {
            if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
                View foregroundView = ((NoteAdapter.NoteViewHolder) viewHolder).getForegroundView();
                getDefaultUIUtil().onSelected(foregroundView);
            }
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
            View foregroundView = ((NoteAdapter.NoteViewHolder) viewHolder).getForegroundView();
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX,
                    dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
            View foregroundView = ((NoteAdapter.NoteViewHolder) viewHolder).getForegroundView();
            // Unlike the other callbacks, this one skips the default UI util, so nothing moves on
            // screen unless the listener translates the foreground view itself.
            listener.onChildDraw(c, recyclerView, foregroundView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NoteAdapter.NoteViewHolder) {
            View foregroundView = ((NoteAdapter.NoteViewHolder) viewHolder).getForegroundView();
            // Resets the foreground view after the swipe finishes or is cancelled, so a recycled
            // row does not keep the previous translation.
            getDefaultUIUtil().clearView(foregroundView);
        }
    }
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }


    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
        void onChildDraw(Canvas c, RecyclerView recyclerView, View foregroundView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);

    }
}
