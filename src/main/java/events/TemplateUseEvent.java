package events;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted when a downloaded template is to be used in the template editor.
 */
public class TemplateUseEvent {
    private final TemplateBean.Template template;

    public TemplateUseEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
