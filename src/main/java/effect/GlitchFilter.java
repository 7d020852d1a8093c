/*
 * Builds a GPUImage fragment shader for one of four glitch looks. The shared HEAD declares the
 * strength k and the coordinate uv, and BODIES[type] finishes main. The shader text is made from
 * progress each time createGPUImageFilter is called, so a strength change takes effect only
 * through a new filter.
 */
package effect;

import android.content.Context;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A glitch effect for a picture over the collage: 0 none, 1 colour channels split apart,
 * 2 scan lines, 3 shifted bands. The strength scales the effect.
 */
public class GlitchFilter extends Filter {
    /**
     * HEAD leaves main open, and each body closes it with its own "}". k is progress scaled to
     * 0..1.
     */
    private static final String HEAD = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  highp float k = %f;\n"
            + "  highp vec2 uv = textureCoordinate;\n";
    /**
     * Indexed by type, so the order must match createGlitches. Split moves red and blue 0.02*k
     * sideways in opposite directions. Lines darkens every other one of 240 rows by 0.4*k, so k 1
     * leaves them at 60%. Shift moves 12 bands by (mod(band*7,5)-2)*0.02*k, so band 0 moves
     * -0.04k, band 1 stays and band 2 moves +0.04k; fract wraps uv.x back into range.
     */
    private static final String[] BODIES = {
            "  gl_FragColor = texture2D(inputImageTexture, uv);\n}",
            "  lowp vec4 c = texture2D(inputImageTexture, uv);\n"
                    + "  c.r = texture2D(inputImageTexture, uv + vec2(0.02 * k, 0.0)).r;\n"
                    + "  c.b = texture2D(inputImageTexture, uv - vec2(0.02 * k, 0.0)).b;\n"
                    + "  gl_FragColor = c;\n}",
            "  lowp vec4 c = texture2D(inputImageTexture, uv);\n"
                    + "  c.rgb *= 1.0 - 0.4 * k * mod(floor(uv.y * 240.0), 2.0);\n"
                    + "  gl_FragColor = c;\n}",
            "  highp float band = floor(uv.y * 12.0);\n"
                    + "  uv.x = fract(uv.x + (mod(band * 7.0, 5.0) - 2.0) * 0.02 * k);\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, uv);\n}"};

    private final int type;

    public GlitchFilter(String name, int thumbRes, int type) {
        super(name, thumbRes, 100);
        this.type = type;
    }

    /** The glitch list, "none" first. */
    public static List<Filter> createGlitches(Context context) {
        List<Filter> glitches = new ArrayList<>();
        glitches.add(new GlitchFilter(context.getString(R.string.collage_none), R.drawable.glitch_none, 0));
        glitches.add(new GlitchFilter(context.getString(R.string.glitch_split), R.drawable.glitch_split, 1));
        glitches.add(new GlitchFilter(context.getString(R.string.glitch_lines), R.drawable.glitch_lines, 2));
        glitches.add(new GlitchFilter(context.getString(R.string.glitch_shift), R.drawable.glitch_shift, 3));
        return glitches;
    }

    @Override
    public boolean isNeutral() {
        // In both cases the shader draws the picture unchanged.
        return type == 0 || progress == 0;
    }

    @Override
    public GPUImageFilter createGPUImageFilter() {
        // Locale.US keeps the decimal point GLSL needs, so progress 75 becomes "0.750000"; type
        // must be 0..3 because it indexes BODIES.
        return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                String.format(Locale.US, HEAD, progress / 100f) + BODIES[type]);
    }
}
