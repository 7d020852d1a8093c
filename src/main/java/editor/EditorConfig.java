package editor;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import model.PageTab;

/**
 * What the editors show: the tabs of the freestyle and collage layout menus, the buttons of the
 * freestyle photo-edit bar, whether the shop can be opened, and the picker limits from
 * {@link EditorConfigBuilder}.
 */
public class EditorConfig {
    /**
     * Tags of the freestyle photo-edit bar, in order: 7 add, 1 layout, 0 position, 4 flip
     * horizontally, 5 flip vertically, 6 rotate, 3 crop, 2 edit, 100-105 filter tools.
     */
    private static final int[] EDIT_NAVIGATION = {7, 1, 0, 4, 5, 6, 3, 2, 100, 101, 102, 103, 104, 105};

    private final int maxSelect;
    private final boolean showCamera;
    private final boolean freeMode;

    public EditorConfig(int maxSelect, boolean showCamera, boolean freeMode) {
        this.maxSelect = maxSelect;
        this.showCamera = showCamera;
        this.freeMode = freeMode;
    }

    /** Freestyle layout menu: 0 basic, 1 layouts, 2 colours. */
    public List<PageTab> getLayoutPages() {
        List<PageTab> pages = new ArrayList<>();
        pages.add(new PageTab(0, R.string.menu_basic));
        pages.add(new PageTab(1, R.string.menu_layout));
        pages.add(new PageTab(2, R.string.menu_color));
        return pages;
    }

    /** Collage layout menu: 0 ratio, 1 layouts, 2 border, 3 background colour. */
    public List<PageTab> getLayoutMenuTabs() {
        List<PageTab> tabs = new ArrayList<>();
        tabs.add(new PageTab(0, R.string.menu_ratio));
        tabs.add(new PageTab(1, R.string.menu_layout));
        tabs.add(new PageTab(2, R.string.menu_border));
        tabs.add(new PageTab(3, R.string.menu_color));
        return tabs;
    }

    public int[] getEditNavigation() {
        return EDIT_NAVIGATION.clone();
    }

    public boolean isShopEnabled() {
        return true;
    }

    public boolean isShowCamera() {
        return showCamera;
    }
}
