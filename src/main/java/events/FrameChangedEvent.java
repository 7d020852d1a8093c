package events;

/**
 * Posted when the frame drawn on the collage has changed.
 */
public class FrameChangedEvent {
}
