package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResDrawable {
    public static int ic_layout = R.drawable.ic_layout;
    public static int ic_try = R.drawable.ic_try;
    public static int try_background = R.drawable.try_background;
    public static int try_cutout = R.drawable.try_cutout;
    public static int try_filter = R.drawable.try_filter;
    public static int try_sticker = R.drawable.try_sticker;
}
