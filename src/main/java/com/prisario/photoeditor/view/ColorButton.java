/*
 * Draws a square color swatch clipped to a rounded rectangle or a circle, in one of four styles: a
 * themed none icon, a picker icon over the picked or themed color, a checkerboard, or a plain
 * fill. onSizeChanged and the shape setters rebuild the clip path and icon bounds. setColor,
 * setTheme and setStyle only update state and icon tints, then request a redraw, so the picker
 * tint reflects whatever style, color and theme were current when setColor last ran.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;

import androidx.core.graphics.ColorUtils;

import app.ids.DrawableIds;
import app.ids.StringIds;

public class ColorButton extends View {
    private final Path regionPath = new Path();
    private final Pair<Integer, Integer> colorPair = new Pair<>(0xFFFFFFFF, 0xFFD8D8D8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int colorSpace;
    private final Drawable noneDrawable;
    private final Drawable pickerDrawable;

    private int radius;
    /**
     * 0 selects the default theme colors; any other value selects the alternate color resources.
     */
    private int theme = 0;
    private int shape = 0; // 0=rectangle, 1=circle
    private int style = 3; // 0=none, 1=picker, 2=check, 3=simple
    private int color;
    private boolean isPickerColor;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        radius = DensityUtils.dp2px(context, 4);
        colorSpace = DensityUtils.dp2px(context, 4);
        noneDrawable = ContextCompat.getDrawable(context, DrawableIds.noneIcon);
        pickerDrawable = ContextCompat.getDrawable(context, DrawableIds.pickerIcon);
        // The theme is set before the color because setColor reads it when tinting; with the
        // default style 3, no picker tint is applied yet.
        setTheme(0);
        setColor(0xFFFFFFFF, false);
    }

    private void setShapeRegionPath() {
        // Both shapes are inset 0.5dp from the view edge. Any shape other than 0 becomes a circle
        // whose radius uses only the width, which equals the height once onMeasure squares the
        // view.
        int strokeWidth = DensityUtils.dp2px(getContext(), 0.5f);
        if (shape == 0) {
            RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            regionPath.reset();
            regionPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        } else {
            regionPath.reset();
            regionPath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - strokeWidth, Path.Direction.CCW);
        }
    }

    public int getColor() {
        return color;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (style == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), theme == 0 ? StringIds.themeBackground : StringIds.altThemeBackground));
            canvas.drawPath(regionPath, paint);
            noneDrawable.draw(canvas);
        } else if (style == 1) {
            paint.setStyle(Paint.Style.FILL);
            // Style 1 fills with the color only when it came from the picker; otherwise it uses
            // the theme background.
            paint.setColor(isPickerColor ? color : ContextCompat.getColor(getContext(), theme == 0 ? StringIds.themeBackground : StringIds.altThemeBackground));
            canvas.drawPath(regionPath, paint);
            pickerDrawable.draw(canvas);
        } else if (style == 2) {
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipPath(regionPath);
            for (int i = 0; i < getWidth(); i += colorSpace) {
                for (int j = 0; j < getHeight(); j += colorSpace) {
                    // Cells are colorSpace pixels wide, and i and j are multiples of it, so an
                    // even cell index sum picks the first color. With colorSpace 12px: (0,0) gives
                    // sum 0, first; (12,0) gives 12, second; (12,12) gives 24, first. The result
                    // is a checkerboard clipped to the shape.
                    paint.setColor((i + j) % (2 * colorSpace) == 0 ? colorPair.first : colorPair.second);
                    canvas.drawRect(i, j, i + colorSpace, j + colorSpace, paint);
                }
            }
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(regionPath, paint);
            // Only exact opaque white gets a 1dp outline in the theme background color.
            if (color == Color.WHITE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1f));
                paint.setColor(ContextCompat.getColor(getContext(), theme == 0 ? StringIds.themeBackground : StringIds.altThemeBackground));
                canvas.drawPath(regionPath, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size, or 0 when the spec is unspecified; the smaller
        // side is then forced on both axes, so an offer of 120x80 measures 80x80.
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setShapeRegionPath();
        // Icons are inset by a fifth of the width on each side: for w = 100 the bounds run from 20
        // to 80.
        int inset = (int) (w / 5f);
        noneDrawable.setBounds(inset, inset, w - inset, h - inset);
        pickerDrawable.setBounds(inset, inset, w - inset, h - inset);
    }

    public void setColor(int color, boolean pickerColor) {
        this.color = color;
        this.isPickerColor = pickerColor;
        // The picker tint is only recomputed here, and only while style is 1, so setStyle(1) must
        // come before setColor for the icon to match.
        if (style == 1) {
            if (pickerColor) {
                // A LightingColorFilter multiplier of 1 all but clears the icon's own RGB and
                // leaves the added color. The icon turns black over colors with luminance of at
                // least 0.5 (white gives 1.0) and white over darker ones.
                pickerDrawable.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) >= 0.5 ? Color.BLACK : Color.WHITE));
            } else {
                pickerDrawable.setColorFilter(new LightingColorFilter(1, theme == 0 ? Color.WHITE : ContextCompat.getColor(getContext(), StringIds.altThemeTint)));
            }
        }
        invalidate();
    }

    public void setRectangleRadius(int radius) {
        this.radius = radius;
        setShapeRegionPath();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        setShapeRegionPath();
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        // Tints the none icon white for theme 0 and with the alternate tint otherwise; the picker
        // icon keeps its tint until the next setColor.
        noneDrawable.setColorFilter(new LightingColorFilter(1, theme == 0 ? Color.WHITE : ContextCompat.getColor(getContext(), StringIds.altThemeTint)));
        invalidate();
    }
}
