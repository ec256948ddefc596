/*
 * Exposes the camera preview view under the public widget package; it adds only the two standard
 * view constructors.
 */
package com.selvalio.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selvalio.live.internal.media.camera.view.BaseCameraPreview;

public class UCameraPreview extends BaseCameraPreview {


    public UCameraPreview(Context context) {
        super(context);
    }

    public UCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
