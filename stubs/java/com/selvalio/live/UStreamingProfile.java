// Stand-in for the streaming SDK's com.selvalio.live.UStreamingProfile (not served): capture/encoding
// settings and the publish stream, built with UStreamingProfile.Builder.
package com.selvalio.live;

public class UStreamingProfile {

    public final int videoCaptureWidth;
    public final int videoCaptureHeight;
    public final int videoEncodingBitrate;
    public final int videoEncodingFrameRate;
    public final int audioEncodingBitrate;
    public final int videoCaptureOrientation;
    public final Stream stream;

    private UStreamingProfile(Builder b) {
        videoCaptureWidth = b.videoCaptureWidth;
        videoCaptureHeight = b.videoCaptureHeight;
        videoEncodingBitrate = b.videoEncodingBitrate;
        videoEncodingFrameRate = b.videoEncodingFrameRate;
        audioEncodingBitrate = b.audioEncodingBitrate;
        videoCaptureOrientation = b.videoCaptureOrientation;
        stream = b.stream;
    }

    public static class Stream {
        public final String publishDomain;
        public final String streamId;

        public Stream(String publishDomain, String streamId) {
            this.publishDomain = publishDomain;
            this.streamId = streamId;
        }
    }

    public static class Builder {
        private int videoCaptureWidth = 640;
        private int videoCaptureHeight = 480;
        private int videoEncodingBitrate = 400;
        private int videoEncodingFrameRate = 15;
        private int audioEncodingBitrate = 64;
        private int videoCaptureOrientation;
        private Stream stream;

        public Builder setVideoCaptureWidth(int width) {
            videoCaptureWidth = width;
            return this;
        }

        public Builder setVideoCaptureHeight(int height) {
            videoCaptureHeight = height;
            return this;
        }

        public Builder setVideoEncodingBitrate(int kbps) {
            videoEncodingBitrate = kbps;
            return this;
        }

        public Builder setVideoEncodingFrameRate(int fps) {
            videoEncodingFrameRate = fps;
            return this;
        }

        public Builder setAudioEncodingBitrate(int kbps) {
            audioEncodingBitrate = kbps;
            return this;
        }

        /** 0 landscape, 1 portrait */
        public Builder setVideoCaptureOrientation(int orientation) {
            videoCaptureOrientation = orientation;
            return this;
        }

        public Builder setStream(Stream stream) {
            this.stream = stream;
            return this;
        }

        public UStreamingProfile build() {
            return new UStreamingProfile(this);
        }
    }
}
