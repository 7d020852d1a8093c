package events;

/**
 * Posted when the template category dialog is dismissed.
 */
public class TemplateDismissEvent {
}
