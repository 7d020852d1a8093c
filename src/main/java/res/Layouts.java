package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Layouts {
    public static int activityFreestyle = R.layout.activity_freestyle;
    public static int item_color = R.layout.item_color;
    public static int item_color_group = R.layout.item_color_group;
    public static int text_color_pager = R.layout.text_color_pager;
    public static int activity_template_search = R.layout.activity_template_search;
    public static int template_filter_pager = R.layout.template_filter_pager;
}
