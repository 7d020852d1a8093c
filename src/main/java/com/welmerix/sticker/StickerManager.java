package com.welmerix.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.ResourceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.DownloadConfig;
import download.DownloadManager;
import events.StickerPathEvent;
import stickermodel.StickerIcon;
import helper.AppContextHelper;
import util.PathUtil;

/**
 * Sticker sources and helpers: the built-in stickers (assets under {@value #DEFAULT_ASSET_DIR},
 * one folder per group, listed in its index), the stickers the user made (folder {@value #CUSTOM_FOLDER}), the recently
 * used stickers (newest first, at most {@value #MAX_HISTORY}, kept in the app's preferences),
 * whether a downloadable group is on the device, the eraser paints and the icon layout.
 */
public class StickerManager {
    public static final String DEFAULT_ASSET_DIR = "sticker/default";
    public static final String DEFAULT_INDEX = DEFAULT_ASSET_DIR + "/index.json";
    public static final String CUSTOM_FOLDER = "CustomSticker";
    public static final int MAX_HISTORY = 40;
    private static final String ASSET_URI = "file:///android_asset/";
    private static final String PREFS = "sticker_history";
    private static final String KEY_PATHS = "paths";

    // ---- paints and icons ----

    /**
     * A round stroke that clears the pixels it covers.
     */
    public static Paint createEraserPaint(Context context) {
        Paint paint = createStrokePaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /**
     * A round stroke without a transfer mode; the sticker gives it the unedited image to paint.
     */
    public static Paint createRestorePaint(Context context) {
        return createStrokePaint();
    }

    private static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Centres an icon on the selection border given as the corners left-top, right-top,
     * right-bottom, left-bottom (x,y pairs): gravity 0..3 the middle of the left, top, right and
     * bottom edge, 4 left-top, 5 right-top, 6 left-bottom, 7 right-bottom.
     */
    public static void layoutIcon(StickerIcon icon, float[] points) {
        int a, b;
        switch (icon.getGravity()) {
            case 0: a = 0; b = 6; break;
            case 1: a = 0; b = 2; break;
            case 2: a = 2; b = 4; break;
            case 3: a = 4; b = 6; break;
            case 4: a = b = 0; break;
            case 5: a = b = 2; break;
            case 6: a = b = 6; break;
            default: a = b = 4; break;
        }
        icon.setPosition((points[a] + points[b]) / 2f, (points[a + 1] + points[b + 1]) / 2f);
    }

    // ---- built-in, custom and downloaded stickers ----

    /**
     * The built-in stickers: for each group of the asset index {@value #DEFAULT_INDEX} a title
     * entry, then its images. A missing or broken index gives an empty list.
     */
    public static List<LocalSticker> getDefaultStickers(Context context) {
        List<LocalSticker> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(DEFAULT_INDEX)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray groups = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                JSONArray images = group.getJSONArray("images");
                list.add(new LocalSticker(group.getString("title"), null));
                for (int j = 0; j < images.length(); j++) {
                    list.add(new LocalSticker(null, ASSET_URI + DEFAULT_ASSET_DIR + "/" + images.getString(j)));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The stickers the user made (cut out), newest first.
     */
    public static List<LocalSticker> getCustomStickers() {
        List<LocalSticker> list = new ArrayList<>();
        File[] files = new File(PathUtil.getFolder(CUSTOM_FOLDER)).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        for (File file : files) {
            if (file.isFile()) {
                list.add(new LocalSticker(null, file.getAbsolutePath()));
            }
        }
        return list;
    }

    /**
     * True when every image of the group is in its sticker folder and no download of it runs.
     */
    public static boolean isDownloaded(ResourceBean.GroupBean group) {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + item.getUrl());
        }
        return DownloadManager.getGroupState(group.getGroup_name(), DownloadConfig.STICKER_DIR + group.getGroup_name(), urls) == 3;
    }

    // ---- recently used ----

    /**
     * Puts the used sticker first in the recent list (once).
     */
    public static synchronized void recordRecent(StickerPathEvent event) {
        String path = event.getPath();
        if (path == null) {
            return;
        }
        List<String> paths = readHistory();
        paths.remove(path);
        paths.add(0, path);
        while (paths.size() > MAX_HISTORY) {
            paths.remove(paths.size() - 1);
        }
        writeHistory(paths);
    }

    /**
     * The recent stickers, newest first, leaving out files that are gone. The list is the
     * caller's own.
     */
    public static synchronized List<LocalSticker> getHistoryStickers() {
        List<LocalSticker> list = new ArrayList<>();
        for (String path : readHistory()) {
            if (path.startsWith("/") && !new File(path).exists()) {
                continue;
            }
            list.add(new LocalSticker(null, path));
        }
        return list;
    }

    public static synchronized void deleteHistorySticker(LocalSticker sticker) {
        List<String> paths = readHistory();
        if (paths.remove(sticker.getPath())) {
            writeHistory(paths);
        }
    }

    private static SharedPreferences prefs() {
        return AppContextHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<String> readHistory() {
        List<String> paths = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_PATHS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    private static void writeHistory(List<String> paths) {
        prefs().edit().putString(KEY_PATHS, new JSONArray(paths).toString()).apply();
    }
}
