package drag;

/**
 * Implemented by a view holder that wants to show when it is being dragged. {@link ItemTouchCallback}
 * calls it when a drag of that holder starts and when it ends.
 */
public interface ItemDragStateListener {

    void onItemDragStart();

    void onItemDragEnd();
}
