/*
 * Text view whose text colour comes from a colour state list built from white and the theme
 * colour, and which draws a small theme-coloured dot at the bottom centre while selected.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;

import compat.ResourceCompat;

import ids.ColorIds;

public class TextViewIndicator extends AppCompatTextView {

    private int radius;
    private Paint paint;

    public TextViewIndicator(Context context) {
        super(context);
        init();
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceCompat.getColor(getContext(), ColorIds.theme));
        // The dot radius is 2 dp, converted to pixels once.
        radius = DensityUtils.dp2px(getContext(), 2);
        setTextColor(ColorUtil.createColorStateList(Color.WHITE, ResourceCompat.getColor(getContext(), ColorIds.theme)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot is drawn after the text, so it sits on top of it.
        if (isSelected()) {
            // Centring at height minus radius puts the dot's lower edge exactly on the view's
            // bottom edge.
            canvas.drawCircle(getWidth() / 2f, getHeight() - radius, radius, paint);
        }
    }
}
