/*
 * A single shared list of six shop tabs, built once when the class loads: sticker, layout,
 * background, decorate, text and frame. Each tab pairs a ShopActivity page constant with its title
 * string and tab icon.
 */
package shopconfig;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.ShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Which pages the shop shows, in tab order.
 */
public class ShopConfig {
    private static final ShopConfig INSTANCE = new ShopConfig();
    private final List<ShopTabItem> tabs = new ArrayList<>();

    private ShopConfig() {
        tabs.add(new ShopTabItem(ShopActivity.PAGER_STICKER, R.string.sticker, R.drawable.shop_tab_sticker));
        tabs.add(new ShopTabItem(ShopActivity.PAGER_LAYOUT, R.string.layout, R.drawable.shop_tab_layout));
        tabs.add(new ShopTabItem(ShopActivity.PAGER_BACKGROUND, R.string.background, R.drawable.shop_tab_background));
        tabs.add(new ShopTabItem(ShopActivity.PAGER_DECORATE, R.string.decorate, R.drawable.shop_tab_decorate));
        tabs.add(new ShopTabItem(ShopActivity.PAGER_TEXT, R.string.text, R.drawable.shop_tab_text));
        tabs.add(new ShopTabItem(ShopActivity.PAGER_FRAME, R.string.frame, R.drawable.shop_tab_frame));
    }

    public static ShopConfig getInstance() {
        return INSTANCE;
    }

    public List<ShopTabItem> getShopTabs() {
        // Returns the list itself, not a copy, so any change one caller makes is seen by every
        // other caller of the singleton.
        return tabs;
    }
}
