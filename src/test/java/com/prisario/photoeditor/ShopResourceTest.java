package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import font.FontManager;
import frame.FrameBeanHelper;
import resource.ResourceManager;
import util.ZipUtil;

/**
 * The resource catalogue, downloads and the shop, against the resource-server stand-in
 * (stubs/resource-server served on the address of R.string.resource_server_url).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopResourceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DownloadConfig.init(app);
    }

    /** Runs the main looper until the condition holds (downloads run on real threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void frameDownloadsAndUnzips() throws Exception {
        ResourceManager.loadFrames();
        waitFor(() -> ResourceManager.getFrameBean() != null);
        FrameBean.Frame frame = FrameBeanHelper.getFrames(ResourceManager.getFrameBean(), "Christmas").get(0);
        assertEquals(0, DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()));
        AtomicInteger end = new AtomicInteger(-1);
        List<Long> progress = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStart(String url) {
            }

            public void onDownloadProgress(String url, long current, long total) {
                progress.add(current);
            }

            public void onDownloadEnd(String url, int code) {
                end.set(code);
            }
        };
        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, listener);
        waitFor(() -> end.get() != -1);
        assertEquals(0, end.get());
        assertTrue(!progress.isEmpty());
        assertEquals(3, DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()));
        assertTrue(ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath()));
        assertNotNull(FrameBeanHelper.getFrameDrawable(app, frame));

        end.set(-1);
        DownloadManager.download(DownloadConfig.BASE_URL + "frame/missing.zip", DownloadConfig.FRAME_DIR + "missing.zip", true, listener);
        waitFor(() -> end.get() != -1);
        assertEquals(2, end.get());
    }

    @Test
    public void stickerPackDownloadsFromDetailsAndIsUsed() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(app, ShopActivity.class)).setup().get();
        waitFor(() -> ResourceManager.getResourceBean() != null);
        shadowOf(Looper.getMainLooper()).idle();
        List<ButtonProgressView> rows = find(shop.getWindow().getDecorView(), ButtonProgressView.class, new ArrayList<>());
        assertTrue(rows.size() >= 2);

        ResourceBean.GroupBean group = ResourceManager.getResourceBean().getStickers().get(1);
        ShopDetailsActivity.openActivity(shop, 1, group, 37);
        Intent next = shadowOf(shop).getNextStartedActivity();
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, next).setup().get();
        ButtonProgressView button = details.findViewById(R.id.details_download);
        button.performClick();
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE
                && DownloadManager.getGroupState(group.getGroup_name(), DownloadConfig.STICKER_DIR + group.getGroup_name(), urls(group)) == 3);
        button.performClick();
        assertTrue(details.isFinishing());
        assertEquals(group.getGroup_name(), shadowOf(details).getResultIntent().getStringExtra("key_use_group"));
    }

    @Test
    public void fontDownloadsAndIsReturned() throws Exception {
        Intent intent = new Intent(app, ShopActivity.class).putExtra("key_open_module", 5)
                .putExtra("key_shop_open_pager", ShopActivity.PAGER_TEXT).putExtra("key_shop_show_all_pager", false);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        waitFor(() -> ResourceManager.getFontGroups() != null);
        shadowOf(Looper.getMainLooper()).idle();
        int before = FontManager.getInstance().getFonts().size();
        ButtonProgressView button = find(shop.getWindow().getDecorView(), ButtonProgressView.class, new ArrayList<>()).get(0);
        ((View) button.getParent()).performClick();
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE && FontManager.getInstance().getFonts().size() == before + 1);
        ((View) button.getParent()).performClick();
        assertTrue(shop.isFinishing());
        FontEntity font = shadowOf(shop).getResultIntent().getParcelableExtra("key_use_font");
        assertEquals(ResourceManager.getFontGroups().get(0).getFonts().get(0), font);
    }

    private static List<String> urls(ResourceBean.GroupBean group) {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + item.getUrl());
        }
        return urls;
    }
}
