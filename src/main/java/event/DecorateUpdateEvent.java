package event;

/**
 * Posted when the decoration catalogue has been (re)loaded.
 */
public class DecorateUpdateEvent {
}
