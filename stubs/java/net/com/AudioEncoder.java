// Stands in for the app's audio encoder net.com.AudioEncoder (not in the tree): a small working replacement
// that sends the recorded PCM as it is (44.1 kHz, 16-bit, stereo, little-endian; what the callers record
// with AudioRecord) to the SrsFlvMuxer as FLV audio tags with SoundFormat 3 (linear PCM, little-endian).
package net.com;

public class AudioEncoder {

    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_FRAME = 4; // 16-bit stereo
    /** SoundFormat 3 (linear PCM, LE) << 4 | SoundRate 3 (44 kHz) << 2 | SoundSize 1 (16-bit) << 1 | SoundType 1 (stereo) */
    private static final byte SOUND_HEADER = (byte) 0x3F;

    private final SrsFlvMuxer muxer;
    private volatile boolean running;
    private long framesSent;

    public AudioEncoder(SrsFlvMuxer muxer) {
        this.muxer = muxer;
    }

    /** @return 0, or a negative value when there is no muxer to send to */
    public int start() {
        if (muxer == null) {
            return -1;
        }
        framesSent = 0;
        running = true;
        return 0;
    }

    public void stop() {
        running = false;
    }

    public void onPcmData(byte[] pcm, int len) {
        if (!running || pcm == null || len <= 0) {
            return;
        }
        len = Math.min(len, pcm.length);
        byte[] body = new byte[1 + len];
        body[0] = SOUND_HEADER;
        System.arraycopy(pcm, 0, body, 1, len);
        muxer.writeTag(SrsFlvMuxer.TAG_AUDIO, (int) (framesSent * 1000 / SAMPLE_RATE), body);
        framesSent += len / BYTES_PER_FRAME;
    }
}
