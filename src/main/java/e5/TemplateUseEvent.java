package e5;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted when the user chooses to use a downloaded poster template.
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
