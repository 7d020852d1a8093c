package events;

/**
 * Posted when a font has been downloaded or the font list has changed.
 */
public class FontUpdateEvent {
}
