/*
 * Each loader hands a catalogue file name and a parsing lambda to load. Load lets one request per
 * file be in flight, downloads on a single background thread, and runs the lambda on the main
 * thread through a Handler. The lambdas parse before they assign, so the static field and the
 * posted event change only on success. Fonts also take callbacks: requestFonts queues them, and
 * answerFonts answers and empties the queue when the font load ends.
 */
package resource;

import android.os.Handler;
import android.os.Looper;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadConfig;
import event.BackgroundUpdateEvent;
import event.DecorateUpdateEvent;
import event.FrameUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateUpdateEvent;
import events.FontUpdateEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * The resource catalogues of the resource server (stickers, backgrounds, decorations, frames,
 * templates, fonts). Each load fetches the catalogue JSON off the main thread, parses it, keeps
 * it, and posts the matching update event on {@link EventBus}; the getters return the last
 * catalogue kept, or null before the first one arrives. A failed load keeps the previous one.
 */
public class ResourceManager {
    /**
     * These names are appended to DownloadConfig.BASE_URL to form each catalogue URL, and they
     * also serve as the keys in LOADING.
     */
    private static final String STICKERS = "stickers.json";
    private static final String BACKGROUNDS = "backgrounds.json";
    private static final String DECORATIONS = "decorations.json";
    private static final String FRAMES = "frames.json";
    private static final String TEMPLATES = "templates.json";
    private static final String FONTS = "fonts.json";

    /**
     * One thread, so downloads run one at a time in the order they were requested.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where the parsers assign the static fields.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * File names with a load in flight, added on the caller's thread and removed on the main
     * thread, so every access synchronizes on the set itself.
     */
    private static final Set<String> LOADING = new HashSet<>();
    /**
     * Callbacks waiting for the next font result. requestFonts fills the list, and answerFonts or
     * release empties it, all under its own lock.
     */
    private static final List<Callback> FONT_CALLBACKS = new ArrayList<>();

    /**
     * Assigned only inside the parser lambdas, which run on the main thread.
     */
    private static ResourceBean stickerBean;
    private static ResourceBean backgroundBean;
    private static ResourceBean decorateBean;
    private static FrameBean frameBean;
    private static TemplateBean templateBean;
    private static List<FontEntityGroup> fontGroups;

    /**
     * Receives the result of {@link #requestFonts} on the main thread.
     */
    public interface Callback {
        void onResponse(Response response);
    }

    /**
     * Status 1 with the font groups as data, or status 0 with null when loading failed.
     */
    public static class Response {
        /**
         * 1 on success and 0 on failure, as set by requestFonts and load.
         */
        private final int status;
        private final Object data;

        public Response(int status, Object data) {
            this.status = status;
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * Runs on the main thread with the downloaded JSON; a thrown JSONException counts as a failed
     * load.
     */
    private interface Parser {
        void parse(JSONObject json) throws JSONException;
    }

    public static ResourceBean getResourceBean() {
        return stickerBean;
    }

    public static ResourceBean getBackgroundBean() {
        return backgroundBean;
    }

    public static ResourceBean getDecorate() {
        return decorateBean;
    }

    public static FrameBean getFrameBean() {
        return frameBean;
    }

    public static TemplateBean getTemplateBean() {
        return templateBean;
    }

    /**
     * The online font groups of the last font catalogue, or null.
     */
    public static List<FontEntityGroup> getFontGroups() {
        return fontGroups;
    }

    public static void loadStickers() {
        load(STICKERS, json -> {
            // parseResource runs before the assignment, so malformed JSON leaves the kept bean as
            // it was and posts no event.
            stickerBean = parseResource(json, false);
            EventBus.getDefault().post(new StickerUpdateEvent());
        });
    }

    public static void loadBackgrounds() {
        load(BACKGROUNDS, json -> {
            // The true flag files the groups under the backgrounds list instead of the stickers
            // list.
            backgroundBean = parseResource(json, true);
            EventBus.getDefault().post(new BackgroundUpdateEvent());
        });
    }

    public static void requestDecorate() {
        load(DECORATIONS, json -> {
            // Decorations use the sticker schema and land in the bean's sticker list.
            decorateBean = parseResource(json, false);
            EventBus.getDefault().post(new DecorateUpdateEvent());
        });
    }

    public static void loadFrames() {
        load(FRAMES, json -> {
            frameBean = parseFrames(json);
            EventBus.getDefault().post(new FrameUpdateEvent());
        });
    }

    public static void loadTemplates() {
        load(TEMPLATES, json -> {
            templateBean = parseTemplates(json);
            EventBus.getDefault().post(new TemplateUpdateEvent());
        });
    }

    /**
     * Gives the font groups to callback (may be null): at once when they are kept and refresh is
     * false, else after loading the font catalogue, which also posts {@link FontUpdateEvent}.
     */
    public static void requestFonts(boolean refresh, Callback callback) {
        // The kept list is copied, so the callback can change its list without touching
        // fontGroups.
        if (!refresh && fontGroups != null) {
            if (callback != null) {
                callback.onResponse(new Response(1, new ArrayList<>(fontGroups)));
            }
            return;
        }
        // The callback is queued before load is called. If a font load is already in flight, load
        // returns early, and that running load answers this callback too.
        if (callback != null) {
            synchronized (FONT_CALLBACKS) {
                FONT_CALLBACKS.add(callback);
            }
        }
        load(FONTS, json -> {
            fontGroups = parseFonts(json);
            // Waiting callbacks are answered before the event is posted.
            answerFonts(new Response(1, new ArrayList<>(fontGroups)));
            EventBus.getDefault().post(new FontUpdateEvent());
        });
    }

    /**
     * Forgets the callbacks still waiting for fonts (their screen is gone).
     */
    public static void release() {
        // A load still in flight will still replace fontGroups and post FontUpdateEvent, but it
        // has no callbacks left to answer.
        synchronized (FONT_CALLBACKS) {
            FONT_CALLBACKS.clear();
        }
    }

    private static void answerFonts(Response response) {
        List<Callback> callbacks;
        synchronized (FONT_CALLBACKS) {
            // The queue is copied and cleared under the lock, then answered outside it. This
            // answers each callback once, and a callback that calls requestFonts again queues for
            // the next load instead of changing the list being iterated.
            callbacks = new ArrayList<>(FONT_CALLBACKS);
            FONT_CALLBACKS.clear();
        }
        for (Callback callback : callbacks) {
            callback.onResponse(response);
        }
    }

    /**
     * Fetches and parses the catalogue off the main thread, then hands it to parser on the main
     * thread. A catalogue already loading is not asked for twice.
     */
    private static void load(final String file, final Parser parser) {
        synchronized (LOADING) {
            // add returns false when the file is already loading. A second request made while one
            // is running is then dropped rather than queued, and its parser never runs.
            if (!LOADING.add(file)) {
                return;
            }
        }
        final String url = DownloadConfig.BASE_URL + file;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // fetch throws IOException on a network error or a non-200 status, and
                    // JSONObject throws JSONException when the body is not a JSON object; both end
                    // as a null result.
                    json = new JSONObject(fetch(url));
                } catch (IOException | JSONException e) {
                    json = null;
                }
                final JSONObject result = json;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LOADING) {
                            // The name is cleared before parsing, so a failed parse still frees it
                            // for a retry, and a listener of the posted event can start a new load
                            // of the same file.
                            LOADING.remove(file);
                        }
                        try {
                            if (result == null) {
                                // A failed download goes down the same catch branch as a parse
                                // error.
                                throw new JSONException("No catalogue " + url);
                            }
                            parser.parse(result);
                        } catch (JSONException e) {
                            // Only fonts have callbacks waiting; every other catalogue fails
                            // without notice and keeps its previous bean.
                            if (FONTS.equals(file)) {
                                answerFonts(new Response(0, null));
                            }
                        }
                    }
                });
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 20 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            // Any status other than 200 counts as a failed fetch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                int n;
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }

    private static ResourceBean parseResource(JSONObject json, boolean backgrounds) throws JSONException {
        ResourceBean bean = new ResourceBean();
        // getJSONArray and getString throw JSONException on a missing key, which fails the whole
        // catalogue; the opt calls fall back instead, with optInt giving 0.
        JSONArray types = json.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            bean.getTypes().add(new ResourceBean.Type(type.getString("type"), type.optInt("priority"), optString(type, "icon")));
        }
        JSONArray groups = json.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            List<ResourceBean.GroupBean.DataListBean> items = new ArrayList<>();
            // Each item is a plain string, wrapped one per DataListBean.
            JSONArray urls = group.getJSONArray("items");
            for (int j = 0; j < urls.length(); j++) {
                items.add(new ResourceBean.GroupBean.DataListBean(urls.getString(j)));
            }
            ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean(group.getString("group_name"),
                    optString(group, "type"), optString(group, "group_bg_url"), optString(group, "preview_bg_url"),
                    optString(group, "preview_d_bg_url"), group.optInt("light"), group.optLong("upload_time"), items);
            (backgrounds ? bean.getBackgrounds() : bean.getStickers()).add(groupBean);
        }
        return bean;
    }

    private static FrameBean parseFrames(JSONObject json) throws JSONException {
        FrameBean bean = new FrameBean();
        JSONArray types = json.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            bean.getTypes().add(new FrameBean.Type(type.getString("type"), type.optInt("priority"),
                    type.optString("promotion", type.getString("type")), optString(type, "icon")));
        }
        JSONArray frames = json.getJSONArray("frames");
        for (int i = 0; i < frames.length(); i++) {
            JSONObject frame = frames.getJSONObject(i);
            // Width, height and preview are required; download may be absent, and it is then null.
            bean.getFrames().add(new FrameBean.Frame(frame.getString("name"), frame.getString("type"),
                    frame.getInt("width"), frame.getInt("height"), frame.getString("preview"), optString(frame, "download")));
        }
        return bean;
    }

    private static TemplateBean parseTemplates(JSONObject json) throws JSONException {
        TemplateBean bean = new TemplateBean();
        JSONArray types = json.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            bean.getTypes().add(new TemplateBean.Type(type.getString("type"), type.optInt("priority"),
                    type.optString("promotion", type.getString("type")), optString(type, "icon")));
        }
        JSONArray templates = json.getJSONArray("templates");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            bean.getTemplates().add(new TemplateBean.Template(template.getString("name"), template.getString("type"),
                    template.getInt("width"), template.getInt("height"), template.optInt("photo_num", 1),
                    template.getString("preview"), template.getString("download")));
        }
        return bean;
    }

    private static List<FontEntityGroup> parseFonts(JSONObject json) throws JSONException {
        List<FontEntityGroup> result = new ArrayList<>();
        JSONArray groups = json.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            List<FontEntity> fonts = new ArrayList<>();
            JSONArray array = group.getJSONArray("fonts");
            for (int j = 0; j < array.length(); j++) {
                JSONObject font = array.getJSONObject(j);
                // Every font is built as FontEntity.TYPE_ONLINE, and its name, thumb and download
                // are all required.
                fonts.add(new FontEntity(font.getString("name"), FontEntity.TYPE_ONLINE, null,
                        font.getString("thumb"), font.getString("download")));
            }
            result.add(new FontEntityGroup(group.getString("name"), fonts));
        }
        return result;
    }

    private static String optString(JSONObject json, String key) {
        // Returns null both for an absent key and for a JSON null; without the isNull check, a
        // JSON null would come back as the text "null".
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
