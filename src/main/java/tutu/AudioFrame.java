/*
 * Plain holder that pairs an array of 16-bit samples with a text tag.
 */
package tutu;

public class AudioFrame {
    public short[] samples;
    public String tag;
}
