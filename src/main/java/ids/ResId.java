/*
 * View ids of the export format and export size dialogs. The fields are static but not final, so
 * they are not compile-time constants and can't serve as switch case labels.
 */
package ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResId {
    /**
     * One id for each of the three format choices.
     */
    public static int export_format_jpg = R.id.export_format_jpg;
    public static int export_format_png = R.id.export_format_png;
    public static int export_format_webp = R.id.export_format_webp;
    /**
     * Each of the three size options has three ids: the option itself, its tip and its title.
     */
    public static int export_size_1 = R.id.export_size_1;
    public static int export_size_1_tip = R.id.export_size_1_tip;
    public static int export_size_1_title = R.id.export_size_1_title;
    public static int export_size_2 = R.id.export_size_2;
    public static int export_size_2_tip = R.id.export_size_2_tip;
    public static int export_size_2_title = R.id.export_size_2_title;
    public static int export_size_3 = R.id.export_size_3;
    public static int export_size_3_tip = R.id.export_size_3_tip;
    public static int export_size_3_title = R.id.export_size_3_title;
}
