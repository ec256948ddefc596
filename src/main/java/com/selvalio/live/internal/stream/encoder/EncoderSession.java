/*
 * Configures a MediaX264Muxer from AVOptions through string key and value options, then starts it
 * natively. The int state steps from idle through configuring and configured to started, or to
 * failed on any error. The public options field must be assigned before start, which snaps output
 * sizes to valid values and writes them back into those options. start returns at once once
 * started, while a failed session redoes the whole setup on the next call.
 */
package com.selvalio.live.internal.stream.encoder;

import com.selvalio.common.logger.L;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.MediaX264Muxer;
import com.selvalio.live.internal.exception.StreamException;
import com.selvalio.live.internal.util.CodecUtil;

public final class EncoderSession {

    // 0 idle, 1 configuring, 2 configured, 3 started, -1 failed
    private int state = 0;

    // Save options for reference
    public AVOptions options;
    /**
     * Created in the constructor with argument 1, with its native log level matched to L.LEVEL.
     */
    public MediaX264Muxer muxer;

    public EncoderSession() {
        muxer = new MediaX264Muxer(1);
        muxer.setNativeLogLevel(L.LEVEL);
    }

    /**
     * True only in state 3, the value set after native_start returns.
     */
    public final boolean isReady() {
        return muxer != null &&
                state != -1 &&
                state != 0 &&
                state != 1 &&
                state != 2;
    }

    public final void start() throws StreamException {
        try {
            // A failed session (-1) is not ready, so calling start again reruns the full
            // configuration.
            if (isReady()) {
                return;
            }

            state = 1;

            muxer.setOption("output_url", options.outputUrl);
            muxer.setOption("rtmp_tcurl",options.rtmpTcUrl);
            muxer.setOption("vid_enable", "1");
            muxer.setOption("vid_hw_mediacodec", String.format("%d", options.videoMediacodecType));
            muxer.setOption("vid_sw_framerate", String.format("%d", options.videoFramerate));

            // Sizes are rounded down to a multiple of 4, e.g. 722 becomes 720, and options is
            // changed in place.
            if (options.videoOutputWidth % 4 > 0)
                options.videoOutputWidth -= options.videoOutputWidth % 4;
            if (options.videoOutputHeight % 4 > 0)
                options.videoOutputHeight -= options.videoOutputHeight % 4;
            // A zero, negative or not-smaller output falls back to the capture size, e.g. capture
            // 640 with output 1282 becomes 1280, then 640.
            if (options.videoOutputWidth >= options.videoCaptureWidth || options.videoOutputWidth <= 0)
                options.videoOutputWidth = options.videoCaptureWidth;
            if (options.videoOutputHeight >= options.videoCaptureHeight || options.videoOutputHeight <= 0)
                options.videoOutputHeight = options.videoCaptureHeight;

            // Each pair sends the capture size followed by the output size.
            muxer.setOptionPair("vid_sw_width", String.format("%d", options.videoCaptureWidth), String.format("%d", options.videoOutputWidth));
            muxer.setOptionPair("vid_sw_height", String.format("%d", options.videoCaptureHeight), String.format("%d", options.videoOutputHeight));

            // Rotation comes from the front or back angle, depending on camera facing.
            if (options.isFacingFrontCamera()) {
                muxer.setOption("vid_rotation_chg", String.format("%d", options.faceCameraRotateAngle));
            } else {
                muxer.setOption("vid_rotation_chg", String.format("%d", options.backCameraRotateAngle));
            }
            // Shifting left by 10 multiplies by 1024, so 800 is sent as 819200.
            muxer.setOption("vid_sw_bitrate", String.format("%d", options.videoBitRate << 10));
            muxer.setOption("aud_sw_bitrate", String.format("%d", options.audioBitRate << 10));

            muxer.setOption("vid_src_color_fmt", "nv21");
            muxer.setOption("vid_dst_color_fmt", CodecUtil.getPreferredColorFormat());

            muxer.setOption("aud_enable", "1");
            muxer.setOption("aud_sw_sample_rate", String.format("%d", options.audioSampleRate));
            muxer.setOption("aud_sw_channels", String.format("%d", options.audioNumChannels));
            muxer.setOption("aud_fmt", "s16");

            // State 2 means every option has been set; 3 is reached only once native_start
            // returns.
            state = 2;

            if (muxer != null) {
                muxer.setActive(true);
                muxer.native_start(0);
                state = 3;
            }

        } catch (Throwable e) {
            state = -1;
            throw new StreamException("EncoderCore startRecording fail:" + e.toString());
        }
    }
}
