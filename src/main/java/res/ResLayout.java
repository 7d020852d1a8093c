package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResLayout {
    public static int activity_main = R.layout.activity_main;
    public static int item_home_template = R.layout.item_home_template;
    public static int item_home_try = R.layout.item_home_try;
    public static int item_tab_layout = R.layout.item_tab_layout;
    public static int item_template_type = R.layout.item_template_type;
}
