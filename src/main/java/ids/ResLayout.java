package ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResLayout {
    public static int dialog_export_format = R.layout.dialog_export_format;
    public static int dialog_export_size = R.layout.dialog_export_size;
}
