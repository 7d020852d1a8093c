package com.prisario.photoeditor.view.freestyle.template;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import helper.AppContextHelper;

/**
 * The freestyle layouts, read once from {@code assets/freestyle/templates.json}.
 */
public class TemplateHelper {
    private static final String ASSET = "freestyle/templates.json";
    private static TemplateHelper instance;

    private final List<Template> templates = new ArrayList<>();

    private TemplateHelper(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("templates");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray itemArray = object.getJSONArray("items");
                List<float[]> items = new ArrayList<>();
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONArray values = itemArray.getJSONArray(j);
                    items.add(new float[]{(float) values.getDouble(0), (float) values.getDouble(1),
                            (float) values.getDouble(2), (float) values.getDouble(3)});
                }
                templates.add(new Template(object.getString("id"), items));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + ASSET, e);
        }
    }

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper(AppContextHelper.getContext());
        }
        return instance;
    }

    /**
     * The layouts for {@code photoCount} photos. Counts above the largest layout get the layouts
     * of the largest count; the photos beyond them are placed by the view itself.
     */
    public List<Template> getTemplates(int photoCount) {
        int count = Math.min(Math.max(photoCount, 1), getMaxCount());
        List<Template> result = new ArrayList<>();
        for (Template template : templates) {
            if (template.getCount() == count) {
                result.add(template);
            }
        }
        return result;
    }

    /**
     * The first layout for {@code photoCount} photos.
     */
    public Template getDefaultTemplate(int photoCount) {
        List<Template> list = getTemplates(photoCount);
        return list.isEmpty() ? null : list.get(0);
    }

    private int getMaxCount() {
        int max = 1;
        for (Template template : templates) {
            max = Math.max(max, template.getCount());
        }
        return max;
    }
}
