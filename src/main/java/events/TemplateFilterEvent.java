package events;

/**
 * Posted when the template list's photo-count or ratio filter changes.
 */
public class TemplateFilterEvent {
}
