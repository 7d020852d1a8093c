package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Layouts {
    public static int dialog_exit = R.layout.dialog_exit;
    public static int dialog_error_tip = R.layout.dialog_error_tip;
}
