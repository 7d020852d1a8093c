package resources;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Colors {
    public static int bar_background = R.color.bar_background;
}
