package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Colors {
    public static int group_background_light = R.color.group_background_light;
    public static int group_background_normal = R.color.group_background_normal;
    public static int template_category_text = R.color.template_category_text;
    public static int color_selected = R.color.color_selected;
}
