/*
 * Lets an object expose its current template and have it replaced.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.TemplateBean;

public interface TemplateSelection {

    TemplateBean.Template getTemplate();

    void setTemplate(TemplateBean.Template template);
}
