// Stand-in for the GL filter library com.seu.magicfilter: its base filter, a textured quad drawn by a
// GLES20 program, here a colour filter (saturation, contrast, brightness, rgb gain).
package com.seu.magicfilter.filter.base;

import android.opengl.GLES20;

import com.seu.magicfilter.utils.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ImageFilter {
    protected static final String VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    private static final String TONE = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec3 adjust;\n" // saturation, contrast, brightness
            + "uniform vec3 gain;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 rgb = mix(vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))), c.rgb, adjust.x);\n"
            + "  rgb = ((rgb - 0.5) * adjust.y + 0.5 + adjust.z) * gain;\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String vertexShader;
    private final String fragmentShader;
    private final float[] tone;
    private final FloatBuffer cube = buffer(CUBE);
    private final FloatBuffer coords = buffer(COORDS);
    protected int program;
    private int positionHandle;
    private int coordHandle;
    private int textureHandle;
    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;
    private int[] frameBuffer;
    private int[] frameTexture;
    private int frameWidth;
    private int frameHeight;

    /** A filter that leaves colours as they are. */
    public ImageFilter() {
        this(new float[]{1f, 1f, 0f, 1f, 1f, 1f});
    }

    /** tone: saturation, contrast, brightness, then red, green and blue gain. */
    public ImageFilter(float[] tone) {
        this(VERTEX, TONE, tone);
    }

    protected ImageFilter(String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader, null);
    }

    private ImageFilter(String vertexShader, String fragmentShader, float[] tone) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.tone = tone;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Builds the program; needs the GL thread. */
    public void init() {
        program = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        coordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    /** Drops the frame buffer made by initFrameBuffer. */
    public void destroyFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** A width by height frame buffer that drawToTexture draws into. */
    public void initFrameBuffer(int width, int height) {
        destroyFrameBuffer();
        frameBuffer = new int[1];
        frameTexture = new int[1];
        frameWidth = width;
        frameHeight = height;
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        OpenGlUtils.bindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Draws the texture to the screen. */
    public int drawFrame(int texture) {
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        draw(texture);
        return 1;
    }

    /** Draws the texture into the frame buffer and returns the frame buffer's texture. */
    public int drawToTexture(int texture) {
        if (frameBuffer == null) {
            return texture;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        draw(texture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    protected int textureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /** Sets the program's own uniforms before a draw. */
    protected void onDraw() {
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "adjust"), tone[0], tone[1], tone[2]);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "gain"), tone[3], tone[4], tone[5]);
    }

    private void draw(int texture) {
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget(), texture);
        GLES20.glUniform1i(textureHandle, 0);
        onDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
        GLES20.glBindTexture(textureTarget(), 0);
    }
}
