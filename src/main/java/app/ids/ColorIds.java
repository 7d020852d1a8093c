package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ColorIds {
    public static int defaultTextColor = R.color.defaultTextColor;
    public static int highlightColor = R.color.highlightColor;
}
