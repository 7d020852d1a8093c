package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResString {
    public static int background = R.string.background;
    public static int cutout = R.string.cutout;
    public static int filter = R.string.filter;
    public static int sticker = R.string.sticker;
    public static int title_background = R.string.title_background;
    public static int title_layout = R.string.title_layout;
    public static int title_sticker = R.string.title_sticker;
    public static int title_try = R.string.title_try;
    public static int no_network = R.string.no_network;
}
