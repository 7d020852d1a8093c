package feedbackres;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class ResLayout {
    public static int dialogFeedbackCompleted = R.layout.dialog_feedback_completed;
}
