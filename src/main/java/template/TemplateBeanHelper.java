package template;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups on the poster template catalogue. The template list filters: a photo number (0 = any)
 * and a ratio (0 = any, 1 = square, 2 = portrait, 3 = landscape).
 */
public class TemplateBeanHelper {
    public static final int RATIO_SQUARE = 1;
    public static final int RATIO_PORTRAIT = 2;
    public static final int RATIO_LANDSCAPE = 3;

    /**
     * The templates of one type, in catalogue order; empty without a catalogue.
     */
    public static List<TemplateBean.Template> getTemplates(TemplateBean bean, String type) {
        List<TemplateBean.Template> templates = new ArrayList<>();
        if (bean != null) {
            for (TemplateBean.Template template : bean.getTemplates()) {
                if (template.getType().equals(type)) {
                    templates.add(template);
                }
            }
        }
        return templates;
    }

    public static int defaultFilterNumber() {
        return 0;
    }

    public static int defaultFilterRatio() {
        return 0;
    }

    /**
     * The templates matching both filters; a filter at its default matches every template.
     */
    public static List<TemplateBean.Template> filterTemplates(List<TemplateBean.Template> templates, int number, int ratio) {
        List<TemplateBean.Template> result = new ArrayList<>();
        for (TemplateBean.Template template : templates) {
            if (number != defaultFilterNumber() && template.getPhotoNum() != number) {
                continue;
            }
            if (ratio != defaultFilterRatio() && ratioOf(template) != ratio) {
                continue;
            }
            result.add(template);
        }
        return result;
    }

    private static int ratioOf(TemplateBean.Template template) {
        if (template.getWidth() == template.getHeight()) {
            return RATIO_SQUARE;
        }
        return template.getWidth() < template.getHeight() ? RATIO_PORTRAIT : RATIO_LANDSCAPE;
    }
}
