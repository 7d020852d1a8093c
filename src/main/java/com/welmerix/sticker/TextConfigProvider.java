package com.welmerix.sticker;

import android.content.Context;
import android.graphics.Color;

import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.BubbleResources;

/**
 * Loads the text style presets (asset {@value #CONFIG_ASSET}) and the bubble choices. Both take
 * some work, so callers run them off the main thread.
 */
public class TextConfigProvider {
    public static final String CONFIG_ASSET = "text/text_configs.json";
    private static final String ASSET_URI = "file:///android_asset/";

    /**
     * One entry per bubble of {@link BubbleResources}, in its order.
     */
    public static List<TextConfig> loadBubbles(Context context) {
        List<TextConfig> list = new ArrayList<>();
        for (int i = 0; i < BubbleResources.bubbleDrawables.length; i++) {
            list.add(new TextConfig(i));
        }
        return list;
    }

    /**
     * The style presets. Each JSON object names its preview image (an asset path) and may set
     * textColor, borderColor with borderWidth, shadowColor with shadowAlpha and shadowAngle, and
     * bgColor with bgAlpha (colours as "#AARRGGBB", numbers 0..100). A missing or broken file
     * gives an empty list.
     */
    public static List<TextConfig> loadTextConfigs(Context context) {
        List<TextConfig> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(readAsset(context, CONFIG_ASSET));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TextConfig config = new TextConfig(ASSET_URI + o.getString("preview"));
                if (o.has("textColor")) {
                    config.setTextColor(color(o.getString("textColor")));
                }
                if (o.has("borderColor")) {
                    config.setBorder(color(o.getString("borderColor")), o.optInt("borderWidth", 50));
                }
                if (o.has("shadowColor")) {
                    config.setShadow(color(o.getString("shadowColor")), o.optInt("shadowAlpha", 100), o.optInt("shadowAngle", 12));
                }
                if (o.has("bgColor")) {
                    config.setBgColor(color(o.getString("bgColor")), o.optInt("bgAlpha", 100));
                }
                list.add(config);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static ColorEntity color(String value) {
        return new ColorEntity(ColorEntity.TYPE_SOLID, Color.parseColor(value));
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
