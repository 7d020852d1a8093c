package com.welmerix.sticker;

import android.graphics.Color;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * Which colour parts of a text sticker are in effect (have a colour that shows), for the marks on
 * the colour page's target buttons.
 */
public class StickerUtils {

    private static boolean shows(ColorEntity color) {
        return color != null && !(color.getType() == ColorEntity.TYPE_SOLID && Color.alpha(color.getColor0()) == 0);
    }

    public static boolean isTextColorSelected(TextSticker sticker) {
        return sticker.hasTextColor() && shows(sticker.getTextColor()) && sticker.getTextAlpha() > 0;
    }

    public static boolean isBgColorSelected(TextSticker sticker) {
        return shows(sticker.getBgColor()) && sticker.getBgAlpha() > 0;
    }

    public static boolean isBorderColorSelected(TextSticker sticker) {
        return shows(sticker.getBorderColor()) && sticker.getBorderWidth() > 0;
    }

    public static boolean isShadowColorSelected(TextSticker sticker) {
        return shows(sticker.getShadowColor()) && sticker.getShadowAlpha() > 0;
    }
}
