package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a list. With {@code horizontal} the gap goes between columns,
 * with {@code vertical} between rows; with both (a grid) every item gets half the gap on each
 * side. {@code start} and {@code end} are the spaces before the first and after the last item of
 * a one-way list (they may be negative to pull the list in).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean horizontal;
    private final boolean vertical;
    private final int start;
    private final int end;

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical) {
        this(space, horizontal, vertical, 0, 0);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical, int start, int end) {
        this.space = space;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        boolean first = position == 0;
        boolean last = position == count - 1;
        if (horizontal && vertical) {
            int half = space / 2;
            outRect.set(half, half, half, half);
            return;
        }
        if (horizontal) {
            int before = first ? start : space;
            int after = last ? end : 0;
            if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                outRect.set(after, 0, before, 0);
            } else {
                outRect.set(before, 0, after, 0);
            }
        } else if (vertical) {
            outRect.set(0, first ? start : space, 0, last ? end : 0);
        }
    }
}
