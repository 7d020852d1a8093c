package events;

/**
 * Posted when the permission to read the user's photos has changed.
 */
public class ImagePermissionEvent {
}
