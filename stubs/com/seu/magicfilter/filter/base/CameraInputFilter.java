// Stand-in for the GL filter library com.seu.magicfilter: its camera input stage, drawing the
// camera's external (OES) texture through the SurfaceTexture's transform matrix.
package com.seu.magicfilter.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class CameraInputFilter extends ImageFilter {
    private static final String VERTEX_OES = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}\n";
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /** The SurfaceTexture's transform matrix of the frame drawn next. */
    public float[] textureTransform = new float[16];

    public CameraInputFilter() {
        super(VERTEX_OES, FRAGMENT_OES);
        Matrix.setIdentityM(textureTransform, 0);
    }

    /** The frame buffer the camera frame goes into when filter stages follow. */
    public void initCameraFrameBuffer(int width, int height) {
        initFrameBuffer(width, height);
    }

    @Override
    protected int textureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false, textureTransform, 0);
    }
}
