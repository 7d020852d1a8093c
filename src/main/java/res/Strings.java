package res;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Strings {
    public static int lowStorage = R.string.lowStorage;
}
