package tutu;

public class StreamStats {
    public int frameRate;
    public int bitrate;
    public int width;
}
