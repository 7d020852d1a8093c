package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Strings {
    public static int crop_height_range_tip = R.string.crop_height_range_tip;
    public static int crop_width_range_tip = R.string.crop_width_range_tip;
}
