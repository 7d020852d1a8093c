package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ColorIds {
    public static int colorSelected = R.color.selectedColor;
}
