/*
 * Keeps a text sticker's properties in fields and turns them into a StaticLayout and a local size
 * in buildLayout, which every layout-changing path runs. apply and scaleWidth wrap buildLayout and
 * shift the sticker's matrix so the resize grows around the centre or keeps the left edge.
 * drawContent reads the colours and amounts on every frame. It draws the background, then an
 * outline pass and a fill pass, through the same TextPaint the layout holds. Typefaces are loaded
 * once per font path into a cache shared by all instances.
 */
package com.welmerix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stickermodel.Sticker;
import util.BubbleResources;
import utils.DrawableFactory;

/**
 * A sticker that draws a text: font, case, alignment, bold/italic/underline/strike-through, a
 * fill colour (solid, gradient or colour group) with opacity, an outline, a shadow and a
 * background that is either a rounded box or a speech bubble.
 * <p>
 * Property setters store the value; {@link #apply()} lays the text out again (call it after
 * changing text, font, case, alignment or styles). Colours, opacities, radius, outline width and
 * shadow are read when drawing. All amounts are 0..100: opacities map to 0..255, the outline
 * width to up to 15 % of the text size, the background radius to up to half the box height and
 * the shadow angle to 0..360 degrees. Relaying out keeps the sticker's centre in place.
 */
public class TextSticker extends Sticker {
    /**
     * Stands for "no colour". isNone treats null and any entity equal to this as none, which turns
     * off the outline, shadow or background.
     */
    private static final ColorEntity NO_COLOR = new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT);
    /**
     * Used by getTextColor while textColor is null, and by applyTextConfig for a preset without a
     * text colour.
     */
    private static final ColorEntity DEFAULT_TEXT_COLOR = new ColorEntity(ColorEntity.TYPE_SOLID, Color.WHITE);
    /**
     * Holds the typeface for each font path and is shared by all instances. Access goes through
     * synchronized in loadTypeface. A font that failed to load is stored as Typeface.DEFAULT, so
     * it is not tried again.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Context context;
    /**
     * The StaticLayout keeps this paint and draws with it. drawContent changes its style, colour
     * and shader between layout.draw calls to make the outline and fill passes.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 28 dp in pixels and never changed. Padding, outline width, shadow offset and blur, and the
     * minimum line width all scale from it.
     */
    private final float textSize;
    private String text = "";
    private FontEntity fontEntity;
    private int textFormat;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private boolean bold, italic, underline, strikeThru;
    private int bubbleType;
    private TextConfig textConfig;

    /**
     * Null means no colour was ever set. hasTextColor reports false, and drawing falls back to
     * white.
     */
    private ColorEntity textColor;
    private ColorEntity bgColor = NO_COLOR;
    private ColorEntity borderColor = NO_COLOR;
    private ColorEntity shadowColor = NO_COLOR;
    /**
     * Only stored, returned and copied here. applyTextConfig resets all four to false.
     */
    private boolean textCustomColor, bgCustomColor, borderCustomColor, shadowCustomColor;
    /**
     * Outline width starts at 0, so a new sticker has no outline until a width is set.
     */
    private int textAlpha = 100, bgAlpha = 100, bgRadius = 20, borderWidth, shadowAlpha = 100, shadowAngle = 12;
    private int rememberedTextAlpha = 100, rememberedBgAlpha = 100, rememberedBgRadius = 20;
    private int rememberedBorderWidth = 50, rememberedShadowAlpha = 100, rememberedShadowAngle = 12;

    /**
     * Line width chosen with the width handle; -1 means the width of the longest line.
     */
    private float layoutWidth = -1;
    /**
     * Rebuilt only by buildLayout. width and height below are the layout's size plus padding on
     * every side.
     */
    private StaticLayout layout;
    private int width, height;
    /**
     * Reused for every draw, so a solid colour or gradient set on it stays until drawBackground
     * changes it again.
     */
    private final GradientDrawable boxDrawable = new GradientDrawable();
    private Drawable bubbleDrawable;

    /**
     * @param bubbleType the initial bubble type (0 = no bubble), see {@link BubbleResources}
     */
    public TextSticker(Context context, int bubbleType) {
        this.context = context;
        this.bubbleType = bubbleType;
        // The text is still empty here. buildLayout gives it a line width of half the text size
        // plus padding, so the sticker has a size before its first draw.
        textSize = DensityUtils.dp2px(context, 28);
        paint.setTextSize(textSize);
        buildLayout();
    }

    // ---- text and layout ----

    public String getText() {
        return text;
    }

    /**
     * The text is only stored here. apply must follow for the size and wrapping to change.
     */
    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public TextSticker setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    /**
     * 0 as typed, 1 all capitals, 2 lower case, 3 each word capitalised.
     */
    public int getTextFormat() {
        return textFormat;
    }

    public TextSticker setTextFormat(int textFormat) {
        this.textFormat = textFormat;
        return this;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * Bold and italic change the typeface and with it the text width, so these two setters lay out
     * again at once.
     */
    public TextSticker setBold(boolean bold) {
        this.bold = bold;
        return apply();
    }

    public boolean isItalic() {
        return italic;
    }

    public TextSticker setItalic(boolean italic) {
        this.italic = italic;
        return apply();
    }

    public boolean isUnderline() {
        return underline;
    }

    /**
     * Read only in drawContent and it does not change the width, so there is no relayout.
     */
    public TextSticker setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public boolean isStrikeThru() {
        return strikeThru;
    }

    public TextSticker setStrikeThru(boolean strikeThru) {
        this.strikeThru = strikeThru;
        return this;
    }

    /**
     * Lays the text out again with the current properties, keeping the centre in place.
     */
    public TextSticker apply() {
        // Sizes must be read before buildLayout replaces them. For example, an old width of 200
        // and a new one of 260 give preTranslate(-30, 0), which moves the local origin left so the
        // growth is split evenly. Because the translation is applied before the rest of the
        // matrix, it follows the sticker's rotation and scale.
        int oldWidth = width, oldHeight = height;
        buildLayout();
        getMatrix().preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        return this;
    }

    /**
     * Whether the line width can be changed with the width handle: only a text of two or more
     * characters can wrap.
     */
    public boolean isWidthAdjustable() {
        // Whitespace at the ends does not count: " a " trims to one character and cannot wrap,
        // while "ab" can.
        return text.trim().length() > 1;
    }

    /**
     * Multiplies the line width (the text wraps again), between one text height and the longest
     * line. The left edge and the vertical centre stay in place.
     */
    public void scaleWidth(float factor) {
        // Zero, negative, NaN and infinite factors are ignored and leave the layout unchanged.
        if (Float.isNaN(factor) || Float.isInfinite(factor) || factor <= 0) {
            return;
        }
        float natural = naturalWidth();
        // Example with a natural width of 300 and a textSize of 73, starting at -1: a factor of
        // 0.5 gives 150, a factor of 0.1 gives 30, which is raised to 73, and a factor of 2 is
        // capped at 300.
        float current = layoutWidth > 0 ? layoutWidth : natural;
        layoutWidth = Math.max(textSize, Math.min(natural, current * factor));
        int oldHeight = height;
        buildLayout();
        // Only a vertical shift is applied. The origin and so the left edge stay put, while the
        // right edge follows the new width.
        getMatrix().preTranslate(0, (oldHeight - height) / 2f);
    }

    /**
     * The stored text stays as typed. Case is applied on every measure and layout through this
     * method, so changing the format and calling apply is enough.
     */
    private String formattedText() {
        switch (textFormat) {
            case 1:
                return text.toUpperCase(Locale.getDefault());
            case 2:
                return text.toLowerCase(Locale.getDefault());
            case 3: {
                // Lowering first makes "hELLO wORLD" give "Hello World". Only whitespace,
                // including line breaks, starts a word, so "don't-stop" gives "Don't-stop".
                char[] chars = text.toLowerCase(Locale.getDefault()).toCharArray();
                boolean start = true;
                for (int i = 0; i < chars.length; i++) {
                    if (Character.isWhitespace(chars[i])) {
                        start = true;
                    } else if (start) {
                        chars[i] = Character.toUpperCase(chars[i]);
                        start = false;
                    }
                }
                return new String(chars);
            }
            default:
                return text;
        }
    }

    private void updateTypeface() {
        Typeface base = loadTypeface(context, fontEntity);
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        // Typeface.create asks for the style. Where the font has no real bold or italic face, fake
        // bold and a -0.25 skew stand in. Both are reset otherwise, because the paint is reused.
        Typeface typeface = Typeface.create(base, style);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold && !typeface.isBold());
        paint.setTextSkewX(italic && !typeface.isItalic() ? -0.25f : 0f);
    }

    private float naturalWidth() {
        float max = 0;
        // The limit -1 keeps trailing empty lines. Each line is measured alone, so the natural
        // width is that of the longest typed line before any wrapping.
        for (String line : formattedText().split("\n", -1)) {
            max = Math.max(max, paint.measureText(line));
        }
        // Half the text size is the floor, so empty or blank text still gets a width above zero.
        return Math.max(max, textSize / 2);
    }

    private int padding() {
        // A bubble needs more room around the text. With a textSize of 84 the padding is 33
        // without a bubble and 75 with one (84 × 0.4 and 84 × 0.9, truncated).
        return (int) (textSize * (bubbleType == 0 ? 0.4f : 0.9f));
    }

    private void buildLayout() {
        updateTypeface();
        float natural = naturalWidth();
        // A chosen width never exceeds the natural width, so shortening the text narrows the
        // sticker even after scaleWidth. The value is rounded up so the longest line is not
        // wrapped by a fraction of a pixel.
        int lineWidth = (int) Math.ceil(layoutWidth > 0 ? Math.min(layoutWidth, natural) : natural);
        // A width of at least 1 is passed to StaticLayout. Spacing is single with no extra, and
        // font padding is off, so the height is just the lines.
        layout = new StaticLayout(formattedText(), paint, Math.max(lineWidth, 1), alignment, 1f, 0f, false);
        int padding = padding();
        width = lineWidth + padding * 2;
        height = layout.getHeight() + padding * 2;
        int res = BubbleResources.getBubbleDrawable(bubbleType);
        // Resource 0 means no bubble. The drawable is fetched again on each layout and mutated, so
        // the colour filter and alpha set in drawBackground stay on this sticker's copy.
        bubbleDrawable = res == 0 ? null : ContextCompat.getDrawable(context, res).mutate();
    }

    private static Typeface loadTypeface(Context context, FontEntity fontEntity) {
        // No font, or a font without a path, uses the default typeface; that result is not cached.
        if (fontEntity == null || fontEntity.getFontPath() == null) {
            return Typeface.DEFAULT;
        }
        String path = fontEntity.getFontPath();
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(path);
            if (typeface == null) {
                try {
                    // A path starting with "/" is read as a file; any other path is read as an
                    // asset name.
                    typeface = path.startsWith("/") ? Typeface.createFromFile(path)
                            : Typeface.createFromAsset(context.getAssets(), path);
                } catch (RuntimeException e) {
                    // A font that fails to load falls back to the default typeface. That fallback
                    // is cached just like a real result.
                    typeface = Typeface.DEFAULT;
                }
                TYPEFACES.put(path, typeface);
            }
            return typeface;
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    // ---- bubble and style presets ----

    public int getBubbleType() {
        return bubbleType;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    /**
     * A bubble choice sets the bubble type; a style preset sets the text colour (white when the
     * preset has none), the outline, the shadow and the background (none where the preset has
     * none). The text is laid out again.
     */
    public void applyTextConfig(TextConfig config) {
        if (config.isBubble()) {
            // A bubble choice leaves every colour and amount alone. It maps the choice's index to
            // a bubble type, which changes the padding and the drawable.
            bubbleType = BubbleResources.bubbleTypes[config.getBubbleIndex()];
        } else {
            textConfig = config;
            // A preset replaces every colour and resets the text opacity to 100. The background
            // radius and the remembered amounts are left as they were.
            textColor = config.getTextColor() == null ? DEFAULT_TEXT_COLOR : config.getTextColor();
            textCustomColor = false;
            textAlpha = 100;
            borderColor = config.getBorderColor() == null ? NO_COLOR : config.getBorderColor();
            // A preset without an outline colour gets width 0, so the outline pass is skipped even
            // when a width is given.
            borderWidth = config.getBorderColor() == null ? 0 : config.getBorderWidth();
            borderCustomColor = false;
            shadowColor = config.getShadowColor() == null ? NO_COLOR : config.getShadowColor();
            shadowAlpha = config.getShadowAlpha();
            shadowAngle = config.getShadowAngle();
            shadowCustomColor = false;
            bgColor = config.getBgColor() == null ? NO_COLOR : config.getBgColor();
            bgAlpha = config.getBgAlpha();
            bgCustomColor = false;
        }
        // Needed in both cases: a bubble change alters padding and size, and a preset resets the
        // typeface-independent look but keeps the centre through apply.
        apply();
    }

    /**
     * The background being drawn: the rounded box ({@link GradientDrawable}) without a bubble,
     * otherwise the bubble image.
     */
    public Drawable getDrawable() {
        return bubbleDrawable != null ? bubbleDrawable : boxDrawable;
    }

    // ---- colours ----

    /**
     * The fill colour; white when none was ever set (see {@link #hasTextColor()}).
     */
    public ColorEntity getTextColor() {
        return textColor == null ? DEFAULT_TEXT_COLOR : textColor;
    }

    /**
     * @param custom true for a colour from the colour picker, false for a palette swatch
     */
    public TextSticker setTextColor(ColorEntity color, boolean custom) {
        // Colours are read only while drawing, so these setters neither lay out nor resize.
        textColor = color;
        textCustomColor = custom;
        return this;
    }

    public boolean hasTextColor() {
        return textColor != null;
    }

    public boolean isTextCustomColor() {
        return textCustomColor;
    }

    public ColorEntity getBgColor() {
        return bgColor;
    }

    public TextSticker setBgColor(ColorEntity color, boolean custom) {
        bgColor = color;
        bgCustomColor = custom;
        return this;
    }

    public boolean isBgCustomColor() {
        return bgCustomColor;
    }

    public ColorEntity getBorderColor() {
        return borderColor;
    }

    public TextSticker setBorderColor(ColorEntity color, boolean custom) {
        borderColor = color;
        borderCustomColor = custom;
        return this;
    }

    public boolean isBorderCustomColor() {
        return borderCustomColor;
    }

    public ColorEntity getShadowColor() {
        return shadowColor;
    }

    public TextSticker setShadowColor(ColorEntity color, boolean custom) {
        shadowColor = color;
        shadowCustomColor = custom;
        return this;
    }

    public boolean isShadowCustomColor() {
        return shadowCustomColor;
    }

    // ---- amounts (0..100) ----

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * The amount setters do not clamp. alpha255 clamps opacities when drawing, while outline
     * width, radius and angle are used as given.
     */
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    // The remembered amounts are what the sliders show while "no colour" disables them.

    public void rememberTextAlpha(int value) {
        rememberedTextAlpha = value;
    }

    public int getRememberedTextAlpha() {
        return rememberedTextAlpha;
    }

    public void rememberBgAlpha(int value) {
        rememberedBgAlpha = value;
    }

    public int getRememberedBgAlpha() {
        return rememberedBgAlpha;
    }

    public void rememberBgRadius(int value) {
        rememberedBgRadius = value;
    }

    public int getRememberedBgRadius() {
        return rememberedBgRadius;
    }

    public void rememberBorderWidth(int value) {
        rememberedBorderWidth = value;
    }

    public int getRememberedBorderWidth() {
        return rememberedBorderWidth;
    }

    public void rememberShadowAlpha(int value) {
        rememberedShadowAlpha = value;
    }

    public int getRememberedShadowAlpha() {
        return rememberedShadowAlpha;
    }

    public void rememberShadowAngle(int value) {
        rememberedShadowAngle = value;
    }

    public int getRememberedShadowAngle() {
        return rememberedShadowAngle;
    }

    // ---- drawing ----

    private static boolean isNone(ColorEntity color) {
        return color == null || NO_COLOR.equals(color);
    }

    private static int alpha255(int amount) {
        // Maps 0..100 to 0..255 and clamps. For example, 50 gives 127.5, rounded to 128, and 150
        // gives 382, which becomes 255.
        return Math.max(0, Math.min(255, Math.round(amount * 2.55f)));
    }

    /**
     * Fills the paint with a colour entity over the rectangle (0, 0, w, h): a solid colour, a
     * gradient shader, or hard vertical stripes for a colour group.
     */
    private static void setPaintColor(Paint p, ColorEntity color, float w, float h) {
        int[] colors = color.getColors();
        if (color.getType() == ColorEntity.TYPE_SOLID || colors.length < 2) {
            // The shader is cleared because the same paint may still hold one from an earlier pass
            // or frame.
            p.setShader(null);
            p.setColor(color.getColor0());
        } else if (color.getType() == ColorEntity.TYPE_GROUP) {
            int n = colors.length;
            int[] stripeColors = new int[n * 2];
            // Each colour is placed twice, at the start and end of its band, so neighbouring bands
            // meet without blending. With three colours the positions are 0, 1/3, 1/3, 2/3, 2/3,
            // 1.
            float[] positions = new float[n * 2];
            for (int i = 0; i < n; i++) {
                stripeColors[2 * i] = stripeColors[2 * i + 1] = colors[i];
                positions[2 * i] = i / (float) n;
                positions[2 * i + 1] = (i + 1) / (float) n;
            }
            // The shader supplies the colour. An opaque paint colour makes sure the paint's alpha
            // does not fade it before the fill pass sets its own alpha.
            p.setColor(Color.BLACK);
            p.setShader(new LinearGradient(0, 0, w, 0, stripeColors, positions, Shader.TileMode.CLAMP));
        } else if (color.getGradientType() == 1) {
            p.setColor(Color.BLACK);
            // Centred on the text area and reaching half its longer side. The radius is at least 1
            // because RadialGradient needs a positive radius.
            p.setShader(new RadialGradient(w / 2, h / 2, Math.max(1, Math.max(w, h) / 2), colors, null, Shader.TileMode.CLAMP));
        } else {
            float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            switch (DrawableFactory.toOrientation(color.getOrientation())) {
                case TOP_BOTTOM: y1 = h; break;
                case TR_BL: x0 = w; y1 = h; break;
                case RIGHT_LEFT: x0 = w; break;
                case BR_TL: x0 = w; y0 = h; break;
                case BOTTOM_TOP: y0 = h; break;
                case BL_TR: y0 = h; x1 = w; break;
                case LEFT_RIGHT: x1 = w; break;
                // Any other orientation, including top-left to bottom-right, runs diagonally from
                // (0,0) to (w,h).
                default: x1 = w; y1 = h; break;
            }
            p.setColor(Color.BLACK);
            p.setShader(new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        // Below full opacity, the background, outline and fill fade together in one layer, so
        // overlapping parts do not show through each other. restoreToCount at the end undoes
        // either the layer or the plain save.
        int saved = alpha < 255 ? canvas.saveLayerAlpha(0, 0, width, height, alpha) : canvas.save();
        // Drawn before the padding translation so the background covers the full width and height.
        drawBackground(canvas);
        int padding = padding();
        canvas.translate(padding, padding);
        // Gradients span the laid-out text, not the padded box, because the canvas is already
        // translated by the padding.
        float w = layout.getWidth(), h = layout.getHeight();
        // Set here on every draw, which is why the underline and strike-through setters need no
        // relayout.
        paint.setUnderlineText(underline);
        paint.setStrikeThruText(strikeThru);
        boolean border = !isNone(borderColor) && borderWidth > 0;
        boolean shadow = !isNone(shadowColor) && shadowAlpha > 0;
        if (shadow) {
            // The 0..100 amount becomes degrees; 12 gives 43.2°. The offset is 8 % of the text
            // size. Positive cos and sin move the shadow right and down on screen.
            double angle = Math.toRadians(shadowAngle * 3.6);
            float distance = textSize * 0.08f;
            // The shadow colour's own alpha is replaced by the shadow opacity; its RGB is kept.
            int color = (shadowColor.getColor0() & 0x00FFFFFF) | (alpha255(shadowAlpha) << 24);
            paint.setShadowLayer(Math.max(1f, textSize * 0.06f), (float) (Math.cos(angle) * distance),
                    (float) (Math.sin(angle) * distance), color);
        }
        if (border) {
            // The outline is drawn first with a stroke, so the fill drawn after covers the inner
            // half of it. For example, a textSize of 84 with width 50 gives a stroke of 84 × 0.15
            // × 0.5 = 6.3 px.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(textSize * 0.15f * borderWidth / 100f);
            setPaintColor(paint, borderColor, w, h);
            layout.draw(canvas);
            // The outline pass carries the shadow, so it is cleared before the fill. Without an
            // outline, the fill carries the shadow instead.
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
        }
        setPaintColor(paint, getTextColor(), w, h);
        // Must come after setPaintColor, whose setColor would overwrite the alpha. The text
        // opacity is multiplied by the colour's own alpha: text opacity 50 with an opaque colour
        // gives 128.
        paint.setAlpha(alpha255(textAlpha) * Color.alpha(getTextColor().getColor0()) / 255);
        layout.draw(canvas);
        // The shared paint is reset so later measuring and the next frame do not pick up this
        // frame's shadow or shader.
        paint.clearShadowLayer();
        paint.setShader(null);
        canvas.restoreToCount(saved);
    }

    private void drawBackground(Canvas canvas) {
        boolean hasBg = !isNone(bgColor) && bgAlpha > 0;
        if (bubbleDrawable != null) {
            // A bubble without a background colour is drawn white.
            bubbleDrawable.setColorFilter(hasBg ? new PorterDuffColorFilter(bgColor.getColor0(), PorterDuff.Mode.SRC_IN) : null);
            bubbleDrawable.setAlpha(hasBg ? alpha255(bgAlpha) : 255);
            bubbleDrawable.setBounds(0, 0, width, height);
            bubbleDrawable.draw(canvas);
        } else if (hasBg) {
            if (bgColor.getType() == ColorEntity.TYPE_SOLID || bgColor.getColors().length < 2) {
                boxDrawable.setColor(bgColor.getColor0());
            } else {
                // A gradient background covers the whole box. A radial gradient reaches half the
                // box's longer side.
                boxDrawable.setColors(bgColor.getColors());
                boxDrawable.setGradientType(bgColor.getGradientType() == 1 ? GradientDrawable.RADIAL_GRADIENT : GradientDrawable.LINEAR_GRADIENT);
                boxDrawable.setGradientRadius(Math.max(width, height) / 2f);
                boxDrawable.setOrientation(DrawableFactory.toOrientation(bgColor.getOrientation()));
            }
            // The amount scales half the shorter side. For example, a 300 × 120 box with radius 20
            // gets 60 × 0.2 = 12 px corners.
            boxDrawable.setCornerRadius(Math.min(width, height) / 2f * bgRadius / 100f);
            boxDrawable.setAlpha(alpha255(bgAlpha));
            boxDrawable.setBounds(0, 0, width, height);
            boxDrawable.draw(canvas);
        }
    }

    /**
     * A new sticker with the same text, look, size and place.
     */
    @Override
    public Sticker copy() {
        TextSticker copy = new TextSticker(context, bubbleType);
        // Colour entities and the font are shared by reference, not duplicated. The constructor's
        // layout for empty text is replaced by the buildLayout below.
        copy.text = text;
        copy.fontEntity = fontEntity;
        copy.textFormat = textFormat;
        copy.alignment = alignment;
        copy.bold = bold;
        copy.italic = italic;
        copy.underline = underline;
        copy.strikeThru = strikeThru;
        copy.textConfig = textConfig;
        copy.textColor = textColor;
        copy.bgColor = bgColor;
        copy.borderColor = borderColor;
        copy.shadowColor = shadowColor;
        copy.textCustomColor = textCustomColor;
        copy.bgCustomColor = bgCustomColor;
        copy.borderCustomColor = borderCustomColor;
        copy.shadowCustomColor = shadowCustomColor;
        copy.textAlpha = textAlpha;
        copy.bgAlpha = bgAlpha;
        copy.bgRadius = bgRadius;
        copy.borderWidth = borderWidth;
        copy.shadowAlpha = shadowAlpha;
        copy.shadowAngle = shadowAngle;
        copy.rememberedTextAlpha = rememberedTextAlpha;
        copy.rememberedBgAlpha = rememberedBgAlpha;
        copy.rememberedBgRadius = rememberedBgRadius;
        copy.rememberedBorderWidth = rememberedBorderWidth;
        copy.rememberedShadowAlpha = rememberedShadowAlpha;
        copy.rememberedShadowAngle = rememberedShadowAngle;
        copy.layoutWidth = layoutWidth;
        // buildLayout is used instead of apply, so no centring shift is added to the copy's matrix
        // before copyStateFrom runs.
        copy.buildLayout();
        copy.copyStateFrom(this);
        return copy;
    }
}
