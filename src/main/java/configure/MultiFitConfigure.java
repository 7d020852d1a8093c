package configure;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;

import effect.Filter;
import utils.BlurUtil;

/**
 * The settings every multi-fit picture shares: the canvas ratio, the background, the border around
 * the photo, its shadow, the frame over the canvas and the colour filter. The background is null
 * (each photo's own picture, blurred at the blur level), an Integer colour, a gradient ColorEntity
 * or a Bitmap (a chosen picture, or a chosen picture blurred).
 */
public class MultiFitConfigure {
    private Object background;
    private boolean pickedColor;
    private ColorEntity gradient;
    private String imageBgPath;
    private String blurImagePath;
    private Bitmap blurBitmap;
    private int blurLevel = 2;
    private Filter filter;
    private int filterSetPosition;
    private int shadowBlur;
    private int shadowOffset;
    private int shadowColor = Color.BLACK;
    private int border;
    private float ratio = 1f;
    private FrameBean.Frame frame;

    /**
     * True when the background comes from here (colour, gradient or picture), false when each
     * photo is drawn over its own blurred picture.
     */
    public boolean isColorBackground() {
        return background != null;
    }

    public Object getBackground() {
        return background;
    }

    public BgParams getBgParams() {
        return new BgParams(background, pickedColor, gradient, 0, imageBgPath, blurImagePath, blurBitmap, blurLevel);
    }

    public void setBgParams(BgParams params) {
        background = params.getBgObject();
        pickedColor = params.isPickerColor();
        gradient = params.getGradientColorEntity();
        imageBgPath = params.getImagePath();
        blurImagePath = params.getBlurImagePath();
        blurBitmap = params.getBlurBitmap();
        blurLevel = params.getBlurProgress();
    }

    private void clearBackground() {
        background = null;
        pickedColor = false;
        gradient = null;
        imageBgPath = null;
        blurImagePath = null;
        blurBitmap = null;
    }

    public void setBgColor(int color, boolean picked) {
        clearBackground();
        background = color;
        pickedColor = picked;
    }

    public boolean isPickedColor() {
        return pickedColor;
    }

    public void setGradient(ColorEntity entity) {
        clearBackground();
        background = entity;
        gradient = entity;
    }

    public ColorEntity getGradient() {
        return gradient;
    }

    /** A picture background; {@link #setImageBgPath} records where it came from. */
    public void setImageBg(Bitmap bitmap) {
        clearBackground();
        background = bitmap;
    }

    public void setImageBgPath(String path) {
        imageBgPath = path;
    }

    public String getImageBgPath() {
        return imageBgPath;
    }

    public boolean hasBlurImage() {
        return blurImagePath != null;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    /** A blurred-picture background from this picture; the bitmap and level follow. */
    public void setBlurImagePath(String path) {
        clearBackground();
        blurImagePath = path;
    }

    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    /** Back to each photo's own blurred picture. */
    public void clearBlurImage() {
        clearBackground();
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    /**
     * The blur strength (radius level x 25); a chosen blur picture is blurred again at once.
     */
    public void setBlurLevel(int level) {
        blurLevel = level;
        if (blurImagePath != null && blurBitmap != null) {
            background = BlurUtil.blur(blurBitmap, level * 25);
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    /** Shadow blur, 0..100 (of 5% of the canvas width). */
    public int getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(int shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    /** Shadow offset to the lower right, 0..100 (of 5% of the canvas width). */
    public int getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /** Space around the photo, 0..100 (of 20% of the canvas width on each side). */
    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    /** Canvas width / height. */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }
}
