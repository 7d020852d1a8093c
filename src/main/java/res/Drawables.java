package res;

import com.prisario.collagemaker.R;

/** Drawable ids read by the code, each assigned from the app's R. */
public abstract class Drawables {
    public static int background_rounded_corner1 = R.drawable.template_chip_bg;
}
