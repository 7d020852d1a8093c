package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class StringIds {
    public static int background_count = R.string.background_count;
    public static int download_failed = R.string.download_failed;
    public static int network_unavailable = R.string.network_unavailable;
    public static int sticker_count = R.string.sticker_count;
}
