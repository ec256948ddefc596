// Stands in for the app's camera recording fragment net.com.camerarecording.CameraRecordingProxy (not in the
// tree; used as <fragment> in the camera push layouts). No real camera: it keeps each value it is given.
package net.com.camerarecording;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.com.SrsFlvMuxer;

public class CameraRecordingProxy extends Fragment {

    public int bitrate;
    public int fps;
    public SrsFlvMuxer muxer;
    public boolean recording;
    public int flashMode;
    public int cameraFacing;
    public double gaussRadius;

    public CameraRecordingProxy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void setEncodeParams(int bitrateBps, int fps) {
        this.bitrate = bitrateBps;
        this.fps = fps;
    }

    public void setSrsFlvMuxer(SrsFlvMuxer muxer) {
        this.muxer = muxer;
    }

    public void startRecording() {
        recording = true;
    }

    public void setCameraFlashMode(int mode) {
        flashMode = mode;
    }

    public void switchCamera(int facing) {
        cameraFacing = facing;
    }

    public void setGaussRadius(double radius) {
        gaussRadius = radius;
    }
}
