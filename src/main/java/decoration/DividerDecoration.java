/*
 * Reserves a strip of the given height under each qualifying item in getItemOffsets and fills that
 * same strip with the paint in onDraw; hasDivider decides which items qualify in both.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of {@code height} px in {@code color} below each item of a vertical list; with
 * {@code drawLast} false the last item has none.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final boolean drawLast;
    private final Paint paint = new Paint();

    public DividerDecoration(int height, int color, boolean drawLast) {
        this.height = height;
        this.drawLast = drawLast;
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // An item with no adapter position (-1) also counts as not last. For example, five items
        // with drawLast false get dividers under positions 0 to 3 only.
        return drawLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Draws from the child's bottom edge down into the space getItemOffsets left,
                // across the child's full width.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
