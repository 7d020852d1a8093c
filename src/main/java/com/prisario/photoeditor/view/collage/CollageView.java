package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

import app.ids.ColorIds;
import effect.Filter;
import executor.TaskExecutor;

/**
 * The collage canvas: the photos laid into the cells of a collage layout. A tap selects a photo
 * (a second tap on it lets it go); one finger moves the photo in its cell (held at the centre
 * near it, action 5), two fingers zoom it (action 2). Spacing and border are 0 to 100, a share of
 * the canvas's shorter side.
 */
public class CollageView extends View {
    private static final int BITMAP_SIZE = 1024;
    private static final float MAX_SPACE = 0.08f;
    public static final int ACTION_NONE = 0, ACTION_ZOOM = 2, ACTION_MOVE = 5;

    /** Told when a photo is selected or let go by a touch. */
    public interface OnSelectListener {
        void onPhotoSelected(CollagePhoto photo);

        void onSelectCancel();
    }

    private final List<CollagePhoto> photos = new ArrayList<>();
    private Template template;
    private CollageLayout collageLayout = new CollageLayout(null, photos, 0, 0, 0, 0);
    private CollageArea currentArea;
    private Filter filter;
    private int filterSetPosition;
    private int spacing = 20, border = 20;
    private int action;
    private boolean adjusting;
    private OnSelectListener listener;
    private View guideLineView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float touchSlop;
    private float lastX, lastY, lastDistance;
    private boolean moved, wasCurrent;
    private CollageArea touchArea;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = 8 * context.getResources().getDisplayMetrics().density;
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        selectPaint.setColor(ContextCompat.getColor(context, ColorIds.highlightColor));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** The view redrawn with the canvas (guide lines). */
    public void setGuideLineView(View guideLineView) {
        this.guideLineView = guideLineView;
    }

    /** Shows the photos in the layout and loads them. */
    public void setPhotos(List<CollagePhoto> list, Template template) {
        photos.clear();
        photos.addAll(list);
        this.template = template;
        updateLayout();
        loadBitmaps(false);
    }

    public List<CollagePhoto> getPhotos() {
        return photos;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
        currentArea = null;
        // New cells: the photos start again centred in them.
        collageLayout = new CollageLayout(null, photos, 0, 0, 0, 0);
        updateLayout();
    }

    public CollageLayout getCollageLayout() {
        return collageLayout;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        updateLayout();
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
        updateLayout();
    }

    /**
     * Lays the cells out again (size, spacing, border or setting changed); the photos keep their
     * place in their cells while the layout stays the same.
     */
    public void updateLayout() {
        float side = Math.min(getWidth(), getHeight()) * MAX_SPACE / 100f;
        List<CollageArea> old = collageLayout.getAreas();
        int current = old.indexOf(currentArea);
        collageLayout = new CollageLayout(template, photos, getWidth(), getHeight(), spacing * side, border * side);
        List<CollageArea> areas = collageLayout.getAreas();
        if (old.size() == areas.size()) {
            for (int i = 0; i < areas.size(); i++) {
                areas.get(i).offsetX = old.get(i).offsetX;
                areas.get(i).offsetY = old.get(i).offsetY;
                areas.get(i).zoom = old.get(i).zoom;
            }
        }
        currentArea = current >= 0 && current < areas.size() ? areas.get(current) : null;
        redraw();
    }

    /**
     * Decodes the photos and applies their filters off the main thread, then redraws;
     * {@code effectsOnly} applies the filters again without decoding.
     */
    public void loadBitmaps(final boolean effectsOnly) {
        final List<CollagePhoto> list = new ArrayList<>(photos);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CollagePhoto photo : list) {
                    if (effectsOnly) {
                        photo.applyEffects();
                    } else {
                        photo.loadBitmap(BITMAP_SIZE);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        redraw();
                    }
                });
            }
        });
    }

    public CollageArea getCurrentArea() {
        return currentArea;
    }

    /** The selected photo, or null. */
    public CollagePhoto getCurrentPhoto() {
        return currentArea == null ? null : currentArea.getPhoto();
    }

    /** Lets the selected photo go without telling the listener. */
    public void setCurrentAreaNull() {
        currentArea = null;
        redraw();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public int getAction() {
        return action;
    }

    /** The filter given to the whole collage (null: none yet). */
    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** Filters the selected photo, or every photo when none is selected. */
    public void setFilter(Filter filter, int filterSetPosition) {
        CollagePhoto current = getCurrentPhoto();
        if (current != null) {
            current.setFilter(filter, filterSetPosition);
        } else {
            this.filter = filter == null ? null : filter.copy();
            this.filterSetPosition = filterSetPosition;
            for (CollagePhoto photo : photos) {
                photo.setFilter(filter, filterSetPosition);
            }
        }
        loadBitmaps(true);
    }

    private void redraw() {
        invalidate();
        if (guideLineView != null) {
            guideLineView.invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CollageArea area : collageLayout.getAreas()) {
            Bitmap bitmap = area.getPhoto().getBitmap();
            if (bitmap == null) {
                paint.setColor(Color.LTGRAY);
                canvas.drawPath(area.getPath(), paint);
                continue;
            }
            float scale = Math.max(area.getRect().width() / bitmap.getWidth(),
                    area.getRect().height() / bitmap.getHeight()) * area.zoom;
            area.drawnWidth = bitmap.getWidth() * scale;
            area.drawnHeight = bitmap.getHeight() * scale;
            float maxX = (area.drawnWidth - area.getRect().width()) / 2;
            float maxY = (area.drawnHeight - area.getRect().height()) / 2;
            area.offsetX = Math.max(-maxX, Math.min(maxX, area.offsetX));
            area.offsetY = Math.max(-maxY, Math.min(maxY, area.offsetY));
            matrix.setScale(scale, scale);
            matrix.postTranslate(area.getRect().centerX() - area.drawnWidth / 2 + area.offsetX,
                    area.getRect().centerY() - area.drawnHeight / 2 + area.offsetY);
            canvas.save();
            canvas.clipPath(area.getPath());
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
        if (currentArea != null) {
            canvas.drawPath(currentArea.getPath(), selectPaint);
        }
    }

    private CollageArea findArea(float x, float y) {
        for (CollageArea area : collageLayout.getAreas()) {
            if (area.getRect().contains(x, y)) {
                return area;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findArea(event.getX(), event.getY());
                if (touchArea == null) {
                    return false;
                }
                wasCurrent = touchArea == currentArea;
                currentArea = touchArea;
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                redraw();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchArea != null && event.getPointerCount() == 2) {
                    action = ACTION_ZOOM;
                    adjusting = true;
                    lastDistance = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == null) {
                    return false;
                }
                if (action == ACTION_ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    touchArea.zoom = Math.max(1f, Math.min(4f, touchArea.zoom * distance / lastDistance));
                    lastDistance = distance;
                    moved = true;
                } else if (action != ACTION_ZOOM) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    action = ACTION_MOVE;
                    adjusting = true;
                    moved = true;
                    moveWithSnap(touchArea, dx, dy);
                }
                redraw();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = ACTION_NONE;
                adjusting = false;
                if (touchArea != null && !moved && wasCurrent) {
                    currentArea = null;
                    if (listener != null) {
                        listener.onSelectCancel();
                    }
                } else if (touchArea != null && !wasCurrent && listener != null) {
                    listener.onPhotoSelected(touchArea.getPhoto());
                }
                touchArea = null;
                redraw();
                return true;
            default:
                return true;
        }
    }

    /** Moves the photo in its cell; near the cell's centre it is held there. */
    private void moveWithSnap(CollageArea area, float dx, float dy) {
        area.offsetX += dx;
        area.offsetY += dy;
        area.centerGuide = Math.abs(area.offsetX) < touchSlop && Math.abs(area.offsetY) < touchSlop;
        if (area.centerGuide) {
            area.offsetX = 0;
            area.offsetY = 0;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
