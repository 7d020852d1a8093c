package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class LayoutIds {
    public static int item_shop_resource_group = R.layout.item_shop_resource_group;
    public static int item_shop_resource_type = R.layout.item_shop_resource_type;
    public static int item_shop_text = R.layout.item_shop_text;
}
