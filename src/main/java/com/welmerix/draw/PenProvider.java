package com.welmerix.draw;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pen.BitmapPen;
import pen.Pen;
import pen.EraserPen;
import pen.ShaderPen;

/**
 * The drawing pens, in list order: colour pen, brush (stamped image), eraser. The list is new on
 * each call and may be changed by the caller.
 */
public class PenProvider {

    public static List<Pen> getPens(Context context) {
        List<Pen> pens = new ArrayList<>();
        pens.add(new ShaderPen(context));
        pens.add(new BitmapPen(context));
        pens.add(new EraserPen(context));
        return pens;
    }
}
