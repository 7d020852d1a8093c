/*
 * Works as a two-input filter: the drawable given to the constructor is decoded and set as the
 * second texture. The shader then moves the image toward its screen blend with that texture by
 * strength.
 */
package filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * Lays a texture picture (a drawable) over the image in "screen" mode; the strength is how much
 * of it shows.
 */
public class TextureFilter extends ImageFilter {
    /**
     * The screen result is 1-(1-base)(1-texture), which is never darker than base, and alpha stays
     * the base's. A strength of 0.3 gives 70% base and 30% screened colour.
     */
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float strength;\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 texture = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp vec4 screen = 1.0 - (1.0 - base) * (1.0 - texture);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, screen.rgb, strength), base.a);\n"
            + "}";
    private int strengthLocation;

    public TextureFilter(Context context, int textureRes) {
        super(SHADER);
        // The default strength shows the texture half way.
        progress = 50;
        setBitmap(BitmapFactory.decodeResource(context.getResources(), textureRes));
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resends progress now that strengthLocation is known.
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // progress 0..100 becomes a strength of 0..1.
        setFloat(strengthLocation, progress / 100f);
    }
}
