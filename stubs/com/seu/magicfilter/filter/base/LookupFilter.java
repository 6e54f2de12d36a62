// Stand-in for the GL filter library com.seu.magicfilter: its lookup-table filter, mapping colours
// through a 512x512 PNG of 8x8 tiles (64 blue levels of 64x64 red-green squares).
package com.seu.magicfilter.filter.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.seu.magicfilter.utils.OpenGlUtils;

public class LookupFilter extends ImageFilter {
    private static final String LOOKUP = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform float strength;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float blue = c.b * 63.0;\n"
            + "  vec2 tile1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "  vec2 tile2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "  vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
            + "  vec4 n1 = texture2D(lookupTexture, tile1 * 0.125 + inTile);\n"
            + "  vec4 n2 = texture2D(lookupTexture, tile2 * 0.125 + inTile);\n"
            + "  gl_FragColor = vec4(mix(c.rgb, mix(n1, n2, fract(blue)).rgb, strength), c.a);\n"
            + "}\n";

    /** The lookup PNG read by init(); without one colours pass unchanged. */
    public String lutPath;
    private int lookupTexture = -1;

    public LookupFilter() {
        super(VERTEX, LOOKUP);
    }

    public void setLookupPath(String path) {
        lutPath = path;
    }

    @Override
    public void init() {
        super.init();
        Bitmap lookup = lutPath == null ? null : BitmapFactory.decodeFile(lutPath);
        if (lookup != null) {
            lookupTexture = OpenGlUtils.loadTexture(lookup);
            lookup.recycle();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (lookupTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = -1;
        }
    }

    @Override
    protected void onDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture == -1 ? 0 : lookupTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "lookupTexture"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "strength"), lookupTexture == -1 ? 0f : 1f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
