package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class StringRes {
    public static int all = R.string.all;
    public static int background = R.string.background;
    public static int decorate = R.string.decorate;
    public static int frame = R.string.frame;
    public static int layout = R.string.layout;
    public static int noNetwork = R.string.noNetwork;
    public static int no_network = R.string.no_network;
    public static int shop_all = R.string.shop_all;
    public static int sticker = R.string.sticker;
    public static int stringNoNetwork = R.string.stringNoNetwork;
    public static int text = R.string.text;
    public static int rotate = R.string.nav_rotate;
    public static int FRAME = R.string.frame;
    public static int POSTER = R.string.poster;
    public static int templateHeader = R.string.poster_template_header;
    public static int networkUnavailable = R.string.stringNoNetwork;
}
