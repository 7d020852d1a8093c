/*
 * Maps view ids to public static fields, each copied from the app's R.id when the class is first
 * used, so code can look views up through these names. The fields are not final, so they are not
 * constant expressions: a switch on a view id cannot use them as case labels and needs if/else
 * comparisons instead.
 */
package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Ids {
    /**
     * Camel-case names come first; each field holds the R.id entry of the same name, for example
     * backButton holds R.id.backButton.
     */
    public static int adSpace = R.id.adSpace;
    public static int backButton = R.id.backButton;
    public static int closeButton = R.id.closeButton;
    public static int downloadText = R.id.downloadText;
    public static int nativeAdsContainer = R.id.nativeAdsContainer;
    public static int previewImage = R.id.previewImage;
    public static int progressBar = R.id.progressBar;
    public static int recyclerView = R.id.recyclerView;
    public static int tabLayout = R.id.tabLayout;
    public static int tabTitle = R.id.tabTitle;
    public static int title = R.id.title;
    public static int viewPager = R.id.viewPager;
    /**
     * Snake-case names from here on; each still matches its R.id entry word for word, so renaming
     * a view id in a layout also means changing the right-hand side here.
     */
    public static int album_tv = R.id.album_tv;
    public static int category_container = R.id.category_container;
    public static int category_flex = R.id.category_flex;
    public static int dismiss_view = R.id.dismiss_view;
    public static int fast_scroller = R.id.fast_scroller;
    public static int options_add = R.id.options_add;
    public static int rv_album = R.id.rv_album;
    public static int rv_effect = R.id.rv_effect;
    public static int rv_photo = R.id.rv_photo;
    public static int seek_bar_layout = R.id.seek_bar_layout;
    public static int template_category_dismiss = R.id.template_category_dismiss;
    public static int tv_long_press_tip = R.id.tv_long_press_tip;
    public static int btn_back = R.id.btn_back;
    public static int btn_next = R.id.btn_next;
    public static int btn_undo = R.id.btn_undo;
    public static int btn_redo = R.id.btn_redo;
    public static int btn_save_sticker = R.id.btn_save_sticker;
    public static int layout_save_sticker_tips = R.id.layout_save_sticker_tips;
    public static int alpha_frame_layout = R.id.alpha_frame_layout;
    public static int btn_alpha_switch = R.id.btn_alpha_switch;
    public static int btn_ai = R.id.btn_ai;
    public static int cutout_view = R.id.cutout_view;
    public static int cutout_shape_view = R.id.cutout_shape_view;
    public static int btn_eraser = R.id.btn_eraser;
    public static int btn_repair = R.id.btn_repair;
    public static int layout_cutout = R.id.layout_cutout;
    public static int layout_shape = R.id.layout_shape;
    public static int rv_shape_type = R.id.rv_shape_type;
    public static int rv_shape = R.id.rv_shape;
    public static int seek_bar_size = R.id.seek_bar_size;
    public static int seek_bar_offset = R.id.seek_bar_offset;
    public static int tv_size = R.id.tv_size;
    public static int tv_offset_progress = R.id.tv_offset_progress;
    public static int tv_size_progress = R.id.tv_size_progress;
    /**
     * The last three fields hold the ids of radio_group, radio_cutout and radio_shape; comparing a
     * checked id against them works because each equals its R.id value.
     */
    public static int radio_group = R.id.radio_group;
    public static int radio_cutout = R.id.radio_cutout;
    public static int radio_shape = R.id.radio_shape;
}
