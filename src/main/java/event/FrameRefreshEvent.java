package event;

/**
 * Posted when a frame list should re-read its selection (a frame dialog closed).
 */
public class FrameRefreshEvent {
}
