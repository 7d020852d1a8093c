package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Layouts {
    public static int dialog_exit = R.layout.dialog_exit;
    public static int dialog_crop_size = R.layout.dialog_crop_size;
    public static int dialog_custom_ratio = R.layout.dialog_custom_ratio;
}
