package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Colors {
    public static int selected_border = R.color.selected_border;
    public static int color_917574 = R.color.color_917574;
}
