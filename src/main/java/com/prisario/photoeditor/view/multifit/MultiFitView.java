/*
 * Nothing is drawn until a configure is set, and the setters only store their values, so
 * refreshView must be called to redraw. onDraw works out the canvas rectangle, clips to it and
 * paints the layers in order: background first, then the shadow and the photo, then the frame.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.utils.color.ColorEntity;

import configure.MultiFitConfigure;
import frame.FrameBeanHelper;
import utils.DrawableFactory;

/**
 * One multi-fit picture: a canvas of the configure's ratio, centred in the view, with the
 * background, the whole photo fitted inside the border with its shadow, and the frame on top. All
 * sizes follow the canvas width, so a larger view draws the same picture larger.
 */
public class MultiFitView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF canvasRect = new RectF();
    private final RectF photoRect = new RectF();
    private MultiFitConfigure configure;
    private Bitmap imageBitmap;
    private Bitmap bgBitmap;

    public MultiFitView(Context context) {
        super(context);
    }

    public MultiFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiFitConfigure(MultiFitConfigure configure) {
        this.configure = configure;
    }

    /** The photo (already filtered). */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    /** The photo's own blurred picture, drawn when the configure has no background. */
    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (configure == null) {
            return;
        }
        // The ratio is width over height: the canvas takes the full width unless that makes it too
        // tall. For example, a 1000x800 view with ratio 1 gives h=1000, which is over 800, so
        // h=800 and w=800, and the canvas is (100,0,900,800).
        float ratio = configure.getRatio();
        float w = getWidth();
        float h = w / ratio;
        if (h > getHeight()) {
            h = getHeight();
            w = h * ratio;
        }
        canvasRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.save();
        // The clip keeps the covering background, the shadow and the frame inside the canvas when
        // the ratio leaves bars in the view.
        canvas.clipRect(canvasRect);
        drawBackground(canvas);
        if (imageBitmap != null) {
            // The border is a percentage of a fifth of the canvas width: border 50 on w=800 gives
            // 80px on each side.
            float border = w * 0.2f * configure.getBorder() / 100f;
            // The smaller scale fits the whole photo inside the inner area. A 2000x1000 photo in a
            // 640x640 area scales by 0.32 to 640x320.
            float scale = Math.min((w - 2 * border) / imageBitmap.getWidth(), (h - 2 * border) / imageBitmap.getHeight());
            float pw = imageBitmap.getWidth() * scale;
            float ph = imageBitmap.getHeight() * scale;
            photoRect.set(canvasRect.centerX() - pw / 2, canvasRect.centerY() - ph / 2,
                    canvasRect.centerX() + pw / 2, canvasRect.centerY() + ph / 2);
            // One shadow unit is 0.05% of the canvas width, so w=800 gives 0.4px per unit.
            float unit = w * 0.05f / 100f;
            if (configure.getShadowBlur() > 0 || configure.getShadowOffset() > 0) {
                float offset = configure.getShadowOffset() * unit;
                shadowPaint.setColor(configure.getShadowColor());
                // A shadow layer radius of 0 removes the shadow, so the 0.5 minimum keeps a shadow
                // that has only an offset.
                shadowPaint.setShadowLayer(Math.max(0.5f, configure.getShadowBlur() * unit), offset, offset,
                        configure.getShadowColor());
                // The shadow's rectangle lies under the photo, so only the part the shadow layer
                // throws past the photo stays visible.
                canvas.drawRect(photoRect, shadowPaint);
            }
            canvas.drawBitmap(imageBitmap, null, photoRect, paint);
        }
        if (configure.getFrame() != null) {
            Drawable frame = FrameBeanHelper.getFrameDrawable(getContext(), configure.getFrame());
            if (frame != null) {
                // The frame is stretched over the whole canvas, not over the photo.
                frame.setBounds(round(canvasRect));
                frame.draw(canvas);
            }
        }
        // Restoring drops the clip that save set up.
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        Object background = configure.getBackground();
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof ColorEntity) {
            ColorEntity entity = (ColorEntity) background;
            // Gradient type 0 is linear. Any other type is radial, with the canvas's longer side
            // passed as its size.
            Drawable drawable = entity.getGradientType() == 0
                    ? DrawableFactory.createLinear(entity.getColors(), entity.getOrientation())
                    : DrawableFactory.createRadial(entity.getColors(), (int) Math.max(canvasRect.width(), canvasRect.height()));
            drawable.setBounds(round(canvasRect));
            drawable.draw(canvas);
        } else {
            // A background that is neither a colour nor a gradient entity is drawn as a picture
            // when it is a Bitmap. Otherwise, null included, the photo's blurred bitmap is used.
            drawCovering(canvas, background instanceof Bitmap ? (Bitmap) background : bgBitmap);
        }
    }

    /** Scales the picture to cover the canvas, centred, the overflow cut off. */
    private void drawCovering(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The larger scale covers the canvas. A 400x200 picture on an 800x800 canvas scales by 4
        // to 1600x800, and the clip set in onDraw cuts off the sides.
        float scale = Math.max(canvasRect.width() / bitmap.getWidth(), canvasRect.height() / bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF(canvasRect.centerX() - bw / 2, canvasRect.centerY() - bh / 2,
                canvasRect.centerX() + bw / 2, canvasRect.centerY() + bh / 2), paint);
    }

    /**
     * Drawable bounds take integer pixels, so each edge is rounded to the nearest one.
     */
    private static Rect round(RectF rect) {
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }
}
