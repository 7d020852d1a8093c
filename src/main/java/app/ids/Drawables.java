package app.ids;

import com.prisario.collagemaker.R;

/** Drawable ids read by the code, each assigned from the app's R. */
public abstract class Drawables {
    public static int template_category_bg = R.drawable.template_chip_bg;
}
