// Stand-in for the streaming SDK's preview renderer capture.session.gl.CameraRenderer
// (Kickflip's CameraSurfaceRenderer; not served). No camera texture: it only clears the view.
package com.selvalio.live.internal.capture.session.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selvalio.live.internal.capture.session.record.camera.CameraRecorder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRenderer implements GLSurfaceView.Renderer {

    private final CameraRecorder recorder;
    public int pendingCameraId = -1;

    public CameraRenderer(CameraRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
