// Stand-in for the streaming SDK's preview base class media.camera.view.BaseCameraPreview (not served);
// a GLPreviewView, as LivePublisher hands the UCameraPreview to the GL recorder.
package com.selvalio.live.internal.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvalio.live.internal.capture.session.gl.GLPreviewView;

public class BaseCameraPreview extends GLPreviewView {

    public BaseCameraPreview(Context context) {
        super(context);
    }

    public BaseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
