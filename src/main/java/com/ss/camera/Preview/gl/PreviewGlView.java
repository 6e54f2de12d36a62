/*
 * Shows the camera preview through OpenGL ES 2.0. A SurfaceTexture bound to an external texture
 * receives camera frames, and each new frame requests a render. onDrawFrame then latches the frame
 * and draws it through a CameraInputFilter, an optional beauty stage and an optional effect
 * filter. setFilter and setBeauty rebuild their stage on the GL thread through queueEvent, and
 * applyFilterChain sizes every stage and decides whether the camera stage draws to the screen or
 * to an offscreen framebuffer. Shared CameraFlags tie resume, camera switching and preview restart
 * to the first drawn frames, and touch and measuring go to the LevelPreview callback.
 */
package com.ss.camera.Preview.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.seu.magicfilter.filter.base.CameraInputFilter;
import com.seu.magicfilter.filter.base.ImageFilter;
import com.seu.magicfilter.filter.base.LookupFilter;
import com.seu.magicfilter.filter.beauty.BeautyFilter;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.OpenGlUtils;
import com.ss.camera.CameraController.CameraControllerException;
import com.ss.camera.CameraController.CameraPreviewTarget;
import com.ss.camera.Preview.LevelPreview;
import com.ss.camera.state.CameraFlags;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view is its own renderer, so the GL callbacks below run on the GLSurfaceView render thread,
 * while the public setters run on the caller's thread and hand GL work over with queueEvent.
 */
public final class PreviewGlView extends GLSurfaceView implements GLSurfaceView.Renderer, PreviewSurface {
    /**
     * Receives surface holder callbacks, touch events and measure requests; onMeasure uses it
     * without a null check, so it must be non-null by the time the view is measured.
     */
    private LevelPreview callback;
    /**
     * Scratch pair that computeMeasureSpec fills with the width and height specs later passed to
     * super.onMeasure.
     */
    private final int[] measureSize = new int[2];
    private SurfaceTexture surfaceTexture;
    /**
     * A value of -1 means no external texture; if creation leaves it at -1, surfaceTexture stays
     * null and onDrawFrame only clears the screen.
     */
    protected int textureId = -1;
    /**
     * Set by onResume and cleared by onPause; the frame-sync steps in onDrawFrame only advance
     * while it is true.
     */
    private boolean resumed = false;

    /**
     * Created once in onSurfaceChanged, or lazily by the setters, and then reused; onDrawFrame
     * calls it without a null check and relies on GLSurfaceView calling onSurfaceChanged before
     * the first draw.
     */
    private CameraInputFilter frameProcessor;
    protected ImageFilter filter;
    protected ImageFilter beautyFilter;

    /**
     * Allocated on the first drawn frame and refilled on every frame from the SurfaceTexture, then
     * handed to frameProcessor by reference.
     */
    float[] transformMatrix = null;
    /**
     * Last surface size from onSurfaceChanged, used to size the stages and as getBitmap's read
     * area; both are zero until the surface is first sized.
     */
    protected int viewWidth;
    protected int viewHeight;

    public PreviewGlView(Context context, LevelPreview cb) {

        super(context);
        try {

            callback = cb;
            getHolder().addCallback(cb);
            // Requests an ES 2.0 context with 8 bits per RGBA channel and a 16-bit depth buffer,
            // which the depth test enabled in onSurfaceCreated needs.
            setEGLContextClientVersion(2);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            setRenderer(this);
            // In this mode a frame is drawn only on requestRender, which the frame listener calls
            // for each camera frame and the filter setters call after queuing a change.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            if (textureId == -1) {
                textureId = OpenGlUtils.createExternalTexture();
                if (textureId != -1) {
                    surfaceTexture = new SurfaceTexture(textureId);
                    surfaceTexture.setOnFrameAvailableListener(frameListener);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fires when the camera has produced a new frame; the requested render makes onDrawFrame latch
     * it with updateTexImage.
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {

        public final void onFrameAvailable(SurfaceTexture texture) {

            requestRender();
        }
    };

    /**
     * glReadPixels reads from the GL context that is current on the calling thread, so this must
     * run where the view's context is current, such as in a queueEvent task; any exception is
     * printed and null is returned.
     */
    public final Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            // One int holds one RGBA pixel, so a 1080x1920 surface needs 2,073,600 ints.
            IntBuffer intBuffer = IntBuffer.allocate(viewWidth * viewHeight);
            GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

            bmp.copyPixelsFromBuffer(IntBuffer.wrap(intBuffer.array()));
            //    这里的宽度和高度与预览的大小有关系

            Matrix m = new Matrix();
            // GL rows start at the bottom of the framebuffer, while Bitmap rows start at the top,
            // so scaling y by -1 turns the read image upright.
            m.postScale(1, -1);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    public final View getView() {
        return this;
    }

    /**
     * Hands the SurfaceTexture to the camera so its frames feed textureId; a null target is
     * ignored, and failures are only logged.
     */
    public final void setPreviewDisplay(CameraPreviewTarget target)  {

        if (target != null) {
            try {
                target.setPreviewTexture(surfaceTexture);
            } catch (CameraControllerException e) {
                Log.e("MySurfaceView", "Failed to set preview display: " + e.getMessage());
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public final void setVideoRecorder(MediaRecorder media) {

    }

    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {

        // Touches go to the callback when one is set, and to normal View handling otherwise.
        return callback != null ? callback.touchEvent(event) : super.onTouchEvent(event);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The callback writes the specs to use into measureSize[0] and measureSize[1], and these
        // replace the ones given by the parent.
        callback.computeMeasureSpec(measureSize, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSize[0], measureSize[1]);
    }
    public final void setTransform(Matrix matrix) {
        throw new RuntimeException();
    }

    /**
     * Overrides GLSurfaceView.onPause without calling it, so only the resumed flag changes, which
     * halts the frame-sync steps in onDrawFrame.
     */
    public final void onPause() {

        resumed = false;
    }

    public final void onResume() {

        // Marks a frame sync as pending, so onDrawFrame can finish a pending preview restart once
        // frames arrive again.
        resumed = true;
        CameraFlags.setFrameSyncPending(true);
    }

    public final void onSurfaceCreated(GL10 gl10, EGLConfig config) {

        // Turns dithering off, clears to transparent black, and enables culling and depth testing
        // for the filter draws.
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport and the stored size follow every surface resize, and applyFilterChain then
        // sizes each stage to match.
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;

        if (frameProcessor == null) {
            frameProcessor = new CameraInputFilter();
            frameProcessor.init();
        }
        applyFilterChain();
    }

    public final void onDrawFrame(GL10 gl10) {
        try {
            if (CameraFlags.isStateResetRequested()) {
                CameraFlags.state = 4;
            }

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (surfaceTexture != null) {
                // Latches the newest camera frame into textureId; this call needs the GL context,
                // which the render thread has here.
                surfaceTexture.updateTexImage();
                if (transformMatrix == null) {
                    transformMatrix = new float[16];
                }
                // The SurfaceTexture's matrix maps texture coordinates for the latched frame, so
                // the camera stage samples it with the right orientation and crop.
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameProcessor.textureTransform = transformMatrix;

                // textureTemp starts as the camera texture and is replaced by each offscreen
                // stage's output texture as the frame moves down the chain.
                int textureTemp = textureId;

                if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                    if (filter == null) {

                        frameProcessor.drawFrame(textureTemp);
                    } else {

                        textureTemp = frameProcessor.drawToTexture(textureTemp);  //原图

                        filter.drawFrame(textureTemp);                            //美白  与  滤镜（含美白）
                    }
                } else {
                    // With no later stage the camera stage draws straight to the screen; otherwise
                    // it renders offscreen and the last present stage draws to the screen, which
                    // matches the framebuffers applyFilterChain sets up.
                    if (filter == null && beautyFilter == null) {

                        frameProcessor.drawFrame(textureTemp);
                    } else if (filter != null && beautyFilter == null) {

                        // The return of frameProcessor.drawToTexture is the texture handed to the next stage.
                        // Order: processor, then beauty, then filter.
                        textureTemp = frameProcessor.drawToTexture(textureTemp);
                        filter.drawFrame(textureTemp);
                    } else if (filter == null && beautyFilter != null) {

                        textureTemp = frameProcessor.drawToTexture(textureTemp);
                        beautyFilter.drawFrame(textureTemp);
                    } else if (filter != null && beautyFilter != null) {

                        // With both stages present there are two offscreen passes, and filter
                        // makes the single on-screen draw.
                        textureTemp = frameProcessor.drawToTexture(textureTemp);
                        textureTemp = beautyFilter.drawToTexture(textureTemp);
                        filter.drawFrame(textureTemp);
                    }
                }

                // The switch broadcast goes out once per switch: the first frame drawn after a
                // switch sends it and clears switchBroadcastPending.
                if (CameraFlags.isCameraSwitched() && CameraFlags.switchBroadcastPending) {
                    Intent intent = new Intent("switch_camera_finished");
                    getContext().sendBroadcast(intent);
                    CameraFlags.switchBroadcastPending = false;
                }

                // After a resume, the sync needs two frames drawn while resumed: the first only
                // sets firstFrameSkipped, and the next clears the pending flag, restarts the
                // preview if asked and clears the restart flags. If firstFrameSkipped is already
                // true, the first pending frame completes the sync at once.
                if (CameraFlags.isFrameSyncPending() && resumed) {
                    if (!CameraFlags.firstFrameSkipped) {
                        CameraFlags.firstFrameSkipped = true;
                    } else {
                        CameraFlags.setFrameSyncPending(false);

                        if (CameraFlags.previewRestartPending && callback != null) {
                            callback.restartPreview(true, false);
                            CameraFlags.previewRestartPending = false;
                        }
                        CameraFlags.previewRestarting = false;
                        if (CameraFlags.refreshPending) {
                            CameraFlags.refreshPending = false;
                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception in a frame is printed and that frame is dropped; the next requested
            // render tries again.
            e.printStackTrace();
        }
    }

    /**
     * Must run on the GL thread because it creates and destroys framebuffers, and both of its
     * callers run there. Every present stage gets the surface size as both its input size and its
     * display size.
     */
    protected final void applyFilterChain() {
        int w = viewWidth;
        int h = viewHeight;
        if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
            if (filter != null) {
                filter.onInputSizeChanged(w, h);
                filter.onDisplaySizeChanged(w, h);
            }

            frameProcessor.onInputSizeChanged(w, h);
            if (filter != null) {
                frameProcessor.initCameraFrameBuffer(w, h);
            } else {
                frameProcessor.destroyFrameBuffer();
            }
        }else {
            if (filter != null) {
                filter.onInputSizeChanged(w, h);
                filter.onDisplaySizeChanged(w, h);
            }

            if (beautyFilter != null) {
                beautyFilter.onInputSizeChanged(w, h);
                beautyFilter.onDisplaySizeChanged(w, h);
            }

            // The camera stage keeps an offscreen framebuffer only when a beauty or effect stage
            // reads its output; with neither, it draws directly and its framebuffer is released.
            frameProcessor.onInputSizeChanged(w, h);
            if (filter == null && beautyFilter == null) {
                frameProcessor.destroyFrameBuffer();
            } else {
                frameProcessor.initCameraFrameBuffer(w, h);
            }

            if (beautyFilter != null) {
                // This framebuffer backs the beauty stage's drawToTexture pass in onDrawFrame when
                // an effect filter follows it.
                beautyFilter.initFrameBuffer(w, h);
            }
            if (filter != null) {
                filter.initFrameBuffer(w, h);
            }
        }
    }
    /**
     * Replaces the effect stage. The work is queued to the GL thread because creating and
     * destroying filters needs the GL context, and requestRender then draws a frame with the new
     * chain.
     */
    public final void setFilter(final MagicFilterType type) {
        queueEvent(new Runnable() {
            public void run() {
                if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                    if (filter != null) {
                        filter.destroy();
                    }

                    filter = null;
                    filter = MagicFilterFactory.createFilter(type);

                    if (filter != null) {
                        filter.init();
                    }

                    if (frameProcessor == null) {
                        frameProcessor = new CameraInputFilter();
                        frameProcessor.init();
                    }

                    applyFilterChain();
                } else {
                    if (filter != null) {
                        // The old filter's framebuffer and GL objects are released before its
                        // reference is dropped.
                        filter.destroyFrameBuffer();
                        filter.destroy();
                    }

                    filter = null;
                    // The factory may return null; then there is no effect stage, and
                    // applyFilterChain drops the camera framebuffer if beauty is also absent.
                    filter = MagicFilterFactory.createFilter(type);

                    if (filter != null) {
                        // A lookup filter gets its table path from the default shared preferences
                        // before init() runs; with no stored path, setLookupPath is not called.
                        if (filter instanceof LookupFilter) {
                            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getContext());
                            String localPath = setting.getString("preference_lut_filter_local_path", null);
                            if (localPath != null) {
                                ((LookupFilter) filter).setLookupPath(localPath);
                            }
                        }
                        filter.init();
                    }

                    if (frameProcessor == null) {
                        frameProcessor = new CameraInputFilter();
                        frameProcessor.init();
                    }

                    applyFilterChain();
                }
            }
        });
        requestRender();
    }

    /**
     * Maps the level strings "1" to "5" to strengths from 0.42 to 1.22 in steps of 0.2, so "3"
     * gives 0.82. A null level throws a NullPointerException from the String switch.
     */
    public final void setBeauty(String level) {
        float beauty = 0.42f;
        switch (level) {
            case "1":
                beauty = 0.42f;
                break;
            case "2":
                beauty = 0.62f;
                break;
            case "3":
                beauty = 0.82f;
                break;
            case "4":
                beauty = 1.02f;
                break;
            case "5":
                beauty = 1.22f;
                break;
            // Any other string, such as "0", lands here and can set the strength to 0; the GL task
            // then removes the beauty stage instead of creating one.
            default:
                if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                    beauty = 0f;
                }
        }

        // Copied into a final local so the queued Runnable can capture it.
        final float beautyLevel = beauty;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                    if (filter != null) {
                        filter.destroy();
                    }

                    filter = null;
                    filter = new BeautyFilter();
                    filter.init();


                    BeautyFilter beautyImpl = (BeautyFilter) filter;
                    beautyImpl.setBeautyLevel(beautyLevel);

                    if (frameProcessor == null) {
                        frameProcessor = new CameraInputFilter();
                        frameProcessor.init();
                    }

                    applyFilterChain();
                } else {

                    if (beautyFilter != null) {
                        // An existing beauty stage is released first, so each call builds a fresh
                        // stage instead of reusing the old one.
                        beautyFilter.destroyFrameBuffer();
                        beautyFilter.destroy();
                    }

                    beautyFilter = null;
                    // A zero level leaves beautyFilter null, and applyFilterChain then sizes the
                    // chain without it.
                    if (beautyLevel != 0f) {
                        beautyFilter = new BeautyFilter();
                        beautyFilter.init();


                        BeautyFilter beautyImpl = (BeautyFilter) beautyFilter;
                        beautyImpl.setBeautyLevel(beautyLevel);
                    }

                    if (frameProcessor == null) {
                        frameProcessor = new CameraInputFilter();
                        frameProcessor.init();
                    }

                    applyFilterChain();
                }
            }
        });
        requestRender();
    }
}
