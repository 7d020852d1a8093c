package collage;

/**
 * Told by the freestyle view about selection and layout changes.
 */
public interface OperateListener {
    /**
     * The selected item was deselected.
     */
    void onSelectCancel();

    /**
     * The layout (template) changed without a change of photos.
     */
    void onLayoutChanged();

    /**
     * Photos were added, replaced or removed.
     */
    void onPhotosChanged();

    /**
     * An item was selected.
     */
    void onItemSelected(FreestyleItem freestyleItem);

    /**
     * The selected item was moved, scaled or rotated.
     */
    void onItemUpdated(FreestyleItem freestyleItem);
}
