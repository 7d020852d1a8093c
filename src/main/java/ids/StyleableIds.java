package ids;

import com.prisario.collagemaker.R;

/** Styleable arrays and attribute indices read by the code under these names, each from the app's R. */
public abstract class StyleableIds {
    public static int[] bannerAdsAttrs = R.styleable.BannerAdsViewGroup;
    public static int bannerAdsLabelIndex = R.styleable.BannerAdsViewGroup_adLabel;
    public static int bannerAdsAllowedIndex = R.styleable.BannerAdsViewGroup_placeHolderAllowed;
    public static int[] cursorSeekBarAttrs = R.styleable.CursorSeekBar;
    public static int boundGradientAttr = R.styleable.CursorSeekBar_boundGradient;
}
