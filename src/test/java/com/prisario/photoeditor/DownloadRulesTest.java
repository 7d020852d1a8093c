/*
 * Tests the rules beneath the resource catalogue: ResourceManager's catalogue loading and fonts,
 * DownloadManager and DownloadObserver for single files and file groups, ZipUtil's extraction, and
 * the frame and template helpers' filters. ShopSteps.prepare runs before each test, and the
 * downloads fetch paths under DownloadConfig.BASE_URL into the configured folders. The codes seen
 * here are as follows. getState gives 0 before and after a failed download, 1 or 2 while one is
 * running and 3 once the file is there. onDownloadEnd reports 0 for success and 2 for a missing
 * file. Events records each callback as a string, so whole event sequences can be compared between
 * listeners. One test rewrites BASE_URL and restores it in a finally block.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.ShopSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import frame.FrameBeanHelper;
import resource.ResourceManager;
import template.TemplateBeanHelper;
import util.ZipUtil;

/**
 * The rules under the catalogue and downloads: catalogue parsing, download states and who hears of
 * a download, pack extraction, and the catalogue filters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadRulesTest {

    /** Writes down the events it hears, as "start", "c/t" and "end c". */
    private static class Events implements DownloadListener {
        /**
         * Keeps every callback in arrival order, so two listeners of one download can be compared
         * with a single equals.
         */
        final List<String> seen = new ArrayList<>();

        public void onDownloadStart(String key) {
            seen.add("start");
        }

        public void onDownloadProgress(String key, long current, long total) {
            // Recorded as current over total, for example "2/3" for the second of three files or
            // "5120/5120" for a finished 5120-byte file.
            seen.add(current + "/" + total);
        }

        public void onDownloadEnd(String key, int code) {
            seen.add("end " + code);
        }

        boolean ended() {
            // True only when the last event is an end; an empty list gives false. The tests use it
            // as their wait condition.
            return !seen.isEmpty() && seen.get(seen.size() - 1).startsWith("end");
        }
    }

    @Before
    public void setUp() throws Exception {
        ShopSteps.prepare();
    }

    @Test
    public void cataloguesParseAsServedAndAFailedLoadKeepsThePrevious() throws Exception {
        ResourceManager.loadStickers();
        ResourceManager.loadBackgrounds();
        ResourceManager.loadFrames();
        // -1 stands for no answer yet, since the callback arrives on another thread.
        AtomicInteger fonts = new AtomicInteger(-1);
        ResourceManager.requestFonts(true, response -> fonts.set(response.getStatus()));
        waitFor(() -> fonts.get() != -1);
        // Status 1 is the successful font response.
        assertEquals(1, fonts.get());
        ResourceBean stickers = ResourceManager.getResourceBean();
        // The sticker and background catalogues load into separate beans, each holding only its
        // own list and leaving the other empty.
        assertEquals(4, stickers.getStickers().size());
        assertTrue(stickers.getBackgrounds().isEmpty());
        ResourceBean backgrounds = ResourceManager.getBackgroundBean();
        assertEquals(3, backgrounds.getBackgrounds().size());
        assertTrue(backgrounds.getStickers().isEmpty());
        // a null in the catalogue stays null, so the home screen falls back to the other preview
        assertNotNull(backgrounds.getBackgrounds().get(0).getPreview_d_bg_url());
        assertNull(backgrounds.getBackgrounds().get(1).getPreview_d_bg_url());
        assertEquals(5, ResourceManager.getFrameBean().getFrames().size());

        FrameBean frames = ResourceManager.getFrameBean();
        // Appending a folder name sends every catalogue request to a place where nothing is found.
        // The finally block reruns init so that later tests get the normal base URL, even if the
        // wait times out.
        DownloadConfig.BASE_URL = DownloadConfig.BASE_URL + "missing/";
        try {
            ResourceManager.loadFrames();
            ResourceManager.requestFonts(true, response -> fonts.set(response.getStatus()));
            // A failed font request answers with status 0.
            waitFor(() -> fonts.get() == 0);
        } finally {
            DownloadConfig.init(RuntimeEnvironment.getApplication());
        }
        // The failed frame load leaves the same FrameBean object in place, and the three font
        // groups from the earlier load remain.
        assertSame(frames, ResourceManager.getFrameBean());
        assertEquals(3, ResourceManager.getFontGroups().size());
    }

    @Test
    public void aDownloadReportsItsStatesToEveryoneFollowingItsKey() throws Exception {
        String url = DownloadConfig.BASE_URL + "frame/xmas_2.zip";
        String save = DownloadConfig.FRAME_DIR + "xmas_2.zip";
        Events starter = new Events(), joiner = new Events(), everyone = new Events(), row = new Events(), movedAway = new Events();
        // a recycled row follows only the key it was bound to last
        DownloadObserver.addListener("frame/other.zip", row);
        // row is bound to the other key and then to this URL, while movedAway is bound the other
        // way round. Only the last binding counts, so row hears everything and movedAway hears
        // nothing.
        DownloadObserver.addListener(url, row);
        DownloadObserver.addListener(url, movedAway);
        DownloadObserver.addListener("frame/other.zip", movedAway);
        // A registered listener hears every shared download. It is removed in finally so that
        // later tests do not feed it.
        DownloadManager.register(everyone);
        try {
            // 0 means neither on the device nor running.
            assertEquals(0, DownloadManager.getState(url, save));
            DownloadManager.download(url, save, true, starter);
            // Right after the call the download may be in either running state, so both 1 and 2
            // are accepted.
            assertTrue(DownloadManager.getState(url, save) == 1 || DownloadManager.getState(url, save) == 2);
            // A second request for the same URL while the first is running joins it: the joiner
            // receives exactly the starter's event list.
            DownloadManager.download(url, save, true, joiner);
            waitFor(starter::ended);
            assertEquals("start", starter.seen.get(0));
            assertEquals("end 0", starter.seen.get(starter.seen.size() - 1));
            long size = new File(save).length();
            // The event before the end is the final progress, in which current and total both
            // equal the file's size in bytes.
            assertEquals(size + "/" + size, starter.seen.get(starter.seen.size() - 2));
            assertEquals(starter.seen, joiner.seen);
            assertEquals(starter.seen, everyone.seen);
            assertEquals(starter.seen, row.seen);
            assertTrue(movedAway.seen.isEmpty());
            // 3 once the file has been written.
            assertEquals(3, DownloadManager.getState(url, save));

            // a missing file (404) fails, leaves nothing behind and is not shared when not asked to
            Events failed = new Events();
            String missing = DownloadConfig.FRAME_DIR + "missing.zip";
            // The third argument is false here, and the URL points at a file that does not exist.
            DownloadManager.download(DownloadConfig.BASE_URL + "frame/missing.zip", missing, false, failed);
            waitFor(failed::ended);
            // The failure gives a start and an end with code 2 and no progress events.
            assertEquals(Arrays.asList("start", "end 2"), failed.seen);
            // The state goes back to 0 and no partial file remains, while the earlier download's
            // file is untouched.
            assertEquals(0, DownloadManager.getState(DownloadConfig.BASE_URL + "frame/missing.zip", missing));
            assertFalse(new File(missing).exists());
            assertTrue(new File(save).exists());
            // The registered listener's list is unchanged, so this download sent it nothing.
            assertEquals(starter.seen, everyone.seen);
        } finally {
            DownloadManager.unregister(everyone);
        }
    }

    @Test
    public void aGroupDownloadCountsFilesKeepsThoseThereAndFailsOnAMissingOne() throws Exception {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add(DownloadConfig.BASE_URL + "sticker/hearts/" + i + ".png");
        }
        String dir = DownloadConfig.STICKER_DIR + "Hearts";
        File kept = new File(dir, "1.png");
        kept.getParentFile().mkdirs();
        // A three-byte 1.png is placed in the folder beforehand. The group still counts as 0, not
        // done, because the other two files are missing.
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, DownloadManager.getGroupState("Hearts", dir, urls));
        Events events = new Events();
        DownloadManager.download("Hearts", urls, dir, events);
        waitFor(events::ended);
        // Group progress counts files, not bytes: one event per file, the already present one
        // included.
        assertEquals(Arrays.asList("start", "1/3", "2/3", "3/3", "end 0"), events.seen);
        assertEquals(3, DownloadManager.getGroupState("Hearts", dir, urls));
        // The pre-existing file keeps its three bytes, so it was counted but not fetched again.
        assertEquals(3, kept.length());

        // One good URL and one missing one: the group ends with code 2 and its state stays 0.
        List<String> broken = Arrays.asList(urls.get(0), DownloadConfig.BASE_URL + "sticker/hearts/none.png");
        Events failed = new Events();
        DownloadManager.download("Broken", broken, DownloadConfig.STICKER_DIR + "Broken", failed);
        waitFor(failed::ended);
        assertEquals("end 2", failed.seen.get(failed.seen.size() - 1));
        assertEquals(0, DownloadManager.getGroupState("Broken", DownloadConfig.STICKER_DIR + "Broken", broken));
    }

    @Test
    public void aPackIsExtractedWholeOrNotAtAll() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zips");
        // mkdirs returns true only when it creates the folder, so the test starts from an empty
        // one.
        assertTrue(root.mkdirs());
        String dir = new File(root, "pack").getPath();
        // No archive at the path gives false.
        assertFalse(ZipUtil.ensureUnzipped(new File(root, "none.zip").getPath(), dir));

        File broken = new File(root, "broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes());
        // A file whose content is not a zip gives false.
        assertFalse(ZipUtil.ensureUnzipped(broken.getPath(), dir));

        // an entry pointing outside the folder spoils the whole pack
        File escaping = zip(new File(root, "escaping.zip"), "frame", "../outside");
        assertFalse(ZipUtil.ensureUnzipped(escaping.getPath(), dir));
        // The entry "../outside" would resolve next to the pack folder inside root.
        assertFalse(new File(root, "outside").exists());
        // After the failure, root holds only the two archives: no pack folder, no extracted
        // "frame" entry and no escaped file. none.zip was never created.
        assertArrayEquals(new String[]{"broken.zip", "escaping.zip"}, sorted(root.list()));

        File good = zip(new File(root, "good.zip"), "frame", "preview");
        assertTrue(ZipUtil.ensureUnzipped(good.getPath(), dir));
        assertArrayEquals(new String[]{"frame", "preview"}, sorted(new File(dir).list()));
        // once extracted, the pack is not needed again
        assertTrue(good.delete());
        // With the folder already extracted, the call succeeds without the archive.
        assertTrue(ZipUtil.ensureUnzipped(good.getPath(), dir));
    }

    /**
     * Writes a zip with one entry for each name, each entry's content being its own name's bytes.
     */
    private static File zip(File file, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * File.list gives no fixed order, so names are sorted before being compared. The array is
     * sorted in place and returned.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void catalogueHelpersFilterByTypeRatioAndPhotoCount() throws Exception {
        FrameBean frames = new FrameBean();
        FrameBean.Frame tall = new FrameBean.Frame("tall", "Film", 300, 400, "p.png", "frame/tall.zip");
        // The only frame with a null last argument, and the only one isFree accepts.
        FrameBean.Frame builtIn = new FrameBean.Frame("plain", "Simple", 300, 300, "p.png", null);
        frames.getFrames().addAll(Arrays.asList(tall, builtIn, new FrameBean.Frame("wide", "Film", 400, 300, "p.png", "frame/wide.zip")));
        // Filtering by group keeps catalogue order: tall, then wide, with plain skipped. A null
        // bean gives an empty list.
        assertEquals(Arrays.asList(tall, frames.getFrames().get(2)), FrameBeanHelper.getFrames(frames, "Film"));
        assertTrue(FrameBeanHelper.getFrames(null, "Film").isEmpty());
        assertTrue(FrameBeanHelper.isFree(builtIn));
        assertFalse(FrameBeanHelper.isFree(tall));
        // the catalogue's size until the frame is on the device, then the image's own
        assertNull(FrameBeanHelper.getFrameDrawable(RuntimeEnvironment.getApplication(), tall));
        // Before the frame is on the device there is no drawable, and the sizes come from the
        // catalogue, 300 by 400.
        assertArrayEquals(new int[]{300, 400}, FrameBeanHelper.getFrameSizes(RuntimeEnvironment.getApplication(), tall));
        new File(tall.getUnzipPath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(tall.getUnzipPath(), "frame"))) {
            // A 30 by 40 PNG written as "frame" in the unzip folder changes the drawable and the
            // sizes to the image's own.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(FrameBeanHelper.getFrameDrawable(RuntimeEnvironment.getApplication(), tall));
        assertArrayEquals(new int[]{30, 40}, FrameBeanHelper.getFrameSizes(RuntimeEnvironment.getApplication(), tall));

        // The fifth argument is what the photo-count filter matches: 1 for the square template, 2
        // for the others. The ratios follow the sizes, 300x300, 300x400 and 400x300.
        TemplateBean.Template square = new TemplateBean.Template("s", "A", 300, 300, 1, "p", "d");
        TemplateBean.Template portrait = new TemplateBean.Template("p", "A", 300, 400, 2, "p", "d");
        TemplateBean.Template landscape = new TemplateBean.Template("l", "B", 400, 300, 2, "p", "d");
        TemplateBean templates = new TemplateBean();
        templates.getTemplates().addAll(Arrays.asList(square, portrait, landscape));
        assertEquals(Arrays.asList(square, portrait), TemplateBeanHelper.getTemplates(templates, "A"));
        List<TemplateBean.Template> all = templates.getTemplates();
        // The default count and ratio filters keep every template.
        assertEquals(all, TemplateBeanHelper.filterTemplates(all, TemplateBeanHelper.defaultFilterNumber(), TemplateBeanHelper.defaultFilterRatio()));
        assertEquals(Arrays.asList(square), TemplateBeanHelper.filterTemplates(all, 0, TemplateBeanHelper.RATIO_SQUARE));
        assertEquals(Arrays.asList(portrait), TemplateBeanHelper.filterTemplates(all, 0, TemplateBeanHelper.RATIO_PORTRAIT));
        // 0 in either filter position leaves that filter off: count 0 with a ratio filters by
        // ratio only, and ratio 0 with count 2 keeps both two-photo templates.
        assertEquals(Arrays.asList(portrait, landscape), TemplateBeanHelper.filterTemplates(all, 2, 0));
        assertEquals(Arrays.asList(landscape), TemplateBeanHelper.filterTemplates(all, 2, TemplateBeanHelper.RATIO_LANDSCAPE));
    }
}
