package feedbackres;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResId {
    public static int btnConfirm = R.id.btnConfirm;
}
