package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import effect.AdjustEffect;
import effect.Filter;
import executor.TaskExecutor;

/**
 * The poster template's canvas. The unzipped pack holds the frame picture ("frame", drawn over the
 * photos at the template's size) and the photo slots ("slots": one slot a line, "left top right
 * bottom" in template px), on white paper. Each slot shows its photo cropped to fill it; a tap selects a slot
 * (again: unselects it), dragging moves its photo inside the slot. Filters and adjustments go to
 * the selected photo, or to all photos when none is selected.
 */
public class TemplateViewGroup extends FrameLayout {
    private static final int BITMAP_SIZE = 1600;

    /** Told when the selected slot changes. */
    public interface OnSlotSelectListener {
        void onSlotSelected();
    }

    private final List<RectF> slots = new ArrayList<>();
    private final List<TemplatePhoto> photos = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private TemplateBean.Template template;
    private Bitmap frame;
    private int currentIndex = -1;
    private Filter filter;
    private int filterSetPosition;
    private AdjustEffect adjustEffect;
    private OnSlotSelectListener listener;
    private int downIndex = -1;
    private float lastX, lastY;
    private boolean dragging;

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlotSelectListener(OnSlotSelectListener listener) {
        this.listener = listener;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }

    /**
     * Reads the template's unzipped pack (frame picture and slots) off the main thread, then
     * redraws; {@code onLoaded} runs on the main thread afterwards.
     */
    public void setTemplate(final TemplateBean.Template template, final Runnable onLoaded) {
        this.template = template;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(new File(template.getUnzipPath(), "frame").getPath());
                final List<RectF> list = readSlots(new File(template.getUnzipPath(), "slots"));
                post(new Runnable() {
                    @Override
                    public void run() {
                        frame = bitmap;
                        slots.clear();
                        slots.addAll(list);
                        while (photos.size() > slots.size()) {
                            photos.remove(photos.size() - 1);
                        }
                        while (photos.size() < slots.size()) {
                            photos.add(null);
                        }
                        invalidate();
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                });
            }
        });
    }

    private static List<RectF> readSlots(File file) {
        List<RectF> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4) {
                    list.add(new RectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                            Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                }
            }
        } catch (IOException | NumberFormatException e) {
            list.clear();
        }
        return list;
    }

    public int getSlotCount() {
        return slots.size();
    }

    /** The photos placed, in slot order (empty slots left out). */
    public List<TemplatePhoto> getPhotos() {
        List<TemplatePhoto> list = new ArrayList<>();
        for (TemplatePhoto photo : photos) {
            if (photo != null) {
                list.add(photo);
            }
        }
        return list;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Selects the slot (-1: none) and tells the listener. */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
        if (listener != null) {
            listener.onSlotSelected();
        }
    }

    /** The photo of the selected slot; null when no slot or an empty one is selected. */
    public TemplatePhoto getCurrentPhoto() {
        return currentIndex >= 0 && currentIndex < photos.size() ? photos.get(currentIndex) : null;
    }

    /** Selects the first empty slot, the one the next added photo goes to (none when all are full). */
    public void setAddCurrentTemplateView() {
        currentIndex = photos.indexOf(null);
        invalidate();
    }

    /** Puts the photo in the selected slot when it is empty, else in the first empty one. */
    public void addPhoto(TemplatePhoto photo) {
        int index = getCurrentPhoto() == null && currentIndex >= 0 ? currentIndex : photos.indexOf(null);
        if (index < 0) {
            return;
        }
        place(index, photo);
        setAddCurrentTemplateView();
    }

    /** Puts the photo in the selected slot in place of its photo. */
    public void replacePhoto(TemplatePhoto photo) {
        if (currentIndex >= 0 && currentIndex < photos.size()) {
            place(currentIndex, photo);
            invalidate();
        }
    }

    private void place(int index, final TemplatePhoto photo) {
        photo.setFilter(filter, filterSetPosition);
        photo.setAdjustEffect(adjustEffect);
        photos.set(index, photo);
        refresh(Collections.singletonList(photo), true);
    }

    private void refresh(final List<TemplatePhoto> list, final boolean decode) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (TemplatePhoto photo : list) {
                    if (decode) {
                        photo.loadBitmap(BITMAP_SIZE);
                    } else {
                        photo.applyEffects();
                    }
                }
                postInvalidate();
            }
        });
    }

    private List<TemplatePhoto> getTargets() {
        TemplatePhoto current = getCurrentPhoto();
        return current != null ? Collections.singletonList(current) : getPhotos();
    }

    /** The filter given to all photos at once (null: none yet). */
    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        if (getCurrentPhoto() == null) {
            this.filter = filter == null ? null : filter.copy();
            this.filterSetPosition = filterSetPosition;
        }
        List<TemplatePhoto> targets = getTargets();
        for (TemplatePhoto photo : targets) {
            photo.setFilter(filter, filterSetPosition);
        }
        refresh(targets, false);
    }

    /** The adjustments given to all photos at once (null: none yet). */
    public AdjustEffect getAdjustFilter() {
        return adjustEffect;
    }

    public void setAdjustFilter(AdjustEffect effect) {
        if (getCurrentPhoto() == null) {
            adjustEffect = effect == null ? null : effect.copy();
        }
        List<TemplatePhoto> targets = getTargets();
        for (TemplatePhoto photo : targets) {
            photo.setAdjustEffect(effect);
        }
        refresh(targets, false);
    }

    private float scale() {
        return template == null ? 1f : getWidth() / (float) template.getWidth();
    }

    /** Where the photo's bitmap lies (template px): filling the slot, moved by its offset. */
    private void photoRect(RectF slot, Bitmap bitmap, TemplatePhoto photo, RectF out) {
        float s = Math.max(slot.width() / bitmap.getWidth(), slot.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * s;
        float h = bitmap.getHeight() * s;
        float maxX = (w - slot.width()) / 2;
        float maxY = (h - slot.height()) / 2;
        photo.setOffset(Math.max(-maxX, Math.min(maxX, photo.getOffsetX())),
                Math.max(-maxY, Math.min(maxY, photo.getOffsetY())));
        float left = slot.centerX() - w / 2 + photo.getOffsetX();
        float top = slot.centerY() - h / 2 + photo.getOffsetY();
        out.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template == null) {
            return;
        }
        canvas.save();
        float scale = scale();
        canvas.scale(scale, scale);
        // The poster's paper, under the photos and the frame.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, template.getWidth(), template.getHeight(), paint);
        for (int i = 0; i < slots.size(); i++) {
            RectF slot = slots.get(i);
            TemplatePhoto photo = photos.get(i);
            Bitmap bitmap = photo == null ? null : photo.getBitmap();
            if (bitmap == null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(slot, paint);
                continue;
            }
            photoRect(slot, bitmap, photo, rect);
            canvas.save();
            canvas.clipRect(slot);
            canvas.drawBitmap(bitmap, null, rect, paint);
            canvas.restore();
        }
        if (frame != null) {
            rect.set(0, 0, template.getWidth(), template.getHeight());
            canvas.drawBitmap(frame, null, rect, paint);
        }
        if (currentIndex >= 0 && currentIndex < slots.size()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 / scale);
            paint.setColor(Color.rgb(0x3D, 0x5A, 0xFE));
            canvas.drawRect(slots.get(currentIndex), paint);
        }
        canvas.restore();
    }

    private int slotAt(float x, float y) {
        float scale = scale();
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).contains(x / scale, y / scale)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = slotAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return downIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                TemplatePhoto photo = downIndex >= 0 ? photos.get(downIndex) : null;
                if (photo == null) {
                    return true;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    setCurrentIndex(downIndex);
                }
                photo.setOffset(photo.getOffsetX() + dx / scale(), photo.getOffsetY() + dy / scale());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && downIndex >= 0) {
                    setCurrentIndex(downIndex == currentIndex && photos.get(downIndex) != null ? -1 : downIndex);
                }
                downIndex = -1;
                return true;
            default:
                return true;
        }
    }
}
