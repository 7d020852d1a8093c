package navigation;

/**
 * Told when an item of a {@link com.welmerix.common.view.navigation.NavigationLayout} is clicked.
 */
public interface OnNavigationClickListener {

    /**
     * @param position index of the clicked child within the navigation layout (the child's tag
     *                 says which action it stands for)
     */
    void onNavigationClick(int position);
}
