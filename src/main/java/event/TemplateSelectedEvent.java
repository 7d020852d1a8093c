package event;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted when the user picks a poster template in a template dialog or search.
 */
public class TemplateSelectedEvent {
    private final TemplateBean.Template template;

    public TemplateSelectedEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
