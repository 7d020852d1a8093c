/*
 * String ids for the titles and tips of the three export size options. Each text has a plain id
 * and a "_chinese" id; choosing between them is left to the code that reads these fields.
 */
package ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResString {
    /**
     * Tip and title of the first size option, each in both variants.
     */
    public static int export_size_1_tip = R.string.export_size_1_tip;
    public static int export_size_1_tip_chinese = R.string.export_size_1_tip_chinese;
    public static int export_size_1_title = R.string.export_size_1_title;
    public static int export_size_1_title_chinese = R.string.export_size_1_title_chinese;
    /**
     * The same four ids for the second option.
     */
    public static int export_size_2_tip = R.string.export_size_2_tip;
    public static int export_size_2_tip_chinese = R.string.export_size_2_tip_chinese;
    public static int export_size_2_title = R.string.export_size_2_title;
    public static int export_size_2_title_chinese = R.string.export_size_2_title_chinese;
    /**
     * The same four ids for the third option.
     */
    public static int export_size_3_tip = R.string.export_size_3_tip;
    public static int export_size_3_tip_chinese = R.string.export_size_3_tip_chinese;
    public static int export_size_3_title = R.string.export_size_3_title;
    public static int export_size_3_title_chinese = R.string.export_size_3_title_chinese;
}
