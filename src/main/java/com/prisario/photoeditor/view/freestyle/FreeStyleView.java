package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import collage.FreestyleLayout;
import collage.FreestylePhoto;
import collage.OperateListener;
import effect.AdjustEffect;
import effect.Filter;
import executor.TaskExecutor;

/**
 * The freestyle canvas: the photos laid out freely by a {@link Template}. A touch selects the
 * top-most photo under the finger; one finger moves it (snapping to the centre lines), two fingers
 * scale and rotate it. The photos are drawn by their {@link FreestyleLayout}s, which also serve the
 * save renderer.
 */
public class FreeStyleView extends View {
    /**
     * Longer side of the decoded photo bitmaps.
     */
    private static final int BITMAP_SIZE = 1280;

    private final List<FreestylePhoto> photos = new ArrayList<>();
    private List<FreestyleLayout> layouts = new ArrayList<>();
    private Template template;
    private FreestyleLayout currentLayout;
    private OperateListener operateListener;
    private View guideLineView;
    private Filter filter;
    private int filterSetPosition;
    private AdjustEffect adjustEffect;
    private final Random random = new Random();

    private float lastX, lastY;
    private float lastDistance, lastAngle;
    private boolean pinching;
    private boolean moved;
    private boolean selectionChanged;
    private boolean snapX, snapY;
    /** Where the moved photo's centre would be without snapping, relative to the canvas centre. */
    private float snapOffsetX, snapOffsetY;
    private final float snapDistance;

    public FreeStyleView(Context context) {
        this(context, null);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        snapDistance = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * The view redrawn while an item moves (guide lines and selection frame).
     */
    public void setGuideLineView(View guideLineView) {
        this.guideLineView = guideLineView;
    }

    /**
     * Shows these photos, laid out by the default template for their number, and loads them.
     */
    public void setFreestylePhotos(List<FreestylePhoto> freestylePhotos) {
        photos.clear();
        photos.addAll(freestylePhotos);
        layouts = new ArrayList<>();
        for (FreestylePhoto photo : photos) {
            addLayout(new FreestyleLayout(photo));
        }
        currentLayout = null;
        applyTemplate(TemplateHelper.get().getDefaultTemplate(photos.size()));
        loadBitmaps();
    }

    public List<FreestylePhoto> getFreestylePhotos() {
        return photos;
    }

    public List<FreestyleLayout> getFreestyleLayouts() {
        return layouts;
    }

    /**
     * Draws these layouts (shared, not copied). Used by the save renderer, whose view is never
     * laid out: the layouts keep the size of the canvas they were placed on.
     */
    public void setFreestyleLayouts(List<FreestyleLayout> freestyleLayouts) {
        layouts = freestyleLayouts;
        invalidate();
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Lays the photos out by the template.
     */
    public void setTemplate(Template template) {
        applyTemplate(template);
        invalidate();
        notifyGuide();
    }

    private void applyTemplate(Template template) {
        if (template == null) {
            return;
        }
        this.template = template;
        for (int i = 0; i < layouts.size(); i++) {
            if (i < template.getCount()) {
                layouts.get(i).place(template.getItem(i));
            } else {
                // More photos than the layout holds: the extra ones are stacked in the middle.
                int extra = i - template.getCount();
                layouts.get(i).place(new float[]{0.4f + 0.05f * (extra % 5), 0.4f + 0.05f * (extra % 5), 0.35f,
                        (extra % 2 == 0 ? -1 : 1) * 6f});
            }
        }
    }

    /**
     * Another layout for the same number of photos, with the photos in a new order.
     */
    public void shuffleLayout() {
        List<Template> templates = TemplateHelper.get().getTemplates(photos.size());
        if (templates.isEmpty()) {
            return;
        }
        List<Template> others = new ArrayList<>(templates);
        if (others.size() > 1) {
            others.remove(template);
        }
        Collections.shuffle(layouts, random);
        applyTemplate(others.get(random.nextInt(others.size())));
        invalidate();
        notifyGuide();
        if (operateListener != null) {
            operateListener.onLayoutChanged();
        }
    }

    public FreestyleLayout getCurrentLayout() {
        return currentLayout;
    }

    /**
     * The selected photo, or null.
     */
    public FreestylePhoto getCurrentPhoto() {
        if (currentLayout != null && currentLayout.getItem() instanceof FreestylePhoto) {
            return (FreestylePhoto) currentLayout.getItem();
        }
        return null;
    }

    /**
     * Clears the selection without telling the listener.
     */
    public void setCurrentLayoutNull() {
        currentLayout = null;
        invalidate();
        notifyGuide();
    }

    /**
     * Clears the selection and tells the listener.
     */
    public void cancelSelect() {
        if (currentLayout != null) {
            setCurrentLayoutNull();
            if (operateListener != null) {
                operateListener.onSelectCancel();
            }
        }
    }

    /**
     * Adds a photo; the photos are laid out again by the default template for the new number.
     */
    public void addPhoto(FreestylePhoto photo) {
        photos.add(photo);
        addLayout(new FreestyleLayout(photo));
        applyTemplate(TemplateHelper.get().getDefaultTemplate(photos.size()));
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotosChanged();
        }
    }

    /**
     * Puts the photo in the place of the selected one.
     */
    public void replacePhoto(FreestylePhoto photo) {
        FreestylePhoto old = getCurrentPhoto();
        if (old == null) {
            return;
        }
        photos.set(photos.indexOf(old), photo);
        currentLayout.setItem(photo);
        loadBitmaps();
        if (operateListener != null) {
            operateListener.onPhotosChanged();
        }
    }

    /**
     * Drops the photos whose picture was deleted from the device.
     */
    public void checkPhotoExists() {
        boolean changed = false;
        for (int i = photos.size() - 1; i >= 0; i--) {
            FreestylePhoto photo = photos.get(i);
            if (!photo.exists()) {
                photos.remove(i);
                for (int j = layouts.size() - 1; j >= 0; j--) {
                    if (layouts.get(j).getItem() == photo) {
                        if (layouts.get(j) == currentLayout) {
                            currentLayout = null;
                        }
                        layouts.remove(j);
                    }
                }
                changed = true;
            }
        }
        if (changed) {
            applyTemplate(TemplateHelper.get().getDefaultTemplate(photos.size()));
            invalidate();
            notifyGuide();
            if (operateListener != null) {
                operateListener.onPhotosChanged();
            }
        }
    }

    /**
     * Decodes the photos (and applies their filters) off the main thread, then redraws.
     */
    public void loadBitmaps() {
        final List<FreestylePhoto> list = new ArrayList<>(photos);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (FreestylePhoto photo : list) {
                    photo.loadBitmap(BITMAP_SIZE);
                }
                postRedraw();
            }
        });
    }

    private void refreshEffects(final List<FreestylePhoto> list) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (FreestylePhoto photo : list) {
                    photo.applyEffects();
                }
                postRedraw();
            }
        });
    }

    private void postRedraw() {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                notifyGuide();
            }
        });
    }

    /**
     * The photos a filter or adjustment applies to: the selected one, or all.
     */
    private List<FreestylePhoto> getTargets() {
        FreestylePhoto current = getCurrentPhoto();
        return current != null ? Collections.singletonList(current) : new ArrayList<>(photos);
    }

    /**
     * The filter given to all photos at once (null: none yet).
     */
    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /**
     * Applies the filter to the selected photo, or to all photos when none is selected.
     */
    public void setFilter(Filter filter, int filterSetPosition) {
        List<FreestylePhoto> targets = getTargets();
        if (getCurrentPhoto() == null) {
            this.filter = filter == null ? null : filter.copy();
            this.filterSetPosition = filterSetPosition;
        }
        for (FreestylePhoto photo : targets) {
            photo.setFilter(filter, filterSetPosition);
        }
        refreshEffects(targets);
    }

    /**
     * The adjustments given to all photos at once (null: none yet).
     */
    public AdjustEffect getAdjustEffect() {
        return adjustEffect;
    }

    /**
     * Applies the adjustments to the selected photo, or to all photos when none is selected.
     */
    public void setAdjustEffect(AdjustEffect effect) {
        List<FreestylePhoto> targets = getTargets();
        if (getCurrentPhoto() == null) {
            adjustEffect = effect == null ? null : effect.copy();
        }
        for (FreestylePhoto photo : targets) {
            photo.setAdjustEffect(effect);
        }
        refreshEffects(targets);
    }

    /**
     * Border colour of the selected photo, or of all photos when none is selected.
     */
    public void setBorderColor(int color) {
        if (currentLayout != null) {
            currentLayout.setBorderColor(color);
        } else {
            for (FreestyleLayout layout : layouts) {
                layout.setBorderColor(color);
            }
        }
        invalidate();
    }

    public int getBorderColor() {
        FreestyleLayout layout = currentLayout != null ? currentLayout : layouts.isEmpty() ? null : layouts.get(0);
        return layout == null ? 0 : layout.getBorderColor();
    }

    /**
     * Border width of all photos, as a fraction of the canvas's shorter side.
     */
    public void setBorderSize(float size) {
        for (FreestyleLayout layout : layouts) {
            layout.setBorderSize(size);
        }
        invalidate();
        notifyGuide();
    }

    public float getBorderSize() {
        return layouts.isEmpty() ? 0 : layouts.get(0).getBorderSize();
    }

    /**
     * True while the moved photo is held on the vertical centre line.
     */
    public boolean isSnapX() {
        return snapX;
    }

    /**
     * True while the moved photo is held on the horizontal centre line.
     */
    public boolean isSnapY() {
        return snapY;
    }

    private void addLayout(FreestyleLayout layout) {
        layout.setCanvasSize(getWidth(), getHeight());
        layouts.add(layout);
    }

    private void notifyGuide() {
        if (guideLineView != null) {
            guideLineView.invalidate();
        }
    }

    /**
     * Tells the listener that the selected item was changed from outside (position page).
     */
    public void notifyItemUpdated() {
        invalidate();
        notifyGuide();
        if (operateListener != null && currentLayout != null) {
            operateListener.onItemUpdated(currentLayout.getItem());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (FreestyleLayout layout : layouts) {
            layout.setCanvasSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FreestyleLayout layout : layouts) {
            layout.draw(canvas);
        }
    }

    private FreestyleLayout findLayout(float x, float y) {
        for (int i = layouts.size() - 1; i >= 0; i--) {
            if (layouts.get(i).contains(x, y)) {
                return layouts.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                FreestyleLayout hit = findLayout(event.getX(), event.getY());
                moved = false;
                pinching = false;
                if (hit == null) {
                    cancelSelect();
                    return false;
                }
                selectionChanged = hit != currentLayout;
                currentLayout = hit;
                // The touched photo comes to the top.
                layouts.remove(hit);
                layouts.add(hit);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                notifyGuide();
                if (selectionChanged && operateListener != null) {
                    operateListener.onItemSelected(hit.getItem());
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (currentLayout != null && event.getPointerCount() == 2) {
                    pinching = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentLayout == null) {
                    return false;
                }
                if (pinching && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    if (lastDistance > 0) {
                        currentLayout.setSize(currentLayout.getSize() * distance / lastDistance);
                    }
                    currentLayout.setRotation(currentLayout.getRotation() + angle - lastAngle);
                    currentLayout.translate(midX - lastX, midY - lastY);
                    lastDistance = distance;
                    lastAngle = angle;
                    lastX = midX;
                    lastY = midY;
                    moved = true;
                } else if (!pinching) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (!moved && Math.hypot(dx, dy) < snapDistance / 2) {
                        return true;
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    moveWithSnap(dx, dy);
                    moved = true;
                }
                invalidate();
                notifyGuide();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerCount() <= 2) {
                    pinching = false;
                    // The remaining finger continues to move the photo from where it is now.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                pinching = false;
                snapX = false;
                snapY = false;
                notifyGuide();
                if (currentLayout != null && operateListener != null) {
                    if (moved) {
                        operateListener.onItemUpdated(currentLayout.getItem());
                    } else if (!selectionChanged) {
                        // A tap on the selected photo shows its menu again.
                        operateListener.onItemSelected(currentLayout.getItem());
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Moves the selected photo; its centre is held on a centre line of the canvas while it is
     * within a few dp of it.
     */
    private void moveWithSnap(float dx, float dy) {
        float oldX = currentLayout.getCenterX() * getWidth();
        float oldY = currentLayout.getCenterY() * getHeight();
        float x = (snapX ? getWidth() / 2f + snapOffsetX : oldX) + dx;
        float y = (snapY ? getHeight() / 2f + snapOffsetY : oldY) + dy;
        snapOffsetX = x - getWidth() / 2f;
        snapOffsetY = y - getHeight() / 2f;
        snapX = Math.abs(snapOffsetX) < snapDistance;
        snapY = Math.abs(snapOffsetY) < snapDistance;
        float newX = snapX ? getWidth() / 2f : x;
        float newY = snapY ? getHeight() / 2f : y;
        if (getWidth() > 0 && getHeight() > 0) {
            currentLayout.setCenter(newX / getWidth(), newY / getHeight());
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
