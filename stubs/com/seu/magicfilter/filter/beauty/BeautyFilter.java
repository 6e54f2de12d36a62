// Stand-in for the GL filter library com.seu.magicfilter: its beauty filter, smoothing skin-toned
// areas with a colour-weighted blur (edges keep their detail) and brightening a little.
package com.seu.magicfilter.filter.beauty;

import android.opengl.GLES20;

import com.seu.magicfilter.filter.base.ImageFilter;

public class BeautyFilter extends ImageFilter {
    private static final String SMOOTH = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "uniform float level;\n"
            + "void main() {\n"
            + "  vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "  vec3 sum = c;\n"
            + "  float weights = 1.0;\n"
            + "  for (int i = 0; i < 8; i++) {\n"
            + "    float angle = float(i) * 0.785398;\n"
            + "    for (int r = 1; r <= 3; r++) {\n"
            + "      vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(cos(angle), sin(angle)) * texel * float(r) * 2.0).rgb;\n"
            + "      float w = exp(-dot(s - c, s - c) * 60.0);\n"
            + "      sum += s * w;\n"
            + "      weights += w;\n"
            + "    }\n"
            + "  }\n"
            + "  float skin = smoothstep(0.02, 0.12, c.r - c.b) * step(c.b, c.g);\n"
            + "  vec3 smoothed = mix(c, sum / weights, min(level, 1.0) * skin);\n"
            + "  gl_FragColor = vec4(clamp(smoothed + level * 0.04, 0.0, 1.0), 1.0);\n"
            + "}\n";

    /** The smoothing level, 0.42 to 1.22. */
    public float level;

    public BeautyFilter() {
        super(VERTEX, SMOOTH);
    }

    public void setBeautyLevel(float level) {
        this.level = level;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "texel"),
                1f / Math.max(1, inputWidth), 1f / Math.max(1, inputHeight));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "level"), level);
    }
}
