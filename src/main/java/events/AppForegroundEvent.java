package events;

/**
 * Posted when the app comes back from the background to the foreground.
 */
public class AppForegroundEvent {
}
