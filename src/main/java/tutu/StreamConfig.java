package tutu;

public class StreamConfig {
    public String streamKey;
    public String pushUrl;
    public int bitrate;
    public String title;
}
