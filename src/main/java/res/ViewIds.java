package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ViewIds {
    public static int font_download = R.id.font_download;
    public static int font_preview = R.id.font_preview;
    public static int group_download = R.id.group_download;
    public static int group_preview = R.id.group_preview;
    public static int group_subtitle = R.id.group_subtitle;
    public static int group_title = R.id.group_title;
    public static int new_tag_view = R.id.new_tag_view;
    public static int recycler_view = R.id.recycler_view;
}
