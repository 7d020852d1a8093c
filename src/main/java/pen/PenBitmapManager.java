/*
 * A single shared list of four brush images, built once when the class loads, in the order heart,
 * star, dot, flower.
 */
package pen;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The brush images of the drawing brush pen.
 */
public class PenBitmapManager {
    private static final PenBitmapManager INSTANCE = new PenBitmapManager();

    private final List<PenBitmap> penBitmaps = new ArrayList<>();

    private PenBitmapManager() {
        penBitmaps.add(new PenBitmap(R.drawable.brush_heart));
        penBitmaps.add(new PenBitmap(R.drawable.brush_star));
        penBitmaps.add(new PenBitmap(R.drawable.brush_dot));
        penBitmaps.add(new PenBitmap(R.drawable.brush_flower));
    }

    public static PenBitmapManager getInstance() {
        return INSTANCE;
    }

    public List<PenBitmap> getPenBitmaps() {
        // Callers get a read-only view, so the list cannot be changed through it.
        return Collections.unmodifiableList(penBitmaps);
    }
}
