package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link SpaceItemDecoration} for a list shown beside a fixed control (such as a back button of
 * width {@code leadingSpace}) that covers its start: the first item is pushed past it.
 */
public class GridSpaceDecoration extends SpaceItemDecoration {
    private final boolean horizontal;
    private final int leadingSpace;

    public GridSpaceDecoration(int space, boolean horizontal, boolean vertical, int start, int end, int leadingSpace) {
        super(space, horizontal, vertical, start, end);
        this.horizontal = horizontal;
        this.leadingSpace = leadingSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            return;
        }
        if (!horizontal) {
            outRect.top += leadingSpace;
        } else if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            outRect.right += leadingSpace;
        } else {
            outRect.left += leadingSpace;
        }
    }
}
