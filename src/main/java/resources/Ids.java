package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Ids {
    public static int banner_ads_group = R.id.banner_ads_group;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_exit = R.id.btn_exit;
    public static int download_progress_view = R.id.download_progress_view;
    public static int photo_preview = R.id.photo_preview;
    // The bottom sheet dialog's own decor views (material's design_bottom_sheet_dialog layout).
    public static int sheet_container = R.id.container;
    public static int sheet_coordinator = R.id.coordinator;
    public static int btn_confirm = R.id.btn_confirm;
    public static int et_height = R.id.et_height;
    public static int et_width = R.id.et_width;
    public static int tv_custom_ratio_tip = R.id.tv_custom_ratio_tip;
}
