package pen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.collagemaker.R;
import com.welmerix.draw.DrawConfigure;

/**
 * Eraser: clears the drawing along the stroke (colour and opacity do not matter).
 */
public class EraserPen extends ShaderPen {

    public EraserPen(Context context) {
        super(context);
        getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public int getIconRes() {
        return R.drawable.pen_eraser;
    }

    @Override
    public float getStrokeWidth(DrawConfigure configure) {
        return configure.getEraserWidth();
    }
}
