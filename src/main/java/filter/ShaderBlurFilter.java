/*
 * Runs a single-pass blur whose fragment shader wraps one of three bodies in a main that declares
 * the sum accumulator. The amount is fixed at construction, and the texel size follows the output
 * size.
 */
package filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A one-pass blur written as a fragment shader: the shader body averages samples around
 * textureCoordinate, given the blur amount (0..1) and the size of one pixel (texel).
 */
class ShaderBlurFilter extends GPUImageFilter {
    /** Along the x axis. */
    static final String MOTION = "for (int i = -6; i <= 6; i++) { sum += texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0) * amount * 4.0 * float(i)); }\n"
            + "gl_FragColor = sum / 13.0;";
    /** Around the centre. */
    static final String SPIN = "highp vec2 d = textureCoordinate - vec2(0.5);\n"
            + "for (int i = -6; i <= 6; i++) { highp float a = amount * 0.015 * float(i); sum += texture2D(inputImageTexture, vec2(0.5) + mat2(cos(a), sin(a), -sin(a), cos(a)) * d); }\n"
            + "gl_FragColor = sum / 13.0;";
    /** Growing away from a sharp horizontal band through the middle. */
    static final String TILT_SHIFT = "highp float r = amount * 6.0 * smoothstep(0.1, 0.4, abs(textureCoordinate.y - 0.5));\n"
            + "for (int x = -2; x <= 2; x++) { for (int y = -2; y <= 2; y++) { sum += texture2D(inputImageTexture, textureCoordinate + texel * vec2(float(x), float(y)) * r); } }\n"
            + "gl_FragColor = sum / 25.0;";

    private final float amount;
    private int amountLocation;
    private int texelLocation;

    ShaderBlurFilter(String body, float amount) {
        // The body must add to sum and set gl_FragColor. MOTION and SPIN take 13 samples, i from
        // -6 to 6, and divide by 13. MOTION spaces them amount*4 texels apart, up to ±24 at amount
        // 1, while SPIN turns by up to ±0.09 radians. TILT_SHIFT averages a 5x5 grid whose spread
        // is 0 within 0.1 of the middle row and rises to amount*6 texels beyond 0.4.
        super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float amount;\n"
                + "uniform highp vec2 texel;\n"
                + "void main() {\n"
                + "lowp vec4 sum = vec4(0.0);\n" + body + "\n}");
        this.amount = amount;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uniform locations can be read only after super.onInit has built the program.
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sent once the program is ready; amount never changes afterwards.
        setFloat(amountLocation, amount);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture units, so a 1080-wide output gives 1/1080, about 0.00093.
        setFloatVec2(texelLocation, new float[]{1f / width, 1f / height});
    }
}
