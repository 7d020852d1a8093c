package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Ids {
    public static int adSpace = R.id.adSpace;
    public static int backButton = R.id.backButton;
    public static int closeButton = R.id.closeButton;
    public static int downloadText = R.id.downloadText;
    public static int nativeAdsContainer = R.id.nativeAdsContainer;
    public static int previewImage = R.id.previewImage;
    public static int progressBar = R.id.progressBar;
    public static int recyclerView = R.id.recyclerView;
    public static int tabLayout = R.id.tabLayout;
    public static int tabTitle = R.id.tabTitle;
    public static int title = R.id.title;
    public static int viewPager = R.id.viewPager;
}
