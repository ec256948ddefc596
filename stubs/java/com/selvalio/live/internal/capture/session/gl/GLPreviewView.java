// Stand-in for the streaming SDK's camera preview view capture.session.gl.GLPreviewView (Kickflip's GLCameraView; not served).
package com.selvalio.live.internal.capture.session.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLPreviewView extends GLSurfaceView {

    public GLPreviewView(Context context) {
        super(context);
    }

    public GLPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
