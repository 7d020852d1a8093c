package drag;

/**
 * Receives the moves and swipes that {@link ItemTouchCallback} reports for a list.
 */
public interface ItemMoveListener {

    /**
     * The dragged item at {@code srcPosition} is over {@code targetPosition}; the data should be
     * reordered to match.
     *
     * @return true if the move was applied (the adapter is then told the item moved)
     */
    boolean onMove(int srcPosition, int targetPosition);

    /**
     * The item at {@code index} was swiped away.
     *
     * @return true if the swipe was handled
     */
    boolean onItemSwipe(int index);
}
