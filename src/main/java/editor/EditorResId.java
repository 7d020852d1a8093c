package editor;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class EditorResId {
    public static int recycler_view = R.id.recycler_view;
}
