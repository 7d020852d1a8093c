package e5;

/**
 * Posted when the template filter (photo count, ratio) has changed.
 */
public class TemplateFilterEvent {
}
