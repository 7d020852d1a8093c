package event;

/**
 * Posted when the background catalogue has been (re)loaded.
 */
public class BackgroundUpdateEvent {
}
