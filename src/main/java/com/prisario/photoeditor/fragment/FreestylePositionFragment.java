/*
 * Moves and scales the freestyle editor's current photo from a row of buttons. Each click reads
 * the photo's layout and the canvas size from the activity. Fit and fill clear the rotation,
 * centre the photo and scale it by the canvas-to-box ratio. The edge and centre buttons shift the
 * photo by the gap between its bounding box and the canvas. The canvas is then told the item
 * changed; Done only goes back.
 */
package com.prisario.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import collage.FreestyleLayout;

/**
 * Position tool for the selected freestyle photo: fit it in or make it fill the collage, or align
 * it to an edge or the centre. Shown over the editor; Done (or back) closes it.
 */
public class FreestylePositionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every id here must exist in the layout, since onBindView sets the listener on each one
     * without a null check.
     */
    private static final int[] BUTTONS = {R.id.positionFit, R.id.positionFill, R.id.positionLeft,
            R.id.positionCenterHorizontal, R.id.positionRight, R.id.positionTop, R.id.positionCenterVertical,
            R.id.positionBottom, R.id.positionDone};

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_freestyle_position;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        for (int id : BUTTONS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positionDone) {
            mActivity.onBackPressed();
            return;
        }
        FreeStyleView freeStyleView = ((FreestyleActivity) mActivity).mFreeStyleView;
        FreestyleLayout layout = freeStyleView.getCurrentLayout();
        int width = freeStyleView.getWidth();
        int height = freeStyleView.getHeight();
        // Nothing happens until a photo is selected and the canvas has been measured.
        if (layout == null || width <= 0 || height <= 0) {
            return;
        }
        if (id == R.id.positionFit || id == R.id.positionFill) {
            // Rotation is cleared first, so the box measured below is that of the unrotated photo.
            layout.setRotation(0);
            layout.setCenter(0.5f, 0.5f);
            float[] bounds = getBounds(layout);
            if (bounds == null) {
                return;
            }
            float scaleX = width / (bounds[2] - bounds[0]);
            float scaleY = height / (bounds[3] - bounds[1]);
            // Fit takes the smaller factor so the whole box fits, and fill takes the larger so the
            // box covers the canvas. A 500x200 box on a 1000x800 canvas gives factors 2 and 4, so
            // fit scales the size by 2 and fill by 4.
            layout.setSize(layout.getSize() * (id == R.id.positionFit ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY)));
        } else {
            float[] bounds = getBounds(layout);
            if (bounds == null) {
                return;
            }
            float dx = 0;
            float dy = 0;
            if (id == R.id.positionLeft) {
                dx = -bounds[0];
            } else if (id == R.id.positionCenterHorizontal) {
                // Moves the box's middle onto the canvas middle. A box from 100 to 300 on a width
                // of 1000 gives 500 - 200 = 300.
                dx = width / 2f - (bounds[0] + bounds[2]) / 2;
            } else if (id == R.id.positionRight) {
                dx = width - bounds[2];
            } else if (id == R.id.positionTop) {
                dy = -bounds[1];
            } else if (id == R.id.positionCenterVertical) {
                dy = height / 2f - (bounds[1] + bounds[3]) / 2;
            } else if (id == R.id.positionBottom) {
                dy = height - bounds[3];
            }
            // Each button sets only one of dx and dy, so the other axis keeps its place.
            layout.translate(dx, dy);
        }
        freeStyleView.notifyItemUpdated();
    }

    /**
     * The photo's bounding box (border included) in canvas px: {left, top, right, bottom}.
     */
    private static float[] getBounds(FreestyleLayout layout) {
        float[] points = layout.getBoundPoints();
        if (points == null) {
            return null;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        // Starts from -Float.MAX_VALUE rather than Float.MIN_VALUE, the smallest positive float,
        // so boxes lying left of or above zero still get their true maximum.
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        // Points come as x, y pairs. The x values set left and right, and the y values set top and
        // bottom.
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        return new float[]{left, top, right, bottom};
    }
}
