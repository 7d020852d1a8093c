/*
 * Lets callers read and replace one currently held frame.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.FrameBean;

public interface FrameSelector {

    FrameBean.Frame getFrame();

    void setFrame(FrameBean.Frame frame);
}
