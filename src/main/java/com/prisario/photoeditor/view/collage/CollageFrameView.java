/*
 * Draws the selected frame over the collage by laying the frame drawable out at its native size
 * and scaling the canvas down to the view. setFrame redraws and posts a FrameChangedEvent on the
 * default EventBus, and a null frame draws nothing.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import org.greenrobot.eventbus.EventBus;
import events.FrameChangedEvent;
import frame.FrameBeanHelper;

public class CollageFrameView extends View {
    private FrameBean.Frame frame;

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frame != null) {
            Drawable drawable = FrameBeanHelper.getFrameDrawable(getContext(), frame);
            int[] size = FrameBeanHelper.getFrameSizes(getContext(), frame);
            float scale;
            // The scale matches the axis on which the view is relatively shorter. Example: view
            // 500x1000 and frame 1000x1000 give scale 2, bounds 1000x2000 and a canvas scale of
            // 0.5, so the frame fills 500x1000 with its native width of 1000.
            if (((float) getWidth()) / getHeight() > ((float) size[0]) / size[1]) {
                scale = (float) size[1] / getHeight();
            } else {
                scale = (float) size[0] / getWidth();
            }
            drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
        EventBus.getDefault().post(new FrameChangedEvent());
    }
}
