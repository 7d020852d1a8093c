package resource;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ColorIds {
    public static int bubbleColorFirst = R.color.bubbleColorFirst;
    public static int bubbleColorFourth = R.color.bubbleColorFourth;
    public static int bubbleColorSecond = R.color.bubbleColorSecond;
    public static int bubbleColorThird = R.color.bubbleColorThird;
}
