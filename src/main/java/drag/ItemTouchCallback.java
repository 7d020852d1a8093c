/*
 * ItemTouchHelper asks getMovementFlags for the drag directions, calls onMove for each step over
 * another item, and calls onSelectedChanged and clearView around a drag; draggingHolder links a
 * drag's start to its end so the same holder hears both.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a RecyclerView: a long press picks an item up, and while it is dragged each
 * step over another item is passed to the {@link ItemMoveListener}. When the listener applies the
 * move, the adapter is told with {@code notifyItemMoved}. A holder that implements
 * {@link ItemDragStateListener} is told when its drag starts and ends. Swiping is off; a swipe
 * reported by the helper anyway is passed to {@link ItemMoveListener#onItemSwipe}.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    /**
     * Holder picked up by the current drag; set in onSelectedChanged and cleared in clearView.
     */
    private RecyclerView.ViewHolder draggingHolder;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // A grid moves items in all four directions, a horizontal list only sideways, and any
        // other layout, a vertical list or none, only up and down.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so no swipe direction is allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder with NO_POSITION is not bound to an adapter item right now, so the move is
        // refused.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || listener == null) {
            return false;
        }
        // The adapter is notified only after the listener has reordered its data, e.g. from 2 to
        // 3, so rows and data keep the same order.
        if (listener.onMove(from, to)) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemMoved(from, to);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemSwipe(position);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag start is recorded; idle and swipe states leave draggingHolder unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            draggingHolder = viewHolder;
            if (viewHolder instanceof ItemDragStateListener) {
                ((ItemDragStateListener) viewHolder).onItemDragStart();
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView also runs for holders that were not dragged, so this check keeps onItemDragEnd
        // for the holder that got onItemDragStart.
        if (viewHolder == draggingHolder) {
            draggingHolder = null;
            if (viewHolder instanceof ItemDragStateListener) {
                ((ItemDragStateListener) viewHolder).onItemDragEnd();
            }
        }
    }
}
