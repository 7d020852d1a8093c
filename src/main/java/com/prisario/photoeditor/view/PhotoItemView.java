/*
 * Square photo-grid tile that draws a custom background behind the image and, only while
 * selectCount is above zero, draws a dimming frame with a theme-coloured stroke, an optional
 * numbered badge, a select icon at top-right and a remove icon at bottom-left. A touch-down
 * records whether it landed on the remove icon, and onClick then sends either a plain click or a
 * remove click to the listener. The setters only store values; the caller has to trigger a redraw.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtils;
import com.welmerix.common.view.square.SquareImageView;

import ids.ColorIds;
import app.ids.DrawableIds;

import compat.ResourceCompat;

/**
 * 照片墙中每个item的view
 */
public class PhotoItemView extends SquareImageView implements View.OnClickListener, View.OnLongClickListener {
    private boolean showSelectText;
    private boolean showSelectIcon;
    private boolean showRemoveIcon;
    private int selectCount;
    private GradientDrawable selectedFrame;
    private Drawable bgDrawable;
    private Drawable selectIcon;
    private Drawable removeIcon;
    private Paint textPaint;
    private Rect textRect = new Rect();
    private int padding;
    private int iconPadding;
    private int textPadding;
    private int textRadius;
    private int iconRadius;
    private PhotoItemListener listener;
    private boolean touchRemoveIcon;
    private int themeColor;

    public PhotoItemView(Context context) {
        this(context, null);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = DensityUtils.dp2px(context, 1);
        // The 1 dp inset is shared by the image, the background and every overlay bound below.
        setPadding(padding, padding, padding, padding);
        themeColor = ResourceCompat.getColor(context, ColorIds.theme);
        iconPadding = DensityUtils.dp2px(context, 4);
        iconRadius = DensityUtils.dp2px(context, 16);
        selectedFrame = new GradientDrawable();
        // A semi-transparent black fill dims the photo under the selection stroke.
        selectedFrame.setColor(0x4d000000);
        selectedFrame.setStroke(DensityUtils.dp2px(context, 3), themeColor);
        selectIcon = ResourceCompat.getDrawable(context, DrawableIds.photoSelectIcon);
        removeIcon = ResourceCompat.getDrawable(context, DrawableIds.photoRemoveIcon);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPadding = DensityUtils.dp2px(context, 8);
        textRadius = DensityUtils.dp2px(context, 12);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * touchRemoveIcon comes from the latest ACTION_DOWN in onTouchEvent, which always runs before
     * the click is delivered.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (!touchRemoveIcon) {
                listener.onClick();
            } else {
                listener.onRemoveIconClick();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制背景
        if (bgDrawable != null) {
            // Drawn before super.onDraw so the background sits under the image.
            bgDrawable.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            bgDrawable.draw(canvas);
        }
        super.onDraw(canvas);
        // 绘制选中框（添加边框）
        if (selectCount > 0) {
            selectedFrame.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            selectedFrame.draw(canvas);
            if (showSelectText) {
                String text = String.valueOf(selectCount);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                textPaint.setColor(themeColor);
                // The badge centre is inset by padding, textPadding and textRadius from the
                // top-right corner.
                float startX = getWidth() - padding - textPadding - textRadius;
                float startY = padding + textPadding + textRadius;
                canvas.drawCircle(startX, startY, textRadius, textPaint);
                textPaint.setColor(Color.WHITE);
                // Moving the baseline down by half the text height roughly centres the digits in
                // the circle.
                canvas.drawText(text, startX, startY + textRect.height() / 2f, textPaint);
            }
            if (showSelectIcon) {
                // A square of side 2 × iconRadius, inset from the top-right corner.
                selectIcon.setBounds(getWidth() - padding - iconPadding - iconRadius * 2, padding + iconPadding,
                        getWidth() - padding - iconPadding, padding + iconPadding + iconRadius * 2);
                selectIcon.draw(canvas);
            }
            if (showRemoveIcon) {
                // These bounds are set only while drawing, and the touch test in onTouchEvent
                // reads them.
                removeIcon.setBounds(padding + iconPadding, getHeight() - padding - iconPadding - iconRadius * 2,
                        padding + iconPadding + iconRadius * 2, getHeight() - padding - iconPadding);
                removeIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onLongClick();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit test is false whenever the remove icon is hidden, even if stale bounds would
            // contain the point.
            touchRemoveIcon = showRemoveIcon && removeIcon.getBounds().contains((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackground(Drawable background) {
        bgDrawable = background;
    }

    public void setOnPhotoItemClickListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    public void setSelectCount(int selectCount) {
        // Does not invalidate; call invalidate() afterwards to see the change.
        this.selectCount = selectCount;
    }

    public void setShowRemoveIcon(boolean showRemoveIcon) {
        this.showRemoveIcon = showRemoveIcon;
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
    }

    public void setShowSelectText(boolean showSelectText) {
        this.showSelectText = showSelectText;
    }

    public interface PhotoItemListener {
        void onClick();

        void onLongClick();

        void onRemoveIconClick();
    }
}
