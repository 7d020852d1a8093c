/*
 * Holds layout resource ids in public static fields, each read from the app's R.layout when the
 * class initializes; the fields are not final, so they serve as values to inflate, not as case
 * labels.
 */
package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Layouts {
    /**
     * Camel-case names map to snake_case files, for example downloadDialog holds
     * R.layout.download_dialog.
     */
    public static int downloadDialog = R.layout.download_dialog;
    public static int frameCategoryDialog = R.layout.frame_category_dialog;
    public static int item_sticker = R.layout.item_sticker;
    public static int item_sticker_image = R.layout.item_sticker_image;
    public static int item_sticker_title = R.layout.item_sticker_title;
    public static int layoutDialog = R.layout.layout_dialog;
    public static int tabItem = R.layout.tab_item;
    public static int templateCategoryDialog = R.layout.template_category_dialog;
    public static int adds_template_add_menu = R.layout.adds_template_add_menu;
    public static int adds_template_adjust_pager = R.layout.adds_template_adjust_pager;
    public static int adds_template_category_menu = R.layout.adds_template_category_menu;
    public static int fragment_cutout = R.layout.fragment_cutout;
}
