package collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Where one item sits on the freestyle canvas and how it is drawn: its centre (fractions of the
 * canvas width and height), its size (the longer side of the picture as a fraction of the
 * canvas's shorter side), its rotation and flips, and the white border around it. The canvas size
 * in px is kept too, so the layout draws the same on the screen view and on a copy of it that is
 * never laid out (the save renderer).
 */
public class FreestyleLayout {
    public static final float MIN_SIZE = 0.08f;
    public static final float MAX_SIZE = 2f;

    private FreestyleItem item;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float size = 0.5f;
    private float rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float borderSize = 0.02f;
    private int borderColor = Color.WHITE;
    private int canvasWidth;
    private int canvasHeight;

    private final Matrix matrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();
    private final RectF contentRect = new RectF();
    private final RectF borderRect = new RectF();
    private final float[] point = new float[2];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreestyleLayout(FreestyleItem item) {
        this.item = item;
        shadowPaint.setColor(0x33000000);
    }

    public FreestyleItem getItem() {
        return item;
    }

    public void setItem(FreestyleItem item) {
        this.item = item;
    }

    /**
     * Places the item as template item {centerX, centerY, size, rotation} gives, unflipped.
     */
    public void place(float[] placement) {
        centerX = placement[0];
        centerY = placement[1];
        size = placement[2];
        rotation = placement[3];
        flipHorizontal = false;
        flipVertical = false;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * Moves the centre to the given fractions of the canvas size.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation % 360f;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void flipHorizontal() {
        flipHorizontal = !flipHorizontal;
    }

    public void flipVertical() {
        flipVertical = !flipVertical;
    }

    /**
     * Turns the item a quarter turn clockwise.
     */
    public void rotate() {
        setRotation(rotation + 90f);
    }

    /**
     * Border width as a fraction of the canvas's shorter side.
     */
    public float getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = Math.max(0f, borderSize);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Moves the item by a distance in canvas px.
     */
    public void translate(float dx, float dy) {
        if (canvasWidth > 0 && canvasHeight > 0) {
            centerX += dx / canvasWidth;
            centerY += dy / canvasHeight;
        }
    }

    /**
     * The picture's size in canvas px ({width, height}) without the border, or null while there
     * is no picture or no canvas size.
     */
    public float[] getContentSize() {
        Bitmap bitmap = item == null ? null : item.getBitmap();
        if (bitmap == null || canvasWidth <= 0 || canvasHeight <= 0) {
            return null;
        }
        float longer = size * Math.min(canvasWidth, canvasHeight);
        float w;
        float h;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            w = longer;
            h = longer * bitmap.getHeight() / bitmap.getWidth();
        } else {
            h = longer;
            w = longer * bitmap.getWidth() / bitmap.getHeight();
        }
        return new float[]{w, h};
    }

    /**
     * The canvas transform of the item: its local box centred on (0, 0), turned and moved to its
     * centre. Returns false when the item cannot be drawn yet.
     */
    private boolean updateMatrix() {
        float[] contentSize = getContentSize();
        if (contentSize == null) {
            return false;
        }
        float border = borderSize * Math.min(canvasWidth, canvasHeight);
        contentRect.set(-contentSize[0] / 2, -contentSize[1] / 2, contentSize[0] / 2, contentSize[1] / 2);
        borderRect.set(contentRect);
        borderRect.inset(-border, -border);
        matrix.reset();
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX * canvasWidth, centerY * canvasHeight);
        return true;
    }

    /**
     * The item's outline (border included) in canvas px: four corners, LT RT RB LB.
     */
    public float[] getBoundPoints() {
        if (!updateMatrix()) {
            return null;
        }
        float[] points = {borderRect.left, borderRect.top, borderRect.right, borderRect.top,
                borderRect.right, borderRect.bottom, borderRect.left, borderRect.bottom};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * True when the canvas point (px) lies on the item or its border.
     */
    public boolean contains(float x, float y) {
        if (!updateMatrix()) {
            return false;
        }
        matrix.invert(invertMatrix);
        point[0] = x;
        point[1] = y;
        invertMatrix.mapPoints(point);
        return borderRect.contains(point[0], point[1]);
    }

    /**
     * Draws shadow, border and picture. The canvas is in canvas px.
     */
    public void draw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        Bitmap bitmap = item.getBitmap();
        float shadow = Math.max(1f, 0.006f * Math.min(canvasWidth, canvasHeight));
        canvas.save();
        canvas.concat(matrix);
        canvas.save();
        canvas.translate(shadow, shadow);
        canvas.drawRect(borderRect, shadowPaint);
        canvas.restore();
        if (borderSize > 0) {
            paint.setColor(borderColor);
            canvas.drawRect(borderRect, paint);
        }
        canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        canvas.drawBitmap(bitmap, null, contentRect, bitmapPaint);
        canvas.restore();
    }
}
