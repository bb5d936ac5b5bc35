/*
 * One-direction Gaussian blur pass whose GLSL source is generated in Java. create derives a radius
 * from sigma 8, the constructor builds matching vertex and fragment shaders for that radius, and
 * draw renders a four-vertex triangle strip that samples the input texture. blurStepX and
 * blurStepY set the direction and spacing in texels, so CompositeFilter chains one vertical and
 * one horizontal instance. The vertex shader precomputes at most 15 sample coordinates, and any
 * further taps are computed in the fragment shader. init loads the program before draw uses it,
 * and destroy deletes it.
 */
package com.sytenia.camerahd.function.main.filter.effect;

import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.filter.render2.GlFilter;
import com.sytenia.camerahd.function.main.glessential.shader.ShaderProgram;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

import java.util.Locale;

public final class BlurFilter extends GlFilter {
    /**
     * Built once in the constructor from the generated sources; init loads it and destroy deletes
     * its GL program id.
     */
    protected ShaderProgram program;
    /**
     * draw divides this by outputHeight, so 0 leaves the y direction unblurred.
     */
    public float blurStepY;
    /**
     * draw divides this by outputWidth; CompositeFilter's horizontal pass sets 2, two texels per
     * step.
     */
    public float blurStepX;
    /**
     * When true, setSize gives this pass a quarter of each given dimension.
     */
    public boolean halfSize;

    /**
     * Private so instances come from create; both builders get the same radius, so the varying
     * array sizes they declare agree.
     */
    private BlurFilter(int radius) {
        int real = radius;
        program = new ShaderProgram(buildVertexShader(real), buildFragmentShader(real));
        blurStepX = blurStepY = 0;
        halfSize = false;
    }

    /**
     * Loads the program built in the constructor; draw relies on its handles and id.
     */
    @Override
    public final void init() {
        program.load();
    }

    /**
     * Puts the program in use and binds the attributes after the base clear, so draw can set
     * uniforms and draw right after.
     */
    @Override
    public final void clearFrame() {
        super.clearFrame();
        ShaderProgram program = this.program;
        program.use();
        vertexData.bindTextureCoord(program.textureCoordHandle);
        vertexData.bindPosition(program.positionHandle);
    }

    @Override
    public final void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }

    @Override
    public final void draw(int texId) {
        clearFrame();
        // Offsets are in texture coordinates: blurStepY 2 with outputHeight 480 gives 2/480 ≈
        // 0.0042 per step.
        setUniform1f(program.programId, "texelWidthOffset", blurStepX / outputWidth);
        setUniform1f(program.programId, "texelHeightOffset", blurStepY / outputHeight);
        GlTextureUtil.bindTexture(texId, GLES20.GL_TEXTURE0, program.textureUniform, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public final void setSize(int width, int height) {
        if (!halfSize) {
            super.setSize(width, height);
        } else {
            // Integer division truncates: 1080 x 1921 becomes 270 x 480.
            super.setSize(width / 4, height / 4);
        }
    }

    private static String buildVertexShader(int radius) {
        // A non-positive radius yields empty source; create computes 18, so it never passes one.
        if (radius <= 0) return "";
        // Two spare slots: with an odd radius the last pair reads weights[radius + 1], which stays
        // 0.0; for radius 3 the pairs are indices 1–2 and 3–4.
        double[] weights = new double[radius + 2];
        double total = 0.0;
        for (int i = 0; i <= radius; i++) {
            double x = i;
            double sigma = 8;
            weights[i] = 1 / Math.sqrt(2 * Math.PI * Math.pow(sigma, 2)) *
                    Math.exp(-Math.pow(x, 2) / (2 * Math.pow(sigma, 2)));
            // side weights count twice in the sum, the stored weight stays single
            total += i == 0 ? weights[i] : weights[i] * 2;
        }
        // After this, the center weight plus twice every side weight sums to 1.
        for (int i = 0; i <= radius; i++) {
            weights[i] /= total;
        }
        // Each pair of neighbouring taps merges into one sample; radius 18 gives 9 pairs, capped
        // at 7, so the varying array holds 15 coordinates.
        int linearSamplingRadius = Math.min(radius / 2 + (radius % 2), 7);
        double[] optimizedWeights = new double[linearSamplingRadius];
        for (int i = 0; i < linearSamplingRadius; i++) {
            double firstWeight = weights[i * 2 + 1];
            double secondWeight = weights[i * 2 + 2];
            double totalWeight = firstWeight + secondWeight;
            // Weighted position between the two texels; for i = 0 it lies between 1 and 2, nearer
            // 1 since that weight is larger, so linear filtering there blends both texels in their
            // weight ratio.
            double offset = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) /
                    totalWeight;
            optimizedWeights[i] = offset;
        }
        StringBuilder shader = new StringBuilder();
        // String.format with the default locale may write a decimal comma that GLSL will not
        // parse, so %f values are formatted with Locale.US.
        shader.append(String.format("" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "uniform float texelWidthOffset;\n" +
                        "uniform float texelHeightOffset;\n" +
                        "varying vec2 blurCoordinates[%d];\n" +
                        "void main(){\n" +
                        "\tgl_Position = aPosition;\n" +
                        "\tvec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n",
                linearSamplingRadius * 2 + 1));
        // Index 0 is the center; each merged offset then fills an odd index in the + direction and
        // the next even index in the - direction.
        shader.append("\tblurCoordinates[0] = aTextureCoord.xy;\n");
        for (int i = 0; i < linearSamplingRadius; i++) {
            shader.append(String.format(Locale.US, "" +
                            "\tblurCoordinates[%d] = aTextureCoord.xy + singleStepOffset * %f;\n" +
                            "\tblurCoordinates[%d] = aTextureCoord.xy - singleStepOffset * %f;\n",
                    i * 2 + 1, optimizedWeights[i], i * 2 + 2, optimizedWeights[i]));
        }
        shader.append("}\n");
        return shader.toString();
    }

    private static String buildFragmentShader(int radius) {
        if (radius <= 0) return "";
        double[] weights = new double[radius + 2];
        double total = 0.0;
        for (int i = 0; i <= radius; i++) {
            double x = i;
            double sigma = 8;
            weights[i] = 1 / Math.sqrt(2 * Math.PI * Math.pow(sigma, 2)) *
                    Math.exp(-Math.pow(x, 2) / (2 * Math.pow(sigma, 2)));
            // side weights count twice in the sum, the stored weight stays single
            total += i == 0 ? weights[i] : weights[i] * 2;
        }
        for (int i = 0; i <= radius; i++) {
            weights[i] /= total;
        }
        // Pair count before the cap; radius 18 gives 9 against a cap of 7, so two pairs go to the
        // block below.
        int optimizedWeightsSize = radius / 2 + (radius % 2);
        int linearSamplingRadius = Math.min(optimizedWeightsSize, 7);
        StringBuilder shader = new StringBuilder();
        shader.append("" +
                "uniform sampler2D sTexture;\n" +
                "uniform highp float texelWidthOffset;\n" +
                "uniform highp float texelHeightOffset;\n");
        shader.append(String.format("" +
                "varying highp vec2 blurCoordinates[%d];\n", linearSamplingRadius * 2 + 1));
        shader.append("" +
                "void main(){\n" +
                "\tlowp vec4 sum = vec4(0.0);\n");
        // The center tap uses its single normalized weight.
        shader.append(String.format(Locale.US, "" +
                "\tsum += texture2D(sTexture, blurCoordinates[0]) * %f;\n", weights[0]));
        for (int i = 0; i < linearSamplingRadius; i++) {
            double firstWeight = weights[i * 2 + 1];
            double secondWeight = weights[i * 2 + 2];
            double totalWeight = firstWeight + secondWeight;
            // Both samples of a merged pair get the pair's combined weight, matching the offset
            // the vertex shader used.
            shader.append(String.format(Locale.US, "" +
                            "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n" +
                            "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n",
                    i * 2 + 1, totalWeight, i * 2 + 2, totalWeight));
        }
        // samples beyond the varying array are computed in the fragment shader
        if (optimizedWeightsSize > linearSamplingRadius) {
            shader.append("" +
                    "\thighp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
            // Same offset formula as buildVertexShader; at radius 18 this covers pairs 7 and 8,
            // sampled from the center coordinate.
            for (int i = linearSamplingRadius; i < optimizedWeightsSize; i++) {
                double firstWeight = weights[i * 2 + 1];
                double secondWeight = weights[i * 2 + 2];
                double totalWeight = firstWeight + secondWeight;
                double offset = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) /
                        totalWeight;
                shader.append(String.format(Locale.US, "" +
                                "\tsum += texture2D(sTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n" +
                                "\tsum += texture2D(sTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n",
                        offset, totalWeight, offset, totalWeight));
            }
        }
        shader.append("" +
                "\tgl_FragColor = sum;\n" +
                "}\n");
        return shader.toString();
    }

    public static BlurFilter create() {
        // radius at which the gaussian weight (sigma 8) drops below 1/256, rounded up to even
        int radius = (int) Math.floor(Math.sqrt(-2 * Math.pow(8, 2) * Math.log(
                Math.sqrt(2 * Math.PI * Math.pow(8, 2)) * 0.00390625)));
        // radius % 2 rounds an odd value up; the formula gives about 18.06, floored to 18, which
        // is already even.
        return new BlurFilter(radius + radius % 2);
    }
}
