package operation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The editor's undo history of sticker edits, newest first, at most {@value #MAX_SIZE} steps.
 */
public class OperationManager {
    public static final int MAX_SIZE = 30;
    private static final OperationManager INSTANCE = new OperationManager();

    private final Deque<StickerOperation> operations = new ArrayDeque<>();

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records a finished step; incomplete steps are not kept.
     */
    public synchronized void addOperation(StickerOperation operation) {
        if (operation == null || !operation.isComplete()) {
            return;
        }
        operations.push(operation);
        while (operations.size() > MAX_SIZE) {
            operations.removeLast();
        }
    }
}
