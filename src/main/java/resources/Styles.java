package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Styles {
    public static int bottom_sheet_dialog_theme = R.style.bottom_sheet_dialog_theme;
}
