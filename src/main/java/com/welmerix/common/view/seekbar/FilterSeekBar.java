package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Slider of the filter and adjust panels. Besides the plain look it has:
 * <ul>
 * <li>double orientation ({@link #setDoubleOri}): the middle of the track is the neutral value
 * and the fill runs from the middle to the thumb, for values that go both ways;</li>
 * <li>type 1 ({@link #setType}): the track shows a colour gradient ({@link #setGradientColor},
 * e.g. {@link #getHueColors()}) instead of a fill, so the thumb picks a colour on it.</li>
 * </ul>
 */
public class FilterSeekBar extends SeekBar {
    /** Plain track with a fill. */
    public static final int TYPE_NORMAL = 0;
    /** Gradient track, no fill. */
    public static final int TYPE_GRADIENT = 1;

    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    /** Cool (low temperature) on the left to warm on the right. */
    private static final int[] COLOR_TEMPERATURE_COLORS = {0xFF4A90FF, 0xFFFFFFFF, 0xFFFF9A2E};

    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean doubleOri;
    private int type = TYPE_NORMAL;
    private int[] gradientColors = HUE_COLORS;
    private float shaderLeft = Float.NaN, shaderRight = Float.NaN;

    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerMarkPaint.setColor(progressPaint.getColor());
        centerMarkPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param doubleOri true to fill from the middle of the track (the neutral value) to the thumb
     */
    public void setDoubleOri(boolean doubleOri) {
        if (this.doubleOri != doubleOri) {
            this.doubleOri = doubleOri;
            invalidate();
        }
    }

    /**
     * @param type {@link #TYPE_NORMAL} (0) or {@link #TYPE_GRADIENT} (1)
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    /**
     * Colours of the gradient track, from the start of the track to its end.
     */
    public void setGradientColor(int[] colors) {
        if (colors == null || colors.length < 2) {
            return;
        }
        gradientColors = colors.clone();
        shaderLeft = Float.NaN;
        invalidate();
    }

    /**
     * The colour wheel unrolled: red, yellow, green, cyan, blue, magenta and back to red.
     */
    public int[] getHueColors() {
        return HUE_COLORS.clone();
    }

    /**
     * Cool blue through white to warm orange.
     */
    public int[] getColorTemperatureColors() {
        return COLOR_TEMPERATURE_COLORS.clone();
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        if (type == TYPE_GRADIENT) {
            if (shaderLeft != trackRect.left || shaderRight != trackRect.right) {
                shaderLeft = trackRect.left;
                shaderRight = trackRect.right;
                float startX = isRtl() ? trackRect.right : trackRect.left;
                float endX = isRtl() ? trackRect.left : trackRect.right;
                gradientPaint.setShader(new LinearGradient(startX, 0, endX, 0, gradientColors, null, Shader.TileMode.CLAMP));
            }
            // The gradient track is drawn twice as thick so its colours can be told apart.
            float half = trackRect.height();
            float centerY = trackRect.centerY();
            canvas.drawRoundRect(trackRect.left, centerY - half, trackRect.right, centerY + half, half, half, gradientPaint);
            return;
        }
        if (!doubleOri) {
            super.drawTrack(canvas);
            return;
        }
        float radius = trackRect.height() / 2f;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        float middle = trackRect.centerX();
        drawFill(canvas, middle, progressToX(getProgress()));
        float mark = trackRect.height();
        canvas.drawCircle(middle, trackRect.centerY(), mark, centerMarkPaint);
    }
}
