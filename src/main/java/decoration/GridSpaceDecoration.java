package decoration;

/**
 * Gaps for a one-row filter list that shares its row with a button at its start: like
 * {@link SpaceItemDecoration}, with {@code lead} more room before the first item for that button.
 */
public class GridSpaceDecoration extends SpaceItemDecoration {

    public GridSpaceDecoration(int space, boolean horizontal, boolean vertical, int start, int end, int lead) {
        super(space, horizontal, vertical, start + lead, end);
    }
}
