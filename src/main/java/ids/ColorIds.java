package ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ColorIds {
    public static int shareLayerDarkBack = R.color.shareLayerDarkBack;
    public static int shareLayerDarkFront = R.color.shareLayerDarkFront;
    public static int shareLayerDarkMiddle = R.color.shareLayerDarkMiddle;
    public static int shareLayerLightBack = R.color.shareLayerLightBack;
    public static int shareLayerLightFront = R.color.shareLayerLightFront;
    public static int shareLayerLightMiddle = R.color.shareLayerLightMiddle;
    public static int theme = R.color.theme;
    public static int THEME_COLOR = R.color.theme;
    public static int GPU_BACKGROUND = R.color.menu_bg_color;
}
