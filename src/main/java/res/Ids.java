package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Ids {
    public static int actionBar = R.id.actionBar;
    public static int alpha_seekbar = R.id.alpha_seekbar;
    public static int angle_seekbar = R.id.angle_seekbar;
    public static int bannerAds = R.id.bannerAds;
    public static int bg_color_btn = R.id.bg_color_btn;
    public static int border_color_btn = R.id.border_color_btn;
    public static int border_seekbar = R.id.border_seekbar;
    public static int bottomBar = R.id.bottomBar;
    public static int btnBack = R.id.btnBack;
    public static int btnSave = R.id.btnSave;
    public static int btnShuffle = R.id.btnShuffle;
    public static int btn_color = R.id.btn_color;
    public static int btn_gradient = R.id.btn_gradient;
    public static int colorPickerView = R.id.colorPickerView;
    public static int color_button = R.id.color_button;
    public static int color_gradient_button = R.id.color_gradient_button;
    public static int color_group_button = R.id.color_group_button;
    public static int color_rv = R.id.color_rv;
    public static int drawView = R.id.drawView;
    public static int editText = R.id.editText;
    public static int editTextCancel = R.id.editTextCancel;
    public static int editTextLayout = R.id.editTextLayout;
    public static int editTextOk = R.id.editTextOk;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int freestyleBgView = R.id.freestyleBgView;
    public static int freestyleFrameView = R.id.freestyleFrameView;
    public static int freestyleParentView = R.id.freestyleParentView;
    public static int freestyleSpaceView = R.id.freestyleSpaceView;
    public static int freestyleView = R.id.freestyleView;
    public static int guideLineView = R.id.guideLineView;
    public static int layout_alpha_seekbar = R.id.layout_alpha_seekbar;
    public static int layout_angle_seekbar = R.id.layout_angle_seekbar;
    public static int layout_border_seekbar = R.id.layout_border_seekbar;
    public static int layout_radius_seekbar = R.id.layout_radius_seekbar;
    public static int navigationBar = R.id.navigationBar;
    public static int navigationLayout = R.id.navigationLayout;
    public static int overlayMenuContainer = R.id.overlayMenuContainer;
    public static int radio_group = R.id.radio_group;
    public static int radius_seekbar = R.id.radius_seekbar;
    public static int rootLayout = R.id.rootLayout;
    public static int shadow_color_btn = R.id.shadow_color_btn;
    public static int stickerView = R.id.stickerView;
    public static int text_color_btn = R.id.text_color_btn;
    public static int tv_alpha_size = R.id.tv_alpha_size;
    public static int tv_angle_size = R.id.tv_angle_size;
    public static int tv_border_size = R.id.tv_border_size;
    public static int tv_radius_size = R.id.tv_radius_size;
}
