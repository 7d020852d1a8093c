package event;

/**
 * Posted when the frame catalogue has been (re)loaded.
 */
public class FrameUpdateEvent {
}
