package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space all round: every item gets half of it on each side, so neighbouring items are
 * {@code space} apart in lists and grids of any orientation.
 */
public class SingleSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SingleSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
