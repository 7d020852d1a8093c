/*
 * Callback that receives the template a user picked.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.view.collage.template.Template;

public interface TemplateSelectListener {
    void onTemplateSelected(Template template);
}
