package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Ids {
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
}
