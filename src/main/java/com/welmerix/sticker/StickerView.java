/*
 * Layers three full-size child views so that stickers can be placed over an image and edited.
 * BackgroundView draws the image and an optional frame under a fit-center matrix followed by a
 * user zoom/pan matrix. ForegroundView draws the stickers and moves, scales, rotates or erases
 * them, and GuideView draws the selection outline, snap guides and handle icons and routes drags
 * that start on a handle. FrameLayout offers a down event to the last-added child first, so
 * GuideView sees it before ForegroundView, which sees it before BackgroundView, and each layer
 * claims the gesture only in its own values of the shared currentMode. A sticker matrix maps
 * sticker-local points into the space that BackgroundView's setMatrix then maps to the view, so
 * every hit test and drag converts through both matrices.
 */
package com.welmerix.sticker;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.math.MathUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DensityUtils;
import com.lb.library.LogUtil;
import com.welmerix.common.view.gesture.GestureView;

import effect.AdjustEffect;
import effect.Filter;
import executor.TaskExecutor;
import frame.FrameBeanHelper;
import iconevent.CopyIconEvent;
import iconevent.DeleteIconEvent;
import iconevent.EditIconEvent;
import iconevent.FlipIconEvent;
import iconevent.StretchIconEvent;
import iconevent.StretchSwitchIconEvent;
import iconevent.TextAdjustIconEvent;
import iconevent.ZoomIconEvent;
import mathutil.FloatCompare;
import mathutil.GeometryUtils;
import mathutil.MatrixUtils;
import stickermodel.Sticker;
import stickermodel.StickerIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerView extends FrameLayout {


    public static final int MAX_OVERLAY_STICKER_COUNT = 4;


    public static final int MAX_STICKER_COUNT = 25;

    private static final String TAG = "StickerView";
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 8f;
    /**
     * Values of currentMode, the one state shared by all three layers. Each layer's onDown and
     * onTouchEvent read it to decide whether to claim a gesture, and gesture-end callbacks usually
     * set it back to STEP_NONE.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_ICON = 1;
    private static final int STEP_CHOOSE = 2;
    private static final int STEP_MOVE_ZOOM_ROTATE = 3;
    private static final int STEP_ERASER = 4;
    private static final int STEP_CUTOUT = 5;
    private static final int STEP_BACKGROUND_CHOOSE = 6;
    private static final int STEP_BACKGROUND_ZOOM = 7;
    private int viewWidth, viewHeight;
    /**
     * Set on the canvas in each onDraw, it adds anti-aliasing and bitmap filtering to every paint
     * drawn through that canvas.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Draw order: index 0 is drawn first and the last element on top. Hit tests walk from the end,
     * and selecting a sticker moves it to the end.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> currentStickerIcons = new ArrayList<>();
    private StickerIcon currentIcon;
    private int currentMode = STEP_NONE;
    /**
     * Four corners of a sticker's bounds as x,y pairs in view space. onStretching and
     * GuideView.onDraw both overwrite this scratch array before reading it, and the border size
     * helpers read what onDraw last wrote.
     */
    private final float[] borderMappedBounds = new float[8];
    private final PointF centerMappedPoint = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * Scratch matrix used by onStretching, createImageBitmap and GuideView.onDraw. Each of them
     * sets it before use, so it carries nothing from one call to the next.
     */
    private final Matrix tempMatrix = new Matrix();
    private final float[] tempPoints = new float[8];
    private final PointF tempPoint = new PointF();
    private StickerIconEventListener stickerIconEventListener;
    private boolean stretchPro;
    private boolean hideCurrentTextSticker;
    /**
     * Selected sticker; null means nothing is selected and GuideView draws nothing. Hit tests only
     * take it from the stickers list, but setCurrentSticker accepts any value.
     */
    private Sticker currentSticker;
    /**
     * Set during sticker drags and zooms and cleared when the gesture ends; GuideView draws
     * centering guides only while it is true.
     */
    private boolean showGuideLine;
    /**
     * Gate for background pan and zoom, checked in BackgroundView.onTouchEvent before anything
     * else.
     */
    private boolean canScaleBg = true;
    private final BackgroundView backgroundView;
    private final ForegroundView foregroundView;
    private final GuideView guideView;
    private final Random random;
    /**
     * Starts as a base instance rather than null. setStickerViewListener may replace it with null,
     * which is why every call site checks it first.
     */
    private StickerViewListener stickerViewListener = new StickerViewListener();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before GuideView is built, because GuideView's constructor hands this
        // listener to each icon event.
        stickerIconEventListener = new StickerIconEventHandler(context);
        backgroundView = new BackgroundView(context);
        foregroundView = new ForegroundView(context);
        guideView = new GuideView(context);
        // Added bottom to top: later children draw over earlier ones and are offered touches
        // first, so GuideView gets first refusal, then ForegroundView, then BackgroundView.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        random = new Random();
    }

    /**
     * Centers the sticker in BackgroundView's unzoomed image rectangle and scales bitmap stickers
     * so their limiting side is a third of that rectangle. Every sticker after the first gets a
     * random offset. The new sticker is then selected, appended on top and reported to the
     * listener.
     */
    private void addStickerImmediately(final Sticker sticker) {
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        RectF range = backgroundView.getDefaultRange();
        sticker.getMatrix().setTranslate(range.left + (range.width() - width) / 2, range.top + (range.height() - height) / 2);
        if (sticker instanceof BitmapSticker) {
            float scale;
            // Comparing aspect ratios picks the limiting axis. Example: a 900x600 range (ratio
            // 1.5) and a 300x300 bitmap (ratio 1.0) make the range relatively wider, so scale =
            // 600 / 300 / 3 ≈ 0.667 and the sticker ends up 200 px tall.
            if (range.width() / range.height() > width / (float) height) {
                scale = range.height() / height / 3;
            } else {
                scale = range.width() / width / 3;
            }
            sticker.getMatrix().postScale(scale, scale, range.centerX(), range.centerY());
        }
        if (!stickers.isEmpty()) {
            // The random offset lies in [-r/2, r/2) on each axis, with r half of the range's
            // shorter side. For a 900x600 range r is 300, so the sticker lands up to 150 px from
            // center. nextInt needs a positive bound, so the shorter side must be at least 2 px
            // here.
            float r = Math.min(range.width(), range.height()) * 0.5f;
            int x = random.nextInt((int) r);
            int y = random.nextInt((int) r);
            sticker.getMatrix().postTranslate(x - r / 2, y - r / 2);
        }
        currentSticker = sticker;
        stickers.add(sticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Shifts an already built copy by 20 dp on each axis, reversing the direction on an axis where
     * its mapped center would pass the view's width or height. It then selects the copy and puts
     * it on top. Unlike addSticker, it does not wait for layout and does not recenter the sticker.
     */
    public void addCopySticker(final Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float offset = DensityUtils.dp2px(getContext(), 20);
        float tX = center.x + offset > getWidth() ? -offset : offset;
        float tY = center.y + offset > getHeight() ? -offset : offset;
        sticker.getMatrix().postTranslate(tX, tY);
        currentSticker = sticker;
        stickers.add(sticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Because placement may be deferred, getCurrentSticker does not return the new sticker until
     * the posted runnable has run.
     */
    public void addSticker(final Sticker sticker) {
        // Placement reads BackgroundView's default range. When ViewCompat.isLaidOut(this) is false,
        // placement is posted to run later on the UI thread.
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
    }

    /**
     * Appends the stickers as they are: no placement, no change of selection and no onStickerAdded
     * callbacks.
     */
    public void addStickers(List<Sticker> list) {
        stickers.addAll(list);
        invalidate();
    }

    /**
     * Mirrors the sticker about its own center in sticker-local coordinates through preScale, so
     * the flip follows the sticker's rotation. Direction 0 mirrors x and 1 mirrors y. Any other
     * value leaves the matrix unchanged but still fires both listener callbacks.
     */
    public void flip(Sticker sticker, int direction) {
        if (sticker != null) {
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipStart(sticker);
            }
            PointF center = sticker.getCenterPoint();
            if (direction == 0) {
                sticker.getMatrix().preScale(-1, 1, center.x, center.y);
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            }
            if (direction == 1) {
                sticker.getMatrix().preScale(1, -1, center.x, center.y);
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
            }
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipped(sticker);
            }
            invalidate();
        }
    }

    /**
     * Counts BitmapSticker instances only; getStickerCount counts the DrawableSticker and
     * TextSticker ones.
     */
    public int getBitmapStickerCount() {
        int cnt = 0;
        for (Sticker s : stickers) {
            if (s instanceof BitmapSticker) {
                cnt++;
            }
        }
        return cnt;
    }

    public BitmapSticker getCurrentBitmapSticker() {
        if (currentSticker instanceof BitmapSticker) {
            return (BitmapSticker) currentSticker;
        } else {
            return null;
        }
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public TextSticker getCurrentTextSticker() {
        if (currentSticker instanceof TextSticker) {
            return (TextSticker) currentSticker;
        } else {
            return null;
        }
    }

    public FrameBean.Frame getFrame() {
        return backgroundView.getFrame();
    }

    public int getPaintWidthProgress() {
        return foregroundView.getPaintWidthProgress();
    }

    public int getStickerCount() {
        int cnt = 0;
        for (Sticker s : stickers) {
            if (s instanceof DrawableSticker || s instanceof TextSticker) {
                cnt++;
            }
        }
        return cnt;
    }

    public StickerViewListener getStickerViewListener() {
        return stickerViewListener;
    }

    /**
     * Writes into pf the sticker-local position of the view point held in out. The array built
     * from pf receives the result and the one built from out is the input, matching the (dst, src)
     * order of the array overload.
     */
    private void getInvertPoints(Sticker s, PointF pf, PointF out) {
        float[] src = {pf.x, pf.y};
        float[] dst = {out.x, out.y};
        getInvertPoints(s, src, dst);
        pf.set(src[0], src[1]);
    }

    /**
     * Maps a view point to sticker-local space: first it undoes BackgroundView's zoom/pan through
     * setInvertMatrix, then the sticker's own matrix. A new Matrix is allocated on each call.
     */
    private void getInvertPoints(Sticker s, float[] dst, float[] src) {
        Matrix invertMatrix = new Matrix(); // the matrix to mapping view to sticker

        invertMatrix.set(backgroundView.getSetInvertMatrix());
        invertMatrix.postConcat(s.getInvertMatrix());
        invertMatrix.mapPoints(dst, src);
    }

    /**
     * Writes into pf the view position of the sticker-local point held in out, with the same
     * argument order as getInvertPoints.
     */
    private void getMappedPoints(Sticker s, PointF pf, PointF out) {
        float[] src = {pf.x, pf.y};
        float[] dst = {out.x, out.y};
        getMappedPoints(s, src, dst);
        pf.set(src[0], src[1]);

    }

    /**
     * Maps a sticker-local point to the view: the sticker matrix first, then setMatrix, the
     * inverse of getInvertPoints. defaultMatrix plays no part, because stickers are positioned
     * directly in view space under setMatrix.
     */
    private void getMappedPoints(Sticker sticker, float[] dst, float[] src) {
        Matrix mappedMatrix = new Matrix(); // the matrix to mapping sticker to view

        mappedMatrix.set(sticker.getMatrix());
        mappedMatrix.postConcat(backgroundView.getSetMatrix());
        mappedMatrix.mapPoints(dst, src);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Repaints the three child layers instead of calling super, so this container itself is not
     * invalidated by the method.
     */
    @Override
    public void invalidate() {
        backgroundView.invalidate();
        foregroundView.invalidate();
        guideView.invalidate();
    }

    /**
     * Records the size that BackgroundView's fit-center math, its spring-back clamping and
     * createImageBitmap use as the view dimensions.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Toggles stretching on the selected bitmap sticker; onStretching ignores drags while it is
     * off.
     */
    public void onStretchSwitch() {
        if (currentSticker instanceof BitmapSticker) {
            ((BitmapSticker) currentSticker).setStretchEnabled(!((BitmapSticker) currentSticker).isStretchEnabled());
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Applies a stretch handle drag to the selected bitmap sticker when stretching is enabled.
     * Handles whose getGravity is below 4 move one edge by the finger's movement in sticker-local
     * units, and handles 4 to 7 pin one corner to the finger in view space. In both cases
     * setPolyToPoly builds a map from the old four corners to the new ones, which is folded into
     * the sticker matrix. currentIcon must be set, as it is while GuideView routes a handle drag.
     */
    public void onStretching(float currentX, float currentY) {
        if (currentSticker instanceof BitmapSticker) {
            if (!((BitmapSticker) currentSticker).isStretchEnabled()) return;
            if (currentIcon.getGravity() < 4) {
                float[] oldPoints = currentSticker.getBoundPoints();
                float[] points = new float[8];
                float[] lastMappedPoint = new float[2];
                float[] currentMappedPoint = new float[2];
                // The previous touch (GuideView's last point) and the current one are both taken
                // into sticker-local space, so dx and dy follow the sticker's own rotation and
                // zoom.
                getInvertPoints(currentSticker, lastMappedPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
                getInvertPoints(currentSticker, currentMappedPoint, new float[]{currentX, currentY});
                float dx = currentMappedPoint[0] - lastMappedPoint[0];
                float dy = currentMappedPoint[1] - lastMappedPoint[1];
                // Bound points are four x,y corners, numbered 0 to 3. Gravity 0 shifts the x of
                // corners 0 and 3, gravity 1 the y of corners 0 and 1, gravity 2 the x of corners
                // 1 and 2, and gravity 3 the y of corners 2 and 3. Both moving coordinates take
                // the first corner's value plus the delta, which keeps the edge straight. Example:
                // that edge at x 0, width 100 and dx -10 give x -10, a 1.1x stretch with the
                // opposite edge fixed.
                if (currentIcon.getGravity() == 0) {
                    points[0] = oldPoints[0] + dx;
                    points[1] = oldPoints[1];
                    points[2] = oldPoints[2];
                    points[3] = oldPoints[3];
                    points[4] = oldPoints[4];
                    points[5] = oldPoints[5];
                    points[6] = oldPoints[0] + dx;
                    points[7] = oldPoints[7];
                } else if (currentIcon.getGravity() == 1) {
                    points[0] = oldPoints[0];
                    points[1] = oldPoints[1] + dy;
                    points[2] = oldPoints[2];
                    points[3] = oldPoints[1] + dy;
                    points[4] = oldPoints[4];
                    points[5] = oldPoints[5];
                    points[6] = oldPoints[6];
                    points[7] = oldPoints[7];
                } else if (currentIcon.getGravity() == 2) {
                    points[0] = oldPoints[0];
                    points[1] = oldPoints[1];
                    points[2] = oldPoints[2] + dx;
                    points[3] = oldPoints[3];
                    points[4] = oldPoints[2] + dx;
                    points[5] = oldPoints[5];
                    points[6] = oldPoints[6];
                    points[7] = oldPoints[7];
                } else if (currentIcon.getGravity() == 3) {
                    points[0] = oldPoints[0];
                    points[1] = oldPoints[1];
                    points[2] = oldPoints[2];
                    points[3] = oldPoints[3];
                    points[4] = oldPoints[4];
                    points[5] = oldPoints[5] + dy;
                    points[6] = oldPoints[6];
                    points[7] = oldPoints[5] + dy;
                }
                // preConcat applies the edge map in sticker-local space before the existing
                // matrix, which is why the deltas were measured in local units.
                tempMatrix.setPolyToPoly(oldPoints, 0, points, 0, 4);
                currentSticker.getMatrix().preConcat(tempMatrix);
            } else {
                // Corner handles work in view space: the mapped corners are copied and the grabbed
                // one is replaced by the raw touch. Gravity 4 moves corner 0, 5 moves corner 1, 7
                // moves corner 2 and 6 moves corner 3.
                getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundPoints());
                float[] points = new float[8];
                if (currentIcon.getGravity() == 4) {
                    points[0] = currentX;
                    points[1] = currentY;
                    points[2] = borderMappedBounds[2];
                    points[3] = borderMappedBounds[3];
                    points[4] = borderMappedBounds[4];
                    points[5] = borderMappedBounds[5];
                    points[6] = borderMappedBounds[6];
                    points[7] = borderMappedBounds[7];
                } else if (currentIcon.getGravity() == 5) {
                    points[0] = borderMappedBounds[0];
                    points[1] = borderMappedBounds[1];
                    points[2] = currentX;
                    points[3] = currentY;
                    points[4] = borderMappedBounds[4];
                    points[5] = borderMappedBounds[5];
                    points[6] = borderMappedBounds[6];
                    points[7] = borderMappedBounds[7];
                } else if (currentIcon.getGravity() == 7) {
                    points[0] = borderMappedBounds[0];
                    points[1] = borderMappedBounds[1];
                    points[2] = borderMappedBounds[2];
                    points[3] = borderMappedBounds[3];
                    points[4] = currentX;
                    points[5] = currentY;
                    points[6] = borderMappedBounds[6];
                    points[7] = borderMappedBounds[7];
                } else if (currentIcon.getGravity() == 6) {
                    points[0] = borderMappedBounds[0];
                    points[1] = borderMappedBounds[1];
                    points[2] = borderMappedBounds[2];
                    points[3] = borderMappedBounds[3];
                    points[4] = borderMappedBounds[4];
                    points[5] = borderMappedBounds[5];
                    points[6] = currentX;
                    points[7] = currentY;
                }
                tempMatrix.setPolyToPoly(borderMappedBounds, 0, points, 0, 4);
                // The map is in view space; setMatrix moves it into the sticker matrix's space.
                tempMatrix.preConcat(backgroundView.getSetMatrix());
                // With S = setMatrix, M the sticker matrix and P the view-space map, the new
                // sticker matrix is S⁻¹·P·S·M. Its view mapping S·S⁻¹·P·S·M reduces to P·S·M, so
                // the grabbed corner sits exactly under the finger.
                tempMatrix.postConcat(backgroundView.getSetInvertMatrix());
                currentSticker.getMatrix().postConcat(tempMatrix);
            }
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Widens or narrows the selected text sticker by a ratio of two distances from its local
     * center to the edge through corners 1 and 2: the distance before and after that edge is
     * shifted by the local drag. Example: the edge sits 50 from the center and a drag moves it 10
     * further out, giving scaleWidth(60 / 50 = 1.2). The ratio divides by the old distance, so the
     * edge must not pass through the center.
     */
    public void onTextAdjusting(float currentX, float currentY) {
        if (currentSticker instanceof TextSticker) {
            PointF center = currentSticker.getCenterPoint();
            float[] dst = currentSticker.getBoundPoints();
            float oldLen = GeometryUtils.distanceToLine(center.x, center.y, dst[2], dst[3], dst[4], dst[5]);
            float[] lastMappedPoint = new float[2];
            float[] currentMappedPoint = new float[2];
            getInvertPoints(currentSticker, lastMappedPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
            getInvertPoints(currentSticker, currentMappedPoint, new float[]{currentX, currentY});
            float dx = currentMappedPoint[0] - lastMappedPoint[0];
            float dy = currentMappedPoint[1] - lastMappedPoint[1];
            float newLen = GeometryUtils.distanceToLine(center.x, center.y, dst[2] + dx, dst[3] + dy, dst[4] + dx, dst[5] + dy);
            ((TextSticker) currentSticker).scaleWidth(newLen / oldLen);
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Handle-driven zoom: GeometryUtils derives a scale and a rotation from the sticker's
     * view-space center, the previous touch and the current touch. Both are applied through
     * ForegroundView, so the same scale clamping and right-angle snapping as a pinch take effect.
     * currentSticker must be non-null.
     */
    public void onZooming(float currentX, float currentY) {
        showGuideLine = true;
        getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());
        currentSticker.getMappedMidPoint(midPoint);

        float scale = GeometryUtils.getScale(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, currentX, currentY);
        float r = GeometryUtils.getRotation(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, currentX, currentY);

        foregroundView.setCurrentStickerScale(scale, midPoint.x, midPoint.y);
        foregroundView.setCurrentStickerRotate(r, midPoint.x, midPoint.y);

        foregroundView.invalidate();
        guideView.invalidate();
    }

    /**
     * Reloads the sticker bitmap with its current load options on TaskExecutor, because Glide's
     * get() blocks until the result is ready. The repaint and processing(false) are posted back to
     * the UI thread, so processing(true) and processing(false) bracket the whole reload.
     */
    public void refreshSticker(final BaseActivity activity, final BitmapSticker sticker) {
        activity.processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Mode 0 re-appends the sticker at the top of the draw order, mode 1 removes it, and mode 2
     * replaces its matrix. Every mode clears the selection and repaints, and none notifies
     * stickerViewListener.
     */
    public void restore(Sticker sticker, int mode, Matrix matrix) {
        if (mode == 0 && sticker != null) {
            stickers.add(sticker);
        } else if (mode == 1) {
            stickers.remove(sticker);
        } else if (mode == 2 && sticker != null && matrix != null) {
            sticker.setMatrix(matrix);
        }
        currentSticker = null;
        invalidate();
    }

    /**
     * Notifies the listener before removal, so the callback still finds the sticker in the list.
     * The selection is cleared only if the removed sticker was selected.
     */
    public void remove(Sticker sticker) {
        if (sticker != null && stickers.contains(sticker)) {
            if (stickerViewListener != null) {
                stickerViewListener.onStickerRemoved(sticker);
            }
            stickers.remove(sticker);
            if (currentSticker == sticker) {
                currentSticker = null;
            }
            invalidate();
        }
    }

    /**
     * The effect is applied to the sticker on the calling thread, then the bitmap is reloaded off
     * the UI thread as in refreshSticker. setFilter and setGlitchFilter follow the same sequence.
     */
    public void setAdjustFilter(final BaseActivity activity, final BitmapSticker sticker, AdjustEffect filter) {
        activity.processing(true);
        sticker.applyAdjustFilter(activity, filter);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    public void setCanScaleBg(boolean enable) {
        canScaleBg = enable;
    }

    /**
     * Does not reorder the list or notify the listener.
     */
    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Cutout and eraser share currentMode, so turning either one off returns to STEP_NONE even if
     * the other mode was active.
     */
    public void setCutout(boolean cutout) {
        currentMode = cutout ? STEP_CUTOUT : STEP_NONE;
        invalidate();
    }

    public void setEraser(boolean eraser) {
        currentMode = eraser ? STEP_ERASER : STEP_NONE;
        invalidate();
    }

    public void setEraserType(int type) {
        foregroundView.setEraserType(type);
    }

    public void setFilter(final BaseActivity activity, final BitmapSticker sticker, final Filter filter, final int intensity) {
        activity.processing(true);
        sticker.applyFilter(activity, filter, intensity);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    public void setFrame(FrameBean.Frame frame) {
        backgroundView.setFrame(frame);
    }

    public void setGlitchFilter(final BaseActivity activity, final BitmapSticker sticker, Filter filter) {
        activity.processing(true);
        sticker.applyGlitchFilter(activity, filter);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, sticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Hides the selected text sticker together with its outline and handles while other stickers
     * still draw, so only the two top layers are repainted.
     */
    public void setHideCurrentTextSticker(boolean hideCurrentTextSticker) {
        this.hideCurrentTextSticker = hideCurrentTextSticker;
        foregroundView.invalidate();
        guideView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    public void setPaintWidthProgress(int progress) {
        foregroundView.setPaintWidthProgress(progress);
    }

    public void setStickerIconEventListener(StickerIconEventListener listener) {
        stickerIconEventListener = listener;
        // The icon events were built with the old listener, so each one is re-pointed as well as
        // the field.
        guideView.setIconEventListener(listener);
    }

    public void setStickerViewListener(StickerViewListener listener) {
        stickerViewListener = listener;
    }

    /**
     * Makes bitmap stickers whose type is not 0 show corner stretch handles only (see
     * setCurrentStickerIcons).
     */
    public void setStretchPro(boolean stretchPro) {
        this.stretchPro = stretchPro;
        invalidate();
    }

    /**
     * Runs on the calling thread and blocks until Glide finishes, so the callers shown run it on a
     * worker thread. The disk cache is skipped so the sticker's current load option is applied to
     * the source each time, and the request asks for 640x640. On failure the stack trace is
     * printed and the old bitmap is kept.
     */
    public void updateBitmap(BaseActivity activity, BitmapSticker sticker) {
        if (sticker == null) {
            return;
        }
        try {
            sticker.setBitmap(Glide.with(activity).asBitmap().load(sticker.getSource()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(sticker.getLoadOption()).override(640, 640).submit().get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the background image and the stickers at the image's own pixel size, without the
     * user's zoom/pan and without the GuideView overlay. Returns null when no image is set.
     */
    public Bitmap createImageBitmap(boolean whiteBackground) {
        Bitmap bitmap = backgroundView.getImageBitmap();
        if (bitmap == null) return null;
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        if (whiteBackground) {
            canvas.drawColor(Color.WHITE);
        }
        // Maps view coordinates onto the image: a translate centers the view inside the bitmap,
        // then a scale about the bitmap center, by the image-to-view ratio on the limiting axis,
        // undoes the fit-center shrink. Example: a 2000x1000 image in a 1000x1000 view gives scale
        // 2, rw 500 and rh 0, and the image's on-screen top edge at view y 250 maps to 500 + (250
        // - 500) × 2 = 0.
        int w = bitmap.getWidth(), h = bitmap.getHeight();

        float rw = (w - viewWidth) / 2f;
        float rh = (h - viewHeight) / 2f;
        float scale;
        if (w / (float) h >= viewWidth / (float) viewHeight) {
            scale = w / (float) viewWidth;
        } else {
            scale = h / (float) viewHeight;
        }
        tempMatrix.setTranslate(rw, rh);
        tempMatrix.postScale(scale, scale, w / 2f, h / 2f);
        canvas.concat(tempMatrix);

        // setMatrix is swapped for identity so the user's zoom/pan is not baked into the output.
        // setSetMatrix stores the reference, so the saved object goes back unchanged, and
        // displayRange is recomputed on both swaps.
        Matrix savedSetMatrix = backgroundView.getSetMatrix();
        backgroundView.setSetMatrix(new Matrix());
        backgroundView.draw(canvas);
        foregroundView.draw(canvas);
        backgroundView.setSetMatrix(savedSetMatrix);
        return resultBitmap;
    }

    /**
     * Draws the base image and frame and handles pan and pinch of the whole canvas. displayMatrix
     * is always defaultMatrix followed by setMatrix, and every handler that edits setMatrix
     * rebuilds it and calls setBitmapRect. When a gesture ends, the 150 ms animator clamps or
     * centers the image if it is zoomed in, or eases it back to no zoom if it is zoomed out.
     */
    public class BackgroundView extends GestureView implements ValueAnimator.AnimatorUpdateListener {

        private Bitmap imageBitmap;
        private FrameBean.Frame frame;
        private Drawable frameDrawable;
        private int[] frameDrawableSizes;
        private final Matrix frameDrawableMatrix = new Matrix();
        /**
         * Fit-center transform from image pixels to view pixels; it depends only on the image size
         * and the view size.
         */
        private Matrix defaultMatrix = new Matrix();
        /**
         * User pan/zoom in view space. The image uses it after defaultMatrix, and stickers and the
         * frame use it as their canvas transform; identity means unzoomed.
         */
        private Matrix setMatrix = new Matrix();
        private Matrix displayMatrix = new Matrix();
        /**
         * Image rectangle in view space without and with setMatrix; both fall back to the whole
         * view when there is no image.
         */
        private RectF defaultRange = new RectF();
        private RectF displayRange = new RectF();
        private Matrix setInvertMatrix = new Matrix();
        private Paint bitmapPaint;
        private ValueAnimator mZoomAnimator;
        /**
         * Pivot for animated scale steps: the last pinch center, or the origin when zooming out.
         */
        private float scaleCenterX, scaleCenterY;

        public BackgroundView(Context context) {
            super(context);
            setLongClickEnabled(false);
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setDither(true);
            mZoomAnimator = ValueAnimator.ofFloat();
            mZoomAnimator.setDuration(150);
            mZoomAnimator.addUpdateListener(this);
        }

        @Override
        public void onClick() {
            currentMode = STEP_NONE;
        }

        /**
         * A double tap drops all user zoom/pan at once, cancelling any spring-back first so it
         * cannot reapply a partial transform.
         */
        @Override
        public void onDoubleClick() {
            currentMode = STEP_NONE;
            if (mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }
            setMatrix.reset();
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * Claims the gesture only when an image exists. With no image the mode is left untouched
         * and the touch is not taken.
         */
        @Override
        public boolean onDown(boolean isSecondPointer, float x, float y) {
            if (imageBitmap != null) {
                currentMode = STEP_BACKGROUND_CHOOSE;
            }
            return currentMode == STEP_BACKGROUND_CHOOSE;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);
            if (imageBitmap != null) {
                canvas.drawBitmap(imageBitmap, displayMatrix, bitmapPaint);

                // Fits the frame drawable to defaultRange. The bounds are set in frame pixel
                // units, a scale of 1/frameScale about their top-left stretches them over the
                // range, and setMatrix then follows the image zoom. Example: a range 900x600 at
                // (0,100) and a 300x300 frame make the range wider, so frameScale = 300 / 600 =
                // 0.5, the bounds are (0,100)-(450,400) and scaling by 2 gives (0,100)-(900,700).
                if (frame != null && frameDrawable != null && frameDrawableSizes != null) {
                    float dst = defaultRange.width()/defaultRange.height();
                    float frameScale;
                    float src = frameDrawableSizes[0]/(float) frameDrawableSizes[1];

                    boolean limitWidth = dst > src;
                    if (limitWidth) {
                        frameScale =  frameDrawableSizes[1] / defaultRange.height();
                    } else {
                        frameScale =  frameDrawableSizes[0] / defaultRange.width();
                    }
                    float scale =  1 / frameScale;
                    frameDrawable.setBounds((int) defaultRange.left, (int) defaultRange.top, (int) (defaultRange.left + frameScale * defaultRange.width() +0.5f), (int) (defaultRange.top + frameScale * defaultRange.height() + 0.5f));
                    canvas.save();
                    frameDrawableMatrix.setScale(scale, scale,frameDrawable.getBounds().left, frameDrawable.getBounds().top);
                    frameDrawableMatrix.postConcat(setMatrix);
                    canvas.concat(frameDrawableMatrix);
                    frameDrawable.draw(canvas);
                    canvas.restore();

                }
            }
        }

        @Override
        public void onMove(float dx, float dy, float distanceX, float distanceY, float x, float y) {
            // A pan moves setMatrix in view pixels; positions outside the allowed range are
            // corrected only when the gesture ends.
            setMatrix.postTranslate(dx, dy);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        @Override
        public void onMoveEnd() {
            currentMode = STEP_NONE;
            if (imageBitmap != null) {
                // Clamping depends on the overall zoom: at 1 or more the edges snap back, below 1
                // the zoom is undone entirely.
                float scale = MatrixUtils.getScale(setMatrix);
                if (scale >= 1f) {
                    onZoomIn();
                } else {
                    onZoomOut(scale);
                }
            }
        }

        /**
         * Only the scale of a pinch is applied; the rotation r is ignored for the background.
         */
        @Override
        public void onScaleRotate(float s, float r, float centerX, float centerY) {
            currentMode = STEP_BACKGROUND_ZOOM;
            scaleCenterX = centerX;
            scaleCenterY = centerY;
            setMatrix.postScale(s, s, centerX, centerY);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        @Override
        public void onScaleRotateEnd() {
            currentMode = STEP_NONE;
            if (imageBitmap != null) {
                float scale = MatrixUtils.getScale(setMatrix);
                if (scale >= 1f) {
                    onZoomIn();
                } else {
                    onZoomOut(scale);
                }
            }
        }

        /**
         * Recomputes the fit-center range, then rescales every sticker so it keeps its offset from
         * the range center and its size relative to the range's shorter side.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float oldWidth = defaultRange.width();
            float oldHeight = defaultRange.height();
            float oldRectX = defaultRange.centerX();
            float oldRectY = defaultRange.centerY();
            setDefaultMatrix();
            float newWidth = defaultRange.width();
            float newHeight = defaultRange.height();
            float newRectX = defaultRange.centerX();
            float newRectY = defaultRange.centerY();
            for (Sticker sticker : stickers) {
                PointF mid = sticker.getMappedCenterPoint();
                float scale = Math.min(newWidth, newHeight) / Math.min(oldWidth, oldHeight);

                // Scaling about the sticker's own center and then translating by (mid -
                // oldCenter)·(scale - 1) + (newCenter - oldCenter) puts that center at newCenter +
                // (mid - oldCenter)·scale. Example: a 1000x500 range centered at (500,250) grows
                // to 2000x1000 centered at (1000,500), so scale is 2 and a sticker centered at
                // (600,250) moves to (1200,500).
                sticker.getMatrix().postScale(scale, scale, mid.x, mid.y);
                sticker.getMatrix().postTranslate((mid.x - oldRectX) * (scale - 1) + (newRectX - oldRectX), (mid.y - oldRectY) * (scale - 1) + (newRectY - oldRectY));
            }
        }

        /**
         * Works only when canScaleBg is true and an image is set. Events reach the detector only
         * in idle or background modes, and true is returned only while a background gesture is
         * active.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageBitmap != null && canScaleBg) {
                if (currentMode == STEP_NONE || currentMode == STEP_BACKGROUND_CHOOSE || currentMode == STEP_BACKGROUND_ZOOM) {
                    super.onTouchEvent(event);
                    backgroundView.invalidate();
                    foregroundView.invalidate();
                    guideView.invalidate();
                }
                return currentMode == STEP_BACKGROUND_CHOOSE || currentMode == STEP_BACKGROUND_ZOOM;
            }
            return false;
        }

        /**
         * Animated values are absolute targets. Each frame converts them into increments against
         * setMatrix's current scale and translation, so the update composes onto the existing
         * matrix. Example: current scale 0.8 and animated value 0.9 give postScale(1.125).
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object value;
            float scale = 0f;
            value = animation.getAnimatedValue("scale");
            if (value != null) {
                scale = (float) value;
                scale /= MatrixUtils.getScale(setMatrix);
                setMatrix.postScale(scale, scale, scaleCenterX, scaleCenterY);
            }

            float translateX = 0f;
            float translateY = 0f;
            float originalTranslateX = MatrixUtils.getTranslateX(setMatrix), newTranslateX;
            float originalTranslateY = MatrixUtils.getTranslateY(setMatrix), newTranslateY;
            value = animation.getAnimatedValue("translateX");
            if (value != null) {
                newTranslateX = (float) value;
                translateX = newTranslateX - originalTranslateX;
            }
            value = animation.getAnimatedValue("translateY");
            if (value != null) {
                newTranslateY = (float) value;
                translateY = newTranslateY - originalTranslateY;
            }
            if (translateX != 0f || translateY != 0f) {
                setMatrix.postTranslate(translateX, translateY);
            }
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }

        /**
         * Works per axis: if the image is larger than the view and an edge has pulled inside, it
         * is translated by the gap so that edge meets the view edge; if the image fits, it is
         * centered. Example: in a 1000 px wide view, a display range of 100..1600 moves by -100 to
         * 0..1500, and a range of 300..1100 (800 wide) is centered at 100..900.
         */
        private void onZoomIn() {
            float translateX = MatrixUtils.getTranslateX(setMatrix), newTranslateX = translateX;
            float translateY = MatrixUtils.getTranslateY(setMatrix), newTranslateY = translateY;

            float currentWidth = displayRange.width();
            float currentHeight = displayRange.height();

            PropertyValuesHolder translateXHolder;
            PropertyValuesHolder translateYHolder;

            if (currentWidth > viewWidth) {
                if (displayRange.right < viewWidth) {
                    newTranslateX = translateX + viewWidth - displayRange.right;
                    translateXHolder = PropertyValuesHolder.ofFloat("translateX", translateX, newTranslateX);
                } else if (displayRange.left > 0) {
                    newTranslateX = translateX - displayRange.left;
                    translateXHolder = PropertyValuesHolder.ofFloat("translateX", translateX, newTranslateX);
                } else {
                    translateXHolder = null;
                }
            } else {
                newTranslateX = (viewWidth - currentWidth) / 2f;
                newTranslateX = translateX - (displayRange.left - newTranslateX);
                translateXHolder = PropertyValuesHolder.ofFloat("translateX", translateX, newTranslateX);
            }

            // The vertical branch tests the top gap before the bottom one, the reverse of the
            // horizontal order. When the image is taller than the view, at most one of the two
            // gaps can exist.
            if (currentHeight > viewHeight) {
                if (displayRange.top > 0) {
                    newTranslateY = translateY - displayRange.top;
                    translateYHolder = PropertyValuesHolder.ofFloat("translateY", translateY, newTranslateY);
                } else if (displayRange.bottom < viewHeight) {
                    newTranslateY = translateY + viewHeight - displayRange.bottom;
                    translateYHolder = PropertyValuesHolder.ofFloat("translateY", translateY, newTranslateY);
                } else {
                    translateYHolder = null;
                }
            } else {
                newTranslateY = (viewHeight - currentHeight) / 2f;
                newTranslateY = translateY - (displayRange.top - newTranslateY);
                translateYHolder = PropertyValuesHolder.ofFloat("translateY", translateY, newTranslateY);
            }
            startAnimation(null, translateXHolder, translateYHolder);
        }

        /**
         * Animates the scale from its current value back to 1 about the origin while driving both
         * translations to 0, which leaves setMatrix at identity when the animation ends.
         */
        private void onZoomOut(float scale) {
            float translateX = MatrixUtils.getTranslateX(setMatrix);
            float translateY = MatrixUtils.getTranslateY(setMatrix);

            PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", scale, 1f);
            PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translateX", translateX, 0f);
            PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translateY", translateY, 0f);
            scaleCenterX = scaleCenterY = 0f;

            startAnimation(scaleHolder, translateXHolder, translateYHolder);
        }

        /**
         * Fit-center: the image is scaled by the limiting axis and centered along the other.
         * Example: a 2000x1000 image in a 1000x1000 view has ratio 2 >= 1, so s = 0.5 and the
         * image is shifted down by (1000 - 500) / 2 = 250. Without an image only the ranges are
         * reset.
         */
        private void setDefaultMatrix() {
            if (imageBitmap != null) {
                int w = imageBitmap.getWidth(), h = imageBitmap.getHeight();
                float imageRatio = w / (float) h;
                float viewRatio = viewWidth / (float) viewHeight;
                defaultMatrix.reset();
                if (imageRatio >= viewRatio) {
                    float s = viewWidth / (float) w;
                    float trans = (viewHeight - viewWidth / imageRatio) / 2f;
                    defaultMatrix.postScale(s, s);
                    defaultMatrix.postTranslate(0, trans);
                } else {
                    float s = viewHeight / (float) h;
                    float trans = (viewWidth - viewHeight * imageRatio) / 2f;
                    defaultMatrix.postScale(s, s);
                    defaultMatrix.postTranslate(trans, 0);
                }
                displayMatrix.set(defaultMatrix);
                displayMatrix.postConcat(setMatrix);
            }
            setBitmapRect();
        }

        /**
         * Keeps defaultRange and displayRange in step with the two matrices. It must run after any
         * change to either matrix, because sticker placement, clipping, guides and spring-back all
         * read these rectangles.
         */
        private void setBitmapRect() {
            if (imageBitmap != null) {
                defaultRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                defaultMatrix.mapRect(defaultRange);
                displayRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                displayMatrix.mapRect(displayRange);
            } else {
                defaultRange.set(0, 0, viewWidth, viewHeight);
                displayRange.set(0, 0, viewWidth, viewHeight);
            }
        }

        /**
         * Cancels any running animation, then animates only the non-null properties;
         * onAnimationUpdate treats a missing property as no change.
         */
        private void startAnimation(PropertyValuesHolder scaleHolder, PropertyValuesHolder translateXHolder, PropertyValuesHolder translateYHolder) {
            if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }
            List<PropertyValuesHolder> holderList = new ArrayList<>();
            if (scaleHolder != null) {
                holderList.add(scaleHolder);
            }
            if (translateXHolder != null) {
                holderList.add(translateXHolder);
            }
            if (translateYHolder != null) {
                holderList.add(translateYHolder);
            }
            if (holderList.isEmpty()) {
                LogUtil.logMessage(TAG, "startAnimation:  no animation");
                return;
            }
            mZoomAnimator.setValues(holderList.toArray(new PropertyValuesHolder[0]));
            mZoomAnimator.start();

        }

        public RectF getDefaultRange() {
            return defaultRange;
        }

        public RectF getDisplayRange() {
            return displayRange;
        }

        public FrameBean.Frame getFrame() {
            return frame;
        }

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        /**
         * Recomputes the inverse into one shared matrix on every call, so the returned object
         * changes when the method is called again.
         */
        public Matrix getSetInvertMatrix() {
            MatrixUtils.invert(setMatrix, setInvertMatrix);
            return setInvertMatrix;
        }

        public Matrix getSetMatrix() {
            return setMatrix;
        }

        public void setFrame(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame != null) {
                frameDrawable = FrameBeanHelper.getFrameDrawable(getContext(), frame);
                frameDrawableSizes = FrameBeanHelper.getFrameSizes(getContext(), frame);
            } else {
                frameDrawable = null;
                frameDrawableSizes = null;
            }
            invalidate();
        }

        /**
         * A new image resets the user's zoom/pan and recomputes the fit-center matrix.
         */
        public void setImageBitmap(Bitmap bitmap) {
            imageBitmap = bitmap;
            setMatrix.reset();
            setDefaultMatrix();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }

        /**
         * Stores the given matrix itself, not a copy, so later pans and zooms modify the caller's
         * object.
         */
        public void setSetMatrix(Matrix matrix) {
            setMatrix = matrix;
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

    }

    /**
     * Draws the stickers clipped to the visible image and handles sticker gestures. A tap selects
     * a sticker and brings it to the front, a drag moves it with snapping to the center, and a
     * pinch scales and rotates it with clamping and snapping to right angles. In eraser or cutout
     * mode, strokes are passed to the sticker in its local coordinates.
     */
    public class ForegroundView extends GestureView {

        private Paint eraserPaint, restorePaint;
        private int eraserType = 0;
        private int paintMinWidth, paintMaxWidth;
        private int paintWidthProgress;
        /**
         * Movement accumulated while a sticker is held at a snap point. It stays put until the
         * total reaches 40 px or 10 degrees, then moves freely.
         */
        private float translationTempX, translationTempY, rotationTemp;
        private boolean isCurrentStickerChanged;
        private final boolean bringToFrontCurrentSticker = true;

        public ForegroundView(Context context) {
            super(context);
            setLongClickEnabled(false);
            eraserPaint = StickerManager.createEraserPaint(context);
            restorePaint = StickerManager.createRestorePaint(context);
            paintMinWidth = DensityUtils.dp2px(context, 8);
            paintMaxWidth = DensityUtils.dp2px(context, 50);
            // The starting width is the middle of the range: 8 + (50 - 8) × 0.5 = 29 dp.
            setPaintWidthProgress(50);
        }

        @Override
        public void onClick() {
            if (currentMode != STEP_ERASER && currentMode != STEP_CUTOUT) {
                showGuideLine = false;
                currentMode = STEP_NONE;
            }
        }

        /**
         * A double tap on a text sticker opens its editor. In eraser mode a double tap on a bitmap
         * sticker only deselects it and keeps the mode, and cutout mode ignores double taps.
         */
        @Override
        public void onDoubleClick() {
            if (currentSticker instanceof TextSticker) {
                if (stickerViewListener != null) {
                    stickerViewListener.onTextStickerEdit(currentSticker);
                }
            } else if (currentMode == STEP_ERASER) {
                if (currentSticker instanceof BitmapSticker) {
                    currentSticker = null;
                    foregroundView.invalidate();
                    guideView.invalidate();
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerUnselected();
                    }
                }
                return;
            } else if (currentMode == STEP_CUTOUT) {
                return;
            }
            showGuideLine = false;
            currentMode = STEP_NONE;
        }

        @Override
        public boolean onDown(boolean isSecondPointer, float x, float y) {
            // A second finger keeps an active selection, erase or cutout gesture. It turns an
            // existing selection into STEP_CHOOSE, so a pinch can start even if the first finger
            // missed the sticker.
            if (isSecondPointer) {
                if (currentMode == STEP_CUTOUT || currentMode == STEP_CHOOSE || currentMode == STEP_ERASER) {
                    return true;
                }
                if (currentSticker != null) {
                    currentMode = STEP_CHOOSE;
                }
                return currentMode == STEP_CHOOSE;
            }
            // In eraser mode a selected bitmap sticker keeps being erased. Otherwise the touch
            // picks the topmost sticker under it and accepts it only if it is a bitmap sticker.
            // eraserType 0 uses eraserPaint and any other value uses restorePaint.
            if (currentMode == STEP_ERASER) {
                if (currentSticker instanceof BitmapSticker) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
                } else {
                    currentSticker = findCurrentSticker(x, y);
                    if (currentSticker instanceof BitmapSticker) {
                        getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                        ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerSelected(currentSticker);
                        }
                        // Raises the newly picked sticker to the top, as selection does in normal
                        // mode.
                        stickers.remove(currentSticker);
                        stickers.add(currentSticker);

                    } else {
                        currentSticker = null;
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerUnselected();
                        }
                    }
                }
            } else if (currentMode == STEP_CUTOUT) {
                // Cutout never changes the selection; a touch erases only when a bitmap sticker is
                // already selected.
                if (currentSticker instanceof BitmapSticker) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, eraserType == 0 ? eraserPaint : restorePaint);
                }
            } else {
                // Normal mode selects whatever is under the finger, or clears the selection when
                // nothing is hit. isCurrentStickerChanged becomes true only when a sticker is hit
                // that differs from the previous selection.
                Sticker oldSticker = currentSticker;
                currentSticker = findCurrentSticker(x, y);
                isCurrentStickerChanged = currentSticker != null && !currentSticker.equals(oldSticker);
                if (currentSticker != null) {
                    currentMode = STEP_CHOOSE;
                    // Removing and re-adding moves the selected sticker to the end of the list, so
                    // it draws last and wins later hit tests.
                    stickers.remove(currentSticker);
                    stickers.add(currentSticker);
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerSelected(currentSticker);
                    }
                } else {
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerUnselected();
                    }
                }
            }
            return currentMode == STEP_ERASER || currentMode == STEP_CUTOUT || currentMode == STEP_CHOOSE;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);
            canvas.save();
            // The clip uses displayRange in view coordinates before setMatrix is concatenated, so
            // stickers are drawn in the zoomed space but cut off at the image's visible edges.
            canvas.clipRect(backgroundView.getDisplayRange());
            canvas.concat(backgroundView.getSetMatrix());
            for (int i = 0; i < stickers.size(); i++) {
                Sticker sticker = stickers.get(i);
                if (sticker != null) {
                    if (hideCurrentTextSticker && sticker == currentSticker && sticker instanceof TextSticker) {
                        continue;
                    }
                    sticker.draw(canvas, getWidth(), getHeight());
                }
            }
            canvas.restore();
        }

        @Override
        public void onMove(float dx, float dy, float distanceX, float distanceY, float x, float y) {
            if (currentSticker == null) {
                return;
            }
            // In eraser or cutout mode the stroke continues at the sticker-local point; a
            // non-bitmap selection does nothing here.
            if (currentMode == STEP_ERASER || currentMode == STEP_CUTOUT) {
                if (currentSticker instanceof BitmapSticker) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((BitmapSticker) currentSticker).moveErase(tempPoint.x, tempPoint.y);
                    return;
                }
            } else {
                showGuideLine = true;
                // Snapping to the image center applies to drawable and text stickers only. When
                // the center is moving toward the display-range center and is within 20 px of it,
                // dx becomes exactly the remaining gap. Example: center x 490, range center 500
                // and dx +3 make dx 10, so the center lands on 500.
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) {
                    getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());
                    float rangeX = backgroundView.getDisplayRange().centerX();
                    float rangeY = backgroundView.getDisplayRange().centerY();
                    if ((dx > 0) ? (centerMappedPoint.x < rangeX && centerMappedPoint.x > rangeX - 20) : (centerMappedPoint.x > rangeX && centerMappedPoint.x < rangeX + 20)) {
                        dx = rangeX - centerMappedPoint.x;
                    }
                    if ((dy > 0) ? (centerMappedPoint.y < rangeY && centerMappedPoint.y > rangeY - 20) : (centerMappedPoint.y > rangeY && centerMappedPoint.y < rangeY + 20)) {
                        dy = rangeY - centerMappedPoint.y;
                    }
                    // Once the sticker is centered, movement is accumulated and suppressed until
                    // it totals 40 px, so the sticker sticks to the center line; leaving the line
                    // resets the counter.
                    if (FloatCompare.isEqual(centerMappedPoint.x, rangeX)) {
                        translationTempX += dx;
                        if (Math.abs(translationTempX) < 40) {
                            dx = 0;
                        }
                    } else {
                        translationTempX = 0;
                    }
                    if (FloatCompare.isEqual(centerMappedPoint.y, rangeY)) {
                        translationTempY += dy;
                        if (Math.abs(translationTempY) < 40) {
                            dy = 0;
                        }
                    } else {
                        translationTempY = 0;
                    }
                }
                // Sticker matrices lie under setMatrix, so the screen delta is divided by the
                // background zoom: at zoom 2 a 10 px drag moves the sticker 5 units.
                float scale = MatrixUtils.getScale(backgroundView.getSetMatrix());
                currentSticker.getMatrix().postTranslate(dx / scale, dy / scale);
            }
        }

        @Override
        public void onMoveEnd() {
            // Ends an erase stroke, or reports a finished drag through onStickerTransformed, but
            // only while the mode is still STEP_CHOOSE.
            if (currentMode == STEP_ERASER || currentMode == STEP_CUTOUT) {
                if (currentSticker instanceof BitmapSticker) {
                    ((BitmapSticker) currentSticker).endErase();
                }
            } else {
                if (bringToFrontCurrentSticker) {
                    if (currentMode == STEP_CHOOSE && currentSticker != null && stickerViewListener != null) {
                        stickerViewListener.onStickerTransformed(currentSticker);
                    }
                }
                showGuideLine = false;
                currentMode = STEP_NONE;
            }
        }

        /**
         * Scale and rotation are applied about the sticker's mapped mid point. Any pinch sets
         * STEP_MOVE_ZOOM_ROTATE, which onScaleRotateEnd checks before reporting the change.
         */
        @Override
        public void onScaleRotate(float s, float r, float centerX, float centerY) {
            if (currentMode == STEP_ERASER || currentMode == STEP_CUTOUT || currentSticker == null) {
                return;
            }
            showGuideLine = true;
            currentMode = STEP_MOVE_ZOOM_ROTATE;
            currentSticker.getMappedMidPoint(midPoint);
            setCurrentStickerScale(s, midPoint.x, midPoint.y);
            setCurrentStickerRotate(r, midPoint.x, midPoint.y);
        }

        @Override
        public void onScaleRotateEnd() {
            if (currentMode == STEP_ERASER || currentMode == STEP_CUTOUT) {
                return;
            }
            if (bringToFrontCurrentSticker) {
                if (currentMode == STEP_MOVE_ZOOM_ROTATE && currentSticker != null && stickerViewListener != null) {
                    stickerViewListener.onStickerTransformed(currentSticker);
                }
            }
            showGuideLine = false;
            currentMode = STEP_NONE;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Feeds events to the detector in idle, sticker and erase modes, and claims them only
            // once a sticker or erase gesture is active, so idle touches are left to
            // BackgroundView.
            if (currentMode == STEP_NONE || currentMode == STEP_CHOOSE || currentMode == STEP_MOVE_ZOOM_ROTATE || currentMode == STEP_ERASER || currentMode == STEP_CUTOUT) {
                super.onTouchEvent(event);
                foregroundView.invalidate();
                guideView.invalidate();
            }
            return currentMode == STEP_CHOOSE || currentMode == STEP_MOVE_ZOOM_ROTATE || currentMode == STEP_ERASER || currentMode == STEP_CUTOUT;
        }

        public int getPaintWidthProgress() {
            return paintWidthProgress;
        }

        /**
         * Drawable and text stickers snap to multiples of 90 degrees. When the current angle,
         * rounded to 2 decimals, is within 5 degrees of 0, 90, -90 or 180, the step becomes the
         * distance to that angle, with the sign of r. Example: at 87 degrees with r = +0.5 the
         * step is 3 and the sticker lands on 90.
         */
        public void setCurrentStickerRotate(float r, float centerX, float centerY) {
            if (currentSticker != null) {
                float deltaR = r;
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) {
                    //Operation test if rotate is 0, 90, 180, 270
                    float currentStickerR = FloatCompare.round(MatrixUtils.getRotation(currentSticker.getMatrix()), 2);
                    if (r > 0) {
                        if ((currentStickerR > -5 && currentStickerR < 0) || (currentStickerR > 0 && currentStickerR < 5)) {
                            deltaR = Math.abs(currentStickerR);
                        } else if ((currentStickerR > 85 && currentStickerR < 90) || (currentStickerR > 90 && currentStickerR < 95)) {
                            deltaR = Math.abs(currentStickerR - 90);
                        } else if ((currentStickerR > 175 && currentStickerR < 180)) {
                            deltaR = Math.abs(currentStickerR - 180f);
                        } else if (currentStickerR > -180 && currentStickerR < -175) {
                            deltaR = Math.abs(180 + currentStickerR);
                        } else if ((currentStickerR > -90 && currentStickerR < -85) || (currentStickerR > -95 && currentStickerR < -90)) {
                            deltaR = Math.abs(currentStickerR + 90);
                        }
                    } else {
                        if ((currentStickerR > -5 && currentStickerR < 0) || (currentStickerR > 0 && currentStickerR < 5)) {
                            deltaR = -Math.abs(currentStickerR);
                        } else if ((currentStickerR > 85 && currentStickerR < 90) || (currentStickerR > 90 && currentStickerR < 95)) {
                            deltaR = -Math.abs(currentStickerR - 90);
                        } else if ((currentStickerR > 175 && currentStickerR < 180)) {
                            deltaR = -Math.abs(currentStickerR - 180f);
                        } else if (currentStickerR > -180 && currentStickerR < -175) {
                            deltaR = -Math.abs(180 + currentStickerR);
                        } else if ((currentStickerR > -90 && currentStickerR < -85) || (currentStickerR > -95 && currentStickerR < -90)) {
                            deltaR = -Math.abs(currentStickerR + 90);
                        }
                    }

                    // At an exact multiple of 90 degrees, incoming rotation is accumulated and
                    // held back until it reaches 10 degrees; any other angle resets the
                    // accumulator. Bitmap stickers skip all snapping.
                    if (FloatCompare.isEqual(currentStickerR % 90, 0)) {
                        rotationTemp += deltaR;
                        if (Math.abs(rotationTemp) < 10) {
                            deltaR = 0;
                        }
                    } else {
                        rotationTemp = 0;
                    }
                }
                currentSticker.getMatrix().postRotate(deltaR, centerX, centerY);
            }
        }

        /**
         * Keeps the total scale of drawable and text stickers within MIN_SCALE and MAX_SCALE by
         * shrinking the step. Example: current scale 6 and s = 1.5 would give 9, so the step
         * becomes 8 / 6 ≈ 1.33. Bitmap stickers scale without limit.
         */
        public void setCurrentStickerScale(float s, float centerX, float centerY) {
            if (currentSticker != null) {
                float deltaS = s;
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) {
                    float scale = MatrixUtils.getScale(currentSticker.getMatrix());
                    scale *= s;
                    if (scale > MAX_SCALE) {
                        deltaS = MAX_SCALE / MatrixUtils.getScale(currentSticker.getMatrix());
                    } else if (scale < MIN_SCALE) {
                        deltaS = MIN_SCALE / MatrixUtils.getScale(currentSticker.getMatrix());
                    }
                }
                currentSticker.getMatrix().postScale(deltaS, deltaS, centerX, centerY);
            }
        }

        public void setEraserType(int type) {
            eraserType = type;
        }

        /**
         * Maps progress 0 to 100 linearly onto 8 to 50 dp and sets the width on both the erase and
         * the restore stroke, so switching eraserType keeps the width.
         */
        public void setPaintWidthProgress(int progress) {
            paintWidthProgress = progress;
            float w = paintMinWidth + (paintMaxWidth - paintMinWidth) * progress / 100f;
            eraserPaint.setStrokeWidth(w);
            restorePaint.setStrokeWidth(w);
        }

        /**
         * Tests stickers from the top of the draw order down and returns the first one whose local
         * bounds hold the point, with coordinates truncated to integers; returns null when none
         * does.
         */
        private Sticker findCurrentSticker(float x, float y) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                Sticker sticker = stickers.get(i);
                getInvertPoints(sticker, tempPoint, new PointF(x, y));
                if (sticker.getBound().contains((int) tempPoint.x, (int) tempPoint.y)) {
                    return sticker;
                }
            }
            return null;
        }

    }

    /**
     * Overlay that draws the selection outline, handle icons and centering guides for the selected
     * sticker, and owns touches that start on a handle. Scale/rotate and double tap are disabled,
     * so pinches and double taps are left to the sticker layer. The handle list is rebuilt on each
     * draw, and the next down event hit-tests against it.
     */
    public class GuideView extends GestureView {
        private final Paint linePaint;
        private final Drawable lineV, lineH;
        private final Paint selectPaint;
        private final Path selectPath = new Path();
        private final int minSelectBorderSize;

        public GuideView(Context context) {
            super(context);
            setScaleRotateEnabled(false);
            setDoubleClickEnabled(false);
            setLongClickEnabled(false);
            // Each icon's event gets the listener that is current at construction, and
            // setIconEventListener re-points them later. Within each list that
            // setCurrentStickerIcons builds, no two icons share the numeric third argument, and
            // onStretching branches on getGravity values 0 to 7.
            deleteIcon = new StickerIcon(context, R.drawable.tc_delete, 4, new DeleteIconEvent(stickerIconEventListener));
            copyIcon = new StickerIcon(context, R.drawable.tc_style, 5, new CopyIconEvent(stickerIconEventListener));
            flipIcon = new StickerIcon(context, R.drawable.tc_flip, 6, new FlipIconEvent(0, stickerIconEventListener));
            zoomIcon = new StickerIcon(context, R.drawable.tc_resize, 7, new ZoomIconEvent(stickerIconEventListener));
            editIcon = new StickerIcon(context, R.drawable.tc_edit, 6, new EditIconEvent(stickerIconEventListener));
            textAdjustIcon = new StickerIcon(context, R.drawable.tc_adjust, 2, new TextAdjustIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 8));
            leftStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 0, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            topStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 1, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 2, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            bottomStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 3, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            stretchSwitchIcon = new StickerIcon(context, R.drawable.custom_icon_stretch1, 5, new StretchSwitchIconEvent(stickerIconEventListener));
            leftTopStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 4, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightTopStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 5, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            leftBottomStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 6, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            rightBottomStretchIcon = new StickerIcon(context, R.drawable.tc_straighten, 7, new StretchIconEvent(stickerIconEventListener), DensityUtils.dp2px(context, 6));
            // onDraw enlarges the outline of drawable and text stickers whose on-screen side is
            // below this size.
            minSelectBorderSize = DensityUtils.dp2px(context, 48);
            selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setStrokeWidth(DensityUtils.dp2px(context, 2.5f));
            selectPaint.setColor(compat.ResourceCompat.getColor(context, R.color.white));

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(compat.ResourceCompat.getColor(context, R.color.white));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            lineV = compat.ResourceCompat.getDrawable(context, R.drawable.custom_icon_vline);
            lineH = compat.ResourceCompat.getDrawable(context, R.drawable.custom_icon_hline);

            // mutate() gives these drawables their own state, so the white tint does not change
            // other users of the same resources.
            androidx.core.graphics.drawable.DrawableCompat.setTint(lineV.mutate(), compat.ResourceCompat.getColor(context, R.color.white));
            androidx.core.graphics.drawable.DrawableCompat.setTint(lineH.mutate(), compat.ResourceCompat.getColor(context, R.color.white));
        }

        /**
         * Outline side lengths in view pixels, taken from the corners last written to
         * borderMappedBounds: height from corner 0 to corner 3, width from corner 0 to corner 1.
         */
        private float getSelectBorderHeight() {
            return MathUtils.dist(borderMappedBounds[0], borderMappedBounds[1], borderMappedBounds[6], borderMappedBounds[7]);
        }

        private float getSelectBorderWidth() {
            return MathUtils.dist(borderMappedBounds[0], borderMappedBounds[1], borderMappedBounds[2], borderMappedBounds[3]);
        }

        @Override
        public void onClick() {
            // A tap that began on a handle becomes an icon click at the last touch point, after
            // which the layer returns to idle.
            if (currentIcon != null) {
                currentIcon.onActionClick(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            currentMode = STEP_NONE;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (currentSticker == null) {
                return;
            }

            canvas.setDrawFilter(drawFilter);

            getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundPoints());

            // For drawable and text stickers with an outline side under 48 dp, the local bounds
            // are scaled about their center by at least 1 on each axis separately, then mapped
            // again. Example: a 24 x 96 dp outline gives ws = 2 and hs = 1, so only the width
            // doubles.
            if ((currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) && (getSelectBorderWidth() < minSelectBorderSize || getSelectBorderHeight() < minSelectBorderSize)) {
                float ws = Math.max(1, minSelectBorderSize / getSelectBorderWidth());
                float hs = Math.max(1, minSelectBorderSize / getSelectBorderHeight());

                float[] dst = currentSticker.getBoundPoints();
                tempMatrix.setScale(ws, hs, (dst[0] + dst[4]) / 2, (dst[1] + dst[5]) / 2);
                tempMatrix.mapPoints(tempPoints, dst);

                getMappedPoints(currentSticker, borderMappedBounds, tempPoints);
            }

            if (currentSticker instanceof TextSticker && hideCurrentTextSticker) ;
            else {
                selectPath.reset();
                selectPath.moveTo(borderMappedBounds[0], borderMappedBounds[1]);
                selectPath.lineTo(borderMappedBounds[2], borderMappedBounds[3]);
                selectPath.lineTo(borderMappedBounds[4], borderMappedBounds[5]);
                selectPath.lineTo(borderMappedBounds[6], borderMappedBounds[7]);
                selectPath.close();
                canvas.drawPath(selectPath, selectPaint);
            }

            // In eraser and cutout modes only the outline is drawn, with no handles and no guides.
            if (currentMode == STEP_ERASER || currentMode == STEP_CUTOUT) {
                return;
            }

            // Rebuilds the handle list for this frame; onDown hit-tests against this list at the
            // positions laid out below.
            setCurrentStickerIcons();

            if (currentSticker instanceof TextSticker && hideCurrentTextSticker) ;
            else {
                for (int i = 0; i < currentStickerIcons.size(); i++) {
                    StickerIcon stickerIcon = currentStickerIcons.get(i);
                    StickerManager.layoutIcon(stickerIcon, borderMappedBounds);
                    if (stickerIcon.getIconEvent() instanceof StretchSwitchIconEvent) {
                        // The stretch switch's image follows the selected bitmap sticker's stretch
                        // state. The cast holds because that icon is listed only for
                        // BitmapSticker.
                        stickerIcon.setIconResource(((BitmapSticker) currentSticker).isStretchEnabled() ? R.drawable.custom_icon_stretch2 : R.drawable.custom_icon_stretch1);
                    }
                    stickerIcon.draw(canvas);
                }
            }

            // Center guides are drawn only for non-bitmap stickers, and only during a drag or
            // zoom.
            if (currentSticker instanceof BitmapSticker) {
                return;
            } else if (showGuideLine) {
                getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());

                // Short 100 px markers at the view's edges appear when the sticker center lies
                // exactly on an image center line, which is the position ForegroundView's snapping
                // produces.
                if (FloatCompare.isEqual(centerMappedPoint.x, backgroundView.getDisplayRange().centerX())) {
                    lineV.setBounds((int) centerMappedPoint.x - 5, 0, (int) centerMappedPoint.x + 5, 100);
                    lineV.draw(canvas);
                    lineV.setBounds((int) centerMappedPoint.x - 5, getHeight() - 100, (int) centerMappedPoint.x + 5, getHeight());
                    lineV.draw(canvas);
                }
                if (FloatCompare.isEqual(centerMappedPoint.y, backgroundView.getDisplayRange().centerY())) {
                    lineH.setBounds(0, (int) centerMappedPoint.y - 5, 100, (int) centerMappedPoint.y + 5);
                    lineH.draw(canvas);
                    lineH.setBounds(getWidth() - 100, (int) centerMappedPoint.y - 5, getWidth(), (int) centerMappedPoint.y + 5);
                    lineH.draw(canvas);
                }

                // At an exact multiple of 90 degrees, dashed lines run from the center to the
                // midpoint of each outline side.
                float r = FloatCompare.round(MatrixUtils.getRotation(currentSticker.getMatrix()), 2) % 90;
                if (FloatCompare.isEqual(r, 0)) {
                    canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[0] + borderMappedBounds[6]) / 2, (borderMappedBounds[1] + borderMappedBounds[7]) / 2, linePaint);
                    canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[0] + borderMappedBounds[2]) / 2, (borderMappedBounds[1] + borderMappedBounds[3]) / 2, linePaint);
                    canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[2] + borderMappedBounds[4]) / 2, (borderMappedBounds[3] + borderMappedBounds[5]) / 2, linePaint);
                    canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y, (borderMappedBounds[4] + borderMappedBounds[6]) / 2, (borderMappedBounds[5] + borderMappedBounds[7]) / 2, linePaint);
                }

            }
        }

        @Override
        public boolean onDown(boolean isSecondPointer, float x, float y) {
            // A second finger can continue a handle drag but cannot start one. A first finger
            // resets the mode and, if a sticker is selected, hit-tests the handles from the end of
            // the list, so later icons win. A hit claims the gesture and calls onActionDown; a
            // miss lets the touch pass to ForegroundView.
            if (isSecondPointer) {
                return currentMode == STEP_ICON;
            }
            currentMode = STEP_NONE;
            if (currentSticker != null) {
                currentIcon = findCurrentStickerIcon(x, y);
                if (currentIcon != null) {
                    currentMode = STEP_ICON;
                    currentIcon.onActionDown(StickerView.this, x, y);
                }
            } else {
                currentIcon = null;
            }
            return currentMode == STEP_ICON;
        }

        @Override
        public void onMove(float dx, float dy, float distanceX, float distanceY, float x, float y) {
            if (currentIcon != null) {
                currentIcon.onActionMove(StickerView.this, x, y);
            }
        }

        /**
         * Ends the handle drag with onActionUp at the last touch point and clears the guides and
         * the mode; currentIcon stays set until the next down event.
         */
        @Override
        public void onMoveEnd() {
            if (currentIcon != null) {
                currentIcon.onActionUp(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            showGuideLine = false;
            currentMode = STEP_NONE;
            invalidate();
        }

        /**
         * Does not call invalidate here; the repaint after a handle drag comes from onMoveEnd.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (currentMode == STEP_NONE || currentMode == STEP_ICON) {
                super.onTouchEvent(event);
            }
            return currentMode == STEP_ICON;
        }

        private StickerIcon findCurrentStickerIcon(float x, float y) {
            if (currentSticker == null) {
                return null;
            }
            for (int i = currentStickerIcons.size() - 1; i >= 0; i--) {
                StickerIcon icon = currentStickerIcons.get(i);
                if (icon != null && icon.contains(x, y)) {
                    return icon;
                }
            }
            return null;
        }

        /**
         * Text stickers get delete, copy, edit, zoom and, when width-adjustable, the width handle,
         * but no flip. Drawable stickers get delete, copy, flip and zoom. Type-0 bitmap stickers
         * get four edge handles, delete, the stretch switch, flip and zoom. Other bitmap types get
         * four corner handles when stretchPro is set, and otherwise edge handles, delete, flip and
         * zoom. Any other sticker gets no handles.
         */
        private void setCurrentStickerIcons() {
            currentStickerIcons.clear();

            if (currentSticker instanceof DrawableSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
            } else if (currentSticker instanceof TextSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
                currentStickerIcons.add(editIcon);
                currentStickerIcons.add(zoomIcon);
                if (((TextSticker) currentSticker).isWidthAdjustable()) {
                    currentStickerIcons.add(textAdjustIcon);
                }
                return;
            } else if (currentSticker instanceof BitmapSticker) {
                if (((BitmapSticker) currentSticker).getType() == 0) {
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                    currentStickerIcons.add(stretchSwitchIcon);
                } else if (stretchPro) {
                    currentStickerIcons.add(leftTopStretchIcon);
                    currentStickerIcons.add(rightTopStretchIcon);
                    currentStickerIcons.add(leftBottomStretchIcon);
                    currentStickerIcons.add(rightBottomStretchIcon);
                    return;
                } else {
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                }
            } else {
                return;
            }

            currentStickerIcons.add(flipIcon);
            currentStickerIcons.add(zoomIcon);
        }

        private final StickerIcon deleteIcon;
        private final StickerIcon copyIcon;
        private final StickerIcon flipIcon;
        private final StickerIcon zoomIcon;
        private final StickerIcon editIcon;
        private final StickerIcon textAdjustIcon;
        private final StickerIcon leftStretchIcon;
        private final StickerIcon topStretchIcon;
        private final StickerIcon rightStretchIcon;
        private final StickerIcon bottomStretchIcon;
        private final StickerIcon stretchSwitchIcon;
        private final StickerIcon leftTopStretchIcon;
        private final StickerIcon rightTopStretchIcon;
        private final StickerIcon leftBottomStretchIcon;
        private final StickerIcon rightBottomStretchIcon;

        /**
         * Called from setStickerIconEventListener, so icon events always point at the view's
         * current listener.
         */
        private void setIconEventListener(StickerIconEventListener listener) {
            for (StickerIcon icon : new StickerIcon[]{deleteIcon, copyIcon, flipIcon, zoomIcon, editIcon, textAdjustIcon, leftStretchIcon, topStretchIcon,
                    rightStretchIcon, bottomStretchIcon, stretchSwitchIcon, leftTopStretchIcon, rightTopStretchIcon, leftBottomStretchIcon, rightBottomStretchIcon}) {
                icon.getIconEvent().setListener(listener);
            }
        }
    }
}
