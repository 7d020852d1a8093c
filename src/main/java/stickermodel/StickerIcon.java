package stickermodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;
import com.welmerix.sticker.StickerView;

import iconevent.IconEvent;

/**
 * A round handle drawn on the selection border of the current sticker. Its place on the border is
 * given by its gravity (0..3 the middles of the left, top, right and bottom edges, 4..7 the
 * left-top, right-top, left-bottom and right-bottom corners); touches on it go to its
 * {@link IconEvent}. The padding shrinks the drawn image inside the touch area.
 */
public class StickerIcon {
    private final Context context;
    private final int gravity;
    private final IconEvent iconEvent;
    private final int padding;
    private final int size;
    private final RectF bounds = new RectF();
    private Drawable drawable;
    private int drawableRes;

    public StickerIcon(Context context, int drawableRes, int gravity, IconEvent iconEvent) {
        this(context, drawableRes, gravity, iconEvent, 0);
    }

    public StickerIcon(Context context, int drawableRes, int gravity, IconEvent iconEvent, int paddingPx) {
        this.context = context;
        this.gravity = gravity;
        this.iconEvent = iconEvent;
        this.padding = paddingPx;
        this.size = DensityUtils.dp2px(context, 28);
        setIconResource(drawableRes);
    }

    public int getGravity() {
        return gravity;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconResource(int drawableRes) {
        if (drawable != null && this.drawableRes == drawableRes) {
            return;
        }
        this.drawableRes = drawableRes;
        drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Centres the icon on a view-space point.
     */
    public void setPosition(float centerX, float centerY) {
        bounds.set(centerX - size / 2f, centerY - size / 2f, centerX + size / 2f, centerY + size / 2f);
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds((int) (bounds.left + padding), (int) (bounds.top + padding),
                (int) (bounds.right - padding), (int) (bounds.bottom - padding));
        drawable.draw(canvas);
    }

    public void onActionDown(StickerView stickerView, float x, float y) {
        iconEvent.onActionDown(stickerView, x, y);
    }

    public void onActionMove(StickerView stickerView, float x, float y) {
        iconEvent.onActionMove(stickerView, x, y);
    }

    public void onActionUp(StickerView stickerView, float x, float y) {
        iconEvent.onActionUp(stickerView, x, y);
    }

    public void onActionClick(StickerView stickerView, float x, float y) {
        iconEvent.onActionClick(stickerView, x, y);
    }
}
