package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps {@code space} free above the first row of a two-column grid (position 0, and position 1
 * unless row 0 is a header of another view type), so the list starts below a header drawn over it.
 */
public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TopSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == 0 || (position == 1 && adapter.getItemViewType(0) == adapter.getItemViewType(1))) {
            outRect.top += space;
        }
    }
}
