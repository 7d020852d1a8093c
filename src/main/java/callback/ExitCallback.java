package callback;

/**
 * Called when the user confirms leaving a screen in the exit dialog.
 */
public interface ExitCallback {
    void onExit();
}
