package event;

/**
 * Posted when the template catalogue has been (re)loaded.
 */
public class TemplateUpdateEvent {
}
