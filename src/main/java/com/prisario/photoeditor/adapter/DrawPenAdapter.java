/*
 * Icon row of the pens: the listener's current pen is marked and a tap hands the tapped pen to the
 * listener.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;

import java.util.List;

import pen.Pen;

/**
 * The pens of the draw screen; the listener owns the current pen.
 */
public class DrawPenAdapter extends DrawIconAdapter<Pen> {
    private final PenListener listener;

    public interface PenListener {
        void onPenSelected(Pen pen);

        Pen getCurrentPen();
    }

    public DrawPenAdapter(Context context, List<Pen> pens, PenListener listener) {
        super(context, pens);
        this.listener = listener;
    }

    @Override
    int getIconRes(Pen pen) {
        return pen.getIconRes();
    }

    @Override
    boolean isSelected(Pen pen) {
        // Identity comparison: only the very instance the listener holds is marked, not an equal
        // pen.
        return pen == listener.getCurrentPen();
    }

    @Override
    void onItemClick(Pen pen) {
        listener.onPenSelected(pen);
    }
}
